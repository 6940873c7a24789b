/*
 * Static helpers used across the app that share only constant tables. Type checks pass names
 * through normalizeType first, so case and a leading dot do not matter. Time helpers take unix
 * seconds unless their name says otherwise, multiply by 1000 for Calendar and Date, and format
 * through one format method in the device time zone. Day boundaries are built from
 * getSomeDayStartWithZeroPoint. Session helpers read UserApplication's foreground state and open
 * ForceLoginOutActivity.
 */
package com.kf5.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.kf5.app.UserApplication;
import com.kf5.entity.AttachType;
import com.kf5.view.MessageBox;
import com.norrelin.ui.ForceLoginOutActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: network, keyboard, screen, session, file types and time formats.
 * Times from the server are unix seconds.
 */
public class Utils {

    /** Extensions (lower case, no dot) that may be attached to tickets. */
    public static final String[] FILE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp",
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "csv",
            "zip", "rar", "7z", "mp3", "amr", "wav", "mp4"};
    /** Image extensions (lower case, no dot); images are not limited by the file size setting. */
    public static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * Extensions that isPic treats as archives, compared after lower-casing.
     */
    private static final List<String> ARCHIVE_TYPES = Arrays.asList("zip", "rar", "7z", "tar", "gz");
    /**
     * Extensions that isVideo accepts, compared after normalizeType.
     */
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mov", "avi", "mkv", "webm");
    /** Server error codes that end the session. */
    private static final List<Integer> LOGIN_AGAIN_CODES = Arrays.asList(5002, 5005, 10003, 20005, 20006, 20101, 40001);
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * One day as a fixed 86400 seconds, used to step between day starts and in getPastTime.
     */
    private static final long DAY_SECONDS = 24 * 3600;

    private Utils() {
    }

    // ---------------------------------------------------------------- network and screen

    public static boolean isNetworkUable(Context context) {
        // Only the active network counts: no network, or one still connecting, gives false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network; "设置" opens the system settings.
     */
    public static void showNoInternetDialog(final Activity activity) {
        // A dialog cannot attach to a finishing activity's window, so it is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new MessageBox(activity).setTitle("温馨提示").setMessage("网络未连接，请检查网络")
                .setButton1("取消", null)
                .setButton2("设置", messageBox -> {
                    messageBox.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Checking for a handler first avoids ActivityNotFoundException on devices
                    // without a settings screen.
                    if (isIntentAvailable(activity, intent)) {
                        activity.startActivity(intent);
                    }
                }).show();
    }

    public static void showMessageToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The window token ties the request to the view's window; a detached view has a null
            // token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view needs focus for the keyboard to attach to it, and SHOW_IMPLICIT marks this
            // as not a direct user request, which the system may decline.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 5 dp at density 1.5 is
        // 7.5, giving 8 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    /** Longest edge of a chat image bubble: 40% of the screen width. */
    public static int getImageMaxEdge(Context context) {
        // Multiplying before dividing keeps integer precision, e.g. a 1080 px wide screen gives
        // 432.
        return getDisplayWidth(context) * 2 / 5;
    }

    /** Shortest edge of a chat image bubble: 15% of the screen width. */
    public static int getImageMinEdge(Context context) {
        // e.g. a 1080 px wide screen gives 1080 * 3 / 20 = 162.
        return getDisplayWidth(context) * 3 / 20;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // True when at least one installed activity can handle intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    // ---------------------------------------------------------------- session and app state

    /**
     * Opens the forced-logout page with message; with needLogin its button leads to the login
     * screen.
     */
    public static void startToLoginActivity(Context context, String message, boolean needLogin) {
        Intent intent = new Intent(context, ForceLoginOutActivity.class);
        intent.putExtra("message", message);
        intent.putExtra(ForceLoginOutActivity.NEED_LOGIN, needLogin);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether a server error code means the session is over and the user must log in again.
     */
    public static boolean shouldLogin(int errorCode) {
        // contains boxes errorCode and compares by value, so any code outside the list keeps the
        // session.
        return LOGIN_AGAIN_CODES.contains(errorCode);
    }

    /**
     * Text for a download status: 0 = no network, anything else = server failure.
     */
    public static String getError(int code, Context context) {
        // Only 0 is taken as a missing network; every other code gives the server message.
        return code == 0 ? "网络未连接，请检查网络" : "服务器异常，请稍后重试";
    }

    /**
     * Whether the activity named className (a class name) is the one the user sees now.
     */
    public static boolean isForeground(Context context, String className) {
        UserApplication application = UserApplication.getInstance();
        // Compares with the name UserApplication records for the resumed activity; a missing
        // application gives false, and TextUtils.equals treats two nulls as equal.
        return application != null && TextUtils.equals(className, application.getResumedActivityName());
    }

    /**
     * Whether any screen of the app is on show (the app is in front).
     */
    public static boolean isApplicationBrought(Context context) {
        UserApplication application = UserApplication.getInstance();
        return application != null && application.isInForeground();
    }

    // ---------------------------------------------------------------- files and types

    public static boolean isImage(String type) {
        return Arrays.asList(IMAGE_TYPES).contains(normalizeType(type));
    }

    public static boolean isVideo(String type) {
        return VIDEO_TYPES.contains(normalizeType(type));
    }

    /** AMR is the voice message format. */
    public static boolean isAMR(String type) {
        return "amr".equals(normalizeType(type));
    }

    /**
     * Extension of a file name with its dot (".pdf"); "" when there is none.
     */
    public static String getFileType(String name) {
        if (TextUtils.isEmpty(name) || name.lastIndexOf('.') < 0) {
            return "";
        }
        // Takes the part from the last dot, so a.tar.gz gives .gz and IMG.JPG gives .jpg;
        // Locale.ROOT keeps lower-casing independent of the device language.
        return name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT);
    }

    /**
     * Extension of a file name without the dot, lower case ("jpg"); "" when there is none.
     */
    public static String getImageType(String fileName) {
        String type = getFileType(fileName);
        // Drops the leading dot, e.g. .pdf becomes pdf.
        return type.isEmpty() ? "" : type.substring(1);
    }

    /**
     * Kind of a ticket attachment from its name: image, archive or (anything else) document.
     */
    public static AttachType isPic(String name) {
        String type = getImageType(name);
        // Images are checked first and archives second; everything else, including names without
        // an extension, counts as a document.
        if (isImage(type)) {
            return AttachType.IMAGE_TYPE;
        }
        if (ARCHIVE_TYPES.contains(type)) {
            return AttachType.RAR_TYPE;
        }
        return AttachType.DOC_TYPE;
    }

    /**
     * Copies from into to, creating to's folder; a failure is only logged.
     */
    public static void copyFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams, whether the copy finishes or fails.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.printf("复制文件失败", e);
        }
    }

    /** "JPG", ".jpg" and "jpg" all give "jpg". */
    private static String normalizeType(String type) {
        if (type == null) {
            return "";
        }
        // trim and lower-casing run before the dot check, so " .PNG " gives png.
        String t = type.trim().toLowerCase(Locale.ROOT);
        return t.startsWith(".") ? t.substring(1) : t;
    }

    // ---------------------------------------------------------------- validation

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** Mainland China mobile number: 11 digits starting with 13-19. */
    public static boolean isMobileNO(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    // ---------------------------------------------------------------- time

    /** "yyyy-MM-dd HH:mm" of a time in seconds. */
    public static String getAllTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
    public static String getAllTimeSecond(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * Chat time in seconds, shorter the more recent: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm"
     * this year, otherwise "yyyy-MM-dd HH:mm".
     */
    public static String getDetailTime(long seconds) {
        // Chooses the form by comparing with today's midnight T: T + 3600 gives HH:mm, T - 3600
        // gives 昨天 23:00, and anything else falls to the year check.
        long todayZero = getTodayZeroTimeWithSeconds();
        if (seconds >= todayZero && seconds < todayZero + DAY_SECONDS) {
            return format("HH:mm", seconds * 1000);
        }
        if (seconds >= todayZero - DAY_SECONDS && seconds < todayZero) {
            return "昨天 " + format("HH:mm", seconds * 1000);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000);
        // Only the calendar year is compared, so any other day earlier in the same year shows
        // without the year.
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", seconds * 1000);
        }
        return format("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    /** "MM-dd HH:mm" of a time in seconds. */
    public static String getDateTime(long seconds) {
        return format("MM-dd HH:mm", seconds * 1000);
    }

    /** "HH:mm yyyy-MM-dd" of a time in seconds. */
    public static String getTimeStartWithHour(long seconds) {
        return format("HH:mm yyyy-MM-dd", seconds * 1000);
    }

    /**
     * How long ago a time in seconds was: "刚刚", "N分钟前", "N小时前", "N天前", or the date after
     * 30 days.
     */
    public static String getPastTime(long seconds, Context context) {
        // Elapsed seconds up to now; a future time gives a negative value and shows as 刚刚.
        long past = System.currentTimeMillis() / 1000 - seconds;
        if (past < 60) {
            return "刚刚";
        } else if (past < 3600) {
            // Integer division truncates, e.g. 150 s gives 2分钟前 and 7199 s gives 1小时前.
            return past / 60 + "分钟前";
        } else if (past < DAY_SECONDS) {
            return past / 3600 + "小时前";
        } else if (past < 30 * DAY_SECONDS) {
            return past / DAY_SECONDS + "天前";
        }
        // From 30 days on, only the date is shown.
        return format("yyyy-MM-dd", seconds * 1000);
    }

    /** Start of today (00:00), in seconds. */
    public static long getTodayMilesStartWithZeroPoint() {
        return getTodayZeroTimeWithSeconds();
    }

    /** End of today (24:00, the start of tomorrow), in seconds. */
    public static long getTodayMilesStartWithTwoFourPoint() {
        return getTomorrowZeroTimeWithSeconds();
    }

    public static long getTodayZeroTimeWithSeconds() {
        Calendar calendar = Calendar.getInstance();
        // The month is passed 1-based because getSomeDayStartWithZeroPoint subtracts one.
        return getSomeDayStartWithZeroPoint(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static long getTomorrowZeroTimeWithSeconds() {
        return getTodayZeroTimeWithSeconds() + DAY_SECONDS;
    }

    public static long getYesterdayZeroTimeWithSeconds() {
        return getTodayZeroTimeWithSeconds() - DAY_SECONDS;
    }

    /** 00:00 of this week's Monday, in seconds. */
    public static long getFirstDayOfWeekZeroTimeWithSeconds() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding 5 mod 7 maps Monday to 0
        // and Sunday to 6. A Sunday therefore goes back to the Monday six days earlier.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return getTodayZeroTimeWithSeconds() - daysSinceMonday * DAY_SECONDS;
    }

    /**
     * 00:00 of a date, in seconds.
     *
     * @param month 1-12
     */
    public static long getSomeDayStartWithZeroPoint(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, including milliseconds, so the result lands exactly on
        // midnight in the device time zone.
        calendar.clear();
        // Calendar months are 0-based, hence month - 1.
        calendar.set(year, month - 1, day, 0, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 24:00 of a date (the start of the next day), in seconds.
     *
     * @param month 1-12
     */
    public static long getSomeDayMilesStartWithTwoFourPoint(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 0, 0, 0);
        // add rolls over into the next month or year, e.g. day 31 of month 12 gives the first of
        // January of the following year.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000;
    }

    private static String format(String pattern, long millis) {
        // Makes a new SimpleDateFormat per call, since that class is not thread-safe; times use
        // the device's default time zone and Chinese locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
