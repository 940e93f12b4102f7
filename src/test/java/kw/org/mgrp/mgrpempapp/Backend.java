package kw.org.mgrp.mgrpempapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import kw.org.mgrp.mgrpempapp.activity.LoginActivity;
import kw.org.mgrp.mgrpempapp.activity.MainActivity;

/**
 * Test support, used as {@code @Rule public final Backend backend = new Backend();}: before each
 * test it starts stubs/backend.py on a free port with its seed data and points the app's serverUrl
 * and fileServerUrl settings at it, after the test it stops it. Its static helpers sign in through
 * LoginActivity, idle the main looper until Volley's reply has been handled, look up strings and
 * open the screens that other screens start.
 */
public final class Backend extends ExternalResource {

    public static final String AHMAD = "280010100001";
    public static final String SARA = "285020200002";

    private Process process;
    private String base;

    @Override
    protected void before() throws IOException {
        process = new ProcessBuilder("python3", "stubs/backend.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("the backend stand-in did not start: " + line);
        }
        base = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
        // Robolectric's device has no ANDROID_ID, which PostRequest sends as deviceUuid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        prefs().edit().putString("serverUrl", base + "/backend1/")
                .putString("fileServerUrl", base + "/backend/").commit();
    }

    @Override
    protected void after() {
        process.destroy();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points serverUrl at a port where nothing listens, as when the network is down; returns the old URL. */
    public static String offline() throws IOException {
        String old = prefs().getString("serverUrl", null);
        try (ServerSocket closed = new ServerSocket(0)) {
            prefs().edit().putString("serverUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/backend1/").commit();
        }
        return old;
    }

    /** Swipes the screen's list to refresh with the network down: the failure must end the spinner, close
     *  the progress dialog and be shown. */
    public static void swipeOffline(Activity activity) throws Exception {
        offline();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(ShadowToast.showedToast(string(R.string.network_error_message)));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Fills LoginActivity's form and taps the button, as a person would. */
    public static ActivityController<LoginActivity> typeLogin(String user, String civilId, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.userNameEditText)).setText(user);
        ((EditText) activity.findViewById(R.id.civilIdEditText)).setText(civilId);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** Signs in with a seeded account and waits until the session is stored. */
    public static void signIn(String user, String civilId, String password) {
        typeLogin(user, civilId, password);
        waitFor(() -> prefs().getBoolean("login", false));
    }

    public static void signInAhmad() {
        signIn("ahmad", AHMAD, "pass123");
    }

    /** Waits until {@code from} has started an activity, checks that it is {@code cls} and builds it. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Builds MainActivity, then as {@link #open(MainActivity, int, int, Class)}. */
    public static <T extends Activity> ActivityController<T> open(int tab, int button, Class<T> cls) {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), tab, button, cls);
    }

    /** Selects MainActivity's tab, taps the fragment's button and opens the screen it starts. */
    public static <T extends Activity> ActivityController<T> open(MainActivity main, int tab, int button,
            Class<T> cls) {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(button).performClick();
        return next(main, cls);
    }

    /** Calls a service of the stand-in directly, to look at or set up its state. */
    public String call(String service, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/backend1/" + service).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
