/*
 * Drives the login screen under Robolectric against the backend rule and checks how a sign-in
 * attempt can end: a toast for a blank field, a toast for a bad password, or MainActivity started
 * with the session written to shared preferences. The last test writes that session first and
 * expects the form to be skipped. Each test reads the outcome from the latest toast, the
 * activity's next started intent and the stored preferences.
 */
package kw.org.mgrp.mgrpempapp;

import static kw.org.mgrp.mgrpempapp.Backend.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kw.org.mgrp.mgrpempapp.activity.LoginActivity;
import kw.org.mgrp.mgrpempapp.activity.MainActivity;

/** Signing in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void emptyFieldsShowTheMessage() {
        // The second field, which the seeded-account test fills with the civil id, is left blank;
        // the toast is asserted without waiting, so the check happens before any reply could
        // arrive.
        LoginActivity activity = Backend.typeLogin("ahmad", "", "pass123").get();
        assertEquals(string(R.string.empty_fields_login_activity_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordStaysOnTheForm() {
        LoginActivity activity = Backend.typeLogin("ahmad", Backend.AHMAD, "wrong").get();
        // The refusal only comes with the reply, so the toast is polled for instead of read at
        // once.
        Backend.waitFor(() -> string(R.string.invalid_login_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Backend.prefs().getBoolean("login", false));
    }

    @Test
    public void theSeededAccountReachesTheMainScreen() {
        LoginActivity activity = Backend.typeLogin("ahmad", Backend.AHMAD, "pass123").get();
        Backend.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Backend.AHMAD, Backend.prefs().getString("civilId", null));
        // The "xxxx" default makes a missing token fail the next check just as an empty one would.
        String token = Backend.prefs().getString("token", "xxxx");
        assertFalse(token.isEmpty() || token.equals("xxxx"));
    }

    @Test
    public void aStoredSessionSkipsTheForm() {
        // commit writes synchronously, so the flag is stored before onCreate reads it; the stored
        // session alone makes setup finish the form and start MainActivity.
        Backend.prefs().edit().putBoolean("login", true).putString("token", "abc")
                .putString("civilId", Backend.AHMAD).commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
