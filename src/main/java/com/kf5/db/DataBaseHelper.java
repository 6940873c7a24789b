/*
 * Opens the app's SQLite database and keeps its schema current through the Android
 * SQLiteOpenHelper lifecycle. When no database exists, onCreate builds all six tables at the
 * latest layout from the DataBaseColumn constants. When a database with a lower stored version is
 * opened, onUpgrade runs every schema step from that version onward. Upgrades only add columns or
 * create missing tables: addField first asks isFieldExist, which reads the table's CREATE
 * statement from sqlite_master, so a step can run on a table that already has its change. Every
 * CREATE uses IF NOT EXISTS for the same reason.
 */
package com.kf5.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kf5.utils.LogUtils;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Table names shared by the CREATE statements here and the ALTER statements in onUpgrade, so
     * both paths target the same table.
     */
    public static String DB_CHAT = "kf5_chat";
    public static String DB_MESSAGE = "kf5_message";
    public static String DB_VISITOR = "kf5_visitor";
    public static String DB_HISTORY_TICKET = "kf5_ticket";
    public static String DB_HISTORY_TICKET_SEARCH_KEY = "kf5_ticket_search_key";
    public static String DB_PHONE_HISTORY = "kf5_phone_history";

    /**
     * Schema version handed to SQLiteOpenHelper by the two-argument constructor; raising it makes
     * the next open call onUpgrade with the stored version, so every raise needs a matching case
     * there.
     */
    private static final int VERSION = 7;

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBaseHelper(Context context, String name) {
        this(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.printf("创建数据库");
        // Runs only for a brand-new database file, so the tables it builds already contain every
        // column that onUpgrade would add.
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 逐级升级：从旧版本开始依次执行后续所有版本的变更
        switch (oldVersion) {
            // No case breaks before 6, so execution falls through: a database at version 2 runs
            // steps 2 through 6 in turn, and one at 4 runs steps 4, 5 and 6, adding recalled,
            // mark, upload_width, upload_height and voice_duration. A new step goes after case 6
            // with the break moved down to it; a version with no case goes to default and changes
            // nothing.
            case 2:
                alertAddField(db);
            case 3:
                // IF NOT EXISTS lets this step run even when the table is already present.
                createPhoneHistoryTable(db);
            case 4:
                // addField declares every added column as TEXT, so these columns get TEXT here
                // even where createMessageTable declares INTEGER.
                addField(db, DB_MESSAGE, DataBaseColumn.MessageColumn.RECALLED);
                addField(db, DB_MESSAGE, DataBaseColumn.MessageColumn.MARK);
            case 5:
                addField(db, DB_MESSAGE, DataBaseColumn.MessageColumn.UPLOAD_WIDTH);
                addField(db, DB_MESSAGE, DataBaseColumn.MessageColumn.UPLOAD_HEIGHT);
            case 6:
                addField(db, DB_MESSAGE, DataBaseColumn.MessageColumn.VOICE_DURATION);
                break;
            default:
                break;
        }
    }

    private void createPhoneHistoryTable(SQLiteDatabase db) {
        //photo---头像地址
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DB_PHONE_HISTORY);
        sb.append(" (");
        sb.append(DataBaseColumn.PhoneHistoryColumn.ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(DataBaseColumn.PhoneHistoryColumn.NAME);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.PhoneHistoryColumn.PHONE);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.PhoneHistoryColumn.PHOTO_URL);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.PhoneHistoryColumn.CALL_CREATED);
        sb.append(" TEXT );");
        db.execSQL(sb.toString());
    }

    /**
     * Builds all six tables for a fresh database; no table references another, so the order
     * carries no meaning.
     */
    private void createTable(SQLiteDatabase db) {
        createChatTable(db);
        createMessageTable(db);
        createVisitorTable(db);
        //创建工单历史表格
        createHistoryTicketTable(db);
        //创建工单历史搜索关键词表格
        createHistoryTicketSearchKeyTable(db);
        //创建通话记录表格
        createPhoneHistoryTable(db);
    }

    /**
     * 消息表
     *
     * @param db
     */
    private void createMessageTable(SQLiteDatabase db) {
        // Message table at the current layout; the columns from mark through voice_duration match
        // what onUpgrade adds, so a fresh database and one upgraded to VERSION have the same
        // column names.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DB_MESSAGE);
        sb.append(" (");
        sb.append(DataBaseColumn.MessageColumn.ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(DataBaseColumn.MessageColumn.CHAT_ID);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.MESSAGE_ID);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.IS_COM);
        // is_com, send_state and is_read default to 0, so an insert that omits them stores 0
        // rather than NULL.
        sb.append(" INTEGER DEFAULT 0, ");
        //is_com--是否是公司
        sb.append(DataBaseColumn.MessageColumn.MESSAGE);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.CREATE_DATE);
        sb.append(" INTEGER, ");
        //url---web端得到后，完整的地址
        sb.append(DataBaseColumn.MessageColumn.FILE_URL);
        sb.append(" TEXT, ");
        //local_path--文件存储到本地后的地址
        sb.append(DataBaseColumn.MessageColumn.LOCAL_PATH);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.FILE_TYPE);
        sb.append(" TEXT,");
        sb.append(DataBaseColumn.MessageColumn.FILE_NAME);
        sb.append(" TEXT,");
        sb.append(DataBaseColumn.MessageColumn.SEND_STATUS);
        sb.append(" INTEGER DEFAULT 0, ");
        //send_state--发送状态
        sb.append(DataBaseColumn.MessageColumn.MESSAGE_TYPE);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.IS_READ);
        sb.append("  INTEGER DEFAULT 0, ");
        sb.append(DataBaseColumn.MessageColumn.ROLE);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.USER_ID);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.NAME);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.MessageColumn.UPLOAD_ID);
        sb.append(" TEXT, ");

        sb.append(DataBaseColumn.MessageColumn.MARK);
        sb.append(" TEXT, ");

        sb.append(DataBaseColumn.MessageColumn.RECALLED);
        sb.append(" INTEGER, ");

        sb.append(DataBaseColumn.MessageColumn.UPLOAD_WIDTH);
        sb.append(" TEXT, ");

        sb.append(DataBaseColumn.MessageColumn.UPLOAD_HEIGHT);
        sb.append(" TEXT, ");

        sb.append(DataBaseColumn.MessageColumn.VOICE_DURATION);
        // The last column also closes the parenthesis and the statement; a column appended after
        // it needs a comma added here.
        sb.append(" INTEGER);");

        //is_read--是否已经阅读，默认为0
        db.execSQL(sb.toString());
    }

    /**
     * 会话表
     *
     * @param db
     */
    private void createChatTable(SQLiteDatabase db) {
        // Chat table; chat_id is an INTEGER column separate from the local id key, and no
        // uniqueness constraint is declared on it.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DB_CHAT);
        sb.append(" (");
        sb.append(DataBaseColumn.ChatColumn.ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(DataBaseColumn.ChatColumn.CHAT_ID);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.ChatColumn.UNREAD_MESSAGE_COUNT);
        sb.append(" INTEGER, ");
        //unread_message_count--未读消息
        sb.append(DataBaseColumn.ChatColumn.COMPANY_ID);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.ChatColumn.VISITOR_ID);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.ChatColumn.TYPE);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.ChatColumn.STARTED_BY);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.ChatColumn.CREATED);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.ChatColumn.ASSIGNEED);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.ChatColumn.CHAT_FINISH_TIME);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.ChatColumn.STATUS);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.ChatColumn.TAGS);
        sb.append(" TEXT,");
        sb.append(DataBaseColumn.ChatColumn.AGENT_IDS);
        sb.append(" INTEGER, ");

        sb.append(DataBaseColumn.ChatColumn.RATING);
        sb.append(" INTEGER");
        sb.append(" );");
        db.execSQL(sb.toString());
    }

    /**
     * 游客表
     *
     * @param db
     */
    private void createVisitorTable(SQLiteDatabase db) {
        // Visitor table; remark_name is also added by the version 2 upgrade step for databases
        // created before it existed.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DB_VISITOR);
        sb.append(" (");
        sb.append(DataBaseColumn.VisitorColumn.ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(DataBaseColumn.VisitorColumn.VISITOR_ID);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.VisitorColumn.COMPANY_ID);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.VisitorColumn.DISPLAY_NAME);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.CREATED);
        sb.append(" INTEGER, ");
        sb.append(DataBaseColumn.VisitorColumn.EMAIL);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.NOTES);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.PHONE);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.VID);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.KF5_USER_ID);
        sb.append(" INTEGER,");
        sb.append(DataBaseColumn.VisitorColumn.APPID);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.FROM);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.METADATA);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.VisitorColumn.REMARK_NAME);
        sb.append(" TEXT");
        sb.append(" );");
        db.execSQL(sb.toString());
    }


    /**
     * 记录工单浏览历史记录
     */
    private void createHistoryTicketTable(SQLiteDatabase db) {
        // Ticket history table keyed by _id, the key column name Android's CursorAdapter expects.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DB_HISTORY_TICKET);
        sb.append(" (");
        sb.append(DataBaseColumn.HistoryTicketColumn.ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(DataBaseColumn.HistoryTicketColumn.CONTENT);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.HistoryTicketColumn.ORDER_NUM);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.HistoryTicketColumn.STATUS);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.HistoryTicketColumn.TIME);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.HistoryTicketColumn.TITLE);
        sb.append(" TEXT, ");
        sb.append(DataBaseColumn.HistoryTicketColumn.ROLE);
        sb.append(" TEXT );");
        db.execSQL(sb.toString());
    }

    /**
     * 记录工单历史搜索关键字
     */
    private void createHistoryTicketSearchKeyTable(SQLiteDatabase db) {
        // Holds only an _id key and the search text; the schema declares no constraint against the
        // same text being stored twice.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(DB_HISTORY_TICKET_SEARCH_KEY);
        sb.append(" (");
        sb.append(DataBaseColumn.HistorySearchKeyColumn.ID);
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(DataBaseColumn.HistorySearchKeyColumn.CONTENT);
        sb.append(" TEXT );");
        db.execSQL(sb.toString());
    }

    /**
     * 在message表中添加local_path字段，在visitor表中添加remark_name字段
     *
     * @param db
     */

    private void alertAddField(SQLiteDatabase db) {
        //添加local_path字段，用于记录本地地址
        addField(db, DB_MESSAGE, DataBaseColumn.MessageColumn.LOCAL_PATH);
        //添加remark_name字段
        addField(db, DB_VISITOR, DataBaseColumn.VisitorColumn.REMARK_NAME);
    }

    /**
     * 添加字段fieldName到数据表tableName中
     *
     * @param db
     * @param tableName
     * @param fieldName
     */
    private void addField(SQLiteDatabase db, String tableName, String fieldName) {
        // Skipping an existing column lets an upgrade step run on a table that already has it,
        // where ALTER TABLE ADD would otherwise fail with a duplicate column error.
        if (!isFieldExist(db, tableName, fieldName)) {
            // The column is declared TEXT whatever type the CREATE statement gives it; the table
            // and field names go straight into the SQL, so both must be plain identifiers.
            String sql = "ALTER TABLE " + tableName + " ADD " + fieldName + " TEXT";
            db.execSQL(sql);
        }
    }

    /**
     * 根据建表语句判断数据表tableName中是否包含字段fieldName
     */
    private boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        String isFieldExist = null;
        // sqlite_master keeps each table's CREATE statement, and SQLite rewrites that text when
        // ALTER TABLE ADD runs, so it also lists columns added by earlier upgrade steps.
        String sql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tableName);
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // A missing table returns no row, which leaves the text null and makes the method
            // return false.
            if (cursor != null && cursor.moveToFirst()) {
                isFieldExist = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Substring test over the whole statement: true when fieldName appears anywhere in it,
        // such as inside a longer column name or a type word, and not only as a whole column name.
        return isFieldExist != null && isFieldExist.contains(fieldName);
    }
}
