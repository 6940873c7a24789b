/*
 * Stand-in replacement for the helpdesk's live-chat server, for local runs and tests only: a socket.io 2
 * (EIO=3) server on 127.0.0.1:CHAT_PORT (default HELPDESK_PORT+1), started from HelpdeskServer.main.
 * Not the real service: agents are the helpdesk server's admin/agent users; agents' status, visitors, chats
 * and messages live in memory, computed from what arrives. Files are the helpdesk server's uploads.
 *
 * Agent side (socket.io, namespace "/"):
 * - connect query: email, agent_id, token = md5(agent_id + "&" + email + "-kchat"), version, uuid, user_jwt
 *   (a live login of the helpdesk server). A bad one gets an `error` {error: 40001 | 20101} and is dropped.
 * - requests: emit("message", "{path, data}", ack), answered ack(null, {data: ...}) or ack({message}); see PATHS.
 * - pushes: emit("message", {value: {...}}) with messages/visitors/chats, agent_status, event, sso.
 * Outside side (plain HTTP on the same port, form or query parameters, JSON answers), played by tests or by hand:
 *   POST /visitor/chat      name, [msg], [agent] (email or id)  -> starts a chat with an online agent
 *   POST /visitor/message   chat_id, msg; or chat_id, name (file name), [transcript] and the file as raw body
 *   POST /visitor/leave     chat_id          POST /visitor/rate   chat_id, rating (1..5)
 *   POST /chat/cochat       chat_id, agent (email)  -> that agent joins the chat, as invited from the web console
 *   GET  /visitor/messages  chat_id          -> what the visitor sees: {chat, messages, rating_requested}
 *   GET  /agent/status      agent (email or id)  -> {status, connections, max_serve} as the server keeps them
 *   POST /agent/sso         agent, [text], [type]  -> forced logout of that agent's connections
 */
package stub;

import com.alibaba.fastjson.*;
import com.corundumstudio.socketio.*;
import com.corundumstudio.socketio.protocol.*;
import io.netty.buffer.Unpooled;
import io.netty.channel.*;
import io.netty.handler.codec.http.*;
import java.io.ByteArrayInputStream;
import java.util.*;
import java.util.function.BiFunction;
import static java.nio.charset.StandardCharsets.UTF_8;
import static stub.HelpdeskServer.*;

public class ChatServer {
  static final Map<String, BiFunction<Conn, JSONObject, Object>> PATHS = new HashMap<>();
  static final Map<UUID, Conn> conns = new LinkedHashMap<>();
  static final Map<Integer, JSONObject> agents = new HashMap<>();   // agent id -> {status, max_serve}
  static final List<JSONObject> visitors = new ArrayList<>(), chats = new ArrayList<>(), messages = new ArrayList<>();
  static final Map<Integer, String> transcripts = new HashMap<>();  // voice message id -> its text
  static final Set<Integer> ratingAsked = new HashSet<>();
  static int nextMessage = 100001, nextChat = 10001, nextVisitor = 20001, nextUpload = 30001;

  /** One agent connection. */
  static class Conn {
    SocketIOClient client; int agent; boolean offline;
    Conn(SocketIOClient c, int a) { client = c; agent = a; }
  }

  /** A refused request: answered as ack({message}). */
  static class Fail extends RuntimeException { Fail(String m) { super(m); } }

  static int port() {
    String p = env("CHAT_PORT", "");
    return p.isEmpty() ? Integer.parseInt(env("HELPDESK_PORT", "8089")) + 1 : Integer.parseInt(p);
  }
  static String url() { return "http://127.0.0.1:" + port(); }

  /** Starts the chat server; returns whether it listens. */
  static boolean start() {
    paths();
    morePaths();
    Configuration c = new Configuration();
    c.setHostname("127.0.0.1");
    c.setPort(port());
    c.setAckMode(AckMode.MANUAL);
    c.setAllowCustomRequests(true);
    c.getSocketConfig().setReuseAddress(true);  // a restart must not wait for closed connections to time out
    SocketIOServer s = new SocketIOServer(c);
    s.setPipelineFactory(new SocketIOChannelInitializer() {
      @Override protected void addSocketioHandlers(ChannelPipeline p) {
        super.addSocketioHandlers(p);
        p.addBefore(WRONG_URL_HANDLER, "outside", new Outside());
      }
    });
    s.addConnectListener(ChatServer::connect);
    s.addDisconnectListener(cl -> { synchronized (db) { Conn x = conns.remove(cl.getSessionId()); if (x != null) settle(x.agent); } });
    s.addEventListener("message", String.class, (cl, data, ack) -> {
      Object out;
      synchronized (db) {
        Conn x = conns.get(cl.getSessionId());
        try {
          JSONObject req = JSON.parseObject(data);
          var h = PATHS.get(req.getString("path"));
          if (x == null) throw new Fail("未登录");
          if (h == null) throw new Fail("未知请求: " + req.getString("path"));
          JSONObject d = req.getJSONObject("data");
          out = o("data", h.apply(x, d == null ? new JSONObject() : d));
        } catch (Fail f) {
          out = f;
        } catch (Exception e) {
          e.printStackTrace();
          out = new Fail("服务器错误");
        }
      }
      if (ack.isAckRequested()) {
        if (out instanceof Fail f) ack.sendAckData(o("message", f.getMessage()));
        else ack.sendAckData(null, out);
      }
    });
    try {
      s.start();
      return true;
    } catch (Exception e) {
      // A taken port leaves the helpdesk server running without chat (the app then logs its connect errors).
      System.err.println("chat server not started on " + port() + ": " + e);
      return false;
    }
  }

  // ---------------------------------------------------------------- agent connections
  static void connect(SocketIOClient cl) {
    HandshakeData h = cl.getHandshakeData();
    String email = Objects.toString(h.getSingleUrlParam("email"), ""), jwt = Objects.toString(h.getSingleUrlParam("user_jwt"), "");
    int code;
    synchronized (db) {
      JSONObject u = user(Objects.toString(h.getSingleUrlParam("agent_id"), "-"));
      if (!isAgent(u) || !email.equalsIgnoreCase(s(u, "username"))
        || !md5(u.getIntValue("user_id") + "&" + email + "-kchat").equals(h.getSingleUrlParam("token"))) code = 40001;
      else if (!Objects.equals(sessions.get(jwt), u.getIntValue("user_id"))) code = 20101;
      else {
        int id = u.getIntValue("user_id");
        conns.put(cl.getSessionId(), new Conn(cl, id));
        // Signing in brings an offline agent online; a chosen busy status stays.
        if ("offline".equals(agent(id).getString("status"))) agent(id).put("status", "online");
        return;
      }
    }
    Packet p = new Packet(PacketType.MESSAGE);
    p.setSubType(PacketType.ERROR);
    p.setNsp("");
    p.setData(o("error", code, "message", code == 20101 ? "登录已失效，请重新登录" : "验证失败"));
    cl.send(p);
    cl.disconnect();
  }

  /** Back to no connections, chats or visitors, as at start. */
  static void reset() {
    for (Conn x : new ArrayList<>(conns.values())) x.client.disconnect();
    conns.clear(); agents.clear(); visitors.clear(); chats.clear(); messages.clear(); transcripts.clear(); ratingAsked.clear();
  }

  static JSONObject agent(int id) { return agents.computeIfAbsent(id, k -> o("status", "offline", "max_serve", -1)); }

  /** An agent with no connection left that is not offline is offline. */
  static void settle(int id) {
    if (conns.values().stream().noneMatch(c -> c.agent == id && !c.offline)) agent(id).put("status", "offline");
  }

  static void push(int agentId, Conn except, JSONObject value) {
    for (Conn c : conns.values()) if (c.agent == agentId && c != except) c.client.sendEvent("message", o("value", value));
  }

  static JSONObject agentJson(int id) {
    JSONObject u = user(id), a = agent(id);
    return o("id", id, "enabled", true, "display_name", s(u, "name"), "company_id", 1, "status", a.getString("status"), "created", u.getLongValue("created"),
      "email", s(u, "username"), "name", s(u, "name"), "role", s(u, "role"), "photo", s(u, "photo"), "password", "", "freeze_max", 0,
      "max_serve", a.getIntValue("max_serve"));
  }

  // ---------------------------------------------------------------- chats and messages
  static JSONObject chat(JSONObject d) {
    for (JSONObject c : chats) if (c.getIntValue("id") == d.getIntValue("chat_id")) return c;
    throw new Fail("对话不存在");
  }
  static JSONObject myChat(Conn x, JSONObject d) {
    JSONObject c = chat(d);
    if (!agentsOf(c).contains(x.agent)) throw new Fail("不是你的对话");
    return c;
  }
  /** The agents in a chat: its owner and the agents invited into it. */
  static List<Integer> agentsOf(JSONObject c) {
    List<Integer> l = new ArrayList<>(List.of(c.getIntValue("agent_ids")));
    for (Object a : c.getJSONArray("cochat_ids")) if (!l.contains((Integer) a)) l.add((Integer) a);
    return l;
  }
  static void pushChat(JSONObject c, Conn except, JSONObject value) { for (int a : agentsOf(c)) push(a, except, value); }
  /** A chat as the agents get it; "cochat" is 1 once another agent was invited. */
  static JSONObject chatJson(JSONObject c) {
    JSONObject r = o();
    r.putAll(c);
    r.remove("cochat_ids");
    r.put("cochat", c.getJSONArray("cochat_ids").isEmpty() ? 0 : 1);
    return r;
  }
  static boolean over(JSONObject c) { return Set.of("end", "close").contains(c.getString("status")); }
  static JSONObject visitor(int id) { for (JSONObject v : visitors) if (v.getIntValue("id") == id) return linked(v); return null; }
  /** A visitor saved as a helpdesk end user (user?filter=save) carries that user's id, names and contacts. */
  static JSONObject linked(JSONObject v) {
    JSONObject u = find("users", "im_visitor_id", v.getIntValue("id"));
    if (u != null) for (String[] k : new String[][]{{"kf5_user_id", "user_id"}, {"display_name", "name"}, {"remark_name", "remark_name"}, {"phone", "phone"}, {"email", "username"}})
      v.put(k[0], k[0].equals("kf5_user_id") ? u.getIntValue(k[1]) : s(u, k[1]));
    return v;
  }
  static List<JSONObject> messagesOf(int chatId) { return messages.stream().filter(m -> m.getIntValue("chat_id") == chatId).toList(); }

  static JSONObject message(JSONObject c, String role, int userId, String name, String type, String msg) {
    JSONObject m = o("id", nextMessage++, "chat_id", c.getIntValue("id"), "upload_id", 0, "created", now(), "name", name, "role", role,
      "user_id", userId, "is_read", "false", "type", type, "msg", msg, "recalled", 0);
    messages.add(m);
    return m;
  }

  /** The Upload part of a message for a helpdesk-server file; its type is the file extension. */
  static JSONObject upload(String token) {
    JSONObject f = db.getJSONObject("files").getJSONObject(token);
    if (f == null) throw new Fail("文件不存在");
    String name = s(f, "name"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
    int w = 0, hgt = 0;
    try {
      var img = javax.imageio.ImageIO.read(new ByteArrayInputStream(blobs.get(token)));
      if (img != null) { w = img.getWidth(); hgt = img.getHeight(); }
    } catch (Exception ignored) { }
    return o("id", nextUpload++, "type", ext, "url", base + "files/" + token + "/" + java.net.URLEncoder.encode(name, UTF_8).replace("+", "%20"), "size", f.getIntValue("size"), "name", name, "width", w, "height", hgt);
  }

  static JSONObject withUpload(JSONObject m, JSONObject up) {
    m.put("upload_id", up.getIntValue("id"));
    m.put("Upload", up);
    m.put("msg", "");  // a voice's text is what voice-to-text brings
    return m;
  }

  /** A chat.list entry: {visitor, last_message, chat}. */
  static JSONObject entry(JSONObject c) {
    var l = messagesOf(c.getIntValue("id"));
    JSONObject e = o("visitor", visitor(c.getIntValue("visitor_id")), "chat", chatJson(c));
    if (!l.isEmpty()) e.put("last_message", l.get(l.size() - 1));
    return e;
  }

  static long lastTime(JSONObject c) {
    var l = messagesOf(c.getIntValue("id"));
    return l.isEmpty() ? c.getLongValue("created") : l.get(l.size() - 1).getLongValue("created");
  }

  // ---------------------------------------------------------------- socket requests (path -> data of the answer)
  static void paths() {
    PATHS.put("agent.getStatus", (x, d) -> o("agent_status", agent(x.agent).getString("status")));
    PATHS.put("agent.status", (x, d) -> {
      String st = d.getString("status");
      if (!Set.of("online", "busy").contains(st)) throw new Fail("状态无效");
      x.offline = false;
      agent(x.agent).put("status", st);
      push(x.agent, x, o("agent_status", st));
      return o("agent_status", st);
    });
    PATHS.put("agent.logout", (x, d) -> {
      x.offline = true;
      if (d.getIntValue("allOffline") == 1) for (Conn c : conns.values()) if (c.agent == x.agent) c.offline = true;
      settle(x.agent);
      if ("offline".equals(agent(x.agent).getString("status"))) push(x.agent, x, o("agent_status", "offline"));
      return o("agent_status", agent(x.agent).getString("status"));
    });
    PATHS.put("agent.get", (x, d) -> {
      if (!isAgent(user(d.getIntValue("agent_id")))) throw new Fail("客服不存在");
      return o("agent", agentJson(d.getIntValue("agent_id")));
    });
    PATHS.put("agent.update", (x, d) -> {
      if (!d.containsKey("max_serve")) throw new Fail("缺少 max_serve");
      agent(x.agent).put("max_serve", d.getIntValue("max_serve"));
      return o("agent", agentJson(x.agent));
    });
    PATHS.put("chat.list", (x, d) -> {
      JSONArray active = new JSONArray(), other = new JSONArray();
      List<JSONObject> mine = new ArrayList<>(chats.stream().filter(c -> c.getIntValue("agent_ids") == x.agent && !"close".equals(c.getString("status"))).toList());
      mine.sort(Comparator.comparingLong(ChatServer::lastTime).reversed());
      for (JSONObject c : mine) (over(c) ? other : active).add(entry(c));
      return o("active", active, "other", other);
    });
    PATHS.put("chat.newMessage", (x, d) -> {
      int after = d.getIntValue("current_message_id"), limit = d.getIntValue("limit");
      JSONArray a = new JSONArray();
      for (JSONObject m : messagesOf(chat(d).getIntValue("id"))) if (m.getIntValue("id") > after && (limit <= 0 || a.size() < limit)) a.add(m);
      return o("messages", a);
    });
    PATHS.put("chat.get", (x, d) -> {
      JSONObject c = chat(d), r = chatJson(c);
      r.put("Visitor", visitor(c.getIntValue("visitor_id")));
      r.put("Agent", agentJson(c.getIntValue("agent_ids")));
      return r;
    });
    PATHS.put("chat.getRecalled", (x, d) -> {
      JSONArray a = new JSONArray();
      for (JSONObject m : messagesOf(chat(d).getIntValue("id"))) if (m.getIntValue("recalled") == 1) a.add(m);
      return o("messages", a);
    });
    PATHS.put("chat.sendTextMessage", (x, d) -> send(x, d, d.getString("msg"), null, "agent.msg".equals(d.getString("type")) ? "agent.msg" : "chat.msg"));
    PATHS.put("chat.sendUploadMessage", (x, d) -> send(x, d, null, upload(d.getString("token")), "agent.upload".equals(d.getString("type")) ? "agent.upload" : "chat.upload"));
    PATHS.put("chat.recall", (x, d) -> {
      JSONObject m = messages.stream().filter(y -> y.getString("id").equals(d.getString("message_id"))).findFirst().orElseThrow(() -> new Fail("消息不存在"));
      if (m.getIntValue("user_id") != x.agent || !"agent".equals(m.getString("role"))) throw new Fail("只能撤回自己的消息");
      if (m.getIntValue("recalled") == 1) throw new Fail("消息已撤回");
      if (now() - m.getLongValue("created") > 120) throw new Fail("只能撤回两分钟内的消息");
      m.put("recalled", 1);
      pushChat(chat(m), x, o("messages", arr(m)));
      return o("message", m);
    });
    PATHS.put("chat.voice2text", (x, d) -> {
      JSONObject m = messages.stream().filter(y -> y.getIntValue("id") == d.getIntValue("message_id")).findFirst().orElseThrow(() -> new Fail("消息不存在"));
      JSONObject up = m.getJSONObject("Upload");
      if (up == null || !"amr".equals(up.getString("type"))) throw new Fail("不是语音消息");
      String t = transcripts.get(m.getIntValue("id"));
      // The result comes later as an event push to the asking connection, as a recogniser would send it.
      JSONObject ev = t == null ? o("name", "agent.voicetotext.fail", "message_id", m.getIntValue("id"))
        : o("name", "agent.voicetotext.success", "message_id", m.getIntValue("id"), "message", t);
      x.client.sendEvent("message", o("value", o("event", ev)));
      return o();
    });
    PATHS.put("chat.close", (x, d) -> finish(x, d, "close"));
    PATHS.put("chat.end", (x, d) -> finish(x, d, "end"));
    PATHS.put("chat.rating", (x, d) -> {
      JSONObject c = myChat(x, d);
      if (over(c)) throw new Fail("对话已结束");
      if (c.containsKey("rating")) throw new Fail("访客已评价");
      ratingAsked.add(c.getIntValue("id"));
      return o();
    });
    PATHS.put("shortcut.list", (x, d) -> {
      JSONArray a = new JSONArray();
      for (JSONObject sc : list("chat_shortcuts")) a.add(o("id", sc.getIntValue("id"), "company_id", 1, "name", sc.getString("name"), "message", sc.getString("message")));
      return o("shortcuts", a);
    });
  }

  // ---------------------------------------------------------------- transfer, invite, tickets, history
  static void morePaths() {
    PATHS.put("agent.live", (x, d) -> {
      JSONArray a = new JSONArray();
      for (int id : liveAgents()) if (id != x.agent) a.add(agentJson(id));
      return o("agents", a);
    });
    PATHS.put("chat.transition", (x, d) -> {
      JSONObject c = myChat(x, d);
      int to = d.getIntValue("to_agent_id");
      if (c.getIntValue("agent_ids") != x.agent) throw new Fail("只有接待客服可以转接");
      if (over(c)) throw new Fail("对话已结束");
      if (to == x.agent || !liveAgents().contains(to)) throw new Fail("该客服不在线");
      c.put("agent_ids", to);
      c.put("assigneed", now());
      JSONObject m = message(c, "agent", x.agent, s(user(x.agent), "name"), "chat.system", s(user(x.agent), "name") + " 将对话转接给 " + s(user(to), "name"));
      push(to, null, o("visitors", arr(visitor(c.getIntValue("visitor_id"))), "chats", arr(chatJson(c)), "messages", arr(m)));
      push(x.agent, null, o("chats", arr(chatJson(c))));
      return o("chat", chatJson(c));
    });
    PATHS.put("agent.onlineOrBusy", (x, d) -> {
      JSONArray a = new JSONArray();
      for (int id : liveAgents()) a.add(inviteJson(id));
      return o("agents", a);
    });
    PATHS.put("chat.getAgents", (x, d) -> {
      JSONArray a = new JSONArray();
      for (int id : agentsOf(chat(d))) a.add(inviteJson(id));
      return o("agents", a);
    });
    PATHS.put("chat.cochat", (x, d) -> {
      JSONObject c = myChat(x, d);
      if (over(c)) throw new Fail("对话已结束");
      JSONArray ids = d.getJSONArray("agent_ids"), ms = new JSONArray();
      if (ids == null || ids.isEmpty()) throw new Fail("请选择客服");
      for (Object a : ids) if (!isAgent(user(a))) throw new Fail("客服不存在");
      for (Object a : ids) {
        int id = Integer.parseInt(a.toString());
        if (agentsOf(c).contains(id)) continue;
        c.getJSONArray("cochat_ids").add(id);
        ms.add(message(c, "agent", id, s(user(id), "name"), "chat.memberjoin", ""));
      }
      pushChat(c, null, o("visitors", arr(visitor(c.getIntValue("visitor_id"))), "chats", arr(chatJson(c)), "messages", ms));
      return o("chat", chatJson(c));
    });
    PATHS.put("agent.createTicket", (x, d) -> {
      JSONObject c = myChat(x, d), v = visitor(c.getIntValue("visitor_id"));
      JSONObject u = find("users", "im_visitor_id", v.getIntValue("id"));
      if (u == null) throw new Fail("访客还不是客户");
      if (c.containsKey("ticket_id")) return o("ticket", o("id", c.getIntValue("ticket_id"), "is_new_record", false));
      JSONObject t = newTicket("来自" + s(u, "name") + "的对话", u, "chat"), me = user(x.agent);
      t.put("assignee_id", x.agent);
      StringBuilder b = new StringBuilder();
      for (JSONObject m : messagesOf(c.getIntValue("id"))) if (!s(m, "msg").isEmpty()) b.append(s(m, "name")).append(": ").append(s(m, "msg")).append("<br/>");
      addComment(t, me, b.length() == 0 ? "（对话没有文字消息）" : b.toString(), true, List.of(), "");
      event(t, me, "chat", lastComment(t), "创建了工单");
      c.put("ticket_id", t.getIntValue("id"));
      return o("ticket", o("id", t.getIntValue("id"), "is_new_record", true));
    });
    // Finished chats are the history: of this agent, or of one visitor; "end" within [start_time, end_time).
    PATHS.put("chat.history", (x, d) -> {
      long from = d.getLongValue("start_time"), to = d.getLongValue("end_time");
      int vid = d.getIntValue("visitor_id"), page = Math.max(1, d.getIntValue("page_index")), limit = d.getIntValue("limit") > 0 ? d.getIntValue("limit") : 20;
      List<JSONObject> l = new ArrayList<>(chats.stream().filter(c -> over(c) && (vid > 0 ? c.getIntValue("visitor_id") == vid : agentsOf(c).contains(x.agent))
        && (from <= 0 || c.getLongValue("end") >= from) && (to <= 0 || c.getLongValue("end") < to)).toList());
      l.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("end")).thenComparingInt(c -> c.getIntValue("id")).reversed());
      JSONArray a = new JSONArray();
      for (JSONObject c : l.subList(Math.min(l.size(), (page - 1) * limit), Math.min(l.size(), page * limit)))
        a.add(o("agent", agentJson(c.getIntValue("agent_ids")), "chat", chatJson(c), "visitor", visitor(c.getIntValue("visitor_id"))));
      return o("chats", a, "page_index", page, "page_total", l.size());
    });
    // An agent starts a new chat with a visitor of an earlier one; it follows on from the visitor's last chat.
    PATHS.put("chat.create", (x, d) -> {
      JSONObject v = visitor(d.getIntValue("visitor_id"));
      if (v == null) throw new Fail("访客不存在");
      int prev = 0;
      for (JSONObject c : chats) if (c.getIntValue("visitor_id") == v.getIntValue("id")) {
        if (!over(c)) throw new Fail("访客正在对话中");
        prev = c.getIntValue("id");
      }
      JSONObject c = o("id", nextChat++, "created", now(), "assigneed", now(), "started_by", "agent", "agent_ids", x.agent, "end", 0, "tags", "",
        "company_id", 1, "visitor_id", v.getIntValue("id"), "status", "chatting", "logo", "", "type", Objects.toString(d.getString("type"), "chat"), "prev_id", prev, "cochat_ids", new JSONArray());
      chats.add(c);
      JSONObject m = message(c, "agent", x.agent, s(user(x.agent), "name"), "chat.system", s(user(x.agent), "name") + " 发起了对话");
      push(x.agent, null, o("visitors", arr(v), "chats", arr(chatJson(c)), "messages", arr(m)));
      return o("chat", chatJson(c));
    });
  }

  /** Agents with a connection that is not set offline. */
  static Set<Integer> liveAgents() {
    Set<Integer> l = new TreeSet<>();
    for (Conn c : conns.values()) if (!c.offline && !"offline".equals(agent(c.agent).getString("status"))) l.add(c.agent);
    return l;
  }

  /** An agent as the invite screen gets it: the app's status, no web or WeChat client here. */
  static JSONObject inviteJson(int id) {
    JSONObject u = user(id);
    return o("id", id, "appStatus", liveAgents().contains(id) ? agent(id).getString("status") : "offline", "webStatus", "offline", "ewxStatus", "offline",
      "enabled", 1, "company_id", 1, "phone", s(u, "phone"), "max_serve", agent(id).getIntValue("max_serve"), "photo", s(u, "photo"), "landline", s(u, "landline"),
      "display_name", s(u, "name"), "created", u.getIntValue("created"), "email", s(u, "username"), "name", s(u, "name"), "role", s(u, "role"), "qq", "", "freeze_max", 0);
  }

  /** The helpdesk server's video call for a chat of this agent: posts the call link into the chat. */
  static String video(int agentId, String chatId) {
    JSONObject c;
    try { c = chat(o("chat_id", chatId)); } catch (Fail f) { return f.getMessage(); }
    if (!agentsOf(c).contains(agentId)) return "不是你的对话";
    if (over(c)) return "对话已结束";
    String room = md5(chatId + ":" + agentId).substring(0, 12);
    JSONObject m = message(c, "agent", agentId, s(user(agentId), "name"), "chat.custom",
      JSON.toJSONString(o("type", "video", "agent_url", base + "video/" + room, "visitor_url", base + "video/" + room + "?v=1")));
    pushChat(c, null, o("messages", arr(m)));
    return null;
  }

  static JSONObject send(Conn x, JSONObject d, String text, JSONObject up, String type) {
    JSONObject c = myChat(x, d);
    if (over(c)) throw new Fail("对话已结束");
    if (up == null && (text == null || text.isBlank())) throw new Fail("消息不能为空");
    JSONObject m = message(c, "agent", x.agent, s(user(x.agent), "name"), type, text);
    if (up != null) withUpload(m, up);
    pushChat(c, x, o("messages", arr(m)));
    return m;
  }

  static JSONObject finish(Conn x, JSONObject d, String status) {
    JSONObject c = myChat(x, d);
    c.put("status", status);
    if (c.getLongValue("end") == 0) c.put("end", now());
    pushChat(c, x, o("chats", arr(chatJson(c))));
    return o("chat", chatJson(c));
  }

  // ---------------------------------------------------------------- the outside side (visitors, forced logout)
  static Object outside(String route, Map<String, String> p, byte[] body) {
    switch (route) {
      case "POST /visitor/chat": {
        String want = p.getOrDefault("agent", "");
        Integer pick = null;
        for (Conn c : conns.values()) {
          JSONObject u = user(c.agent), a = agent(c.agent);
          boolean wanted = want.isEmpty() || want.equals("" + c.agent) || want.equalsIgnoreCase(s(u, "username"));
          long load = chats.stream().filter(x -> x.getIntValue("agent_ids") == c.agent && !over(x)).count();
          if (wanted && !c.offline && "online".equals(a.getString("status")) && (a.getIntValue("max_serve") <= 0 || load < a.getIntValue("max_serve"))) { pick = c.agent; break; }
        }
        if (pick == null) return err(404, "没有在线客服");
        String name = p.getOrDefault("name", "访客" + nextVisitor);
        JSONObject v = o("id", nextVisitor++, "appid", "", "company_id", 1, "display_name", name, "email", p.getOrDefault("email", ""),
          "from", "web", "kf5_user_id", 0, "metadata", "", "created", now(), "notes", "", "phone", p.getOrDefault("phone", ""), "vid", md5(name + now()).substring(0, 16), "remark_name", "");
        visitors.add(v);
        JSONObject c = o("id", nextChat++, "created", now(), "assigneed", now(), "started_by", "visitor", "agent_ids", pick, "end", 0, "tags", "",
          "company_id", 1, "visitor_id", v.getIntValue("id"), "status", "chatting", "logo", "", "type", "chat", "prev_id", 0, "cochat_ids", new JSONArray());
        chats.add(c);
        JSONArray ms = new JSONArray();
        if (!p.getOrDefault("msg", "").isEmpty()) ms.add(message(c, "visitor", 0, name, "chat.msg", p.get("msg")));
        push(pick, null, o("visitors", arr(v), "chats", arr(chatJson(c)), "messages", ms));
        return o("error", 0, "chat_id", c.getIntValue("id"), "visitor_id", v.getIntValue("id"), "agent_id", pick);
      }
      case "POST /visitor/message": {
        JSONObject c = chat(o("chat_id", p.get("chat_id")));
        if (over(c)) return err(409, "对话已结束");
        String name = s(visitor(c.getIntValue("visitor_id")), "display_name");
        JSONObject m;
        if (p.containsKey("name") && body.length > 0) {
          String tok = md5(now() + ":" + RND.nextLong()).substring(0, 20);
          db.getJSONObject("files").put(tok, o("token", tok, "name", p.get("name"), "type", Objects.toString(java.net.URLConnection.guessContentTypeFromName(p.get("name")),
            "application/octet-stream"), "size", "" + body.length, "created", now()));
          blobs.put(tok, body);
          m = withUpload(message(c, "visitor", 0, name, "chat.upload", ""), upload(tok));
          if (p.containsKey("transcript")) transcripts.put(m.getIntValue("id"), p.get("transcript"));
        } else if (!p.getOrDefault("msg", "").isBlank()) m = message(c, "visitor", 0, name, "chat.msg", p.get("msg"));
        else return err(422, "消息不能为空");
        pushChat(c, null, o("messages", arr(m)));
        return o("error", 0, "message", m);
      }
      case "POST /visitor/leave": {
        JSONObject c = chat(o("chat_id", p.get("chat_id")));
        if (over(c)) return err(409, "对话已结束");
        c.put("status", "end");
        c.put("end", now());
        JSONObject m = message(c, "visitor", 0, s(visitor(c.getIntValue("visitor_id")), "display_name"), "chat.memberleave", "");
        pushChat(c, null, o("chats", arr(chatJson(c)), "messages", arr(m)));
        return o("error", 0, "chat", chatJson(c));
      }
      case "POST /visitor/rate": {
        JSONObject c = chat(o("chat_id", p.get("chat_id")));
        int r = Integer.parseInt(p.getOrDefault("rating", "0"));
        if (r < 1 || r > 5) return err(422, "评价无效");
        c.put("rating", "" + r);
        ratingAsked.remove(c.getIntValue("id"));
        pushChat(c, null, o("chats", arr(chatJson(c))));
        return o("error", 0, "chat", chatJson(c));
      }
      case "GET /visitor/messages": {
        JSONObject c = chat(o("chat_id", p.get("chat_id")));
        JSONArray a = new JSONArray();
        for (JSONObject m : messagesOf(c.getIntValue("id"))) if (!m.getString("type").startsWith("agent.")) a.add(m);
        return o("error", 0, "chat", chatJson(c), "messages", a, "rating_requested", ratingAsked.contains(c.getIntValue("id")));
      }
      case "POST /chat/cochat": {
        JSONObject c = chat(o("chat_id", p.get("chat_id")));
        JSONObject u = find("users", "username", p.getOrDefault("agent", ""));
        if (!isAgent(u)) return err(404, "客服不存在");
        if (!agentsOf(c).contains(u.getIntValue("user_id"))) c.getJSONArray("cochat_ids").add(u.getIntValue("user_id"));
        JSONObject m = message(c, "agent", u.getIntValue("user_id"), s(u, "name"), "chat.memberjoin", "");
        pushChat(c, null, o("chats", arr(chatJson(c)), "messages", arr(m)));
        return o("error", 0, "chat", chatJson(c));
      }
      case "GET /agent/status": {
        JSONObject u = find("users", "username", p.getOrDefault("agent", ""));
        if (!isAgent(u)) u = user(p.getOrDefault("agent", "-"));
        if (!isAgent(u)) return err(404, "客服不存在");
        int id = u.getIntValue("user_id");
        return o("error", 0, "status", agent(id).getString("status"), "connections", conns.values().stream().filter(c -> c.agent == id).count(),
          "max_serve", agent(id).getIntValue("max_serve"));
      }
      case "POST /agent/sso": {
        String want = p.getOrDefault("agent", "");
        int n = 0;
        for (Conn c : conns.values())
          if (want.equals("" + c.agent) || want.equalsIgnoreCase(s(user(c.agent), "username"))) {
            c.client.sendEvent("message", o("value", o("sso", true, "text", p.getOrDefault("text", "您的账号已在其他设备登录"), "type", p.getOrDefault("type", "relogin"))));
            n++;
          }
        return o("error", 0, "pushed", n);
      }
      default:
        return err(404, "unknown call");
    }
  }

  /** Plain HTTP requests on the chat port that are not socket.io. */
  static class Outside extends ChannelInboundHandlerAdapter {
    @Override public void channelRead(ChannelHandlerContext ctx, Object msg) {
      if (!(msg instanceof FullHttpRequest req)) { ctx.fireChannelRead(msg); return; }
      try {
        QueryStringDecoder q = new QueryStringDecoder(req.uri());
        Map<String, String> p = new TreeMap<>();
        q.parameters().forEach((k, v) -> p.put(k, v.get(0)));
        byte[] body = new byte[req.content().readableBytes()];
        req.content().readBytes(body);
        if (Objects.toString(req.headers().get("Content-Type"), "").startsWith("application/x-www-form-urlencoded")) {
          new QueryStringDecoder("?" + new String(body, UTF_8)).parameters().forEach((k, v) -> p.put(k, v.get(0)));
          body = new byte[0];
        }
        Object out;
        synchronized (db) {
          try { out = outside(req.method().name() + " " + q.path(), p, body); }
          catch (Fail f) { out = err(404, f.getMessage()); }
          catch (Exception e) { e.printStackTrace(); out = err(500, "server error: " + e); }
        }
        byte[] b = JSON.toJSONString(out).getBytes(UTF_8);
        var res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer(b));
        res.headers().set("Content-Type", "application/json;charset=utf-8").set("Content-Length", b.length);
        ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
      } finally {
        req.release();
      }
    }
  }
}
