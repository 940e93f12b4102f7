/*
 * Drives the book-following screens reached from MainActivity's tab 2, against the backend that
 * the Backend rule starts. follow walks LoginActivity, then MainActivity, then FollowBookOption,
 * and button, details and row chain further screens from there. Each step waits through
 * Backend.next or Backend.waitFor, so network replies have been handled before views are read.
 * RecyclerViews are laid out by hand with lay, because rows exist only after a layout pass. Some
 * tests also query the backend directly with backend.call to check what was stored.
 */
package kw.org.mgrp.mgrpempapp;

import static kw.org.mgrp.mgrpempapp.Backend.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import kw.org.mgrp.mgrpempapp.activity.*;

/** Following books (publish right, edit, reply, pass on, publish list, search). */
@RunWith(RobolectricTestRunner.class)
public class FollowBooksTest {

    /**
     * A new backend per test, so transfers and edits made by one test are gone in the next.
     */
    @Rule
    public final Backend backend = new Backend();

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the window's decor view finds any view in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Signs in on LoginActivity, opens the books tab and its follow button. */
    private static FollowBookOption follow(String user, String civilId, String password) {
        LoginActivity login = Backend.typeLogin(user, civilId, password).get();
        // Waiting until LoginActivity finishes ensures it has already started MainActivity before
        // next takes that intent.
        Backend.waitFor(login::isFinishing);
        MainActivity main = Backend.next(login, MainActivity.class).get();
        // Tab 2 is the books tab; open selects it, taps followBooksButton and builds the
        // FollowBookOption that gets started.
        return Backend.open(main, 2, R.id.followBooksButton, FollowBookOption.class).get();
    }

    /** AHMAD's FollowBookOption button → the activity it opens. */
    private static <T extends Activity> ActivityController<T> button(int id, Class<T> cls) {
        // Always AHMAD; a test that needs another account calls follow itself.
        FollowBookOption follow = follow("ahmad", Backend.AHMAD, "pass123");
        follow.findViewById(id).performClick();
        return Backend.next(follow, cls);
    }

    private static RecyclerView lay(RecyclerView rv) {
        // measure(0, 0) followed by a 1080×1920 layout makes the LayoutManager create child views,
        // so findViewByPosition can return them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Waits until the list holds n rows, then returns the row showing bookNo. */
    private static View row(RecyclerView rv, int n, String bookNo) {
        // n is the expected total; a different count times out after 10 s rather than returning a
        // wrong row.
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        lay(rv);
        for (int i = 0; i < n; i++) {
            View v = rv.getLayoutManager().findViewByPosition(i);
            // Only rows placed by the 1920-pixel layout exist; a position past it gives null, and
            // reading its text throws.
            if (bookNo.equals(text(v, R.id.bookNoTextView))) return v;
        }
        throw new AssertionError("no row for book " + bookNo);
    }

    /** button2 → BookList → the card of bookNo → BookDetailsActivity2, laid out. */
    private static BookDetailsActivity2 details(String bookNo) {
        BookList list = button(R.id.button2, BookList.class).get();
        // AHMAD's BookList holds two books; tapping bookDetailsLayout on the matching card opens
        // its details.
        row(list.findViewById(R.id.rvAnimals), 2, bookNo).findViewById(R.id.bookDetailsLayout).performClick();
        BookDetailsActivity2 details = Backend.next(list, BookDetailsActivity2.class).get();
        // Laid out here so callers can fetch detail rows by position straight away.
        lay(details.findViewById(R.id.recyclerView));
        return details;
    }

    @Test
    public void publishButtonFollowsThePublishRight() {
        Button publish = follow("ahmad", Backend.AHMAD, "pass123").findViewById(R.id.button3);
        // The button is enabled only after the publish-right reply, so the test waits for it; full
        // alpha marks the allowed state.
        Backend.waitFor(publish::isEnabled);
        assertEquals(1f, publish.getAlpha(), 0f);

        Backend.prefs().edit().putBoolean("login", false).commit();
        Button denied = follow("sara", Backend.SARA, "sara456").findViewById(R.id.button3);
        // SARA lacks the right, so the button is dimmed to 0.5 and stays disabled.
        Backend.waitFor(() -> denied.getAlpha() == 0.5f);
        assertFalse(denied.isEnabled());
    }

    @Test
    public void editedSubjectShowsWhenTheListResumes() {
        ActivityController<EditBookList> list = button(R.id.button1, EditBookList.class);
        RecyclerView rv = list.get().findViewById(R.id.rvAnimals);
        // AHMAD has exactly one editable book, 1001.
        row(rv, 1, "1001").findViewById(R.id.bookEditListLayout).performClick();
        EditMyBook edit = Backend.next(list.get(), EditMyBook.class).get();
        assertEquals("1001", text(edit, R.id.BookNoTextView));
        ((EditText) edit.findViewById(R.id.SubjectEditText)).setText("موضوع معدل");
        // Save is an options menu item, so it is clicked through the shadow activity.
        shadowOf(edit).clickMenuItem(R.id.saveNewBook);
        Backend.waitFor(edit::isFinishing);

        // The old adapter is kept so the wait below can tell when resuming has installed a new
        // one.
        RecyclerView.Adapter<?> old = rv.getAdapter();
        // Pausing and resuming must reload the list, so the new subject has to come back from the
        // server, not from the old adapter.
        list.pause().resume();
        Backend.waitFor(() -> rv.getAdapter() != old);
        assertEquals("موضوع معدل", text(row(rv, 1, "1001"), R.id.subjectTextView));
    }

    @Test
    public void aReplyIsSavedAndAnEmptyOneIsNot() {
        BookDetailsActivity2 details = details("1003");
        RecyclerView rv = details.findViewById(R.id.recyclerView);
        // Position 4 is the reply row; recycledDetailRowsShowOnlyTheirOwnParts checks the same
        // position.
        EditText reply = rv.getLayoutManager().findViewByPosition(4).findViewById(R.id.ReplayTextView);

        // With the reply left empty, saving only shows the Empty toast and keeps the screen open.
        shadowOf(details).clickMenuItem(R.id.saveNewBook);
        assertEquals(string(R.string.Empty), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());

        reply.setText("تم الاطلاع");
        shadowOf(details).clickMenuItem(R.id.saveNewBook);
        // The stand-in stores the note, but no service returns it: the reply's success toast is all there is.
        Backend.waitFor(() -> ShadowToast.showedToast(string(R.string.save)));
        // A saved reply closes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void aBookPassesToTheStaffPicked() throws Exception {
        BookDetailsActivity2 details = details("1002");
        RecyclerView rv = details.findViewById(R.id.recyclerView);
        // Row 3 is the pass-on row; its relativeLayout opens UnderEmpList, the staff picker.
        rv.getLayoutManager().findViewByPosition(3).findViewById(R.id.relativeLayout).performClick();
        UnderEmpList under = Backend.next(details, UnderEmpList.class).get();

        // With nobody picked, saving is refused with the PleaseSelectedTrans toast.
        shadowOf(under).clickMenuItem(R.id.saveNewBook);
        assertEquals(string(R.string.PleaseSelectedTrans), ShadowToast.getTextOfLatestToast());

        ListView list = under.findViewById(R.id.list);
        View sara = list.getAdapter().getView(0, null, list);
        assertEquals("سارة محمد", text(sara, R.id.title));
        // Clicking position 0 picks SARA, the first staff member listed.
        list.performItemClick(sara, 0, 0);
        shadowOf(under).clickMenuItem(R.id.saveNewBook);
        Backend.waitFor(under::isFinishing);
        assertEquals(string(R.string.transfered), ShadowToast.getTextOfLatestToast());
        // The transfer is checked on the server: 1002 leaves AHMAD's books and appears in SARA's.
        assertFalse(backend.call("GetEmpBooks", "civilId", Backend.AHMAD).contains("\"1002\""));
        assertTrue(backend.call("GetEmpBooks", "civilId", Backend.SARA).contains("\"1002\""));
    }

    @Test
    public void publishListOpensABookAndDownloadsItsAttachments() throws Exception {
        PublishBookList list = button(R.id.button3, PublishBookList.class).get();
        // The first call waits for both books to load; the second then finds 1005 in the loaded
        // list.
        row(list.findViewById(R.id.recyclerView), 2, "1006");
        row(list.findViewById(R.id.recyclerView), 2, "1005").findViewById(R.id.bookEditListLayout).performClick();
        PublishMyBookNoEdits book = Backend.next(list, PublishMyBookNoEdits.class).get();

        Button supervisor = book.findViewById(R.id.teamSuperVisor);
        assertTrue(supervisor.getText().toString().contains("أحمد علي"));
        // The supervisor button names the seeded supervisor but is disabled; teamhead's text is
        // compared verbatim.
        assertFalse(supervisor.isEnabled());
        assertEquals("لم يتم التصديق من قبل رئيس القسم", text(book, R.id.teamhead));

        View attach = book.findViewById(R.id.attachmentbutton);
        // The attachment button appears only after the book's attachment list has arrived.
        Backend.waitFor(() -> attach.getVisibility() == View.VISIBLE);
        // Each of the three attachments has its own button; a name with two dots or none downloads whole.
        String[] names = {"memo.txt", "budget.2025.txt", "notes"};
        String[] types = {"text/plain", "text/plain", "*/*"};
        for (int i = 0; i < names.length; i++) {
            attach.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ArrayList<View> buttons = new ArrayList<>();
            // Dialog buttons are labelled with the Attachment string plus a 1-based index, so the
            // second one is that string followed by "2"; exactly one button may match.
            dialog.getWindow().getDecorView().findViewsWithText(buttons, string(R.string.Attachment) + (i + 1),
                    View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, buttons.size());
            buttons.get(0).performClick();
            // Idling lets the download complete and the view intent start before the file is
            // compared.
            shadowOf(Looper.getMainLooper()).idle();

            // Each file is saved under download/ in external storage with its server name, and its
            // bytes must equal the copy in stubs/files.
            File file = new File(Environment.getExternalStorageDirectory(), "download/" + names[i]);
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/" + names[i])), Files.readAllBytes(file.toPath()));
            Intent view = shadowOf(book).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(types[i], view.getType());
            assertEquals(Uri.fromFile(file), view.getData());
        }

        // Ends with a failed refresh of the publish list, which must stop the spinner and show the
        // network error.
        Backend.swipeOffline(list);
    }

    @Test
    public void recycledDetailRowsShowOnlyTheirOwnParts() {
        // 1003 has no supervisor notes (row 1 hidden); AHMAD has staff, so row 3 passes the book on.
        BookDetailsActivity2 details = details("1003");
        RecyclerView rv = details.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // One holder is bound to several positions in turn, as recycling would do, so each bind
        // must undo the visibility set by the one before.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        // Binding 1 hides the row for 1003 and binding 3 turns it into the pass-on row; binding 0
        // afterwards must show the row and its content again.
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 3);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.contentTextView).getVisibility());
        // Binding 4 after 0 must show the reply field again.
        adapter.bindViewHolder(holder, 4);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ReplayTextView).getVisibility());
    }

    @Test
    public void searchBySubjectAndByDepartment() {
        SearchOption search = button(R.id.button4, SearchOption.class).get();
        ((EditText) search.findViewById(R.id.option2)).setText("ميزانية");
        // Searching by the subject typed into option2 matches exactly one book, 1005.
        search.findViewById(R.id.search).performClick();
        SearchBooksList found = Backend.next(search, SearchBooksList.class).get();
        row(found.findViewById(R.id.recyclerView), 1, "1005");

        // The department picker lists every department ("9999"); the finance one has no such book.
        search.findViewById(R.id.option5).performClick();
        // option5 starts the department picker; its intent is taken here and the picker built by
        // hand, so its result can be fed back below.
        Intent pick = shadowOf(search).getNextStartedActivity();
        assertEquals("9999", pick.getStringExtra("senderOrgCode"));
        DepartmentList departments = Robolectric.buildActivity(DepartmentList.class, pick).setup().get();
        ListView list = departments.findViewById(R.id.list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        // Picking item 2 must finish the picker at once, with the chosen department in its result
        // intent.
        list.performItemClick(null, 2, 2);
        assertTrue(departments.isFinishing());
        // receiveResult hands the picker's result back to SearchOption, as the system would when
        // the picker closes.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(departments).getResultIntent());
        search.findViewById(R.id.search).performClick();
        SearchBooksList none = Backend.next(search, SearchBooksList.class).get();
        // With no match, linearLayout is shown and the list is hidden.
        Backend.waitFor(() -> none.findViewById(R.id.linearLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerView).getVisibility());
    }
}
