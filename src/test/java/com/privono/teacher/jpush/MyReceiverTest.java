/*
 * Sends broadcasts shaped like JPush's to the app's package and checks what follows on the main
 * looper. It looks at the list-refresh broadcasts the app sends, the detail screen it starts, the
 * new-message sound and the log lines. Each test starts with fresh singletons and a new test
 * server. It also takes the SoundPool that PoolUtils made for this application, so the sound can
 * be checked through Robolectric's shadow.
 */
package com.privono.teacher.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.ui.activity.CourseDetailActivity;
import com.privono.teacher.ui.activity.ExamDetailActivity;
import com.privono.teacher.ui.activity.PublicMsgActivity;
import com.privono.teacher.ui.activity.PublicMsgDetailActivity;
import com.privono.teacher.ui.activity.SettingsActivity;
import com.privono.teacher.utils.PoolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * Used as the broadcast category, as the target package and as the prefix of the app's refresh
     * actions.
     */
    private static final String PKG = "com.privono.teacher";
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private Application app;
    private SoundPool pool;

    @Before
    public void setUp() throws Exception {
        // Comes first, so that the JpushUtils and PoolUtils made next belong to this test's
        // application.
        AppSupport.resetSingletons();
        AppSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        PoolUtils.getInstance(app); // the receiver's later getInstance returns this one
        // Read with get(null), so mSoundPool is a static field.
        Field f = PoolUtils.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        pool = (SoundPool) f.get(null);
    }

    @Test
    public void systemMessagePushReloadsTheOpenListFromItsFirstPageAndPlaysTheSound() throws Exception {
        AppSupport.signIn("T1001", "123456");
        Activity list = Robolectric.buildActivity(PublicMsgActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.public_info_recyclerview);
        AppSupport.await(() -> rows.getAdapter().getItemCount() == 10);
        AppSupport.pull(rows, true);
        AppSupport.await(() -> rows.getAdapter().getItemCount() == 12); // the stand-in has 12 messages

        push(RECEIVED, notice(param(4, 103)));
        AppSupport.await(() -> rows.getAdapter().getItemCount() == 10);
        assertTrue(soundPlayed());
    }

    @Test
    public void openedAffairPushShowsThatNoticesDetail() throws Exception {
        AppSupport.signIn("T1001", "123456");
        // the stand-in seeds T1001 first: 23 course and 27 exam notices, then affairs from 5051
        push(OPENED, notice(param(3, 5051)));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The start comes from a broadcast rather than an activity, so it needs its own task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        final Activity detail = AppSupport.startedActivity(next);
        final TextView title = detail.findViewById(R.id.title_tv);
        // The title appears only after the detail has been fetched from the server, so it is
        // waited for.
        AppSupport.await(() -> "事务通知：教研室会议".equals(title.getText().toString()));
    }

    @Test
    public void receivedPushRefreshesByTypeAndSoundsUnlessSwitchedOff() throws Exception {
        push(RECEIVED, notice(""));
        assertEquals(Collections.emptyList(), refreshes());
        assertFalse(soundPlayed());

        View soundSwitch = Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.toggle_play_voice_button);
        soundSwitch.performClick();
        push(RECEIVED, notice(param(1, 1)));
        assertEquals(Collections.singletonList(PKG + ".refresh.course.list.action"), refreshes());
        assertFalse(soundPlayed());

        soundSwitch.performClick();
        push(RECEIVED, notice(param(9, 1)));
        // refreshes() clears what it has read, so each check counts only the pushes sent since the
        // previous check.
        assertEquals(Collections.emptyList(), refreshes());
        assertTrue(soundPlayed());

        push(RECEIVED, notice(param(2, 1)));
        push(RECEIVED, notice(param(3, 1)));
        assertEquals(Arrays.asList(PKG + ".refresh.exam.list.action",
                PKG + ".refresh.affair.list.action"), refreshes());
    }

    @Test
    public void openedPushStartsTheDetailScreenOfItsType() {
        // Indexed by type minus one. Types 1 and 2 share the course key, and type 3 is covered
        // with a real affair id in openedAffairPushShowsThatNoticesDetail.
        Class<?>[] screens = {CourseDetailActivity.class, ExamDetailActivity.class, null, PublicMsgDetailActivity.class};
        String[] keys = {"course_notification_id_key", "course_notification_id_key", null, "public_notification_id_key"};
        for (int type : new int[]{1, 2, 4}) {
            push(OPENED, notice(param(type, 40 + type)));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[type - 1].getName(), next.getComponent().getClassName());
            // Each id is 40 plus the type, so type 2 has to arrive as 42.
            assertEquals(40 + type, next.getIntExtra(keys[type - 1], 0));
        }
        // An unknown type starts no screen at all.
        push(OPENED, notice(param(9, 49)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherActionsAreLogged() {
        Bundle b = new Bundle();
        b.putString("cn.jpush.android.REGISTRATION_ID", "reg-42");
        push("cn.jpush.android.intent.REGISTRATION", b);
        b = new Bundle();
        b.putString("cn.jpush.android.MESSAGE", "hello");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", b);
        b = new Bundle();
        b.putBoolean("cn.jpush.android.CONNECTION_CHANGE", true);
        push("cn.jpush.android.intent.CONNECTION", b);
        push("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK", notice(param(1, 1)));

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) {
            // item.type is the numeric log level, so a debug line reads as Log.DEBUG's value
            // followed by a space and the message.
            logged.add(item.type + " " + item.msg);
        }
        assertTrue(logged.contains(Log.DEBUG + " [MyReceiver] 接收Registration Id : reg-42"));
        assertTrue(logged.contains(Log.DEBUG + " [MyReceiver] 接收到推送下来的自定义消息: hello"));
        assertTrue(logged.contains(Log.WARN
                + " [MyReceiver]cn.jpush.android.intent.CONNECTION connected state change to true"));
        assertTrue(logged.contains(Log.DEBUG + " [MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                + notice(param(1, 1)).getString("cn.jpush.android.EXTRA")));
        assertEquals(Collections.emptyList(), refreshes());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Sends the broadcast as JPush does: to this package, with its category, then runs the main looper. */
    private void push(String action, Bundle extras) {
        app.sendBroadcast(new Intent(action).addCategory(PKG).setPackage(PKG).putExtras(extras));
        // The receiver runs on the main looper, so its work is done before the caller makes its
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle notice(String extraParam) {
        Bundle b = new Bundle();
        b.putInt("cn.jpush.android.NOTIFICATION_ID", 7);
        // extraParam holds the notice as a JSON string inside the JSON of the extra. For example,
        // param(1, 1) becomes {"extraParam":"{\"notificationType\":1,\"notificationId\":1}"} with
        // the inner quotes escaped.
        b.putString("cn.jpush.android.EXTRA", new Gson().toJson(Collections.singletonMap("extraParam", extraParam)));
        return b;
    }

    private static String param(int type, int id) {
        return "{\"notificationType\":" + type + ",\"notificationId\":" + id + "}";
    }

    /** The refresh actions sent since the last call. */
    private List<String> refreshes() {
        List<String> actions = new ArrayList<>();
        // The recorded broadcasts include the test's own pushes, so only actions with the refresh
        // prefix are kept.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction().startsWith(PKG + ".refresh")) {
                actions.add(i.getAction());
            }
        }
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    /** Whether the sound was loaded: then the pool finishing the load plays it. */
    private boolean soundPlayed() {
        try {
            // An IllegalArgumentException here is taken to mean the sound was never loaded, which
            // also means it was never played.
            shadowOf(pool).notifyResourceLoaded(R.raw.new_message, true);
        } catch (IllegalArgumentException notLoaded) {
            return false;
        }
        return shadowOf(pool).wasResourcePlayed(R.raw.new_message);
    }
}
