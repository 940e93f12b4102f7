/*
 * Covers the two book flows behind ReceiveBookOption. Passing on a received book opens
 * TranBookDetailsActivity, whose four-row form needs colleagues picked in EmpList before sending,
 * and whose row views must not carry state across rebinding. Receiving from a mailbox in
 * SelectUserToReceive enables its receive button only for a mailbox the user may receive from,
 * then moves each received book out of that mailbox's list into the user's incoming list. Outcomes
 * are read from the screens and confirmed by querying the backend's book lists by book number.
 */
package kw.org.mgrp.mgrpempapp;

import static kw.org.mgrp.mgrpempapp.Backend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kw.org.mgrp.mgrpempapp.activity.EmpList;
import kw.org.mgrp.mgrpempapp.activity.InComingBookUserSelection;
import kw.org.mgrp.mgrpempapp.activity.ReceiveBookOption;
import kw.org.mgrp.mgrpempapp.activity.SelectUserToReceive;
import kw.org.mgrp.mgrpempapp.activity.TranBookDetailsActivity;
import kw.org.mgrp.mgrpempapp.activity.TranInComingBookUserSelection;

/** Passing on received books and receiving a mailbox's books, from the books tab. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveBooksTest {

    /**
     * Civil id of the second colleague the incoming book is passed to, next to Backend.SARA.
     */
    private static final String KHALID = "290030300003";

    @Rule
    public final Backend backend = new Backend();

    /** Signs AHMAD in, books tab → ReceiveBookOption, presses the button, opens what it starts. */
    private static <T extends Activity> T open(int button, Class<T> cls) {
        Backend.signInAhmad();
        ReceiveBookOption option = Backend.open(2, R.id.receiveBooksButton, ReceiveBookOption.class).get();
        option.findViewById(button).performClick();
        return Backend.next(option, cls).get();
    }

    /** Waits until every request is answered (its progress dialog gone) and the list has n rows. */
    private static RecyclerView rows(Activity activity, int n) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing())
                && rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        // The ProgressDialog check keeps an item count reached before a later reply refreshes the
        // list from counting as done; laying out then gives each row a view holder for row() to
        // reach.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String bookNo(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.bookNoTextView)).getText().toString();
    }

    /** Clicks the view, then picks the item with this text in the list dialog it shows. */
    private static void choose(View view, String item) {
        view.performClick();
        // The list is taken from the latest dialog, so this must follow the click that opened it;
        // i has no upper bound, so the item has to be in the list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int i = 0;
        while (!item.equals(list.getAdapter().getItem(i).toString())) {
            i++;
        }
        list.performItemClick(null, i, i);
    }

    /** The stand-in's row for book `no` in the book_list of the service's reply, or null. */
    private JSONObject find(String no, String service, String... params) {
        try {
            // Checked JSON exceptions become an AssertionError so find can run inside the waitFor
            // lambdas below; only the first row with the number is returned.
            JSONArray list = new JSONObject(backend.call(service, params)).getJSONArray("book_list");
            for (int i = 0; i < list.length(); i++) {
                if (no.equals(list.getJSONObject(i).getString("book_no"))) {
                    return list.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aReceivedBookIsPassedOnToTwoPickedColleaguesWithANote() throws Exception {
        TranInComingBookUserSelection incoming = open(R.id.button1, TranInComingBookUserSelection.class);
        RecyclerView books = rows(incoming, 2);
        assertEquals("1007", bookNo(books, 0));
        assertEquals("1008", bookNo(books, 1));
        row(books, 0).findViewById(R.id.bookEditListLayout).performClick();

        TranBookDetailsActivity tran = Backend.next(incoming, TranBookDetailsActivity.class).get();
        // The form's rows as used below: row 1 opens the colleague picker, row 2 takes the note,
        // row 3 holds the send button.
        RecyclerView form = rows(tran, 4);
        Button send = row(form, 3).findViewById(R.id.TranButton);
        send.performClick();
        assertEquals(string(R.string.PleaseSelectedTrans), ShadowToast.getTextOfLatestToast());

        // Saved while the colleagues can't be fetched: nothing is picked.
        String server = Backend.offline();
        row(form, 1).findViewById(R.id.contentTextView).performClick();
        ShadowActivity.IntentForResult failed = shadowOf(tran).getNextStartedActivityForResult();
        // EmpList is built from the captured intent; its result intent from an empty list is
        // handed back with RESULT_OK, and sending must still be refused afterwards.
        EmpList nobody = Robolectric.buildActivity(EmpList.class, failed.intent).setup().get();
        shadowOf(nobody).clickMenuItem(R.id.saveNewBook);
        shadowOf(tran).receiveResult(failed.intent, Activity.RESULT_OK, shadowOf(nobody).getResultIntent());
        send.performClick();
        assertEquals(string(R.string.PleaseSelectedTrans), ShadowToast.getTextOfLatestToast());
        // Puts back the server URL that offline() returned, so the next fetch of colleagues
        // reaches the backend again.
        Backend.prefs().edit().putString("serverUrl", server).commit();

        row(form, 1).findViewById(R.id.contentTextView).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(tran).getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);
        EmpList emps = Robolectric.buildActivity(EmpList.class, picker.intent).setup().get();
        ListView list = emps.findViewById(R.id.list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Both colleagues are selected before saving; the result intent carrying them is handed
        // back to the form below.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        shadowOf(emps).clickMenuItem(R.id.saveNewBook);
        assertEquals(Activity.RESULT_OK, shadowOf(emps).getResultCode());
        shadowOf(tran).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(emps).getResultIntent());

        ((EditText) row(form, 2).findViewById(R.id.ReplayTextView)).setText("للاطلاع والإفادة");
        send.performClick();
        Backend.waitFor(tran::isFinishing);
        // Each recipient's book list is polled until 1007 shows up, since the screen closes before
        // the test can see the stored transfer.
        Backend.waitFor(() -> find("1007", "GetEmpBooks", "civilId", Backend.SARA) != null
                && find("1007", "GetEmpBooks", "civilId", KHALID) != null);
        for (String to : new String[] {Backend.SARA, KHALID}) {
            assertEquals("للاطلاع والإفادة",
                    find("1007", "GetEmpBooks", "civilId", to).optString("trans_notes"));
        }
        // Passing the book on takes 1007 out of AHMAD's incoming list, while 1008, not passed on,
        // stays.
        assertNull(find("1007", "GetInComingBookList", "civilId", Backend.AHMAD));
        assertNotNull(find("1008", "GetInComingBookList", "civilId", Backend.AHMAD));
    }

    @Test
    public void recycledFormRowsShowOnlyTheirOwnParts() {
        TranInComingBookUserSelection incoming = open(R.id.button1, TranInComingBookUserSelection.class);
        row(rows(incoming, 2), 0).findViewById(R.id.bookEditListLayout).performClick();
        TranBookDetailsActivity tran = Backend.next(incoming, TranBookDetailsActivity.class).get();
        RecyclerView form = rows(tran, 4);
        RecyclerView.Adapter adapter = form.getAdapter();
        // One holder is rebound across positions the way RecyclerView recycles rows: binding the
        // send row first must not leave row 1's title and content hidden.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(form, 0);
        adapter.bindViewHolder(holder, 3);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.titleTextView).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.contentTextView).getVisibility());
        adapter.bindViewHolder(holder, 0);
        while (shadowOf(tran).getNextStartedActivity() != null) {
            // what the sign-in and the screens before started
        }
        // Bound as row 0, the content view must not keep row 1's listener that starts the
        // colleague picker.
        holder.itemView.findViewById(R.id.contentTextView).performClick();
        assertNull(shadowOf(tran).getNextStartedActivity());
        adapter.bindViewHolder(holder, 1);
        // Rebinding as row 1 must clear any text row 0 left in the content view.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.contentTextView)).getText().toString());
    }

    @Test
    public void aMailboxBookIsReceivedOnlyWhereTheLinkAllows() throws Exception {
        SelectUserToReceive select = open(R.id.button2, SelectUserToReceive.class);
        Button pick = select.findViewById(R.id.button1);
        Button receive = select.findViewById(R.id.button2);
        // Receive starts disabled, and the pick button becomes enabled only later, so it is
        // polled.
        assertFalse(receive.isEnabled());
        Backend.waitFor(pick::isEnabled);

        // FIN_MAIL is a mailbox this user may not receive from: a toast says so and receive stays
        // disabled.
        choose(pick, "FIN_MAIL");
        Backend.waitFor(() -> string(R.string.YouCannotR).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(receive.isEnabled());

        choose(pick, "HR_MAIL");
        // HR_MAIL is allowed, so receive turns enabled and shows the YouCanR label.
        Backend.waitFor(receive::isEnabled);
        assertEquals(string(R.string.YouCanR), receive.getText().toString());
        receive.performClick();

        InComingBookUserSelection box = Backend.next(select, InComingBookUserSelection.class).get();
        // The mailbox screen gets the user's civil id and the mailbox name as intent extras.
        assertEquals(Backend.AHMAD, box.getIntent().getStringExtra("civilId"));
        assertEquals("HR_MAIL", box.getIntent().getStringExtra("userName"));
        RecyclerView books = rows(box, 2);
        assertEquals("1009", bookNo(books, 0));
        assertEquals("1010", bookNo(books, 1));
        // Receiving 1009 through the row's option dialog must shrink the mailbox list to 1010
        // alone.
        choose(row(books, 0), "استلم");
        books = rows(box, 1);
        assertEquals("1010", bookNo(books, 0));
        // 1009 is now in AHMAD's incoming list and no longer in HR_MAIL's.
        assertNotNull(find("1009", "GetInComingBookList", "civilId", Backend.AHMAD));
        assertNull(find("1009", "GetInComingBooksForUser", "civilId", Backend.AHMAD, "User", "HR_MAIL"));
        Backend.swipeOffline(box);
    }

    @Test
    public void twoBooksReceivedBeforeEitherReplyBothLeaveTheMailbox() {
        SelectUserToReceive select = open(R.id.button2, SelectUserToReceive.class);
        Button pick = select.findViewById(R.id.button1);
        Button receive = select.findViewById(R.id.button2);
        Backend.waitFor(pick::isEnabled);
        choose(pick, "HR_MAIL");
        Backend.waitFor(receive::isEnabled);
        receive.performClick();
        InComingBookUserSelection box = Backend.next(select, InComingBookUserSelection.class).get();
        RecyclerView books = rows(box, 2);
        // The two books are received back to back, before either reply; the list must end empty
        // and both books must reach AHMAD's list, so neither reply's refresh may undo the other.
        choose(row(books, 0), "استلم");
        choose(row(books, 1), "استلم");
        rows(box, 0);
        assertNotNull(find("1009", "GetInComingBookList", "civilId", Backend.AHMAD));
        assertNotNull(find("1010", "GetInComingBookList", "civilId", Backend.AHMAD));
    }
}
