/*
 * Exercises the contacts tab against the backend that the Backend rule starts. Before each test,
 * AHMAD signs in and MainActivity opens on tab 3, where SearchFragment requests the department
 * list. One test opens a department's staff and taps each row; the other runs a name search. The
 * rows helper turns a ListView into one string per row, so a single assertEquals checks name,
 * department, phone and dimming together against the seed data.
 */
package kw.org.mgrp.mgrpempapp;

import static kw.org.mgrp.mgrpempapp.Backend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kw.org.mgrp.mgrpempapp.activity.DepartmentEmployeeActivity;
import kw.org.mgrp.mgrpempapp.activity.FindEmployeeActivity;
import kw.org.mgrp.mgrpempapp.activity.MainActivity;

/** The department directory and finding an employee, from the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /**
     * A new backend per test, so the seed data is not changed by earlier tests.
     */
    @Rule
    public final Backend backend = new Backend();

    private MainActivity main;

    @Before
    public void start() {
        // Sign-in stores civilId in the shared preferences that SearchFragment reads for its
        // GetDepartmentList call.
        Backend.signInAhmad();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        // Idling the main looper runs the pending work from the tab switch, so the fragment's
        // views exist before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities(); // LoginActivity's start of MainActivity
    }

    /** The rows of the activity's ListView as "name|department|phone", once it holds count rows. */
    private static View[] rows(Activity activity, int count, StringBuilder shown) {
        ListView list = activity.findViewById(R.id.listView);
        // Waits for the exact count, so an adapter with more or fewer rows times out after 10 s
        // instead of passing.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        View[] rows = new View[count];
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh row each time, so the returned
            // rows never share a view.
            rows[i] = list.getAdapter().getView(i, null, list);
            TextView department = rows[i].findViewById(R.id.departmentTextView);
            // Each row becomes name|department|phone plus ";" or "|dim;": no departmentTextView
            // gives an empty middle, a hidden phoneLinearLayout gives "-", and alpha below 1 adds
            // dim; e.g. "سارة محمد||-;" means no department view and no phone shown.
            shown.append(((TextView) rows[i].findViewById(R.id.nameTextView)).getText())
                    .append('|').append(department == null ? "" : department.getText()).append('|')
                    .append(rows[i].findViewById(R.id.phoneLinearLayout).getVisibility() == View.VISIBLE
                            ? ((TextView) rows[i].findViewById(R.id.phoneTextView)).getText() : "-")
                    .append(rows[i].getAlpha() < 1 ? "|dim;" : ";");
        }
        return rows;
    }

    @Test
    public void aDepartmentListsItsEmployeesAndDials() {
        RecyclerView departments = main.findViewById(R.id.departmentRecyclerView);
        // Four departments are seeded; waiting for the count also waits for the reply to be
        // handled.
        Backend.waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getItemCount() == 4);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two lines findViewHolderForAdapterPosition returns null.
        departments.measure(0, 0);
        departments.layout(0, 0, 1080, 1920);
        TextView it = departments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.departmentNameTextView);
        assertEquals("تقنية المعلومات", it.getText().toString());
        it.performClick();
        Activity staff = Backend.next(main, DepartmentEmployeeActivity.class).get();
        StringBuilder shown = new StringBuilder();
        View[] rows = rows(staff, 3, shown);
        // Staff rows of a department have no department view, hence the empty middle parts; the
        // third row is the dimmed one.
        assertEquals("أحمد علي||1234;سارة محمد||-;خالد يوسف||56789|dim;", shown.toString());

        rows[0].performClick();
        // The first row's extension 1234 is dialled as tel:22051234, so 2205 is put in front of
        // the extension.
        Intent dial = shadowOf(staff).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:22051234", dial.getDataString());
        // A row with no phone shown gives an error toast instead of dialling, and the dimmed row
        // gives the not_ava toast.
        rows[1].performClick();
        assertEquals(string(R.string.phone_call_error_message), ShadowToast.getTextOfLatestToast());
        rows[2].performClick();
        assertEquals(string(R.string.not_ava), ShadowToast.getTextOfLatestToast());
        // Only the first click started an activity, so nothing else is queued.
        assertNull(shadowOf(staff).getNextStartedActivity());
    }

    @Test
    public void theNameSearchListsTheMatchesWithTheirDepartments() {
        ((EditText) main.findViewById(R.id.nameEditText)).setText("سا");
        main.findViewById(R.id.searchButton).performClick();
        Activity found = Backend.next(main, FindEmployeeActivity.class).get();
        // The typed term arrives unchanged under employeeName.
        assertEquals("سا", found.getIntent().getStringExtra("employeeName"));
        StringBuilder shown = new StringBuilder();
        rows(found, 2, shown);
        // Search rows do show a department; two seeded employees match, and only the second has a
        // phone, 7788.
        assertEquals("سارة محمد|تقنية المعلومات|-;فهد سالم|الشؤون المالية|7788;", shown.toString());
    }
}
