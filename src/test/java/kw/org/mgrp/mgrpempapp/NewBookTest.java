/*
 * Walks through writing a new book from the books tab: a save without a department is refused with
 * a toast, the department is then picked from DepartmentList through a started-for-result round
 * trip, and a second save closes the form. The stored book is checked by asking the backend for
 * the user's unapproved books and matching the subject and content in the reply.
 */
package kw.org.mgrp.mgrpempapp;

import static kw.org.mgrp.mgrpempapp.Backend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import kw.org.mgrp.mgrpempapp.activity.CreateNewBook;
import kw.org.mgrp.mgrpempapp.activity.DepartmentList;

/** Writing a book from the books tab, its department picked through DepartmentList. */
@RunWith(RobolectricTestRunner.class)
public class NewBookTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aBookNeedsADepartmentAndIsStoredOnceOneIsPicked() throws Exception {
        Backend.signInAhmad();
        CreateNewBook book = Backend.open(2, R.id.createBookButton, CreateNewBook.class).get();
        // Waits until the screen has filled this text view before typing into the form.
        Backend.waitFor(() -> ((TextView) book.findViewById(R.id.textView)).length() > 0);
        ((EditText) book.findViewById(R.id.editText)).setText("طلب شاشات");
        ((EditText) book.findViewById(R.id.editText2)).setText("نرجو توفير شاشتين للقسم");
        shadowOf(book).clickMenuItem(R.id.saveNewBook);
        assertEquals(string(R.string.fill), ShadowToast.getTextOfLatestToast());
        assertFalse(book.isFinishing());

        Button department = book.findViewById(R.id.button);
        department.performClick();
        // peek, not get, leaves the intent queued so the next line can still open DepartmentList
        // from it; the intent is kept to hand the result back against the same request.
        Intent pick = shadowOf(book).peekNextStartedActivityForResult().intent;
        DepartmentList list = Backend.next(book, DepartmentList.class).get();
        ListView rows = list.findViewById(R.id.list);
        // every department but the sender's own (20)
        Backend.waitFor(() -> rows.getAdapter().getCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        shadowOf(rows).performItemClick(1);
        ShadowActivity picked = shadowOf(list);
        assertTrue(list.isFinishing());
        // receiveResult delivers DepartmentList's result to CreateNewBook as onActivityResult
        // would, which must put the picked department's name on the button.
        shadowOf(book).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("الشؤون المالية", department.getText().toString());

        shadowOf(book).clickMenuItem(R.id.saveNewBook);
        Backend.waitFor(book::isFinishing);
        String stored = backend.call("GetUnapprovedBooks", "civilId", Backend.AHMAD);
        // The match depends on the reply's exact formatting: subject before book_content, each
        // with a ": " separator.
        assertTrue(stored, stored.contains("\"subject\": \"طلب شاشات\", \"book_content\": \"نرجو توفير شاشتين للقسم\""));
    }
}
