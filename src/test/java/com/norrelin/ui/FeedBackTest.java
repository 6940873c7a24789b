/*
 * Robolectric tests drive the feedback screens against the replacement server: sign in, open the
 * feedback list from the More tab, create tickets with the app's own HTTP client, then pull the
 * list down so the new rows load. Static helpers stand in for the user. They make a pull-down
 * touch sequence, tap dialog entries found by their text, and answer camera and gallery intents
 * with small PNG files written to disk. AppRun starts each recorded intent and keeps the main
 * looper running while a test waits for network answers. Every test marks its content with a
 * random UUID, so rows left by earlier tests on the same server are never mistaken for its own.
 */
package com.norrelin.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.internet.SDKHttpRequest;
import com.cyvelix.model.Attachment;
import com.kf5.fragment.MoreFragment;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.model.service.GlobalVariable;
import com.kf5.view.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback to the vendor (More → feedback) against the sdkmobile/ part of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /** Signs in as the admin and opens the feedback list from the More tab, loaded. */
    static LookFeedBackActivity openList() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        // Page 4 is the fifth tab, the place of nav_more in the bottom menu that MainScreenTest
        // checks. The pass lets the More fragment build its view before it is looked up.
        main.viewPager.setCurrentItem(4);
        AppRun.pass(100);
        MainScreenTest.fragment(main, MoreFragment.class).getView().findViewById(R.id.more_feedback_layout).performClick();
        // Under Robolectric the click only records the intent; AppRun.start builds the list screen
        // from it.
        LookFeedBackActivity list = (LookFeedBackActivity) AppRun.start(AppRun.nextStarted());
        View reminder = list.findViewById(R.id.look_feed_back_reminder_tv);
        ListView rows = list.findViewById(R.id.look_feed_back_listview);
        // Either outcome counts as loaded: an empty account shows the reminder, a filled one gives
        // the list more than two entries. The assertion fails if neither happens before the wait
        // gives up.
        assertTrue(AppRun.waitFor(() -> reminder.getVisibility() == View.VISIBLE || rows.getCount() > 2));
        return list;
    }

    /** A new feedback ticket of the signed-in agent, sent with the app's feedback client. */
    static void created(String content) {
        // The server takes a title and the content; only the content is used later to find the
        // ticket's row.
        Map<String, String> body = new HashMap<>();
        body.put("title", "t");
        body.put("content", content);
        // A one-element array serves as the flag, because a lambda may only capture locals that
        // are effectively final.
        boolean[] done = {false};
        // The callback ignores the answer and only marks the request as finished, so the test does
        // not wait on any particular result.
        SDKHttpRequest.getInstance(RuntimeEnvironment.getApplication()).createTicket(new HttpSubscriber(RuntimeEnvironment.getApplication(),
                (s, cache) -> done[0] = true, HttpSubscriber.HttpRequestType.requestTypeWithNone()), RuntimeEnvironment.getApplication(), body);
        // Without this wait, the pull that follows could reach the server before the ticket
        // exists.
        assertTrue(AppRun.waitFor(() -> done[0]));
    }

    /** Pulls the list down from the top and lets go, as a finger does. */
    static void pull(MyListView list) {
        // All three events share the down time t, so the list sees them as one gesture; the event
        // times go up 50 ms per step.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves from y 10 to y 800, a long drag down from the top of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    /** Taps the view showing this text in the latest dialog. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If no view shows the text, find returns null and the click throws a
        // NullPointerException, which fails the test.
        View view = find(dialog.getWindow().getDecorView(), text);
        view.performClick();
        // The short pass lets the work the click posts to the main looper run before the caller
        // goes on.
        AppRun.pass(10);
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals the given text
     * (contentEquals is an exact match, not a substring match); buttons count because they are
     * TextViews. Returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small PNG picture file with the given name. */
    static File picture(File dir, String name) throws Exception {
        // mkdirs does nothing harmful if the folder already exists. ImageIO.write replaces any
        // file of the same name.
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // One red pixel keeps the picture from being a single flat color.
        image.setRGB(5, 5, 0xff0000);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The latest screen opened for a result with this action (plain starts are passed over). */
    static ShadowActivity.IntentForResult forResult(Activity screen, String action) {
        ShadowActivity.IntentForResult next;
        // Entries with other actions are taken off the queue and dropped, so a later call cannot
        // see them again.
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null && !action.equals(next.intent.getAction())) {
            continue;
        }
        // The action is the failure message, naming which picker was never opened.
        assertNotNull(action, next);
        return next;
    }

    /** Answers the picker this screen opened with a gallery picture. */
    static void pickFromGallery(Activity screen, File file) {
        ShadowActivity.IntentForResult pick = forResult(screen, Intent.ACTION_GET_CONTENT);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The file provider keeps the folders it shares from its first use in the process; each test
     * here has its own storage folders, so they are read afresh.
     */
    static void freshFileProvider() throws Exception {
        // Reflection reaches the private static map; get(null) works because the field is static.
        // Clearing it makes the next share rebuild the provider's folder list from the current
        // storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Answers the camera this screen opened: the photo goes where the intent asks. */
    static void takePhoto(Activity screen) throws Exception {
        ShadowActivity.IntentForResult shot = forResult(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // The photo is written in the external storage root under the URI's last path segment.
        // This only matches the URI when the provider maps that path to the storage root.
        picture(Environment.getExternalStorageDirectory(), out.getLastPathSegment());
        // Data is null because the camera has already written to EXTRA_OUTPUT, as a real camera
        // does.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    /**
     * Waits (pumping 20 ms per try) until the text shows anywhere in the list, then returns the
     * direct child row that holds it. The wait's result is not checked: on timeout the search
     * below fails with the texts the list does show. Only rows that are laid out are searched.
     */
    static View row(ListView list, String text) {
        AppRun.waitFor(() -> {
            AppRun.pass(20);
            return find(list, text) != null;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppRun.texts(list));
    }

    @Test
    public void listShowsOwnFeedbackAndATapOpensItsConversation() throws Exception {
        LookFeedBackActivity screen = openList();
        // The UUID makes this ticket's row unique among all feedback on the server.
        String text = "列表中的反馈 " + UUID.randomUUID();
        created(text);
        MyListView list = screen.findViewById(R.id.look_feed_back_listview);
        // The list on screen loaded before the ticket was created, so only a refresh brings in the
        // new row.
        pull(list);
        View row = row(list, text);
        List<String> texts = AppRun.texts(row);
        // The status 新建 must be among the row's texts, and the second text, in depth-first order,
        // must look like a timestamp: four-digit year, then two-digit month, day, hour, minute and
        // second.
        assertTrue(texts.toString(), texts.contains("新建") && texts.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.look_feed_back_listitem_update).getVisibility());

        // performItemClick needs the adapter position and item id of the row, not its child index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent open = AppRun.nextStarted();
        assertEquals(FeedBackDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The list hands the row's status to the detail screen in the intent.
        assertEquals("新建", open.getStringExtra("status"));
        // Opening the ticket hides the unread marker; the marker becomes INVISIBLE, not GONE, so
        // the row keeps its layout.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.look_feed_back_listitem_update).getVisibility());

        // at the bottom with no next page: "no data", and no page is asked for again
        list.setSelection(list.getCount() - 1);
        AppRun.pass(50);
        int count = list.getCount();
        // The listener is called directly, as if a scroll had stopped at the bottom, which is
        // where the list would ask for a next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        long end = System.currentTimeMillis() + 500;
        // The wait ends after 500 ms or once the count changes. Reaching the time limit is the
        // passing case here, so the wait's result is not asserted.
        AppRun.waitFor(() -> System.currentTimeMillis() > end || list.getCount() != count);
        assertEquals(count, list.getCount());
        assertTrue(AppRun.texts(list).contains(screen.getString(R.string.no_datas)));
    }

    @Test
    public void newFeedbackUploadsCameraAndGalleryPicturesThenShowsInTheList() throws Exception {
        LookFeedBackActivity list = openList();
        list.findViewById(R.id.look_feed_back_connect_us).performClick();
        FeedBackActivity screen = (FeedBackActivity) AppRun.start(AppRun.nextStarted());
        // Submit starts disabled while the content field is empty.
        assertFalse(screen.findViewById(R.id.feed_back_submit).isEnabled());
        String text = "新反馈 " + UUID.randomUUID();
        ((EditText) screen.findViewById(R.id.feed_back_content_et)).setText(text);
        // The pass lets whatever the typed text triggers run before the submit button is used.
        AppRun.pass(10);

        // Done before the camera, which is the first use of the file provider in this test.
        freshFileProvider();
        // With the camera and storage allowed up front, the camera opens directly and no
        // permission request appears, unlike in the conversation test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.feed_back_choice_img).performClick();
        tapInDialog("相机");
        takePhoto(screen);
        screen.findViewById(R.id.feed_back_choice_img).performClick();
        tapInDialog("相册");
        pickFromGallery(screen, picture(screen.getCacheDir(), "gallery.png"));
        // The preview layout holds one child per picture: one from the camera, one from the
        // gallery.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.feed_back_image_layout)).getChildCount());

        screen.findViewById(R.id.feed_back_submit).performClick();
        // The screen closes itself only after the pictures are uploaded and the ticket is sent.
        assertTrue(AppRun.waitFor(screen::isFinishing));
        assertEquals(screen.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

        MyListView rows = list.findViewById(R.id.look_feed_back_listview);
        // The list screen is still alive behind the closed form; a pull makes it fetch the new
        // ticket.
        pull(rows);
        View row = row(rows, text);
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        FeedBackDetailsActivity details = (FeedBackDetailsActivity) AppRun.start(AppRun.nextStarted());
        ListView comments = details.findViewById(R.id.activity_feed_back_details_listview);
        GridView grid = row(comments, text).findViewById(R.id.feed_back_detai_grid_view);
        // The first comment of the ticket shows both uploaded pictures in its grid.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void conversationShowsAttachmentsAndSendsAReplyWithPictures() throws Exception {
        LookFeedBackActivity list = openList();
        String text = "对话 " + UUID.randomUUID();
        created(text);
        MyListView rows = list.findViewById(R.id.look_feed_back_listview);
        pull(rows);
        View row = row(rows, text);
        // The item id is passed as 0; only the row and its position are used.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Intent open = AppRun.nextStarted();
        FeedBackDetailsActivity screen = (FeedBackDetailsActivity) AppRun.start(open);
        ListView comments = screen.findViewById(R.id.activity_feed_back_details_listview);
        // The first comment row must also show its author's name from the server's seed data.
        assertTrue(AppRun.texts(row(comments, text)).contains("张明"));

        // a gallery picture whose name has two dots, and a photo once the camera is allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The UUID keeps the name unique; the extra ".v2" means a split at the first dot and a
        // split at the last dot give different extensions.
        String name = UUID.randomUUID() + ".v2.png";
        screen.findViewById(R.id.activity_feed_back_select_img).performClick();
        tapInDialog("相册");
        pickFromGallery(screen, picture(screen.getCacheDir(), name));
        // Cleared again, after the gallery pick and before the camera shares its file through the
        // provider.
        freshFileProvider();
        screen.findViewById(R.id.activity_feed_back_select_img).performClick();
        tapInDialog("相机");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // At the tap the camera was not allowed, so the screen added a fragment tagged
        // permission_request. Granting the permission and then calling its callback with result 0
        // (PERMISSION_GRANTED) acts as the user allowing it.
        screen.getFragmentManager().findFragmentByTag("permission_request")
                .onRequestPermissionsResult(0x3f1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        takePhoto(screen);
        // Both pictures wait as thumbnails in the container until the reply is sent.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.image_container_layout)).getChildCount());

        String reply = "回复 " + UUID.randomUUID();
        ((EditText) screen.findViewById(R.id.activity_feed_back_content)).setText(reply);
        screen.findViewById(R.id.activity_feed_back_submit).performClick();
        // The reply row appears at once with a progress bar; its state after the upload tells
        // success from failure.
        View sent = row(comments, reply);
        assertTrue(AppRun.waitFor(() -> sent.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE));
        // INVISIBLE failure mark means the reply was accepted.
        assertEquals(View.INVISIBLE, sent.findViewById(R.id.feed_back_detail_failed_image).getVisibility());

        // opened again, the reply comes from the server with both pictures
        FeedBackDetailsActivity again = (FeedBackDetailsActivity) AppRun.start(open);
        GridView grid = row((ListView) again.findViewById(R.id.activity_feed_back_details_listview), reply).findViewById(R.id.feed_back_detai_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // The pass lets the grid lay out its children before getChildAt(0) is used.
        AppRun.pass(50);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = AppRun.nextStarted();
        assertEquals(ImageBrowerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the addresses of all pictures in the comment, not only the tapped one.
        assertEquals(2, viewer.getStringArrayListExtra("image_urls").size());

        // The long-click listener is called directly; it asks for confirmation before downloading.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        tapInDialog("确定");
        // The success toast names GlobalVariable.SAVE, while the file is then looked for in
        // GlobalVariable.ZIP_FILE under the attachment's name.
        String done = again.getString(R.string.downing_ok, GlobalVariable.SAVE);
        assertTrue(AppRun.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        String saved = ((Attachment) grid.getAdapter().getItem(0)).getName();
        assertTrue(new File(GlobalVariable.ZIP_FILE, saved).length() > 0);
    }

    @Test
    public void replyToATicketNotOfTheUserFailsAndOffersToResend() throws Exception {
        // Only the sign-in matters here; the list screen is not used.
        openList();
        // Ticket "1" is not one of the signed-in user's feedback tickets, so the server refuses
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackDetailsActivity.class).putExtra("id", "1");
        FeedBackDetailsActivity screen = (FeedBackDetailsActivity) AppRun.start(intent);
        // The screen reports the server's message in a dialog; the wait holds until a dialog with
        // that text appears.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "工单不存在") != null));
        ShadowDialog.getLatestDialog().dismiss();
        ListView comments = screen.findViewById(R.id.activity_feed_back_details_listview);
        // A click at position 0 with no view must be handled without throwing.
        comments.performItemClick(null, 0, 0);

        // Each message gets its own row, and each must end with the failure mark visible.
        for (String text : new String[]{"你好", "在吗"}) {
            ((EditText) screen.findViewById(R.id.activity_feed_back_content)).setText(text);
            screen.findViewById(R.id.activity_feed_back_submit).performClick();
            View sent = row(comments, text);
            assertTrue(AppRun.waitFor(() -> sent.findViewById(R.id.feed_back_detail_failed_image).getVisibility() == View.VISIBLE));
        }
        // the first one sent again fails again (its own row, not the last one, gets the answer)
        comments.performItemClick(row(comments, "你好"), 0, 0);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否重新发送?") != null);
        tapInDialog("确定");
        assertTrue(AppRun.waitFor(() -> {
            AppRun.pass(20);
            // Looked up again on every try, because the list may rebuild its row views when its
            // data changes.
            View first = row(comments, "你好");
            // Done means the resend ran: the progress bar is gone and the failure mark is back on
            // the first row.
            return first.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                    && first.findViewById(R.id.feed_back_detail_failed_image).getVisibility() == View.VISIBLE;
        }));
    }

    @Test
    public void ticketAttributesListTheFieldsOfTheFeedbackTicket() throws Exception {
        LookFeedBackActivity list = openList();
        String text = "属性 " + UUID.randomUUID();
        created(text);
        MyListView rows = list.findViewById(R.id.look_feed_back_listview);
        pull(rows);
        View row = row(rows, text);
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        FeedBackDetailsActivity details = (FeedBackDetailsActivity) AppRun.start(AppRun.nextStarted());
        // message_detail opens the attributes of the ticket being viewed.
        details.findViewById(R.id.message_detail).performClick();
        Intent attributes = AppRun.nextStarted();
        // The attributes screen gets the ticket's id under a different extra name, ticket_id.
        assertEquals(details.getIntent().getStringExtra("id"), attributes.getStringExtra("ticket_id"));
        OrderAttributeActivity screen = (OrderAttributeActivity) AppRun.start(attributes);
        ListView fields = screen.findViewById(R.id.activity_order_attr_list_view);
        assertTrue(AppRun.waitFor(() -> fields.getCount() > 0));
        // The pass lets the list lay out its rows after the first item arrives, before their texts
        // are read.
        AppRun.pass(50);
        List<String> texts = AppRun.texts(fields);
        // Both field labels and their values are expected, for example the status label with the
        // value 新建.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("状态", "新建", "优先级", "产品型号")));
    }
}
