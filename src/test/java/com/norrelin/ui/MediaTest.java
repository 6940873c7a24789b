/*
 * Tests the media features: image and GIF viewers, camera pictures, downloads, documents and
 * links. Before each test it signs in, puts external storage in the folder above
 * GlobalVariable.SAVE, grants storage access and empties the image cache and download folders, so
 * files left by earlier tests do not count. Helpers open a ticket's detail screen and wait for a
 * comment, find an attachment's row, and open that attachment's viewer. Several tests locate files
 * by the MD5 of the full address, which is the name the image cache uses, so a file fetched by a
 * viewer can be found and compared.
 */
package com.norrelin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.create.ticket.TicketDetailActivity;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.MD5Utils;
import com.kf5.view.PinchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media (issue 15): image and GIF viewers, camera pictures, downloads, documents and links.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Path of a PNG file relative to the server root; joined with server() it is the full address
     * whose MD5 names the cached file.
     */
    static final String PNG = "files/demo-scratch-png/";

    @Before
    public void signIn() throws Exception {
        // The app's storage folders are fixed at the first test of the run (GlobalVariable): keep
        // the device's external storage there.
        ShadowEnvironment.setExternalStorageDirectory(new File(GlobalVariable.SAVE).getParentFile().toPath());
        // Each test signs in afresh; the assertion requires a successful login.
        assertTrue(MainScreenTest.login("admin@example.com", "admin123").isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test starts without cached or downloaded files.
        for (String dir : new String[]{GlobalVariable.CACHE_IMG, GlobalVariable.DOWNLOAD_FILE}) {
            // listFiles returns null when the folder does not exist yet, which the loop's
            // condition allows for.
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    static String server() {
        // The property ends with a slash, since file paths are appended to it directly.
        return System.getProperty("helpdesk.server");
    }

    /** Opens a ticket as the lists do and waits for its comments. */
    static TicketDetailActivity ticket(String id, String shown) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("ticket_id", id);
        TicketDetailActivity screen = (TicketDetailActivity) AppRun.start(intent);
        // Retries, pumping 20 ms each time, until the comment list exists and UsersTest.find
        // locates the given text in it.
        assertTrue(AppRun.waitFor(() -> {
            AppRun.pass(20);
            return comments(screen) != null && UsersTest.find(comments(screen), shown) != null;
        }));
        return screen;
    }

    static ListView comments(Activity screen) {
        return screen.findViewById(R.id.listView);
    }

    /** The row of an attached file in the comment list. */
    static View attachment(Activity screen, String name) {
        ListView list = comments(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a file container return null from findViewById and are skipped by the
            // inner loop's condition.
            ViewGroup files = list.getChildAt(i).findViewById(R.id.order_reply_item_file_container);
            for (int j = 0; files != null && j < files.getChildCount(); j++) {
                if (AppRun.texts(files.getChildAt(j)).contains(name)) {
                    return files.getChildAt(j);
                }
            }
        }
        // Only rows that are laid out are searched, so an attachment further down the list is
        // reported as not attached.
        throw new AssertionError(name + " not attached");
    }

    /** The text view showing the text. */
    static TextView showing(View root, String text) {
        // A substring match on the text, unlike FeedBackTest.find, so a longer comment still
        // matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = showing(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Activity viewerOf(View row) throws Exception {
        // The row's scan button opens the viewer that fits the file type.
        row.findViewById(R.id.scan).performClick();
        return AppRun.start(AppRun.nextStarted());
    }

    static PinchImageView shownImage(Activity viewer) {
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The fragment of the current page is taken from the pager adapter, and its view from that
        // fragment.
        PinchImageView image = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView().findViewById(R.id.image);
        // The image loads on its own schedule; the wait holds until a drawable is set.
        assertTrue(AppRun.waitFor(() -> image.getDrawable() != null));
        return image;
    }

    static void touch(View v, int action, long down, long at) {
        // Every event lands at (100, 100); down is the gesture's start time and at is this event's
        // time.
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 100, 100, 0));
    }

    @Test
    public void anImageAttachmentOpensTheViewerThatZoomsAndSaves() throws Exception {
        TicketDetailActivity screen = ticket("5", "划痕.png");
        Activity viewer = viewerOf(attachment(screen, "划痕.png"));
        PinchImageView image = shownImage(viewer);
        float[] before = new float[9];
        image.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        touch(image, MotionEvent.ACTION_DOWN, t, t);
        touch(image, MotionEvent.ACTION_UP, t, t + 30);
        // Two taps of 30 ms each, 100 ms apart, make a double tap.
        touch(image, MotionEvent.ACTION_DOWN, t + 100, t + 100);
        touch(image, MotionEvent.ACTION_UP, t + 100, t + 130);
        // The pass lets the zoom animation finish before the matrix is read.
        AppRun.pass(400);
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);
        // A double tap must exactly double the horizontal scale, within 0.01.
        assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01);

        viewer.findViewById(R.id.save_img).performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至")));
        // The toast ends with the saved path, so the path is whatever follows its prefix.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至".length()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void theViewerPagesThroughAddressesAndHostPathsAndATapCloses() throws Exception {
        // One full address and one bare path, so both forms must load.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server() + PNG, PNG));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowerActivity.class)
                .putStringArrayListExtra("image_urls", urls).putExtra("image_index", 1);
        Activity viewer = AppRun.start(intent);
        TextView index = viewer.findViewById(R.id.tv_index);
        assertEquals("2/2", index.getText().toString());
        shownImage(viewer);
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0);
        AppRun.pass(100);
        assertEquals("1/2", index.getText().toString());
        PinchImageView first = shownImage(viewer);
        long t = SystemClock.uptimeMillis();
        touch(first, MotionEvent.ACTION_DOWN, t, t);
        touch(first, MotionEvent.ACTION_UP, t, t + 30);
        // The pass lets the tap's delayed handling run before the screen is checked.
        AppRun.pass(400);
        // A single tap on the picture closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPictureLinkInACommentOpensTheViewer() throws Exception {
        TicketDetailActivity screen = ticket("5", "划痕.png");
        TextView content = showing(comments(screen), "[图片]");
        // The first clickable span in the comment text is the picture link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent intent = AppRun.nextStarted();
        assertEquals(ImageBrowerActivity.class.getName(), intent.getComponent().getClassName());
        shownImage(AppRun.start(intent));
    }

    @Test
    public void aGifAttachmentIsFetchedAndHandedToTheGifView() throws Exception {
        TicketDetailActivity screen = ticket("5", "划痕.gif");
        Activity viewer = viewerOf(attachment(screen, "划痕.gif"));
        assertEquals(GifViewActivity.class, viewer.getClass());
        View progress = viewer.findViewById(R.id.progressBar);
        // The progress bar goes GONE once the GIF has been fetched and handed over.
        assertTrue(AppRun.waitFor(() -> progress.getVisibility() == View.GONE));
        String url = server() + "files/demo-scratch-gif/";
        // The cache names the file by the MD5 of its address.
        byte[] gif = Files.readAllBytes(new File(GlobalVariable.CACHE_IMG, MD5Utils.GetMD5Code(url)).toPath());
        // ISO-8859-1 maps each byte to one character, so the first six bytes compare directly with
        // the GIF89a signature.
        assertEquals("GIF89a", new String(gif, 0, 6, "ISO-8859-1"));

        // Port 1 on the loopback address gives an address that cannot be fetched.
        Activity failed = AppRun.start(new Intent(viewer, GifViewActivity.class).putExtra("url", "http://127.0.0.1:1/none.gif"));
        assertTrue(AppRun.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        // After a failure the progress bar stays VISIBLE.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aPhotoTakenAfterAllowingTheCameraIsAttachedToAReply() throws Exception {
        // Cleared before the camera makes this test's first use of the provider.
        freshFileProvider();
        TicketDetailActivity screen = ticket("3", "新办公室网络布线");
        screen.findViewById(R.id.order_reply_chat_img).performClick();
        // The reply screen is opened for a result; AppRun.start builds it from the recorded
        // intent.
        Activity reply = AppRun.start(shadowOf(screen).getNextStartedActivityForResult().intent);
        reply.findViewById(R.id.take_photo).performClick();
        // The camera was not allowed at the tap, so the screen added a permission_request
        // fragment; the pass lets that happen.
        AppRun.pass(10);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        reply.getFragmentManager().findFragmentByTag("permission_request")
                .onRequestPermissionsResult(0x3f1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult camera = shadowOf(reply).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // The camera writes the file the provider's address stands for.
        File photo = new File(GlobalVariable.CHAT_IMG, out.getLastPathSegment());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The provider answers queries on its own URI; the size column must match the 3 bytes just
        // written.
        try (Cursor named = reply.getContentResolver().query(out, null, null, null, null)) {
            assertTrue(named.moveToFirst());
            assertEquals(3, named.getLong(named.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Data is null because the camera writes to EXTRA_OUTPUT, as a real camera does.
        shadowOf(reply).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ViewGroup attached = reply.findViewById(R.id.item_layout);
        assertEquals(1, attached.getChildCount());
        // The attached photo is shown with a .jpg name.
        assertTrue(AppRun.texts(attached).toString().contains(".jpg"));
    }

    @Test
    public void downloadingAViewedImageCopiesItFromTheImageCache() throws Exception {
        TicketDetailActivity screen = ticket("5", "划痕.png");
        View row = attachment(screen, "划痕.png");
        shownImage(viewerOf(row));
        String url = server() + PNG;
        File cached = new File(GlobalVariable.CACHE_IMG, MD5Utils.GetMD5Code(url));
        // Viewing the image caches it under the MD5 of its address; the wait ensures the file is
        // there before the download.
        assertTrue(AppRun.waitFor(cached::exists));
        // Tapping the row offers a download and asks for confirmation.
        row.performClick();
        UsersTest.tap(UsersTest.dialog(), "确定");
        // The toast names the download folder without its last character, the trailing separator.
        assertEquals(screen.getString(R.string.downing_ok, GlobalVariable.DOWNLOAD_FILE.substring(0, GlobalVariable.DOWNLOAD_FILE.length() - 1)),
                ShadowToast.getTextOfLatestToast());
        File saved = new File(GlobalVariable.DOWNLOAD_FILE, MD5Utils.GetMD5Code(url) + ".png");
        // The downloaded file is a byte-for-byte copy of the cached one, named with the same MD5
        // and a .png extension.
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDocumentOpensInTheInAppBrowser() throws Exception {
        TicketDetailActivity screen = ticket("1", "说明.txt");
        Activity browser = viewerOf(attachment(screen, "说明.txt"));
        assertEquals(WebBrowerActivity.class, browser.getClass());
        WebView web = browser.findViewById(R.id.webview);
        // The browser must load exactly the document's address on the server.
        assertEquals(server() + "files/demo-readme/", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The file provider keeps the folders it shares from its first use in the process, while each
     * test has its own storage folders: read them afresh.
     */
    static void freshFileProvider() throws Exception {
        // Reflection reaches the private static map; get(null) works because the field is static.
        // Clearing it makes the provider read its folders again from the current storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
