package com.privono.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privono.teacher.ui.activity.LoginActivity;
import com.privono.teacher.utils.JpushUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/** Shared by the tests: the server stand-in, waiting for answers, signing in through the app. */
public final class AppSupport {

    private static SchoolServer server;

    private AppSupport() {
    }

    /** A fresh server stand-in on a free port, which the app is pointed at. */
    public static SchoolServer startServer(String newestVersion, String minVersion) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = SchoolServer.start(0, newestVersion, minVersion);
        System.setProperty("teacher.server", server.baseUrl());
        return server;
    }

    public static SchoolServer startServer() throws Exception {
        return startServer("1.3.5", "1.0.0");
    }

    /**
     * Runs the action with the app pointed at a port where nothing listens, lets the requests it
     * made fail, then points the app back at the server; returns what the action returned.
     */
    public static <T> T withServerUnreachable(Callable<T> action) throws Exception {
        String server = System.getProperty("teacher.server");
        System.setProperty("teacher.server", "http://127.0.0.1:1");
        try {
            T result = action.call();
            idleFor(500);
            return result;
        } finally {
            System.setProperty("teacher.server", server);
        }
    }

    /** A pull to refresh that fails leaves the list's empty view on screen, and no row of the old list. */
    public static void assertAFailedRefreshShowsNoOldRow(RecyclerView list) throws Exception {
        withServerUnreachable(() -> pull(list, false));
        await(() -> !list.isLayoutRequested());
        assertEquals(1, list.getChildCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.empty_tv));
    }

    /**
     * The app keeps process-wide singletons that hold the application of the test that made them;
     * each test gets a new application, so they are made again for it, as a new process would.
     */
    public static void resetSingletons() throws Exception {
        for (String[] field : new String[][]{{"com.privono.teacher.utils.JpushUtils", "mJpushUtils"},
                {"com.privono.teacher.utils.SharedPrefData", "singleHolder"},
                {"com.privono.teacher.utils.PoolUtils", "poolUtils"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        JpushUtils.newInstance(RuntimeEnvironment.getApplication()).init();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for the given time, so that answers which should not come have come. */
    public static void idleFor(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the activity starts another one, and creates that one as the system would. */
    public static Activity awaitNextActivity(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return startedActivity(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity startedActivity(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in on the launcher screen as a user does, and returns the screen that follows. */
    public static Activity signIn(String workNumber, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.work_number_et)).setText(workNumber);
        ((TextView) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return awaitNextActivity(login);
    }

    /**
     * Scrolls the list to its end (up) or top (down), then drags a finger on it past the trigger;
     * answers whether the list followed the finger, that is whether a load or refresh was offered.
     */
    public static boolean pull(RecyclerView list, boolean up) {
        list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f, y = layout.getHeight() * (up ? 0.9f : 0.1f);
        float step = layout.getHeight() * (up ? -0.08f : 0.08f);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        boolean followed = list.getTranslationY() != 0;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        return followed;
    }
}
