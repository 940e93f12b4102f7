/*
 * Checks the permissions and missions screens reached from the services tab: how seeded rows
 * render their codes as labels, and how the add forms refuse an end before its start but otherwise
 * store the entry so the list shows it after returning. The user is signed in before every test;
 * form fields are filled by tapping them and answering the date or time picker dialog they open,
 * and a save is judged by the toast it shows and whether the form closed.
 */
package kw.org.mgrp.mgrpempapp;

import static kw.org.mgrp.mgrpempapp.Backend.string;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kw.org.mgrp.mgrpempapp.activity.AddNewMissionActivity;
import kw.org.mgrp.mgrpempapp.activity.AddNewPermissionActivity;
import kw.org.mgrp.mgrpempapp.activity.MissionActivity;
import kw.org.mgrp.mgrpempapp.activity.PermissionsActivity;

/** Permissions and missions, listed and added, from the services tab. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Row views in the order the expected strings give their fields, joined by row().
     */
    private static final int[] PERMISSION = {R.id.dateTextView, R.id.startTimeTextView, R.id.endTimeTextView,
            R.id.timeIntervalTextView, R.id.typeTextView, R.id.statusTextView};
    private static final int[] MISSION = {R.id.startTimeTextView, R.id.endTimeTextView, R.id.typeTextView,
            R.id.statusTextView};

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void start() {
        // JUnit runs @Before methods inside the @Rule, so the backend rule is already active when
        // this sign-in runs.
        Backend.signInAhmad();
    }

    /** Waits for n rows in the screen's list and lays them out. */
    private static RecyclerView list(Activity activity, int n) {
        RecyclerView rv = activity.findViewById(R.id.rvAnimals);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        // Laying out gives each of the n rows a view holder for row() to read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The texts of a row's views, joined with "|". */
    private static String row(RecyclerView rv, int position, int[] ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // A bar goes in front of each text once the builder already holds something.
            out.append(out.length() == 0 ? "" : "|")
                    .append(((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText());
        }
        return out.toString();
    }

    /** Taps a field and answers the picker dialog it opens: a time (h, m) or a date (y, m, d). */
    private static void pick(Activity activity, int field, int a, int b, int c) {
        activity.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a time the third value is unused; DatePickerDialog months count from 0, so a month
        // of 5 is listed as 06.
        if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) dialog).updateTime(a, b);
        } else {
            ((DatePickerDialog) dialog).updateDate(a, b, c);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive click posted, so the field shows the
        // picked value before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the save item, waits for the toast and checks whether the screen closed. */
    private static void save(Activity activity, int item, String toast, boolean closes) {
        shadowOf(activity).clickMenuItem(item);
        // The toast may follow a reply, so it is polled; only then is the form's closing or
        // staying open checked.
        Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(closes, activity.isFinishing());
    }

    @Test
    public void permissionsShowTheirCodesAsLabels() {
        RecyclerView rv = list(Backend.open(0, R.id.permissionsButton, PermissionsActivity.class).get(), 3);
        assertEquals("2025-01-12|08:00|09:30|" + string(R.string.beginning_of_the_day) + "|"
                + string(R.string.personal_permission) + "|" + string(R.string.accepted), row(rv, 0, PERMISSION));
        assertEquals("2025-02-03|07:30|08:30|" + string(R.string.beginning_of_the_day) + "|"
                + string(R.string.per_start_mission) + "|" + string(R.string.pending), row(rv, 1, PERMISSION));
        assertEquals("2025-03-15|12:00|14:00|" + string(R.string.end_of_the_day) + "|"
                + string(R.string.per_end_mission) + "|" + string(R.string.declined), row(rv, 2, PERMISSION));
    }

    @Test
    public void aNewPermissionIsStoredAndListedButAnEndBeforeTheStartIsRefused() {
        ActivityController<PermissionsActivity> permissions =
                Backend.open(0, R.id.permissionsButton, PermissionsActivity.class);
        list(permissions.get(), 3);
        shadowOf(permissions.get()).clickMenuItem(R.id.addNewPermission);
        AddNewPermissionActivity add = Backend.next(permissions.get(), AddNewPermissionActivity.class).get();
        // Month 5 here is listed as 06 in the new row, and spinner item 2 is expected to list as
        // middle_of_the_day.
        pick(add, R.id.dateLinearLayout, 2025, 5, 9);
        ((Spinner) add.findViewById(R.id.timeIntervalSpinner)).setSelection(2);
        pick(add, R.id.startTimeLinearLayout, 10, 0, 0);
        // An end of 09:05 before the 10:00 start must be refused with a toast while the form stays
        // open.
        pick(add, R.id.endTimeLinearLayout, 9, 5, 0);
        save(add, R.id.saveNewPermission, "وقت النهاية قبل وقت البداية", false);

        pick(add, R.id.endTimeLinearLayout, 11, 30, 0);
        save(add, R.id.saveNewPermission, string(R.string.add_new_permission_success_message), true);
        // Pausing and resuming the list screen is expected to fetch the list again, now four rows
        // with the new permission last and pending.
        permissions.pause().resume();
        assertEquals("2025-06-09|10:00|11:30|" + string(R.string.middle_of_the_day) + "|"
                        + string(R.string.personal_permission) + "|" + string(R.string.pending),
                row(list(permissions.get(), 4), 3, PERMISSION));
    }

    @Test
    public void missionsShowTheDayAndTheirCodesAsLabels() {
        RecyclerView rv = list(Backend.open(0, R.id.missionsButton, MissionActivity.class).get(), 2);
        assertEquals("2025-04-06|2025-04-08|" + string(R.string.offcialmission) + "|" + string(R.string.accepted),
                row(rv, 0, MISSION));
        assertEquals("2025-05-10|2025-05-10|" + string(R.string.offcialmission) + "|" + string(R.string.declined),
                row(rv, 1, MISSION));
    }

    @Test
    public void aNewMissionIsStoredAndListedButAToDateBeforeTheFromDateIsRefused() {
        ActivityController<MissionActivity> missions = Backend.open(0, R.id.missionsButton, MissionActivity.class);
        list(missions.get(), 2);
        shadowOf(missions.get()).clickMenuItem(R.id.addNewMission);
        AddNewMissionActivity add = Backend.next(missions.get(), AddNewMissionActivity.class).get();
        // A to-day two days before the from-day is refused; the later to-day of 22 is then saved
        // and listed as pending at position 2, month 5 again listed as 06.
        pick(add, R.id.fromDateLinearLayout, 2025, 5, 20);
        pick(add, R.id.toDateLinearLayout, 2025, 5, 18);
        save(add, R.id.saveNewBook, "تاريخ النهاية قبل تاريخ البداية", false);

        pick(add, R.id.toDateLinearLayout, 2025, 5, 22);
        save(add, R.id.saveNewBook, string(R.string.add_new_mission_success_message), true);
        missions.pause().resume();
        assertEquals("2025-06-20|2025-06-22|" + string(R.string.offcialmission) + "|" + string(R.string.pending),
                row(list(missions.get(), 3), 2, MISSION));
    }
}
