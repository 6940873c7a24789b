/*
 * Gathers the string keys used to read and write JSON across the app as public constants, with no
 * methods or state. TicketField takes its parse keys and its standard field order from here.
 * Several constants hold the same string under two names, so changing one leaves the other, and
 * any literal copy of the string, unchanged.
 */
package com.kf5.entity;

/**
 * 自定义参数
 *
 */
public class Fields {

    public static final String TITLES = "titles";
    public static final String APP_KEY = "app_key";
    public static final String APP_MESSAGE = "app.message";
    public static final String APP_TICKET = "app.ticket";
    public static final String SDK_CHAT = "sdk.chat";
    public static final String SDK_TICKET = "sdk.ticket";
    public static final String ACTION = "action";
    public static final String SLAS = "slas";
    public static final String MAIL_VIEW = "mail_view";
    public static final String MOLBILE_VIEW = "molbile_view";
    public static final String AUTOCOMPLETE = "autocomplete";
    public static final String COMMENT = "comment";
    /**
     * Holds the same string as VALUE_TAG; TicketField reads its value from KEY, not from this key.
     */
    public static final String VALUE = "value";
    /**
     * Holds the same string as NAME_TAG, which is the one TicketField parses with.
     */
    public static final String NAME = "name";
    /**
     * Holds the same string as STATUS_TAG; this constant is seventh in TicketField's standard
     * field order.
     */
    public static final String STATUS = "status";
    /**
     * Holds the same string as TYPE_TAG, which is the one TicketField parses with.
     */
    public static final String TYPE = "type";
    public static final String CREATED = "created";
    public static final String TICKETS = "tickets";
    /**
     * Last of the twelve entries in TicketField's standard field order, so a tag field comes after
     * the other eleven known fields.
     */
    public static final String TAG = "tag";
    public static final String CUSTOMIZED = "customized";
    public static final String DESCRIPTION = "description";
    /**
     * Second in TicketField's standard field order, right after requester.
     */
    public static final String CC = "cc";
    public static final String USER_MANAGER = "user_manager";
    public static final String TICKET_NUMS = "ticket_nums";
    public static final String MACRO = "macro";

    public static final String BUSY = "busy";
    public static final String AGENT = "agent";
    public static final String RESOLVED = "resolved";
    public static final String CLOSED = "closed";
    public static final String UPDATED = "updated";
    /**
     * Differs from UPDATED only in the case of its name; both hold the string updated.
     */
    public static final String updated = "updated";
    public static final String LASTCOMMENT = "lastcomment";
    public static final String APP = "app";
    public static final String ISMARK = "isMark";
    public static final String PARENT = "parent";
    public static final String CASCADE = "cascade";
    /**
     * TicketField stores this key's value in its value field and returns it from getValue, so a
     * form field's value comes from key, not from value.
     */
    public static final String KEY = "key";
    /**
     * TicketField stores this key into its text field, returned by getShowValue; TEXT_TAG holds
     * the same string.
     */
    public static final String TEXT = "text";
    /**
     * Checked before OPTIONS in buildTicketField; when both keys exist, only the items entry is
     * kept, as raw JSON text in itemsObj.
     */
    public static final String ITEMS = "items";
    /**
     * Used by buildTicketField only when items is absent; it matches the alternate name on
     * TicketField's itemsObj annotation.
     */
    public static final String OPTIONS = "options";
    public static final String SUB = "sub";
    public static final String FIELDS = "fields";
    public static final String TICKET_GROUPS = "ticket_groups";

    public static final String TICKETTEMPLATES = "ticketTemplates";

    public static final String APP_ID = "appid";

    /**
     * Holds the same string as PUBLIC_TAG; PUBLIC_COMMENT differs from both by its capital letter.
     */
    public static final String PUBLIC = "public";
    public static final String NEED_BROADCAST = "need_broadcast";
    public static final String BROADCAST = "broadcast";
    /**
     * The value is the bare word success.
     */
    public static final String CLEAN_SUCCESS = "success";
    public static final String IS_DATE_FIELD = "is_date_field";

    /**
     * The trailing underscore sets this value apart from the whole keys around it.
     */
    public static final String FIELD_ = "field_";
    public static final String GROUPLIST="groupList";
    public static final String VERSION = "version";
    public static final String WEIBO = "weibo";
    /**
     * Ninth in TicketField's standard field order.
     */
    public static final String DUE_DATE = "due_date";
    /**
     * Tenth in TicketField's standard field order.
     */
    public static final String LINKED_ID = "linked_id";
    public static final String ALLOW_OUTBOUND = "allow_outbound";
    public static final String FORM_CUSTOM = "form_custom";
    public static final String COMMENT_ID = "comment_id";
    /**
     * Eleventh in TicketField's standard field order.
     */
    public static final String PRIORITY = "priority";

    public static final String ACTION_SYSTEM = "action_system";
    public static final String DETAILS = "details";
    public static final String FROM_GALLERY = "from_gallery";
    public static final String ATTACHMENTS = "attachments";
    public static final String ATTACHMENNT_ID = "attachment_id";
    public static final String PATH = "path";
    /**
     * Sixth in TicketField's standard field order.
     */
    public static final String ASSIGNEE_ID = "assignee_id";
    public static final String CALL_ID = "call_id";
    public static final String VOICE_CALL_ID = "voice_call_id";
    public static final String TICKET_TAG = "ticket_tag";
    public static final String REMARK_NAME = "remark_name";
    /**
     * The value is role, while ROLE_ID holds role_id.
     */
    public static final String ROLE_TAG = "role";
    public static final String CAN_EDIT = "canEdit";


    public static final String EVENT_INFOS = "event_infos";
    public static final String MESSAGES = "messages";
    public static final String CONTENT = "content";
    public static final String CHECK_CONTENT = "check_content";
    public static final String ADMIN = "admin";
    public static final String TIME = "time";
    public static final String RECORDURL = "recordurl";

    /**
     * Holds the same string as PASSWORD.
     */
    public static final String PASSWORD_TAG = "password";
    /**
     * Holds the same string as MESSAGE_TAG.
     */
    public static final String MSG_TAG = "message";
    /**
     * TicketField reads a field's name with this key; buildCustomTicketField then groups object
     * fields by that name and matches it against the standard order list.
     */
    public static final String NAME_TAG = "name";
    /**
     * Third in TicketField's standard field order.
     */
    public static final String TITLE_TAG = "title";
    public static final String SUBJECT_TAG = "subject";
    public static final String LEVEL = "level";
    public static final String APP_CHAT = "app.chat";
    public static final String APP_SYSTEMMESSAGE = "app.systemMessage";
    public static final String COUNT = "count";
    public static final String USERS = "users";
    public static final String ME = "me";
    public static final String DATA_TAG = "data";
    public static final String LIST = "list";
    public static final String ERROR_TAG = "error";
    public static final String PHOTO_TAG = "photo";
    public static final String SYSTEM = "system";
    public static final String SYSTEMMESSAGES = "systemMessages";
    public static final String MULTI_AGENTS_CHAT = "multi_agents_chat";
    public static final String NEED_LOGIN = "need_login";
    public static final String UUID = "uuid";
    public static final String CHAT_URL = "chat_url";
    public static final String URL = "url";
    public static final String FORCE_OFFLINE = "forceOffline";

    public static final String CHAT_RATING = "chat_rating";


    public static final String TEMPLATE_ID = "template_id";
    public static final String AGENT_REQUIRED = "agent_required";

    public static final String WEIBO_URL = "weibo_url";
    public static final String SECRET_KEY = "secret_key";
    public static final String SHOW_ANIM = "show_anim";


    public static final String VIDEO_ENABLE = "video_enable";

    public static final String USER_JWT = "user_jwt";
    public static final String CHAT_TOKEN = "chat_token";
    public static final String IP_TAG = "ip";
    public static final String IM_VISITOR_ID = "im_visitor_id";

    public static final String CHAT_ID = "chat_id";
    public static final String ADMIN_NAME = "admin_name";
    public static final String USER_ID = "user_id";
    public static final String MAX_SERVE = "max_serve";
    public static final String RE_LOGIN = "relogin";

    public static final String APP_TOKEN = "app_token";
    /**
     * Holds the same string as USER_NAME.
     */
    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String ACTION_CUSTOMS = "action_customs";
    public static final String MESSAGE_TAG = "message";

    public static final String APP_ADDRESS = "app_address";

    public static final String APP_BEEN_ELBOW = "app.been-elbow";

    public static final String ID_TAG = "id";
    /**
     * Holds the same string as STATUS.
     */
    public static final String STATUS_TAG = "status";
    public static final String DISPLAY_NAME = "display_name";
    /**
     * Read as an int into TicketField.maxLength; the string is all lower case while the Java field
     * is camel case.
     */
    public static final String MAXLENGTH = "maxlength";
    /**
     * Along with cols and size, read as an int by TicketField.
     */
    public static final String ROWS = "rows";
    public static final String COLS = "cols";
    public static final String SIZE_TAG = "size";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String PHONE_BIND = "phone_bind";

    public static final String LINK = "link";
    public static final String LANDLINE = "landline";
    /**
     * Holds the same string as PUBLIC.
     */
    public static final String PUBLIC_TAG = "public";
    public static final String TICKET_ID = "ticket_id";
    public static final String ADD_PARENT_TICKET_ID = "add_parent_ticket_id";
    public static final String FILE_SIZE_LIMIT = "file_size_limit";
    public static final String ORGANIZATION_ID = "organization_id";
    /**
     * Holds the same string as USERNAME.
     */
    public static final String USER_NAME = "username";
    public static final String PHONE_TAG = "phone";
    public static final String REQUESTER_ID = "requester_id";
    public static final String IS_NEW_RECORD = "is_new_record";
    public static final String ON_LINE = "online";
    /**
     * Fifth in TicketField's standard field order.
     */
    public static final String GROUP_ID = "group_id";

    public static final String ORGANZATION = "organizations";
    public static final String AGENTS = "agents";
    public static final String SHORTTITLE = "shortTitle";
    public static final String PHONE_VIEW = "phone_view";
    /**
     * First in TicketField's standard field order, so a requester field always leads the built
     * list when present.
     */
    public static final String REQUESTER = "requester";
    public static final String END_USER = "end_user";
    public static final String ENDUSER_VISIBLE = "enduser_visible";
    public static final String CLIENT = "client";
    public static final String HIDDEN = "hidden";
    public static final String DOMAIN_TAG = "domain";
    /**
     * Holds the same string as TEXT.
     */
    public static final String TEXT_TAG = "text";
    /**
     * Holds the same string as ORGRANZATION_VALUE.
     */
    public static final String ORGANIZATION_VALUE = "organization_value";
    public static final String TICKET_EVENT = "ticket_event";
    /**
     * Fourth in TicketField's standard field order; CONTENT holds the same string.
     */
    public static final String CONTENT_TAG = "content";
    public static final String UPLOAD = "upload";
    public static final String DELETE = "delete";

    /**
     * The capital P means a case-sensitive comparison with PUBLIC or PUBLIC_TAG does not match.
     */
    public static final String PUBLIC_COMMENT = "Public";

    /**
     * Along with CASCADE_VALUE, read as a string into TicketField.
     */
    public static final String CASCADE_ID = "cascade_id";
    public static final String CUSTOM_ID = "custom_id";
    public static final String CASCADE_VALUE = "cascade_value";
    public static final String COMPANY_TAG = "company";
    public static final String USER_TAG = "user";

    public static final String CALL_DETAILS = "call_details";
    public static final String PERMISSION = "permission";
    public static final String ASSIGNEED = "assigneed";
    public static final String MARK = "mark";
    public static final String POSITION = "position";


    /**
     * The value sub_items differs from SUBITEMS, whose value subitems is the key TicketField
     * reads, so the two cannot be swapped.
     */
    public static final String SUB_ITEMS = "sub_items";
    public static final String SCORE = "score";
    public static final String SATISFY = "satisfy";

    public static final String DISABLED = "disabled";
    public static final String CUSTOM_FIELDS = "custom_fields";
    public static final String BODY_TAG = "body";

    public static final String CHECKBOXLIST = "checkboxlist";
    public static final String MULTI_CASCADE = "multi_cascade";
    public static final String DATE = "date";
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    public static final String DROPDOWNLIST = "dropdownlist";
    /**
     * Read as a string into TicketField.label.
     */
    public static final String LABEL_TAG = "label";
    public static final String DATE_TIME = "datetime";
    public static final String DATAS_TAG = "datas";
    public static final String RULE_ID = "rule_id";
    public static final String MULTI_OPTIONS = "multi_options";
    public static final String COMPANY_ID = "company_id";
    public static final String TEXT_AREA = "textarea";
    public static final String RECT = "rect";
    public static final String SCAN_TAG = "scan_tag";

    public static final String SOURCE_TAG = "source";
    public static final String PASSWORD = "password";
    public static final String PAGINATION = "pagination";
    public static final String PAGE = "page";
    public static final String PAGESIZE = "pagesize";
    /**
     * One of the five boolean flags TicketField reads, along with qr_code, system, disabled and
     * hidden.
     */
    public static final String REQUIRED = "required";
    public static final String CHILD_TICKET_ID = "child_ticket_id";
    public static final String TAGS = "tags";
    public static final String TOKEN = "token";
    /**
     * Eighth in TicketField's standard field order.
     */
    public static final String TYPE_ID = "type_id";

    public static final String FLOAT = "float";
    public static final String INT = "int";

    public static final String EXTRA = "extra";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Read as a boolean into TicketField.qrCode.
     */
    public static final String QR_CODE = "qr_code";

    public static final String COMMENT_CREATED = "comment_created";
    public static final String FORUM = "forum";
    public static final String EXTERNAL = "external";
    public static final String CCS = "ccs";

    /**
     * Holds the same string as ORGANIZATION_VALUE.
     */
    public static final String ORGRANZATION_VALUE = "organization_value";

    /**
     * Holds the same string as VALUE.
     */
    public static final String VALUE_TAG = "value";
    public static final String VIEW_ID = "view_id";


    public static final String ROLE_ID = "role_id";


    public static final String QUERY = "query";
    public static final String TICKET_EDIT = "ticket_edit";


    public static final String TRIGGER = "trigger";
    public static final String FORM_TAG = "form";


    public static final String TICKETRELATIONS = "ticketRelations";

    public static final String TICKETRELATION="ticketRelation";
    public static final String COMMENTS = "comments";
    public static final String META = "meta";

    public static final String VOICE_SETTING = "voice_setting";

    public static final String TICKETTEMPLATE = "ticketTemplate";
    public static final String TICKET_COMMENT = "ticket_comment";


    public static final String TICKET = "ticket";


    /**
     * buildTicketField copies this entry as raw JSON text into subItems only when the key exists;
     * otherwise subItems stays null.
     */
    public static final String SUBITEMS= "subitems";

    public static final String GROUP = "group";
    public static final String GROUP_TITLE = "group_title";
    public static final String USERCONTROL = "usercontrol";
    public static final String USER_CUSTOM = "user_custom";

    /**
     * Not a key: a color string in #RRGGBB hex form.
     */
    public static final String TEXT_COLOR="#67c0ff";

    /**
     * TicketField parses the field type with this constant; TYPE holds the same string.
     */
    public static final String TYPE_TAG = "type";
    public static final String ERRORS = "errors";
    public static final String SORT = "sort";
}
