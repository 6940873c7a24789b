/*
 * String constants naming the JSON keys and request parameters shared across the SDK.
 * KFSDKEntityBuilder passes them to the inherited safe getters when it copies server responses
 * into model objects, so a key renamed here changes what every builder reads. Several constants
 * share a value, so different names can refer to one key.
 */
package com.cyvelix.model;

public final class Fields {

    public static final String DESCRIPTION = "description";

    public static final String KEY = "key";

    public static final String FORUMS = "forums";
    public static final String CATEGORIES = "categories";
    public static final String POSTS = "posts";

    /**
     * Attachment download address, read by buildAttachment next to TOKEN and NAME.
     */
    public static final String CONTENT_URL = "content_url";

    /**
     * Keys shared by several entities: buildPost, buildUser, buildCategory, buildForum and
     * buildRequest all read ID_TAG, and most of them also read TITLE_TAG.
     */
    public static final String ID_TAG = "id";
    public static final String PARENT = "parent";
    public static final String TITLE_TAG = "title";
    public static final String CONTENT = "content";
    public static final String CATEGORY_ID = "category_id";
    public static final String AUTHOR_NAME = "author_name";
    public static final String COMMENTS = "comments";
    public static final String CREATED_AT = "created_at";
    public static final String ATTACHMENTS = "attachments";
    public static final String URL = "url";

    public static final String PHOTO_TAG = "photo";
    public static final String EMAIL = "email";
    public static final String NAME_TAG = "name";

    public static final String DATAS_TAG = "datas";
    public static final String MESSAGE_TAG = "message";

    public static final String SETTING = "setting";
    public static final String PASSWORD_TAG = "password";
    public static final String USER_TAG = "user";

    public static final String ERROR = "error";
    public static final String TOKEN = "token";
    public static final String POST = "post";
    public static final String DATE = "date";
    public static final String LEVEL = "level";

    public static final String COUNT = "count";
    public static final String NEXT_PAGE = "next_page";
    public static final String PREVIOUS_PAGE = "previous_page";

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    public static final String JPG = "jpg";
    public static final String GIF = "gif";
    public static final String PNG = "png";
    public static final String JPEG = "jpeg";
    /**
     * Holds the same value as NAME_TAG, so either constant reads the same key.
     */
    public static final String NAME = "name";
    public static final String CUSTOM_FIELDS = "custom_fields";

    /**
     * Same value as the literal parameter name HttpRequestParams sends for the app id.
     */
    public static final String APP_ID = "appid";

    public static final String FIELD_CONTENT = "field_content";
    public static final String STATUS = "status";
    public static final String UPDATED_AT = "updated_at";
    public static final String ENDUSER_TITLE = "enduser_title";
    public static final String TYPE = "type";
    public static final String ENDUSER_REQUIRED = "enduser_required";
    public static final String UPLOADS = "uploads";
    public static final String TICKET_FIELDS = "ticket_fields";
    public static final String TICKET_FIELD = "ticket_field";

    public static final String VALUE = "value";

    /**
     * Matches the parameter name HttpRequestParams sends and the key SDKPreference stores the
     * token under.
     */
    public static final String DEVICE_TOKEN = "device_token";
    public static final String REQUESTS = "requests";
    public static final String REQUEST = "request";
    public static final String TICKET_ID = "ticket_id";

    public static final String VERSION = "version";

    /**
     * Read through safeBoolean, so only the text "true" in any case counts as overdue; "1" or a
     * missing key gives false.
     */
    public static final String ISJWTOVERDUE = "isJWTOverdue";
    public static final String JWTTOKEN = "jwttoken";
    /**
     * Same value as JWTTOKEN; buildUser reads the key through JWTTOKEN.
     */
    public static final String JWT_TOKEN = "jwttoken";
}
