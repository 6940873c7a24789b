/*
 * Stand-in replacement server for the helpdesk app's mobile HTTP API, for local runs and tests only.
 * Not the real service: all data lives in memory, loaded from seed.json at start; writes change it.
 * Env: HELPDESK_PORT (default 8089), HELPDESK_SIGN_KEY (default ""), HELPDESK_SEED (seed path), HELPDESK_LOG=1.
 * Sign: md5(sorted "k=v&k=v" of all query+form params except sign and filter, then the key appended).
 */
package stub;

import com.alibaba.fastjson.*;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.*;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.*;

public class HelpdeskServer {
  static final String KEY = env("HELPDESK_SIGN_KEY", "");
  static final int PAGE = 10;
  static final Map<String, Function<Req, Object>> R = new HashMap<>();
  static final Map<String, Integer> sessions = new HashMap<>();
  static final Map<String, byte[]> blobs = new HashMap<>();
  static final SecureRandom RND = new SecureRandom();
  static JSONObject db;
  static String seed;
  static String base = "/";

  record Blob(String type, byte[] data) {}

  static class Req {
    HttpExchange ex; String method, key, filter, id;
    Map<String, String> q = new TreeMap<>(), f = new TreeMap<>(), fileNames = new HashMap<>();
    Map<String, byte[]> files = new HashMap<>();
    JSONObject json = new JSONObject(), me;
    String p(String k) { String v = f.get(k); return v != null ? v : q.get(k); }
    String p(String k, String d) { String v = p(k); return v == null || v.trim().isEmpty() ? d : v.trim(); }
    int i(String k, int d) { try { return Integer.parseInt(p(k).trim()); } catch (Exception e) { return d; } }
    int me() { return me.getIntValue("user_id"); }
  }

  public static void main(String[] a) throws Exception {
    seed = a.length > 0 ? a[0] : env("HELPDESK_SEED", "seed.json");
    load();
    routes();
    int port = Integer.parseInt(env("HELPDESK_PORT", "8089"));
    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.createContext("/", HelpdeskServer::handle);
    s.setExecutor(Executors.newFixedThreadPool(4));
    s.start();
    if (ChatServer.start()) System.out.println("chat server listening on " + ChatServer.port());
    System.out.println("helpdesk server listening on " + port);
  }

  /** (Re)loads the data from the seed file and forgets the sessions. */
  static void load() throws Exception {
    db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), UTF_8), Feature.OrderedField);
    blobs.clear();
    sessions.clear();
    prepare(db, now());
  }

  // ---------------------------------------------------------------- plumbing
  static String env(String k, String d) { String v = System.getenv(k); return v == null ? d : v; }
  static long now() { return System.currentTimeMillis() / 1000; }

  /** Relative times (<= 0 in created/updated/closed and in "seen" maps) become now + value; fills defaults. */
  static void prepare(Object n, long now) {
    if (n instanceof JSONArray a) for (Object o : a) prepare(o, now);
    if (!(n instanceof JSONObject o)) return;
    for (String k : o.keySet()) {
      Object v = o.get(k);
      if (v instanceof Number x && x.longValue() <= 0 && Set.of("created", "updated", "closed").contains(k)) o.put(k, now + x.longValue());
      else if (k.equals("seen") && v instanceof JSONObject m) m.replaceAll((kk, x) -> x instanceof Number y && y.longValue() <= 0 ? now + y.longValue() : x);
      else prepare(v, now);
    }
    if (o == db) {
      // a seeded file holds its content as "text", or as "base64" for binary files (pictures)
      db.getJSONObject("files").forEach((k, v) -> { JSONObject m = (JSONObject) v;
        blobs.put(k, m.containsKey("base64") ? Base64.getDecoder().decode(m.getString("base64")) : m.getString("text").getBytes(UTF_8)); });
      db.getJSONObject("files").forEach((k, v) -> { JSONObject m = (JSONObject) v; m.put("size", blobs.get(k).length); m.remove("text"); m.remove("base64"); });
      for (JSONObject t : list("tickets")) {
        for (String k : List.of("comments", "ccs", "tags", "marks", "events")) if (t.get(k) == null) t.put(k, new JSONArray());
        for (String k : List.of("seen", "custom")) if (t.get(k) == null) t.put(k, new JSONObject(true));
        var last = lastComment(t);
        if (!t.containsKey("updated")) t.put("updated", last == null ? t.getLongValue("created") : last.getLongValue("created"));
        if (t.getJSONArray("events").isEmpty() && last != null) {
          var c = t.getJSONArray("comments").getJSONObject(0);
          t.getJSONArray("events").add(o("id", c.getIntValue("id"), "created", c.getLongValue("created"), "user_id", c.getIntValue("user_id"),
            "client", t.getString("source"), "ip", "", "comment_id", c.getIntValue("id"), "event_infos", arr(o("type", "content", "message", "创建了工单"))));
        }
      }
    }
  }

  static void handle(HttpExchange ex) {
    try {
      Req r = new Req();
      r.ex = ex;
      r.method = ex.getRequestMethod();
      String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
      if ("POST".equals(r.method) && path.equals("_reset")) {  // tests start each class from the seed
        synchronized (db) { load(); ChatServer.reset(); }
        send(ex, "application/json;charset=utf-8", "{}".getBytes(UTF_8));
        return;
      }
      form(ex.getRequestURI().getRawQuery(), r.q);
      byte[] body = ex.getRequestBody().readAllBytes();
      String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
      if (ct.startsWith("multipart/")) multipart(r, body, ct);
      else if (ct.contains("json")) { if (body.length > 0) r.json = JSON.parseObject(new String(body, UTF_8), Feature.OrderedField); }
      else form(new String(body, UTF_8), r.f);
      Object out;
      synchronized (db) {
        try { out = dispatch(r, URLDecoder.decode(path, UTF_8), ct.startsWith("multipart/")); }
        catch (Exception e) { e.printStackTrace(); out = err(500, "server error: " + e); }
      }
      if (!env("HELPDESK_LOG", "").isEmpty()) System.err.println(r.method + " " + ex.getRequestURI() + " -> " + r.key);
      if (out instanceof Blob b) send(ex, b.type(), b.data());
      else send(ex, "application/json;charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    } catch (Exception e) {
      e.printStackTrace();
    } finally { ex.close(); }
  }

  static void send(HttpExchange ex, String type, byte[] b) throws Exception {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
    if (b.length > 0) ex.getResponseBody().write(b);
  }

  static void form(String s, Map<String, String> m) {
    if (s == null || s.isEmpty()) return;
    for (String kv : s.split("&")) {
      if (kv.isEmpty()) continue;
      int e = kv.indexOf('=');
      m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
    }
  }

  static void multipart(Req r, byte[] body, String ct) {
    Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
    if (!bm.find()) return;
    for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
      int he = part.indexOf("\r\n\r\n");
      if (he < 0) continue;
      String head = part.substring(0, he), data = part.substring(he + 4);
      if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
      Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
      if (!n.find()) continue;
      if (fn.find()) { r.files.put(n.group(1), data.getBytes(ISO_8859_1)); r.fileNames.put(n.group(1), new String(fn.group(1).getBytes(ISO_8859_1), UTF_8)); }
      else r.f.put(n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
    }
  }

  static String md5(String s) {
    try { return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)))); }
    catch (Exception e) { throw new RuntimeException(e); }
  }

  static boolean signOk(Req r) {
    TreeMap<String, String> m = new TreeMap<>(r.q);
    m.putAll(r.f);
    m.remove("sign");
    m.remove("filter");
    StringJoiner j = new StringJoiner("&");
    m.forEach((k, v) -> j.add(k + "=" + v));
    return md5(j + KEY).equals(r.p("sign"));
  }

  static JSONObject auth(HttpExchange ex) {
    try {
      String h = ex.getRequestHeaders().getFirst("Authorization");
      String d = new String(Base64.getDecoder().decode(h.substring(6).trim()), UTF_8);
      return d.startsWith("jwttoken:") && sessions.containsKey(d.substring(9)) ? user(sessions.get(d.substring(9))) : null;
    } catch (Exception e) { return null; }
  }

  static Object dispatch(Req r, String path, boolean multipart) {
    String host = r.ex.getRequestHeaders().getFirst("Host");
    base = "http://" + (host == null ? "127.0.0.1" : host) + "/";
    r.filter = r.q.get("filter");
    if (path.startsWith("files/")) {
      String tok = (path + "/-").split("/")[1];
      var m = db.getJSONObject("files").getJSONObject(tok);
      return m == null ? err(404, "no such file") : new Blob(m.getString("type"), blobs.get(tok));
    }
    if (path.startsWith("mobileapi/mobileV1_8/")) {
      String n = path.substring(21);
      r.key = R.containsKey(n + "/" + r.filter) ? n + "/" + r.filter : n;
    } else if (path.startsWith("mobileapi/")) r.key = path.substring(10);
    else {
      Matcher m = Pattern.compile("(.*)/(\\d+)$").matcher(path);
      if (m.matches()) { r.id = m.group(2); path = m.group(1) + "/{id}"; }
      r.key = r.method + " " + path;
    }
    Function<Req, Object> h = R.get(r.key);
    if (h == null) return err(404, "unknown call");
    if (!r.key.contains("sdkmobile/")) {
      boolean ok = multipart ? KEY.equals(r.f.get("key")) : r.key.equals("GET v1/system-messages/{id}") || signOk(r);
      if (!ok) return err(10001, "签名错误");
      r.me = auth(r.ex);
      if (r.me == null && !Set.of("user/login", "default/VersionCheck").contains(r.key)) return err(20101, "登录已失效，请重新登录");
    }
    return h.apply(r);
  }

  // ---------------------------------------------------------------- small helpers
  static JSONObject o(Object... kv) {
    var j = new JSONObject(true);
    for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
    return j;
  }
  static JSONArray arr(Object... v) { return new JSONArray(new ArrayList<>(List.of(v))); }
  static JSONObject ok(Object datas) { return o("error", 0, "message", "ok", "datas", datas); }
  static JSONObject msg(String m) { return o("error", 0, "message", m); }
  static JSONObject err(int c, String m) { return o("error", c, "message", m); }
  static JSONObject v1err(int c, String m) { return o("errors", arr(o("code", c, "message", m))); }
  static String s(JSONObject o, String k) { return o == null || o.get(k) == null ? "" : o.getString(k); }
  static List<JSONObject> list(String name) { return list(db.getJSONArray(name)); }
  static List<JSONObject> list(JSONArray a) {
    var l = new ArrayList<JSONObject>();
    if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
    return l;
  }
  static JSONObject find(String name, String key, Object v) {
    for (JSONObject o : list(name)) if (String.valueOf(v).equals(o.getString(key))) return o;
    return null;
  }
  static int nextId(List<JSONObject> l, String k) { return l.stream().mapToInt(o -> o.getIntValue(k)).max().orElse(0) + 1; }
  static JSONObject user(Object id) { return find("users", "user_id", id); }
  static JSONObject ticket(String id) { return id == null ? null : find("tickets", "id", id.trim()); }
  static List<JSONObject> tickets() { return list("tickets"); }
  static boolean isAgent(JSONObject u) { return u != null && Set.of("admin", "agent").contains(u.getString("role")); }
  static String strip(String h) { String t = h == null ? "" : h.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim(); return t.length() > 120 ? t.substring(0, 120) : t; }
  static <T> List<T> pageOf(List<T> l, int p) { int a = Math.min(l.size(), (Math.max(p, 1) - 1) * PAGE); return l.subList(a, Math.min(l.size(), a + PAGE)); }
  static JSONObject paged(List<?> all, int p, Object datas) { return o("error", 0, "message", "ok", "page", Math.max(p, 1), "pagesize", PAGE, "count", all.size(), "datas", datas); }
  static boolean contains(String hay, String kw) { return hay != null && hay.toLowerCase().contains(kw.toLowerCase()); }

  static JSONObject person(JSONObject u) {
    if (u == null) return null;
    var org = find("organizations", "key", s(u, "organization_id"));
    return o("user_id", u.getIntValue("user_id"), "name", s(u, "name"), "username", s(u, "username"), "photo", s(u, "photo"), "phone", s(u, "phone"),
      "landline", s(u, "landline"), "role", s(u, "role"), "organization_id", s(u, "organization_id"), "organization_value", s(org, "value"),
      "created", u.getLongValue("created"), "remark_name", s(u, "remark_name"), "weibo_url", s(u, "weibo_url"));
  }
  static JSONObject control(JSONObject u) {
    var c = o();
    c.putAll(db.getJSONObject("usercontrol"));
    if (u.getJSONObject("control") != null) c.putAll(u.getJSONObject("control"));
    // live chat: the stand-in chat server of this program; agents get a chat token, so the app connects
    if (s(c, "chat_url").isEmpty()) c.put("chat_url", ChatServer.url());
    if (s(c, "chat_token").isEmpty() && isAgent(u)) c.put("chat_token", md5("chat:" + u.getIntValue("user_id")).substring(0, 16));
    return c;
  }
  static Object voice(JSONObject u) { return u.containsKey("voice_setting") ? u.get("voice_setting") : db.get("voice_setting"); }

  // ---------------------------------------------------------------- tickets: JSON shapes
  static JSONObject lastComment(JSONObject t) { JSONArray c = t.getJSONArray("comments"); return c == null || c.isEmpty() ? null : c.getJSONObject(c.size() - 1); }
  static boolean marked(JSONObject t, int me) { return t.getJSONArray("marks").contains(me); }
  static List<Integer> ints(JSONArray a) { return a.toJavaList(Integer.class); }

  static JSONObject brief(JSONObject t, int me) {
    var last = lastComment(t);
    String txt = last == null ? "" : strip(last.getString("content"));
    String id = t.getString("id");
    JSONArray tags = new JSONArray(), ccs = new JSONArray();
    for (int i = 0; i < t.getJSONArray("tags").size(); i++) tags.add(o("id", i + 1, "name", t.getJSONArray("tags").getString(i)));
    for (int c : ints(t.getJSONArray("ccs"))) if (user(c) != null) ccs.add(person(user(c)));
    JSONObject o = o("id", t.getIntValue("id"), "ticket_id", id, "custom_id", id, "title", s(t, "title"), "content", txt, "lastcomment", txt,
      "status", t.getIntValue("status"), "priority", t.getIntValue("priority"), "type_id", s(t, "type_id"), "group_id", t.getIntValue("group_id"),
      "assignee_id", t.getIntValue("assignee_id"), "assigneed", t.getLongValue("assignee_id"), "source", s(t, "source"), "created", t.getLongValue("created"),
      "updated", t.getLongValue("updated"), "closed", t.getLongValue("closed"), "due_date", s(t, "due_date"), "linked_id", s(t, "linked_id"),
      "isMark", marked(t, me) ? "1" : "0", "requester", person(user(t.get("requester_id"))), "tags", tags, "ccs", ccs);
    if (t.get("satisfy") != null) o.put("satisfy", t.get("satisfy"));
    return o;
  }

  static JSONObject attachment(JSONObject a, JSONObject c) {
    var m = db.getJSONObject("files").getJSONObject(a.getString("token"));
    if (m == null) return null;
    String url = base + "files/" + a.getString("token") + "/";
    return o("attachment_id", a.getString("token"), "name", s(m, "name"), "size", s(m, "size"), "token", a.getString("token"), "url", url, "link", url,
      "created", "" + c.getLongValue("created"), "user_id", "" + c.getIntValue("user_id"), "comment_id", "" + c.getIntValue("id"));
  }

  static JSONObject comment(JSONObject c, JSONObject t) {
    var atts = new JSONArray();
    for (JSONObject a : list(c.getJSONArray("attachments"))) { JSONObject x = attachment(a, c); if (x != null) atts.add(x); }
    return o("comment_id", c.getString("id"), "ticket_id", t.getIntValue("id"), "content", s(c, "content"), "user_id", c.getIntValue("user_id"),
      "created", c.getLongValue("created"), "type", c.containsKey("type") ? c.getString("type") : "comment", "Public", c.getIntValue("public"),
      "user", person(user(c.get("user_id"))), "app_address", s(c, "app_address"), "call_id", c.getIntValue("call_id"),
      "chat_id", c.getIntValue("chat_id"), "voice_call_id", s(c, "voice_call_id"), "attachments", atts);
  }

  static JSONObject detail(JSONObject t, int me) {
    var o = brief(t, me);
    var cs = new JSONArray();
    for (JSONObject c : list(t.getJSONArray("comments"))) cs.add(comment(c, t));
    o.put("comments", cs);
    return o;
  }

  // ---------------------------------------------------------------- routes
  static void routes() {
    R.put("user/login", HelpdeskServer::login);
    R.put("setting", r -> ok(o("user", person(r.me), "usercontrol", control(r.me), "voice_setting", voice(r.me))));
    R.put("SaveToken", r -> {
      if (r.p("device_token", "").isEmpty()) return err(30022, "缺少 device_token");
      r.me.put("device_token", r.p("device_token"));
      r.me.put("device_type", r.p("type", ""));
      return msg("保存成功");
    });
    R.put("DelToken", r -> {
      boolean had = Objects.equals(r.me.getString("device_token"), r.p("device_token"));
      if (had) r.me.remove("device_token");
      return msg(had ? "删除成功" : "设备未注册");
    });
    R.put("ticket/get_activation", HelpdeskServer::activation);
    R.put("ticket/get_views", HelpdeskServer::views);
    R.put("KchatConfig", r -> o("error", 0, "message", "ok", "max_serve", db.get("max_serve")));
    R.put("GET v1/messages/count", r -> o("count", o("messages", unread("messages", r), "systemMessages", unread("system_messages", r))));
    R.put("ticket/get_view_tickets", HelpdeskServer::viewTickets);
    R.put("MarksList", r -> {
      var a = new JSONArray();
      for (JSONObject t : tickets()) if (marked(t, r.me())) a.add(brief(t, r.me()));
      return a;
    });
    R.put("Mark", r -> mark(r, true));
    R.put("DelMark", r -> mark(r, false));
    R.put("ticket/search", HelpdeskServer::search);
    R.put("ticket/get_ticket_edit_form", HelpdeskServer::editForm);
    R.put("ticket/get_groups_and_agents", r -> {
      var a = new JSONArray();
      for (JSONObject g : list("groups")) {
        var ag = new JSONArray();
        for (int id : ints(g.getJSONArray("agents"))) if (user(id) != null) ag.add(o("userID", "" + id, "user_id", id, "name", s(user(id), "name")));
        a.add(o("id", g.getIntValue("id"), "name", g.getString("name"), "list", ag));
      }
      return ok(a);
    });
    R.put("ticket/update", HelpdeskServer::update);
    R.put("ticket/add", HelpdeskServer::create);
    R.put("upload", r -> {
      var m = store(r, "file");
      return m == null ? err(30022, "没有上传文件") : ok(o("token", m.getString("token"), "name", m.getString("name"), "imageName", m.getString("name"),
        "url", base + "files/" + m.getString("token") + "/", "size", m.getString("size")));
    });
    R.put("ticket/get_ticket_events", HelpdeskServer::events);
    R.put("ticket/get_macros", r -> {
      var a = new JSONArray();
      for (JSONObject m : list("macros")) a.add(o("id", m.getIntValue("id"), "title", m.getString("title")));
      return ok(a);
    });
    R.put("ticket/get_macro_actions", r -> {
      var m = find("macros", "id", r.p("macro_id", "-"));
      if (m == null) return err(30004, "宏不存在");
      JSONObject sys = o(), cus = o();
      int n = 0;
      for (JSONObject a : list(m.getJSONArray("actions"))) sys.put("" + n, o("id", ++n, "rule_id", m.getIntValue("id"), "source", a.get("source"), "value", a.get("value"), "text", a.get("text")));
      for (JSONObject a : list(m.getJSONArray("custom_actions"))) cus.put("" + n, o("id", ++n, "rule_id", m.getIntValue("id"), "source", a.get("source"), "value", a.get("value"), "text", a.get("text")));
      return ok(o("action_system", sys, "action_customs", cus));
    });
    R.put("ticket/get_ticket_new_form", r -> ok(newForm(templates(r))));
    R.put("ticket/get_match_email", r -> {
      String k = r.p("key", "");
      var a = new JSONArray();
      for (JSONObject u : list("users"))
        if (!k.isEmpty() && a.size() < 10 && (contains(s(u, "username"), k) || contains(s(u, "name"), k) || contains(s(u, "phone"), k))
          && (!"1".equals(r.p("is_cc")) || !s(u, "username").isEmpty())) a.add(person(u));
      return ok(a);
    });
    // users
    R.put("mine", r -> userInfo(r, r.p("view_id", "" + r.me()), "ok"));
    R.put("userList/view", r -> userInfo(r, r.p("view_id", "-"), "ok"));
    R.put("userList", HelpdeskServer::userList);
    R.put("user/search", HelpdeskServer::userList);
    R.put("user/ticket", r -> userTickets(r, "requester"));
    R.put("user/assigned", r -> userTickets(r, "assignee"));
    R.put("user/ccs", r -> userTickets(r, "ccs"));
    R.put("user/edit", HelpdeskServer::editUser);
    R.put("user/save", HelpdeskServer::saveEndUser);
    R.put("changePhoto", r -> {
      var u = user(r.p("id", "" + r.me()));
      if (u == null || !canEdit(r.me, u)) return err(30003, "没有权限");
      var m = store(r, "image");
      if (m == null) return err(30022, "没有上传图片");
      u.put("photo", base + "files/" + m.getString("token") + "/");
      return o("error", 0, "message", "上传成功", "datas", o("photo", u.getString("photo")));
    });
    R.put("searchuserphoneonly", r -> {
      var a = new JSONArray();
      for (JSONObject u : list("users")) if (!s(u, "phone").isEmpty() && contains(s(u, "phone"), r.p("keyword", "\u0000"))) a.add(person(u));
      return ok(a);
    });
    // other mobile calls
    R.put("calldetail", r -> {
      var c = find("calls", "call_id", r.p("call_id", "-"));
      String rec = c == null || s(c, "record").isEmpty() ? "" : base + "files/" + c.getString("record") + "/";
      return c == null ? err(30004, "通话记录不存在") : o("error", 0, "message", "ok", "data", o("recordurl", rec, "call_details", c.get("details")));
    });
    R.put("video", r -> {
      if (r.p("chat_id", "").isEmpty()) return err(30022, "缺少 chat_id");
      String failed = ChatServer.video(r.me(), r.p("chat_id"));
      return failed != null ? err(30004, failed) : o("error", 0, "message", "视频邀请已发送", "datas", o("chat_id", r.p("chat_id"), "room", md5(r.p("chat_id") + ":" + r.me()).substring(0, 12)));
    });
    R.put("kchat/Upload", r -> {
      var m = store(r, "filename");
      return m == null ? err(30022, "没有上传文件") : o("error", 0, "data", o("token", m.getString("token"), "url", base + "files/" + m.getString("token") + "/"));
    });
    R.put("default/VersionCheck", r -> {
      var v = db.getJSONObject("app_version");
      String have = Objects.toString(r.ex.getRequestHeaders().getFirst("version"), "");
      if (v == null || s(v, "latest").isEmpty() || s(v, "latest").equals(have)) return msg("已是最新版本");
      return err(50000, JSON.toJSONString(o("title", s(v, "title"), "url", s(v, "url"), "force", v.getIntValue("force"))));
    });
    // message centre (v1)
    R.put("GET v1/messages", r -> msgList(r, "messages", "messages"));
    R.put("PATCH v1/messages", r -> msgPatch(r, "messages", "messages", "message"));
    R.put("GET v1/messages/{id}", r -> msgOne(r, "messages", "message"));
    R.put("GET v1/system-messages", r -> msgList(r, "system_messages", "systemMessages"));
    R.put("PATCH v1/system-messages", r -> msgPatch(r, "system_messages", "systemMessages", "systemMessage"));
    R.put("GET v1/system-messages/{id}", r -> msgOne(r, "system_messages", "systemMessage"));
    R.put("GET v1/ticket-relations", HelpdeskServer::relations);
    R.put("POST v1/ticket-relations", HelpdeskServer::addRelation);
    R.put("DELETE v1/ticket-relations/{id}", r -> {
      var x = find("relations", "id", r.id);
      if (x == null) return v1err(404, "关联不存在");
      db.getJSONArray("relations").remove(x);
      return o("ticketRelation", x);
    });
    // feedback SDK (sdkmobile/*): no sign, no session; appid + email identify the end user
    R.put("GET sdkmobile/requests/list", r -> sdk(r, false, u -> {
      var all = new ArrayList<JSONObject>();
      for (JSONObject t : tickets()) if (t.getIntValue("requester_id") == u.getIntValue("user_id")) all.add(0, request(t));
      int p = r.i("page", 1);
      // no next page: next_page left out (the client reads a missing value as the end)
      return o("requests", pageOf(all, p), "next_page", p * PAGE < all.size() ? p + 1 : null);
    }));
    R.put("POST sdkmobile/init/verify", r -> sdk(r, true, u -> o("error", 0, "message", "ok", "user", person(u))));
    R.put("GET sdkmobile/requests/comments", r -> sdk(r, false, u -> sdkTicket(r, u, t -> {
      var a = new JSONArray();
      for (JSONObject c : list(t.getJSONArray("comments"))) {
        if (c.getIntValue("public") == 0) continue;
        var at = new JSONArray();
        for (JSONObject x : list(comment(c, t).getJSONArray("attachments"))) at.add(o("content_url", x.get("url"), "token", x.get("token"), "name", x.get("name")));
        a.add(o("content", s(c, "content"), "author_name", s(user(c.get("user_id")), "name"), "created_at", sdkTime(c.getLongValue("created")), "attachments", at));
      }
      return o("comments", a, "request", request(t));
    })));
    R.put("GET sdkmobile/requests/view", r -> sdk(r, false, u -> sdkTicket(r, u, t -> {
      JSONArray a = arr(o("name", "状态", "value", label("statuses", t.get("status"))), o("name", "优先级", "value", label("priorities", t.get("priority"))),
        o("name", "类型", "value", label("types", t.get("type_id"))));
      for (JSONObject f : list("ticket_fields")) a.add(o("name", f.get("label"), "value", fieldText(f, t.getJSONObject("custom").getString(f.getString("name")))));
      return o("ticket_field", a);
    })));
    R.put("POST sdkmobile/requests/create", r -> sdk(r, true, u -> {
      if (r.p("content", "").isEmpty()) return err(30022, "内容不能为空");
      var t = newTicket(r.p("title", "来自 android sdk 的工单反馈"), u, "sdk");
      addComment(t, u, r.p("content"), true, sdkUploads(r), "");
      event(t, u, "sdk", lastComment(t), "创建了工单");
      return o("request", request(t));
    }));
    R.put("POST sdkmobile/requests/update", r -> sdk(r, false, u -> sdkTicket(r, u, t -> {
      if (t.getIntValue("status") == 4) return err(30003, "工单已关闭");
      if (r.p("content", "").isEmpty()) return err(30022, "内容不能为空");
      addComment(t, u, r.p("content"), true, sdkUploads(r), "");
      if (t.getIntValue("status") >= 2) t.put("status", 1);
      event(t, u, "sdk", lastComment(t), "客户添加了回复");
      if (t.getIntValue("assignee_id") > 0) notify(t.getIntValue("assignee_id"), "工单 #" + t.get("id") + " 有新回复", strip(r.p("content")), t);
      return o("request", request(t));
    })));
    R.put("POST sdkmobile/attachments/create", r -> sdk(r, false, u -> {
      var m = store(r, "upload");
      return m == null ? err(30022, "没有上传文件") : o("error", 0, "datas", arr(o("content_url", base + "files/" + m.getString("token") + "/", "token", m.get("token"), "name", m.get("name"))));
    }));
  }

  // ---------------------------------------------------------------- login and home
  static Object login(Req r) {
    var u = find("users", "username", r.p("username", "\u0000"));
    if (!isAgent(u) || !s(u, "password").equals(r.p("password")) || s(u, "password").isEmpty()) return err(40002, "邮箱或密码错误");
    byte[] b = new byte[24];
    RND.nextBytes(b);
    String jwt = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    sessions.put(jwt, u.getIntValue("user_id"));
    return o("error", 0, "message", "登录成功", "datas", o("user", person(u), "usercontrol", control(u), "user_jwt", jwt, "voice_setting", voice(u)));
  }

  static boolean visible(JSONObject t, JSONObject me) {
    int id = me.getIntValue("user_id"), as = t.getIntValue("assignee_id");
    var g = find("groups", "id", t.getIntValue("group_id"));
    return "admin".equals(me.getString("role")) || as == id || ints(t.getJSONArray("ccs")).contains(id)
      || as == 0 && g != null && ints(g.getJSONArray("agents")).contains(id);
  }

  /** Home: visible unclosed tickets whose latest comment is by someone else and newer than this agent's last view. */
  static Object activation(Req r) {
    var l = new ArrayList<JSONObject>();
    for (JSONObject t : tickets()) {
      var c = lastComment(t);
      if (c != null && t.getIntValue("status") < 4 && visible(t, r.me) && c.getIntValue("user_id") != r.me()
        && c.getLongValue("created") > t.getJSONObject("seen").getLongValue("" + r.me())) l.add(t);
    }
    l.sort(Comparator.comparingLong((JSONObject t) -> lastComment(t).getLongValue("created")).reversed());
    var a = new JSONArray();
    for (JSONObject t : l) a.add(brief(t, r.me()));
    return ok(o("tickets", a));
  }

  static boolean matches(JSONObject cond, JSONObject t, int me) {
    if (cond.containsKey("status") && !ints(cond.getJSONArray("status")).contains(t.getIntValue("status"))) return false;
    if (cond.containsKey("priority") && !ints(cond.getJSONArray("priority")).contains(t.getIntValue("priority"))) return false;
    String a = cond.getString("assignee");
    if ("me".equals(a) && t.getIntValue("assignee_id") != me || "none".equals(a) && t.getIntValue("assignee_id") != 0) return false;
    if ("me".equals(cond.getString("cc")) && !ints(t.getJSONArray("ccs")).contains(me)) return false;
    return !cond.getBooleanValue("due") || !s(t, "due_date").isEmpty();
  }

  static List<JSONObject> viewList(JSONObject v, int me) {
    var l = new ArrayList<JSONObject>();
    for (JSONObject t : tickets()) if (matches(v.getJSONObject("cond"), t, me)) l.add(t);
    l.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("updated")).reversed().thenComparing(t -> -t.getIntValue("id")));
    return l;
  }

  static Object views(Req r) {
    var d = o("agents", new JSONArray(), "me", new JSONArray(), "slas", new JSONArray());
    for (JSONObject v : list("views"))
      d.getJSONArray(v.getString("type")).add(o("id", v.getIntValue("id"), "title", v.getString("title"), "type", v.getString("type"), "ticket_nums", "" + viewList(v, r.me()).size()));
    d.put("mark", o("ticket_nums", "" + tickets().stream().filter(t -> marked(t, r.me())).count()));
    return ok(d);
  }

  static Object viewTickets(Req r) {
    var v = find("views", "id", r.p("view_id", "-"));
    if (v == null) return err(30004, "视图不存在");
    List<JSONObject> all = viewList(v, r.me()), sel = new ArrayList<>();
    Map<Integer, Integer> counts = new TreeMap<>();
    for (JSONObject t : all) counts.merge(t.getIntValue("status"), 1, Integer::sum);
    var groups = arr(o("name", "全部", "key", "", "count", "" + all.size()));
    counts.forEach((st, n) -> groups.add(o("name", label("statuses", st), "key", "status_" + st, "count", "" + n)));
    String gk = r.p("group_key", "");
    for (JSONObject t : all) if (gk.isEmpty() || gk.equals("status_" + t.getIntValue("status"))) sel.add(t);
    var a = new JSONArray();
    for (JSONObject t : pageOf(sel, r.i("page", 1))) a.add(brief(t, r.me()));
    return paged(sel, r.i("page", 1), o("tickets", a, "ticket_groups", groups));
  }

  static Object mark(Req r, boolean on) {
    var t = ticket(r.p("ticket_id"));
    if (t == null) return err(30004, "工单不存在");
    var m = t.getJSONArray("marks");
    m.remove((Object) r.me());
    if (on) m.add(r.me());
    return msg(on ? "标记成功" : "已取消标记");
  }

  static Object search(Req r) {
    String k = r.p("keyword", "");
    var a = new JSONArray();
    if (!k.isEmpty()) for (JSONObject t : tickets()) {
      boolean hit = contains(t.getString("title"), k) || t.getString("id").equals(k.replace("#", "")) || contains(s(user(t.get("requester_id")), "name"), k);
      for (JSONObject c : list(t.getJSONArray("comments"))) hit |= contains(strip(c.getString("content")), k);
      if (hit) a.add(brief(t, r.me()));
    }
    return ok(o("tickets", a));
  }

  // ---------------------------------------------------------------- ticket forms
  static String label(String map, Object key) { return s(db.getJSONObject(map), String.valueOf(key)); }
  static JSONArray items(String map) {
    var a = new JSONArray();
    db.getJSONObject(map).forEach((k, v) -> a.add(o("key", k, "value", v)));
    return a;
  }
  static JSONObject field(String name, String label, String type, boolean req, String key, String text, JSONArray items) {
    var f = o("name", name, "label", label, "type", type, "required", req, "key", key, "text", text);
    if (items != null) f.put("items", items);
    return f;
  }
  static String fieldText(JSONObject f, String key) {
    for (JSONObject i : list(f.getJSONArray("items"))) if (i.getString("key").equals(key)) return i.getString("value");
    return key == null ? "" : key;
  }
  static JSONArray groupItems() { JSONArray a = new JSONArray(); for (JSONObject g : list("groups")) a.add(o("key", g.getString("id"), "value", g.getString("name"))); return a; }
  static JSONArray agentItems(int gid) {
    var a = new JSONArray();
    for (JSONObject u : list("users")) {
      var g = find("groups", "id", gid);
      if (isAgent(u) && (g == null || ints(g.getJSONArray("agents")).contains(u.getIntValue("user_id")))) a.add(o("key", u.getString("user_id"), "value", u.getString("name")));
    }
    return a;
  }
  /** A custom field with the ticket's value, its options (multi_options), scan flag and, for a cascade, each branch's sub-fields. */
  static JSONObject customField(JSONObject f, JSONObject t) {
    String v = t == null ? "" : s(t.getJSONObject("custom"), f.getString("name"));
    var x = field(f.getString("name"), f.getString("label"), f.getString("type"), f.getBooleanValue("required"), v, fieldText(f, v), f.getJSONArray("items"));
    x.put("id", f.getString("name").replace("field_", ""));
    if (f.containsKey("options")) x.put("options", f.get("options"));
    if (f.getBooleanValue("qr_code")) x.put("qr_code", true);
    if (f.containsKey("subitems")) {
      var subs = new JSONArray();
      for (JSONObject b : list(f.getJSONArray("subitems"))) subs.add(o("title", b.get("title"), "sub", fieldsNamed(b.getJSONArray("sub"), t)));
      x.put("subitems", subs);
    }
    return x;
  }
  static JSONArray fieldsNamed(JSONArray names, JSONObject t) {
    var a = new JSONArray();
    for (Object n : names) a.add(customField(find("ticket_fields", "name", n), t));
    return a;
  }
  /** Whether the agent's forms use templates (the user control's ticketTemplate). */
  static boolean templates(Req r) { return db.get("templates") != null && control(r.me).getBooleanValue("ticketTemplate"); }
  /** Custom fields of the form; with templates they come inside template_id instead, cascade branches inside their cascade. */
  static JSONArray customFields(JSONObject t, boolean tpl) {
    var a = new JSONArray();
    if (!tpl) for (JSONObject f : list("ticket_fields")) if (!f.getBooleanValue("sub")) a.add(customField(f, t));
    return a;
  }
  static String templateOf(JSONObject t) { return t != null && !s(t, "template_id").isEmpty() ? s(t, "template_id") : list("templates").get(0).getString("id"); }
  /** The template picker: each template with its fields; the ticket's template (else the first) is chosen. */
  static void addTemplate(JSONObject form, JSONObject t, boolean tpl) {
    if (!tpl) return;
    var items = new JSONArray();
    for (JSONObject m : list("templates")) items.add(o("key", m.getString("id"), "value", m.getString("name"), "fields", fieldsNamed(m.getJSONArray("fields"), t)));
    form.put("template_id", field("template_id", "工单模版", "dropdownlist", false, templateOf(t), s(find("templates", "id", templateOf(t)), "name"), items));
  }

  static JSONObject newForm(boolean tpl) {
    var f = o("requester", field("requester", "工单发起人", "text", true, "", "", null), "cc", field("cc", "抄送", "cc", false, "", "", null),
      "title", field("title", "标题", "text", true, "", "", null), "content", field("content", "描述", "textarea", true, "", "", null),
      "group_id", field("group_id", "受理客服组", "dropdownlist", false, "", "", groupItems()),
      "assignee_id", field("assignee_id", "受理客服", "dropdownlist", false, "", "", agentItems(0)),
      "status", field("status", "状态", "dropdownlist", false, "1", label("statuses", 1), items("statuses")),
      "type_id", field("type_id", "类型", "dropdownlist", false, "1", label("types", 1), items("types")),
      "priority", field("priority", "优先级", "dropdownlist", false, "2", label("priorities", 2), items("priorities")),
      "tag", field("tag", "标签", "tag", false, "", "", null), "due_date", field("due_date", "截止日期", "datetime", false, "", "", null),
      "linked_id", field("linked_id", "关联故障", "int", false, "", "", null), "form_custom", customFields(null, tpl));
    addTemplate(f, null, tpl);
    return f;
  }

  static Object editForm(Req r) {
    var t = ticket(r.p("ticket_id"));
    if (t == null) return err(30004, "工单不存在");
    t.getJSONObject("seen").put("" + r.me(), now());
    int gid = t.getIntValue("group_id"), aid = t.getIntValue("assignee_id");
    var g = find("groups", "id", gid);
    String tags = String.join(" ", t.getJSONArray("tags").toJavaList(String.class));
    JSONObject form = o("cc", field("cc", "抄送", "cc", false, "", "", null), "title", field("title", "标题", "text", true, s(t, "title"), s(t, "title"), null),
      "group_id", field("group_id", "受理客服组", "dropdownlist", false, gid == 0 ? "" : "" + gid, s(g, "name"), groupItems()),
      "assignee_id", field("assignee_id", "受理客服", "dropdownlist", false, aid == 0 ? "" : "" + aid, s(user(aid), "name"), agentItems(gid)),
      "status", field("status", "状态", "dropdownlist", true, s(t, "status"), label("statuses", t.get("status")), items("statuses")),
      "type_id", field("type_id", "类型", "dropdownlist", false, s(t, "type_id"), label("types", t.get("type_id")), items("types")),
      "priority", field("priority", "优先级", "dropdownlist", false, s(t, "priority"), label("priorities", t.get("priority")), items("priorities")),
      "tag", field("tag", "标签", "tag", false, tags, tags.replace(' ', ','), null),
      "due_date", field("due_date", "截止日期", "datetime", false, s(t, "due_date"), s(t, "due_date"), null),
      "linked_id", field("linked_id", "关联故障", "int", false, s(t, "linked_id"), s(t, "linked_id"), null),
      "public", field("public", "公开回复", "checkbox", false, "1", "公开", null), "content", field("content", "回复内容", "textarea", false, "", "", null),
      "form_custom", customFields(t, templates(r)));
    addTemplate(form, t, templates(r));
    if (t.getIntValue("status") == 4 || control(r.me).getIntValue("ticket_edit") == 0)
      for (Object f : form.values()) for (JSONObject x : f instanceof JSONArray a ? list(a) : List.of((JSONObject) f)) x.put("disabled", true);
    int next = 0, prev = 0;
    var v = find("views", "id", r.p("view_id", "-"));
    if (v != null) {
      var l = viewList(v, r.me());
      int i = l.indexOf(t);
      if (i >= 0 && i + 1 < l.size()) next = l.get(i + 1).getIntValue("id");
      if (i > 0) prev = l.get(i - 1).getIntValue("id");
    }
    return ok(o("form", form, "ticket", detail(t, r.me()), "next_id", next, "previous_id", prev));
  }

  // ---------------------------------------------------------------- ticket writes
  static JSONObject newTicket(String title, JSONObject requester, String source) {
    JSONObject t = o("id", nextId(tickets(), "id"), "title", title, "status", 0, "priority", 2, "type_id", 1, "group_id", 0, "assignee_id", 0,
      "requester_id", requester.getIntValue("user_id"), "ccs", new JSONArray(), "tags", new JSONArray(), "source", source, "created", now(), "updated", now(),
      "custom", o(), "marks", new JSONArray(), "seen", o(), "comments", new JSONArray(), "events", new JSONArray());
    db.getJSONArray("tickets").add(t);
    return t;
  }

  static void addComment(JSONObject t, JSONObject u, String content, boolean pub, List<String> tokens, String address) {
    int id = tickets().stream().flatMap(x -> list(x.getJSONArray("comments")).stream()).mapToInt(c -> c.getIntValue("id")).max().orElse(0) + 1;
    var atts = new JSONArray();
    for (String tok : tokens) if (db.getJSONObject("files").containsKey(tok)) atts.add(o("token", tok));
    t.getJSONArray("comments").add(o("id", id, "user_id", u.getIntValue("user_id"), "content", content, "created", now(), "public", pub ? 1 : 0,
      "app_address", address, "attachments", atts));
    t.put("updated", now());
  }

  static void event(JSONObject t, JSONObject u, String client, JSONObject c, String... infos) {
    var ei = new JSONArray();
    for (String i : infos) ei.add(o("type", i.contains("：") ? "field" : "content", "message", i, "trigger", ""));
    int id = tickets().stream().flatMap(x -> list(x.getJSONArray("events")).stream()).mapToInt(e -> e.getIntValue("id")).max().orElse(0) + 1;
    t.getJSONArray("events").add(o("id", id, "created", now(), "user_id", u.getIntValue("user_id"), "client", client, "ip", "127.0.0.1",
      "comment_id", c == null ? 0 : c.getIntValue("id"), "event_infos", ei));
  }

  static void notify(int uid, String title, String content, JSONObject t) {
    var l = list("messages");
    db.getJSONArray("messages").add(o("id", nextId(l, "id"), "user_id", uid, "title", title, "content", content, "created", now(), "status", 0, "ticket_id", t.getIntValue("id")));
  }

  static List<String> uploads(Req r) {
    var l = new ArrayList<String>();
    r.f.forEach((k, v) -> { if (k.startsWith("upload_") && !v.isEmpty()) l.add(v); });
    return l;
  }

  /** Finds or creates an end user from an e-mail or phone number (or a user id). */
  static JSONObject resolveUser(String s) {
    if (s == null || (s = s.trim()).isEmpty()) return null;
    for (JSONObject u : list("users"))
      if (s.equalsIgnoreCase(s(u, "username")) || s.equals(s(u, "phone")) || s.equals(u.getString("user_id"))) return u;
    boolean mail = s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), phone = s.matches("\\+?[0-9-]{5,20}");
    if (!mail && !phone) return null;
    JSONObject u = o("user_id", nextId(list("users"), "user_id"), "name", mail ? s.substring(0, s.indexOf('@')) : s, "username", mail ? s : "",
      "role", "end_user", "phone", phone ? s : "", "organization_id", "", "created", now());
    db.getJSONArray("users").add(u);
    return u;
  }

  /** Applies submitted property fields to a ticket; returns change descriptions, or null plus an error in errs[0]. */
  static List<String> apply(JSONObject t, Map<String, String> f, int me, String[] errs) {
    var ch = new ArrayList<String>();
    for (String[] d : new String[][] {{"status", "状态", "statuses"}, {"priority", "优先级", "priorities"}, {"type_id", "类型", "types"}}) {
      String v = f.get(d[0]);
      if (v == null || v.isEmpty() || v.equals(s(t, d[0]))) continue;
      if (!db.getJSONObject(d[2]).containsKey(v)) { errs[0] = d[1] + "的值无效"; return null; }
      ch.add(d[1] + "：" + label(d[2], t.get(d[0])) + " → " + label(d[2], v));
      t.put(d[0], Integer.parseInt(v));
      if (d[0].equals("status") && v.equals("4")) t.put("closed", now());
    }
    if (f.containsKey("group_id") && !f.get("group_id").equals(s(t, "group_id"))) {
      var g = find("groups", "id", f.get("group_id"));
      if (g == null && !f.get("group_id").isEmpty()) { errs[0] = "客服组不存在"; return null; }
      ch.add("受理客服组：" + (g == null ? "-" : g.getString("name")));
      t.put("group_id", g == null ? 0 : g.getIntValue("id"));
    }
    if (f.containsKey("assignee_id") && !f.get("assignee_id").equals(s(t, "assignee_id"))) {
      var a = user(f.get("assignee_id"));
      if (!isAgent(a) && !f.get("assignee_id").isEmpty()) { errs[0] = "受理客服不存在"; return null; }
      ch.add("受理客服：" + (a == null ? "-" : a.getString("name")));
      t.put("assignee_id", a == null ? 0 : a.getIntValue("user_id"));
      if (a != null && a.getIntValue("user_id") != me) notify(a.getIntValue("user_id"), "工单 #" + t.get("id") + " 已分配给你", s(t, "title"), t);
    }
    for (String[] d : new String[][] {{"title", "标题"}, {"due_date", "截止日期"}, {"linked_id", "关联故障"}})
      if (f.containsKey(d[0]) && !f.get(d[0]).equals(s(t, d[0])) && !(d[0].equals("title") && f.get(d[0]).isBlank())) {
        t.put(d[0], f.get(d[0]));
        ch.add(d[1] + "：" + f.get(d[0]));
      }
    if (f.containsKey("tag")) {
      var tags = new JSONArray();
      for (String x : f.get("tag").split("[\\s,，]+")) if (!x.isEmpty() && !tags.contains(x)) tags.add(x);
      if (!tags.equals(t.getJSONArray("tags"))) { t.put("tags", tags); ch.add("标签：" + String.join(" ", tags.toJavaList(String.class))); }
    }
    var ccs = new JSONArray();
    boolean ccGiven = false;
    for (Map.Entry<String, String> e : f.entrySet())
      if (e.getKey().matches("ccs?_\\d+")) {
        ccGiven = true;
        var u = resolveUser(e.getValue());
        if (u != null && !ccs.contains(u.getIntValue("user_id"))) ccs.add(u.getIntValue("user_id"));
      }
    if (ccGiven && !ccs.equals(t.getJSONArray("ccs"))) { t.put("ccs", ccs); ch.add("抄送：" + ccs.size() + " 人"); }
    if (db.get("templates") != null && f.containsKey("template_id") && !f.get("template_id").equals(templateOf(t))) {
      var m = find("templates", "id", f.get("template_id"));
      if (m == null) { errs[0] = "工单模版不存在"; return null; }
      t.put("template_id", m.getIntValue("id"));
      ch.add("工单模版：" + m.getString("name"));
    }
    for (JSONObject cf : list("ticket_fields")) {
      String n = cf.getString("name"), v = f.get(n);
      if (v != null && !v.equals(s(t.getJSONObject("custom"), n))) { t.getJSONObject("custom").put(n, v); ch.add(cf.getString("label") + "：" + fieldText(cf, v)); }
    }
    return ch;
  }

  static Object update(Req r) {
    var t = ticket(r.p("ticket_id"));
    if (t == null) return err(30004, "工单不存在");
    if (t.getIntValue("status") == 4) return err(30003, "工单已关闭，不能修改");
    var errs = new String[1];
    var ch = apply(t, control(r.me).getIntValue("ticket_edit") == 1 ? r.f : Map.of(), r.me(), errs);
    if (ch == null) return err(30022, errs[0]);
    String content = r.p("content", "");
    var ups = uploads(r);
    JSONObject c = null;
    if (!content.isEmpty() || !ups.isEmpty()) {
      boolean pub = !"0".equals(r.p("public")) && control(r.me).getIntValue("ticket_comment") != 0;
      addComment(t, r.me, content, pub, ups, r.p("app_address", ""));
      c = lastComment(t);
      if (!r.f.containsKey("status") && t.getIntValue("status") == 0) t.put("status", 1);
      ch.add(0, pub ? "添加了公开回复" : "添加了内部备注");
    }
    if (ch.isEmpty()) return err(30022, "没有需要提交的修改");
    t.put("updated", now());
    t.getJSONObject("seen").put("" + r.me(), now());
    event(t, r.me, "Android", c, ch.toArray(new String[0]));
    return o("error", 0, "message", "更新成功", "datas", detail(t, r.me()));
  }

  static Object create(Req r) {
    String title = r.p("title", ""), content = r.p("content", "");
    if (title.isEmpty() || content.isEmpty()) return err(30022, "标题和描述不能为空");
    var req = resolveUser(r.p("requester"));
    if (req == null) return err(30022, "请填写有效的工单发起人邮箱或手机号");
    JSONObject parent = null;
    if (!r.p("add_parent_ticket_id", "").isEmpty() && (parent = ticket(r.p("add_parent_ticket_id"))) == null) return err(30004, "父工单不存在");
    var t = newTicket(title, req, "mobile");
    var errs = new String[1];
    Map<String, String> f = new TreeMap<>(r.f);
    f.remove("title");
    if (f.getOrDefault("status", "").isEmpty()) f.put("status", "1");
    var ch = apply(t, f, r.me(), errs);
    if (ch == null) { db.getJSONArray("tickets").remove(t); return err(30022, errs[0]); }
    addComment(t, r.me, content, true, uploads(r), r.p("app_address", ""));
    t.getJSONObject("seen").put("" + r.me(), now());
    event(t, r.me, "Android", lastComment(t), "创建了工单");
    if (parent != null) {
      var rel = list("relations");
      db.getJSONArray("relations").add(o("id", nextId(rel, "id"), "company_id", 1, "ticket_id", parent.getIntValue("id"), "child_ticket_id", t.getIntValue("id")));
    }
    return o("error", 0, "message", "创建成功", "datas", o("ticket_id", t.getString("id"), "custom_id", t.getString("id"), "type_id", t.getString("type_id"),
      "status", t.getIntValue("status"), "title", title, "created", t.getLongValue("created"), "content", strip(content), "requester", person(req)));
  }

  static JSONObject store(Req r, String part) {
    byte[] b = r.files.get(part);
    if (b == null) return null;
    String tok = md5(now() + ":" + RND.nextLong()).substring(0, 20), name = r.fileNames.get(part);
    String type = Objects.toString(URLConnection.guessContentTypeFromName(name), "application/octet-stream");
    var m = o("token", tok, "name", name, "type", type, "size", "" + b.length, "created", now());
    db.getJSONObject("files").put(tok, m);
    blobs.put(tok, b);
    return m;
  }

  static Object events(Req r) {
    var t = ticket(r.p("ticket_id"));
    if (t == null) return err(30004, "工单不存在");
    var a = new JSONArray();
    for (JSONObject e : list(t.getJSONArray("events"))) {
      JSONObject u = user(e.get("user_id")), c = null;
      for (JSONObject x : list(t.getJSONArray("comments"))) if (x.getIntValue("id") == e.getIntValue("comment_id")) c = comment(x, t);
      a.add(o("id", e.getIntValue("id"), "client", s(e, "client"), "created", e.getLongValue("created"), "ip", s(e, "ip"),
        "user", u == null ? o("user_id", 0, "name", "系统", "role", "system") : person(u), "event_infos", e.get("event_infos"), "comment", c));
    }
    return ok(a);
  }

  // ---------------------------------------------------------------- users
  static boolean canEdit(JSONObject me, JSONObject u) {
    return "admin".equals(me.getString("role")) || me == u || "end_user".equals(u.getString("role")) && control(me).getIntValue("user_manager") == 1;
  }

  static Object userInfo(Req r, String id, String message) {
    var u = user(id);
    if (u == null) return err(30004, "用户不存在");
    var cf = new JSONArray();
    for (JSONObject f : list("user_fields")) {
      var x = o("name", f.get("name"), "description", s(f, "description"), "type", f.get("type"), "label", f.get("label"), "value", s(u.getJSONObject("fields"), f.getString("name")));
      if (f.containsKey("items")) x.put("items", f.get("items"));
      cf.add(x);
    }
    return o("error", 0, "message", message, "datas", person(u), "forum", o("canEdit", canEdit(r.me, u) ? 1 : 0, "organizations", db.get("organizations"), "custom_fields", cf));
  }

  static Object userList(Req r) {
    String role = Set.of("end_user", "agent", "admin").contains(Objects.toString(r.filter, "")) ? r.filter : null, k = r.p("keyword", "");
    var l = new ArrayList<JSONObject>();
    for (JSONObject u : list("users"))
      if ((role == null || role.equals(u.getString("role"))) && (!"phone_only".equals(r.p("type")) || !s(u, "phone").isEmpty())
        && (k.isEmpty() || contains(s(u, "name"), k) || contains(s(u, "username"), k) || contains(s(u, "phone"), k) || contains(s(u, "remark_name"), k))) l.add(u);
    l.sort(Comparator.comparingLong((JSONObject u) -> u.getLongValue("created")).reversed());
    var a = new JSONArray();
    for (JSONObject u : pageOf(l, r.i("page", 1))) a.add(person(u));
    return paged(l, r.i("page", 1), a);
  }

  static Object userTickets(Req r, String how) {
    int uid = r.i("user_id", -1);
    // Another user's ticket history needs the user-management right (admins always have it).
    if (uid != r.me() && !"admin".equals(r.me.getString("role")) && control(r.me).getIntValue("user_manager") != 1) return err(30003, "没有操作权限");
    var l = new ArrayList<JSONObject>();
    for (JSONObject t : tickets())
      if (how.equals("requester") ? t.getIntValue("requester_id") == uid : how.equals("assignee") ? t.getIntValue("assignee_id") == uid : ints(t.getJSONArray("ccs")).contains(uid)) l.add(0, t);
    var a = new JSONArray();
    for (JSONObject t : pageOf(l, r.i("page", 1))) a.add(brief(t, r.me()));
    return paged(l, r.i("page", 1), a);
  }

  static Object editUser(Req r) {
    var u = user(r.p("id", "-"));
    if (u == null) return err(30004, "用户不存在");
    if (!canEdit(r.me, u)) return err(30003, "没有权限编辑该用户");
    String em = r.f.get("username"), ph = r.f.get("phone");
    if (em != null && !em.isEmpty()) {
      if (!em.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(30022, "邮箱格式不正确");
      var o = find("users", "username", em);
      if (o != null && o != u) return err(30022, "该邮箱已被其他用户使用");
    }
    if (ph != null && !ph.isEmpty() && !ph.matches("\\+?[0-9-]{5,20}")) return err(30022, "手机号格式不正确");
    if (r.f.containsKey("organization_id") && !r.f.get("organization_id").isEmpty() && find("organizations", "key", r.f.get("organization_id")) == null) return err(30022, "组织不存在");
    for (String k : List.of("name", "remark_name", "username", "phone", "landline", "organization_id")) if (r.f.containsKey(k)) u.put(k, r.f.get(k).trim());
    for (JSONObject f : list("user_fields")) {
      if (!r.f.containsKey(f.getString("name"))) continue;
      if (u.getJSONObject("fields") == null) u.put("fields", o());
      u.getJSONObject("fields").put(f.getString("name"), r.f.get(f.getString("name")));
    }
    return userInfo(r, u.getString("user_id"), "修改成功");
  }

  static Object saveEndUser(Req r) {
    String vid = r.p("im_visitor_id", ""), em = r.p("username", ""), ph = r.p("phone", "");
    if (em.isEmpty() && ph.isEmpty()) return err(30022, "邮箱和手机号至少填写一项");
    JSONObject u = null;
    for (JSONObject x : list("users"))
      if (!vid.isEmpty() && vid.equals(s(x, "im_visitor_id")) || !em.isEmpty() && em.equalsIgnoreCase(s(x, "username")) || !ph.isEmpty() && ph.equals(s(x, "phone"))) u = x;
    if (u == null) u = resolveUser(em.isEmpty() ? ph : em);
    if (u == null) return err(30022, "邮箱或手机号格式不正确");
    if (!"end_user".equals(u.getString("role"))) return err(30003, "该联系方式属于客服账号");
    for (String k : List.of("im_visitor_id", "username", "phone", "name", "remark_name")) if (!r.p(k, "").isEmpty()) u.put(k, r.p(k));
    return o("error", 0, "message", "保存成功", "datas", person(u));
  }

  // ---------------------------------------------------------------- message centre
  static List<JSONObject> mine(String name, Req r) {
    var l = new ArrayList<JSONObject>();
    for (JSONObject m : list(name)) if (m.getIntValue("user_id") == r.me()) l.add(m);
    l.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("created")).reversed());
    return l;
  }
  static JSONObject pub(JSONObject m) { JSONObject x = o(); x.putAll(m); x.remove("user_id"); return x; }
  static Set<String> statusSet(Req r) { return new HashSet<>(Arrays.asList(r.p("status", "0,1,2").split(","))); }
  static int unread(String name, Req r) {
    Set<String> st = new HashSet<>(Arrays.asList(r.p("status", "0,1").split(",")));
    return (int) mine(name, r).stream().filter(m -> st.contains(m.getString("status"))).count();
  }

  static Object msgList(Req r, String name, String key) {
    var l = new ArrayList<>(mine(name, r));
    Set<String> st = statusSet(r);
    l.removeIf(m -> !st.contains(m.getString("status")));
    int p = Math.max(1, r.i("page", 1));
    var a = new JSONArray();
    for (JSONObject m : pageOf(l, p)) a.add(pub(m));
    return o(key, a, "meta", o("pagination", o("page", p, "pageSize", PAGE, "total", l.size())));
  }

  static Object msgPatch(Req r, String name, String key, String bodyKey) {
    var b = r.json.getJSONObject(bodyKey) != null ? r.json.getJSONObject(bodyKey) : r.json.getJSONObject("message");
    if (b == null || !Set.of("0", "1", "2").contains(b.getString("status"))) return v1err(422, "status 无效");
    var ids = b.getJSONArray("ids");
    var a = new JSONArray();
    for (JSONObject m : mine(name, r))
      if (ids == null || ids.contains(m.getIntValue("id")) || ids.contains(m.getString("id"))) { m.put("status", b.getIntValue("status")); a.add(pub(m)); }
    return o(key, a);
  }

  static Object msgOne(Req r, String name, String key) {
    for (JSONObject m : mine(name, r)) if (m.getString("id").equals(r.id)) return o(key, pub(m));
    return v1err(404, "消息不存在");
  }

  // ---------------------------------------------------------------- ticket relations (v1)
  static Object relations(Req r) {
    var t = ticket(r.p("ticket_id"));
    if (t == null) return v1err(404, "工单不存在");
    int id = t.getIntValue("id");
    JSONArray rel = new JSONArray(), ts = new JSONArray(), us = new JSONArray();
    Set<Integer> tids = new LinkedHashSet<>(), uids = new LinkedHashSet<>();
    for (JSONObject x : list("relations"))
      if (x.getIntValue("ticket_id") == id || x.getIntValue("child_ticket_id") == id) { rel.add(x); tids.add(x.getIntValue("ticket_id")); tids.add(x.getIntValue("child_ticket_id")); }
    for (int tid : tids) {
      var o = ticket("" + tid);
      if (o == null) continue;
      var last = lastComment(o);
      ts.add(o("id", tid, "title", o.get("title"), "status", o.getIntValue("status"), "created", o.getLongValue("created"),
        "requester_id", o.getIntValue("requester_id"), "last_comment", last == null ? "" : strip(last.getString("content"))));
      uids.add(o.getIntValue("requester_id"));
    }
    for (int uid : uids) if (user(uid) != null) us.add(o("id", uid, "name", s(user(uid), "name")));
    return o("ticketRelations", rel, "tickets", ts, "users", us);
  }

  static Object addRelation(Req r) {
    var b = r.json.getJSONObject("ticketRelation");
    JSONObject p = b == null ? null : ticket(b.getString("ticket_id")), c = b == null ? null : ticket(b.getString("child_ticket_id"));
    if (p == null || c == null) return v1err(404, "工单不存在");
    if (p == c) return v1err(422, "不能关联工单自身");
    for (JSONObject x : list("relations"))
      if (Set.of(x.getIntValue("ticket_id"), x.getIntValue("child_ticket_id")).equals(Set.of(p.getIntValue("id"), c.getIntValue("id")))) return v1err(422, "工单已关联");
    var x = o("id", nextId(list("relations"), "id"), "company_id", 1, "ticket_id", p.getIntValue("id"), "child_ticket_id", c.getIntValue("id"));
    db.getJSONArray("relations").add(x);
    return o("ticketRelation", x);
  }

  // ---------------------------------------------------------------- feedback SDK helpers
  static Object sdk(Req r, boolean create, Function<JSONObject, Object> f) {
    if (!s(db.getJSONObject("sdk"), "appid").equals(r.p("appid"))) return err(30003, "appid 无效");
    String em = r.p("email", "");
    var u = find("users", "username", em);
    if (u == null && create) u = resolveUser(em);
    return u == null ? err(30004, "用户不存在") : f.apply(u);
  }
  static Object sdkTicket(Req r, JSONObject u, Function<JSONObject, Object> f) {
    var t = ticket(r.p("ticket_id"));
    return t == null || t.getIntValue("requester_id") != u.getIntValue("user_id") ? err(30004, "工单不存在") : f.apply(t);
  }
  static JSONObject request(JSONObject t) {
    var first = t.getJSONArray("comments").isEmpty() ? null : t.getJSONArray("comments").getJSONObject(0);
    return o("id", t.getIntValue("id"), "title", t.get("title"), "description", first == null ? "" : strip(first.getString("content")),
      "created_at", sdkTime(t.getLongValue("created")), "status", label("statuses", t.get("status")), "updated_at", sdkTime(t.getLongValue("updated")));
  }
  /** The feedback API shows its times as text (yyyy-MM-dd HH:mm:ss, the server's zone). */
  static String sdkTime(long seconds) { return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000)); }
  static List<String> sdkUploads(Req r) {
    try { return JSON.parseArray(r.p("uploads", "[]"), String.class); } catch (Exception e) { return List.of(); }
  }
}
