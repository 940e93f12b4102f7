/*
 * Exercises the main screen after signing in: the bottom navigation swapping fragments in one
 * container, the home tab's two charts, and the vacations and attendance lists opened from the
 * services tab. Helpers build the signed-in MainActivity, switch tabs and flush the main looper so
 * fragment transactions land, then wait for a RecyclerView to reach an expected size and lay it
 * out so each row has a view holder. Row texts are read per view id, with hidden views reported as
 * "GONE", and charts are checked by drawing them onto a bitmap canvas and collecting the text that
 * canvas recorded.
 */
package kw.org.mgrp.mgrpempapp;

import static kw.org.mgrp.mgrpempapp.Backend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kw.org.mgrp.mgrpempapp.activity.AttendMoves;
import kw.org.mgrp.mgrpempapp.activity.MainActivity;
import kw.org.mgrp.mgrpempapp.activity.VacationActivity;
import kw.org.mgrp.mgrpempapp.fragment.BookOption;
import kw.org.mgrp.mgrpempapp.fragment.HomeFragment;
import kw.org.mgrp.mgrpempapp.fragment.MgrpServicesFragment;
import kw.org.mgrp.mgrpempapp.fragment.SearchFragment;

/** The bottom bar, the home statistics, vacations and attendance. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final Backend backend = new Backend();

    private static ActivityController<MainActivity> main() {
        Backend.signInAhmad();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clearNextStartedActivities(); // LoginActivity's start of MainActivity
        return main;
    }

    /**
     * A negative position reads the fragment shown now without touching the bar; idling the main
     * looper runs any pending fragment transaction, so the container holds the selected tab's
     * fragment.
     */
    private static Fragment tab(MainActivity main, int position) {
        if (position >= 0) {
            ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView rows(View root, int id, int count) {
        RecyclerView rv = root.findViewById(id);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is laid
        // out four screens tall, enough to bind every expected row, six at most here.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920 * 4);
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        View v = rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
        // Any visibility other than VISIBLE, INVISIBLE included, yields "GONE", which is how the
        // attendance test tells section rows from move rows.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "GONE";
    }

    private static RecyclerView service(int button, Class<? extends Activity> cls, int count) {
        return rows(Backend.open(main().get(), 0, button, cls).get().getWindow().getDecorView(),
                R.id.rvAnimals, count);
    }

    @Test
    public void theBottomBarSwitchesTheFourTabs() {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        assertTrue(tab(main, -1) instanceof MgrpServicesFragment);
        assertTrue(tab(main, 1) instanceof HomeFragment);
        assertTrue(tab(main, 2) instanceof BookOption);
        Fragment contacts = tab(main, 3);
        assertTrue(contacts instanceof SearchFragment);
        assertSame("re-selecting keeps the fragment", contacts, tab(main, 3));
        // After recreate the bar must still show tab 3, and the container must hold a single child
        // rather than a second fragment view stacked on the restored one.
        main = controller.recreate().get();
        assertTrue(tab(main, -1) instanceof SearchFragment);
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.fragment_container)).getChildCount());
        assertTrue(tab(main, 0) instanceof MgrpServicesFragment);
    }

    /** Adds a permission of today first, then returns the texts each home chart draws. */
    private List<List<String>> charts(String from, String to) throws Exception {
        backend.call("AddNewPermission", "civilId", Backend.AHMAD, "date", LocalDate.now().toString(),
                "startTime", from, "endTime", to, "timeIntervalCode", "1", "typeCode", "1");
        RecyclerView rv = rows(tab(main().get(), 1).getView(), R.id.statRecyclerView, 2);
        List<List<String>> charts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View chart = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.chart);
            // A chart emits its labels only when drawn, so each is drawn onto a bitmap of its
            // laid-out size and the shadow canvas's text history is read back in drawing order.
            Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(),
                    Bitmap.Config.ARGB_8888));
            chart.draw(canvas);
            List<String> drawn = new ArrayList<>();
            for (int t = 0; t < shadowOf(canvas).getTextHistoryCount(); t++) {
                drawn.add(shadowOf(canvas).getDrawnTextEvent(t).text);
            }
            charts.add(drawn);
        }
        return charts;
    }

    @Test
    public void theHomeTabDrawsTheServersStatistics() throws Exception {
        String used = string(R.string.used), free = string(R.string.available);
        // A 09:00 to 10:30 permission is 90 minutes, the 01:30 expected as used; with 06:30 free
        // the permission hours total 08:00, and the vacation chart's 7 used and 23 free total 30
        // days.
        assertEquals(Arrays.asList(Arrays.asList("01:30", used, "06:30", free, string(R.string.permissions_hours)),
                Arrays.asList("7", used, "23", free, string(R.string.vacation_days))), charts("09:00", "10:30"));
    }

    @Test
    public void vacationsShowTypesAndStatuses() {
        RecyclerView rv = service(R.id.vacationsButton, VacationActivity.class, 3);
        String[][] expected = {{"2025-02-02", "2025-02-06", string(R.string.regullarVac), string(R.string.accepted)},
                {"2025-03-09", "2025-03-10", string(R.string.medicalVac), string(R.string.pending)},
                {"2025-04-20", "2025-04-20", string(R.string.offVac), string(R.string.declined)}};
        int[] ids = {R.id.startTimeTextView, R.id.endTimeTextView, R.id.typeTextView, R.id.statusTextView};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                assertEquals(expected[i][j], text(rv, i, ids[j]));
            }
        }
    }

    @Test
    public void attendanceShowsDaysAndMoves() {
        RecyclerView rv = service(R.id.attendanceButton, AttendMoves.class, 6);
        // Each day is a section row showing only its date, followed by move rows showing only the
        // kind label and the time.
        String[][] expected = {{"2025-05-12", "GONE", "GONE"}, {"GONE", "دخول", "2025-05-12 07:35:12"},
                {"GONE", "خروج", "2025-05-12 14:30:50"}, {"2025-05-11", "GONE", "GONE"},
                {"GONE", "دخول", "2025-05-11 07:28:41"}, {"GONE", "خروج", "2025-05-11 14:32:05"}};
        int[] ids = {R.id.section, R.id.fromA, R.id.date};
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(expected[i][j], text(rv, i, ids[j]));
            }
        }
    }
}
