/*
 * Exercises the ticket lists against seeded server data. A list screen is reached by tapping a
 * row, each row is read as its texts joined by |, and the next started activity is checked to be
 * the ticket detail with the expected ticket_id. rows, tapRow, waitShown, listOf and idOf are
 * shared helpers, and signedIn and ticketTab reach the main screen and its ticket tab. The local
 * database is released before and after each test, so search history and recently viewed entries
 * written by one test never reach the next.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kf5.create.ticket.TicketDetailActivity;
import com.kf5.db.KF5SQLManager;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Person;
import com.kf5.fragment.HomeFragment;
import com.kf5.fragment.TicketFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ticket lists (views, starred, recently viewed, search, home feed) against the replacement
 * server of stubs/server (seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest {

    /** The local database is a process-wide singleton: each test starts and ends with its own. */
    @Before
    @After
    public void releaseLocalDatabase() {
        // Releasing the database on both sides of a test drops the shared instance, so the
        // list-size test counts only its own inserts.
        KF5SQLManager.releaseDB(RuntimeEnvironment.getApplication());
    }

    /** The texts of every row of a list, one string per row. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list rather than an exception, so waits can poll a list
        // before it is filled.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row view is built fresh by the adapter (convertView null) and its texts are
            // joined with |, so the texts 星标工单 and 3 give the row 星标工单|3.
            out.add(String.join("|", AppRun.texts(adapter.getView(i, null, list))));
        }
        return out;
    }

    /** Taps the last row showing the text; fails when none does. */
    static void tapRow(ListView list, String text) {
        List<String> rows = rows(list);
        // The scan runs from the last row backwards, so when several rows match, the last one is
        // tapped.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).contains(text)) {
                // The position is passed both as the click position and to the adapter's
                // getItemId. The view is null, so a listener that reads the row view would fail
                // here.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                // A 10 ms pass follows the tap, as in StartPathTest.click, before the caller reads
                // the started intent.
                AppRun.pass(10);
                return;
            }
        }
        // The failure message lists every row text, so it shows what the list actually held.
        throw new AssertionError(text + " not in " + rows);
    }

    /** Waits for the condition while time passes, so screens lay out and pages get built. */
    public static boolean waitShown(BooleanSupplier condition) {
        return AppRun.waitFor(() -> {
            // Time passes before each check, so a condition that needs layout or a page build can
            // become true between checks.
            AppRun.pass(20);
            return condition.getAsBoolean();
        });
    }

    static ListView listOf(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        // The test fails unless the list gets an adapter with at least one row.
        assertTrue(waitShown(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return list;
    }

    /** The ticket number a row shows after "#". */
    static String idOf(String row) {
        // Takes the digits that follow the first #. For #12|title, the text after # is 12|title,
        // splitting on non-digits gives 12 first, and the result is 12. Without a #, indexOf gives
        // -1 and the whole row is read, so a row that starts with a letter yields an empty string.
        return row.substring(row.indexOf('#') + 1).split("\\D")[0];
    }

    /** The ticket screen the app asked to open next, checked for its ticket number. */
    static void assertOpensTicket(String ticketId) {
        Intent next = AppRun.nextStarted();
        assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ticketId, next.getStringExtra("ticket_id"));
    }

    /** Signs in through the login screen and opens the main screen the app asks for. */
    static MainActivity signedIn(String email, String password) throws Exception {
        // A finishing login screen is taken as a successful sign-in, and the main screen is then
        // built from the intent that login started.
        assertTrue(MainScreenTest.login(email, password).isFinishing());
        return (MainActivity) AppRun.start(AppRun.nextStarted());
    }

    static ListView ticketTab(MainActivity main) {
        // Page 3 holds the ticket fragment, and the 100 ms pass lets the pager attach it before
        // its view is looked up.
        main.viewPager.setCurrentItem(3);
        AppRun.pass(100);
        ListView views = MainScreenTest.fragment(main, TicketFragment.class).getView().findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> views.getAdapter().getCount() > 0));
        return views;
    }

    @Test
    public void aViewListsItsTicketsFiltersByStatusAndOpensOne() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        tapRow(ticketTab(main), "所有未解决的工单");
        Activity screen = AppRun.start(AppRun.nextStarted());
        ListView list = listOf(screen, R.id.listView);
        // The first row is the status header, so every count of this list includes it.
        assertTrue(rows(list).get(0).startsWith("全部"));

        // The popup lists the view's status groups with their counts; picking one reloads.
        screen.findViewById(R.id.ticket_status_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = popup.getContentView().findViewById(R.id.popup_item_container_list_view);
        String all = rows(groups).get(0);
        // The first group reads 全部(n), where n is the list's row count minus the header: 6 adapter
        // rows give 全部(5).
        assertEquals(all, "全部(" + (list.getAdapter().getCount() - 1) + ")");
        tapRow(groups, "待回复(");
        // After the pick the header row switches to the chosen status, and every ticket row must
        // then show that status.
        assertTrue(waitShown(() -> rows(list).get(0).equals("待回复")));
        // subList starts at 1 to skip the header row.
        for (String row : rows(list).subList(1, list.getAdapter().getCount())) {
            assertTrue(row, row.contains("待回复"));
        }
        String first = rows(list).get(1);
        // Row 1 is the first ticket below the header, and its number was read from the row text
        // before the click.
        list.performItemClick(null, 1, 1);
        assertOpensTicket(idOf(first));
    }

    @Test
    public void starredTicketsOpenTheTicket() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        ListView views = ticketTab(main);
        // The row counts this agent's starred tickets (a cached copy of the views may come first).
        assertTrue(waitShown(() -> rows(views).stream().anyMatch(row -> row.startsWith("星标工单|") && !row.endsWith("|0"))));
        tapRow(views, "星标工单");
        Intent next = AppRun.nextStarted();
        assertEquals(OrderMarkerActivity.class.getName(), next.getComponent().getClassName());
        ListView list = listOf(AppRun.start(next), R.id.listView);
        tapRow(list, "打印机无法连接");
        // The row titled 打印机无法连接 is ticket 1 in the seed data, which UsersTest also relies on.
        assertOpensTicket("1");
    }

    @Test
    public void anOpenedTicketIsListedAsRecentlyViewed() throws Exception {
        MainActivity main = signedIn("agent@example.com", "agent123");
        // Opened twice, listed once.
        for (int i = 0; i < 2; i++) {
            Intent open = new Intent(main, TicketDetailActivity.class).putExtra("ticket_id", "6");
            // Each detail screen must show the ticket's title before it is finished, so the ticket
            // has loaded before the next round opens it again.
            TicketDetailActivity detail = (TicketDetailActivity) AppRun.start(open);
            assertTrue(waitShown(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("服务器响应慢")));
            detail.finish();
        }

        ticketTab(main);
        MainScreenTest.fragment(main, TicketFragment.class).getView().findViewById(R.id.order_recently).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(RecentLookActivity.class.getName(), next.getComponent().getClassName());
        ListView list = listOf(AppRun.start(next), R.id.listView);
        // Exactly one row shows that opening ticket 6 a second time added no duplicate.
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, "服务器响应慢");
        assertOpensTicket("6");
    }

    @Test
    public void searchKeepsHistoryShowsResultsOrTheEmptyText() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        MainScreenTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.top_bar_search_img).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = AppRun.start(next);
        EditText box = search.findViewById(R.id.search_edittext);
        // The user taps into the box (Robolectric tracks the focused view of a screen itself).
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box);

        box.setText("没有这个词");
        // Enter in the box submits the search, and a term with no match must make tvReplace
        // visible.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View empty = search.findViewById(R.id.tvReplace);
        assertTrue(AppRun.waitFor(() -> empty.getVisibility() == View.VISIBLE));

        // Focus is asked for again before the second term is typed.
        box.requestFocus();
        box.setText("重启");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = search.findViewById(R.id.view_list);
        // The results must replace the empty text before a row is tapped.
        assertTrue(AppRun.waitFor(() -> empty.getVisibility() == View.GONE && results.getAdapter().getCount() > 1));
        tapRow(results, "打印机无法连接");
        assertOpensTicket("1");

        // Tapping the box brings up the history list.
        box.performClick();
        ListView history = search.findViewById(R.id.listviewSearch);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The terms appear newest first, followed by the clear row.
        assertEquals("[重启, 没有这个词, 清除搜索记录]", rows(history).toString());
        tapRow(history, "清除");
        box.performClick();
        // After clearing, only the clear row remains, so the count minus that row is 0.
        assertEquals(0, history.getAdapter().getCount() - 1);
    }

    @Test
    public void localListsKeepTheNewestEntriesOnlyOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The loop inserts 16 distinct keys and then k16 again. The history keeps 16 rows with k16
        // only once and at the top, which puts k2 at index 14 and k1 last.
        for (int i = 1; i <= 16; i++) {
            KF5SQLManager.insertHistorySearchKey(app, "k" + i);
        }
        KF5SQLManager.insertHistorySearchKey(app, "k16");
        // Nineteen tickets are inserted but the recently viewed list shows only 18, newest first,
        // so t19 leads.
        for (int i = 1; i <= 19; i++) {
            OrderDetails ticket = new OrderDetails();
            ticket.setCustom_id("" + i);
            ticket.setTitle("t" + i);
            ticket.setRequester(new Person());
            KF5SQLManager.insertOrderDetails(app, ticket);
        }
        // Both screens are built straight from Robolectric without signing in, and the lists they
        // show come from the inserts above.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_edittext).performClick();
        List<String> keys = rows(search.findViewById(R.id.listviewSearch));
        assertEquals(16, keys.size());
        assertEquals("k16", keys.get(0));
        assertEquals("k2", keys.get(14));

        List<String> recent = rows(Robolectric.buildActivity(RecentLookActivity.class).setup().get().findViewById(R.id.listView));
        assertEquals(18, recent.size());
        assertTrue(recent.get(0).contains("t19"));
    }

    @Test
    public void aHomeFeedTapOpensTheTicket() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        // A 100 ms pass comes before the home fragment's view is looked up.
        AppRun.pass(100);
        ListView home = MainScreenTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.listView);
        assertTrue(waitShown(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0));
        String row = rows(home).get(0);
        // Position 0 is passed both as position and id, and the expected number comes from the row
        // text read before the click.
        home.performItemClick(null, 0, 0);
        assertOpensTicket(idOf(row));
    }
}
