/*
 * Drives MainActivity end to end under Robolectric against a local HttpServer that TimetableServer
 * starts on a folder of saved pages. The tests check the toolbar, the tab strip and the rows each
 * pager page's list shows. Loading runs off the main thread, so board() polls, idling the main
 * looper, until a list's adapter differs from a given one. assertRows renders each row and joins
 * its cells with "|" for comparison. The server field is shared with stopServer, which frees the
 * fixed port after each test.
 */
package jp.tordenor.rjffarrdep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import stubs.TimetableServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order here fixes the field order in expected row strings:
     * schedule|destination|company|flight|status.
     */
    private static final int[] CELLS = {R.id.txtSchedule, R.id.txtDestination, R.id.txtCompany, R.id.txtFlight, R.id.txtStatus};
    private HttpServer server;

    @After
    public void stopServer() {
        // Null when the test started no server or already stopped it.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void opensWithToolbarAndTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewGroup tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals("ARRIVALS", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("DEPARTURES", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The first tab starts selected because setViewPager selects the pager's current item.
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void arrivalsBoardMergesBothPagesInTimeOrder() throws Exception {
        server = TimetableServer.start(Paths.get("stubs"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The merged rows are in time order, and the last row has an empty status cell.
        String[] rows = {"07:30|東京(羽田)|AB|101|到着", "09:50|ソウル(仁川)|EF|701|手荷物案内",
                "12:40|大阪(伊丹)|CD|203|遅延", "15:20|台北|GH|55|到着", "18:05|札幌|AB|107|"};
        ListView list = board(activity, 0, null);
        assertRows(list, rows);
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int next = 0;
        // Finds the first row later than now; string comparison works because HH:mm is
        // zero-padded. At 10:00, 07:30 and 09:50 compare as not later, so next is 2 (12:40).
        while (next < rows.length && rows[next].substring(0, 5).compareTo(now) <= 0) {
            next++;
        }
        // After 18:05 no row is later, so the selection is not checked.
        if (next < rows.length) {
            assertEquals(next, list.getSelectedItemPosition());
        }
    }

    @Test
    public void secondTabLoadsDeparturesAndFirstReloadsArrivals() throws Exception {
        server = TimetableServer.start(Paths.get("stubs"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.sliding_tabs);
        // The arrivals adapter is kept so the later board call waits for a replacement.
        ListAdapter arrivals = board(activity, 0, null).getAdapter();
        tabs.getChildAt(1).performClick();
        assertRows(board(activity, 1, null), "08:00|東京(羽田)|AB|100|搭乗手続", "10:25|ソウル(仁川)|EF|702|搭乗口案内",
                "13:30|大阪(伊丹)|CD|204|搭乗中", "16:40|上海|IJ|88|定刻", "20:10|那覇|AB|110|遅延");
        tabs.getChildAt(0).performClick();
        // Passing the old adapter makes board wait for the reload; five rows show the same data
        // came back.
        assertEquals(5, board(activity, 0, arrivals).getCount());
    }

    @Test
    public void boardShowsWhatCanBeFetched() throws Exception {
        Path folder = Files.createTempDirectory("pages");
        // Only the international arrivals page is copied, so every other page gets a 404 and its
        // fetch fails.
        Files.copy(Paths.get("stubs/inter_arrival.html"), folder.resolve("inter_arrival.html"));
        server = TimetableServer.start(folder);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertRows(board(activity, 0, null), "09:50|ソウル(仁川)|EF|701|手荷物案内", "15:20|台北|GH|55|到着");
        // Stopping the server makes the departures fetch fail; clearing the field keeps stopServer
        // from stopping it again.
        server.stop(0);
        server = null;
        ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
        // A failed fetch leaves the departures list with no rows.
        assertEquals(0, board(activity, 1, null).getCount());
    }

    @Test
    public void resumingOnDeparturesReloadsDeparturesIntoTheirOwnBoard() throws Exception {
        server = TimetableServer.start(Paths.get("stubs"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView arrivals = board(activity, 0, null);
        ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
        ListView departures = board(activity, 1, null);
        ListAdapter before = departures.getAdapter();
        // Pausing and resuming while the departures page is shown triggers a reload.
        controller.pause().resume();
        // A new adapter on page 1 shows the reload went to the departures board.
        assertNotSame(before, board(activity, 1, before).getAdapter());
        // Each board keeps its own data: departures still begin at 08:00 and arrivals at 07:30.
        assertEquals("08:00", ((TimetableItem) departures.getItemAtPosition(0)).getSchedule());
        assertEquals("07:30", ((TimetableItem) arrivals.getItemAtPosition(0)).getSchedule());
    }

    @Test
    public void loadEndingAfterTheActivityIsGoneIsDropped() throws Exception {
        CountDownLatch gone = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor, so the load queued when the activity is created
        // cannot run until it is destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Releases the blocker, so the queued load now runs after destroy.
        gone.countDown();
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks in order, so once this countdown runs, the load's
        // background work has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        loaded.await();
        // Delivers the load's result posted to the main thread; the test passes when this does not
        // throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the load task to give the page's list an adapter other than before. */
    private static ListView board(MainActivity activity, int page, ListAdapter before) throws InterruptedException {
        // Assumes the fragment manager lists the page fragments in page order.
        ListView list = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.lstTimetable);
        // Gives up after 400 tries of 25 ms, about 10 seconds, and returns the list anyway so the
        // caller's assertions report the failure.
        for (int i = 0; i < 400 && list.getAdapter() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static void assertRows(ListView list, String... rows) {
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter build a fresh row view.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder shown = new StringBuilder();
            for (int cell : CELLS) {
                shown.append(shown.length() > 0 ? "|" : "").append(((TextView) row.findViewById(cell)).getText());
            }
            assertEquals(rows[i], shown.toString());
        }
    }
}
