/*
 * Defines string constants and has no state or methods: every member is a public static final
 * String. SocketParameters reads AGENT_MSG, CHAT_MSG, AGENT_UPLOAD and CHAT_UPLOAD from here as
 * the type value of outgoing send requests. It chooses the agent pair when UserApplication's
 * containPrivateChatId returns true for the chat id, and the chat pair otherwise. Many values,
 * such as chat_id, agent_id, message_id and max_serve, repeat the text of private keys that
 * SocketParameters defines for itself. Editing a value here therefore does not change what those
 * builders send.
 */
package com.kf5.chat.config;

public class ChatFiled {

    // client
    public static final String WEIBO = "weibo";
    public static final String WEIXIN = "weixin";
    public static final String QQ = "qq";
    public static final String OTHER = "other";
    public static final String SDK = "sdk";
    public static final String SSO = "sso";

    /**
     * Same text as the key that SocketParameters writes in getCreateChatParams,
     * getVisitorChatsParams and getHistoryChatListAboutHimParams.
     */
    public static final String VISITOR_ID = "visitor_id";
    public static final String REMARK_NAME = "remark_name";
    public static final String DISPLAY_NAME = "display_name";
    public static final String COMPANY_ID = "company_id";
    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String PHONE = "phone";
    public static final String LANDLINE = "landline";
    public static final String NOTES = "notes";
    public static final String TAGS = "tags";
    public static final String APP_PUSH = "app.push";
    public static final String APPID = "appid";
    public static final String TOKEN = "token";
    public static final String PASSWORD = "password";

    /**
     * Same text as the page key written by both history builders in SocketParameters.
     */
    public static final String PAGE_INDEX = "page_index";
    public static final String PAGE_TOTAL = "page_total";
    public static final String VISITORS = "visitors";
    public static final String PHOTO = "photo";
    public static final String STATUS = "status";
    public static final String CHATS = "chats";
    public static final String AGENTS = "agents";
    public static final String CHATTING = "chatting";
    public static final String END = "end";
    /**
     * Same text as the chat_id key that most SocketParameters builders put inside their data
     * object.
     */
    public static final String CHAT_ID = "chat_id";
    public static final String LAST_MESSAGE = "last_message";
    public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";
    public static final String IS_READ = "is_read";
    public static final String TYPE = "type";
    public static final String MSG = "msg";
    public static final String MESSAGE = "message";
    public static final String TEXT = "text";
    public static final String FROM = "from";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String LOGO = "logo";
    public static final String SHORTCUTS = "shortcuts";
    public static final String VALUE = "value";
    public static final String EVENT = "event";
    public static final String DATAS = "datas";
    public static final String USER_ID = "user_id";
    public static final String ROLE = "role";
    public static final String MESSAGE_ID = "message_id";
    public static final String METADATA = "metadata";
    public static final String SIZE = "size";
    public static final String AMR = "amr";
    public static final String ZIP = "zip";
    public static final String MP4 = "mp4";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String VID = "vid";
    public static final String UPLOAD_ID = "upload_id";
    /**
     * Capitalised, unlike the surrounding values, so a case-sensitive comparison such as
     * String.equals matches only "Upload" and not "upload".
     */
    public static final String UPLOAD = "Upload";
    public static final String NO_INTERNET = "no_internet";

    // event name
    public static final String CHAT_SYSTEM = "chat.system";
    /**
     * SocketParameters.getSendTextMessageParams sends this as type when
     * containPrivateChatId(chatId) is true, and CHAT_MSG when it is false.
     */
    public static final String AGENT_MSG = "agent.msg";
    public static final String CHAT_MSG = "chat.msg";
    /**
     * SocketParameters.getSendUploadFileMessageParams sends this as type when the chat id is
     * private, and CHAT_UPLOAD otherwise.
     */
    public static final String AGENT_UPLOAD = "agent.upload";
    public static final String CHAT_UPLOAD = "chat.upload";
    public static final String CHAT_ANSWER = "chat.answer";
    public static final String CHAT_QUESTION = "chat.question";
    public static final String CHAT_MEMBERJOIN = "chat.memberjoin";
    public static final String CHAT_MEMBERLEAVE = "chat.memberleave";
    public static final String CHAT_TRANSFER = "chat.transfer";
    public static final String CHAT_DOCUMENT = "chat.document";
    /**
     * Bare word with no dot, while each dotted value in this group begins with either chat or
     * agent.
     */
    public static final String CHAT = "chat";
    public static final String CHAT_CUSTOM = "chat.custom";
    /**
     * The text spells voicetotext, but the request path in SocketParameters.getVoice2TextParams is
     * chat.voice2text, so neither string can be built from the other.
     */
    public static final String VOICE2TEXT_SUCCESS = "agent.voicetotext.success";
    public static final String VOICE2TEXT_FAIL = "agent.voicetotext.fail";

    //other
    public static final String CONNECTED = "connected";
    public static final String OFFLINE = "offline";
    public static final String CREATED = "created";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String DATA = "data";
    public static final String ENABLED = "enabled";
    /**
     * This key and the next two are camelCase, unlike the snake_case keys elsewhere in the class,
     * so a lookup must use exactly this spelling.
     */
    public static final String APPSTATUS = "appStatus";
    public static final String WEBSTATUS = "webStatus";
    public static final String EWXSTATUS = "ewxStatus";
    public static final String CLOSE = "close";
    public static final String OPEN = "open";
    public static final String ASSIGNEED = "assigneed";
    public static final String VISITOR = "visitor";
    public static final String SESSIONS = "sessions";
    public static final String COCHAT = "cochat";

    // agent
    public static final String AGENT = "agent";
    public static final String AGENT_IDS = "agent_ids";
    public static final String STARTED_BY = "started_by";
    public static final String AGENT_ID = "agent_id";
    public static final String AGENT_STATUS = "agent_status";
    public static final String RATING = "rating";
    public static final String KF5_USER_ID = "kf5_user_id";
    public static final String ACTIVE = "active";
    /**
     * Same text as the key that SocketParameters.getSetMaxServerParams writes into its
     * agent.update data.
     */
    public static final String MAX_SERVE = "max_serve";
    public static final String BUSY = "busy";
    public static final String ONLINE = "online";
    public static final String ROBOT = "robot";
    /**
     * Same text as the key that SocketParameters.getChatTransitionParams uses for the agent who
     * receives the chat.
     */
    public static final String TO_AGENT_ID = "to_agent_id";
    public static final String MESSAGES = "messages";
    public static final String LIMIT = "limit";
    public static final String NEW = "new";
    public static final String PREV_ID = "prev_id";
    /**
     * Same text as the key that getChatMessageParams and getNewMessage add only when the id is
     * above zero.
     */
    public static final String CURRENT_MESSAGE_ID = "current_message_id";
    /**
     * START_TIME and END_TIME match the keys of both chat.history builders in SocketParameters.
     */
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String RECALLED = "recalled";
    public static final String FREEZE_MAX = "freeze_max";


}
