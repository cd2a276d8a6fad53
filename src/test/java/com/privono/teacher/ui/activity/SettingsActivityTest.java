/*
 * Drives the settings screen through Robolectric against a local SchoolServer started fresh for
 * every test, covering the two notice switches, the sound switch and the update check. Each test
 * signs in, switches to the mine tab and taps the settings row, then works views and dialogs as a
 * user would. Server answers arrive off the main thread, so checks go through AppSupport.await
 * rather than asserting at once. Switch state is read both from the SharedPrefData cache key and
 * from the server's own querySwitchInfo reply. The update tests set the connectivity type and hand
 * out DownloadService's binder by hand, so a started download lands in the shadow DownloadManager,
 * whose single row gives its URI and drives its progress.
 */
package com.privono.teacher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.service.DownloadService;
import com.privono.teacher.ui.dialog.TCustomDialog;
import com.privono.teacher.ui.dialog.UpdateDialog;
import com.privono.teacher.ui.download.DownLoadProgressDialog;
import com.privono.teacher.utils.PoolUtils;
import com.privono.teacher.utils.SharedPrefData;
import com.privono.teacher.utils.SharedUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The permission the update check asks for first; tests grant it on the shadow application and
     * then replay the result callback on the activity themselves.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    /**
     * Reassigned by the forced-update test, so later checks against baseUrl() use the server that
     * test started.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        server = AppSupport.startServer();
    }

    @Test
    public void aNoticeSwitchClickReachesTheServerAndTheCache() throws Exception {
        Activity settings = openSettings(signedIn());
        ToggleButton pre = settings.findViewById(R.id.toggle_pre_button);
        ToggleButton current = settings.findViewById(R.id.toggle_current_button);
        // cache() returns the empty string until the first server answer is stored, so waiting for
        // it keeps the checked-state assertion from racing the load.
        AppSupport.await(() -> !cache().isEmpty());
        assertTrue(pre.isChecked() && current.isChecked());

        pre.performClick();
        AppSupport.await(() -> cache().contains("\"looseNoticeEnabled\":false"));
        // The cache is compared as an exact string, so both the key order and the untouched urgent
        // switch are part of the check.
        assertEquals("{\"looseNoticeEnabled\":false,\"urgentNoticeEnabled\":true}", cache());
        assertTrue(serverSwitches().contains("{\"looseNoticeEnabled\":false,\"urgentNoticeEnabled\":true}"));
        assertEquals("关", pre.getText().toString());
    }

    @Test
    public void switchesShowTheCacheThenTheServerAndOnlyTheTappedOneGoesBackWhenTheServerFails() throws Exception {
        // Seeds both switches off so the screen's first paint from the cache can be told apart
        // from the server's answer, which has both on.
        SharedPrefData.getInstance().putString("course_noti_switch_key",
                "{\"looseNoticeEnabled\":false,\"urgentNoticeEnabled\":false}");
        Activity main = signedIn();
        Activity settings;
        synchronized (server) { // the stand-in answers under this lock, so its answer waits
            settings = openSettings(main);
            // Inside the lock the server cannot have answered yet, so an unchecked switch here can
            // only come from the seeded cache.
            assertFalse(((ToggleButton) settings.findViewById(R.id.toggle_pre_button)).isChecked());
        }
        ToggleButton pre = settings.findViewById(R.id.toggle_pre_button);
        ToggleButton current = settings.findViewById(R.id.toggle_current_button);
        // Once the lock is released the server's both-on answer replaces the seeded state and is
        // written back to the cache.
        AppSupport.await(() -> pre.isChecked() && current.isChecked());
        assertEquals("{\"looseNoticeEnabled\":true,\"urgentNoticeEnabled\":true}", cache());

        // With the server stopped, the next switch change cannot be saved.
        server.stop();
        current.performClick();
        // The tap flips the switch immediately, before the request completes; only after the
        // request fails does this one switch return to checked, while the other switch and the
        // cache stay unchanged.
        assertFalse(current.isChecked());
        AppSupport.await(() -> current.isChecked());
        assertTrue(pre.isChecked());
        assertEquals("{\"looseNoticeEnabled\":true,\"urgentNoticeEnabled\":true}", cache());
    }

    @Test
    public void theSoundSwitchDecidesWhetherAPushNoticePlaysTheSound() throws Exception {
        ToggleButton sound = openSettings(signedIn()).findViewById(R.id.toggle_play_voice_button);
        assertTrue(sound.isChecked());

        sound.performClick();
        assertFalse(sound.isChecked());
        // With the sound switch off, the static poolUtils field of PoolUtils is expected to still
        // be null after the notice is received.
        pushNotice();
        assertNull("the receiver left the sound alone", staticField(PoolUtils.class, "poolUtils"));

        sound.performClick();
        assertTrue(sound.isChecked());
        pushNotice();
        SoundPool pool = (SoundPool) staticField(PoolUtils.class, "mSoundPool");
        // Robolectric's SoundPool never finishes a load on its own, so the test reports
        // new_message as loaded, which runs any load-complete listener, before checking that the
        // sound was played.
        shadowOf(pool).notifyResourceLoaded(R.raw.new_message, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.new_message));
    }

    @Test
    public void checkForUpdateAsksForStorageThenOnWifiDownloadsTheServersApk() throws Exception {
        // On Wi-Fi an accepted update downloads without the extra mobile-data prompt shown in the
        // next test.
        network(ConnectivityManager.TYPE_WIFI);
        // Must run before the screen opens so the service binding made by the update flow receives
        // this binder.
        serveDownloadService();
        Activity settings = openSettings(signedIn());
        settings.findViewById(R.id.check_update_view).performClick();
        assertEquals(STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(STORAGE);
        // Replays the grant with request code 0x01, the same code used by every permission replay
        // in these tests.
        settings.onRequestPermissionsResult(0x01, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog dialog = awaitDialog(UpdateDialog.class);
        assertEquals("版本更新", text(dialog, R.id.dialog_title_tv));
        assertTrue(text(dialog, R.id.dialog_msg_tv).startsWith("新版本 1.3.5"));
        assertEquals("忽略", text(dialog, R.id.dialog_cancel_btn));

        // On Wi-Fi accepting the update starts exactly one download of the server's APK, and an
        // optional update shows no progress dialog.
        clickOn(dialog, R.id.dialog_ok_btn, "更新");
        AppSupport.await(() -> downloadCount() == 1);
        assertEquals(server.baseUrl() + "/download/teacher.apk", downloadUri());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownLoadProgressDialog);
    }

    @Test
    public void offWifiAnOptionalUpdateAsksOnceMoreAndIgnoringDownloadsNothing() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        serveDownloadService();
        shadowOf(app).grantPermissions(STORAGE);
        Activity settings = openSettings(signedIn());

        settings.findViewById(R.id.check_update_view).performClick();
        // Ignoring the first prompt starts nothing; the second tap on the row brings the update
        // dialog back.
        clickOn(awaitDialog(UpdateDialog.class), R.id.dialog_cancel_btn, "忽略");
        settings.findViewById(R.id.check_update_view).performClick();
        clickOn(awaitDialog(UpdateDialog.class), R.id.dialog_ok_btn, "更新");
        Dialog ask = awaitDialog(TCustomDialog.class);
        assertEquals("建议在WIFI模式下升级", text(ask, R.id.dialog_msg_tv));
        clickOn(ask, R.id.dialog_cancel_btn, "暂不更新");
        // Gives any asynchronous download time to appear before its absence is asserted, since
        // await cannot wait for something that should not happen.
        AppSupport.idleFor(300);
        assertEquals(0, downloadCount());

        settings.findViewById(R.id.check_update_view).performClick();
        clickOn(awaitDialog(UpdateDialog.class), R.id.dialog_ok_btn, "更新");
        // Confirming on mobile data starts the same single download as the Wi-Fi path.
        clickOn(awaitDialog(TCustomDialog.class), R.id.dialog_ok_btn, "现在更新");
        AppSupport.await(() -> downloadCount() == 1);
        assertEquals(server.baseUrl() + "/download/teacher.apk", downloadUri());
    }

    @Test
    public void aForcedUpdateOffersExitAndShowsTheDownloadProgress() throws Exception {
        // A server started with these two versions makes the update forced, as shown by the exit
        // label and the dialog that survives Back.
        server = AppSupport.startServer("1.3.6", "1.3.5");
        network(ConnectivityManager.TYPE_MOBILE);
        serveDownloadService();
        shadowOf(app).grantPermissions(STORAGE);
        Activity settings = openSettings(signedIn());

        settings.findViewById(R.id.check_update_view).performClick();
        Dialog dialog = awaitDialog(UpdateDialog.class);
        assertEquals("退出", text(dialog, R.id.dialog_cancel_btn));
        dialog.onBackPressed();
        assertTrue("Back leaves the forced update showing", dialog.isShowing());
        clickOn(dialog, R.id.dialog_ok_btn, "更新");
        AppSupport.await(() -> downloadCount() == 1);
        // The request is looked up by the id of the one queued download so its shadow can report
        // progress.
        DownloadManager.Request request = shadowOf(downloads()).getRequest(downloadId());
        shadowOf(request).setTotalSize(4000);
        shadowOf(request).setBytesSoFar(1800);
        Dialog progress = awaitDialog(DownLoadProgressDialog.class);
        // 1800 of 4000 bytes is 1800 / 4000 = 0.45, shown as 45%.
        AppSupport.await(() -> "已下载45%".equals(text(progress, R.id.updateText)));
        assertTrue(progress.isShowing());

        shadowOf(request).setBytesSoFar(4000);
        // With bytesSoFar equal to the total size, 4000 / 4000 gives the full 100/100.
        AppSupport.await(() -> "100/100".equals(text(progress, R.id.updateRightText)));
    }

    @Test
    public void withNoNewerVersionADeniedPermissionDoesNothingAndAGrantSaysNewest() throws Exception {
        AppSupport.startServer("1.3.4", "1.0.0");
        Activity settings = openSettings(signedIn());
        settings.findViewById(R.id.check_update_view).performClick();

        settings.onRequestPermissionsResult(0x01, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial should produce no toast; the half-second idle lets any delayed reaction appear
        // before absence is checked.
        AppSupport.idleFor(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(STORAGE);
        settings.onRequestPermissionsResult(0x01, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After a grant, a server with no newer version yields only the up-to-date toast and no
        // confirmation dialog.
        AppSupport.await(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof TCustomDialog);
    }

    // ---------------------------------------------------------------- helpers

    private static Activity signedIn() throws Exception {
        Activity main = AppSupport.signIn("T1001", "123456");
        main.findViewById(R.id.tab_mine_view).performClick();
        // Idles the main looper so the tab switch finishes and the settings row exists before
        // callers look it up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The mine tab's settings row, as a user taps it. */
    private static Activity openSettings(Activity main) throws Exception {
        main.findViewById(R.id.settings_view).performClick();
        return AppSupport.awaitNextActivity(main);
    }

    private static String cache() {
        // The empty default lets callers treat isEmpty() as meaning no switch state has been
        // cached yet.
        return SharedPrefData.getInstance().getString("course_noti_switch_key", "");
    }

    /** The switches as the stand-in holds them, asked with the app's token. */
    private String serverSwitches() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/teachers/querySwitchInfo").openConnection();
        // Sends the token the app stored at sign-in, so the reply reflects the switches that the
        // app's own session saved.
        c.setRequestProperty("accessToken", SharedUserInfo.getToken(app));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    /** A notice arriving from the push service. */
    private void pushNotice() {
        // Broadcasts the push SDK's notification-received action with a notification id, then
        // idles the looper so the receiver has run before the caller checks.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // Passing null reads the field as a static one; a missing field throws
        // NoSuchFieldException rather than returning null.
        return f.get(null);
    }

    private void network(int type) {
        // Reports a connected, available network of the given type with subtype 0, which is all
        // the update flow's Wi-Fi check reads here.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The host does not create bound services itself; this hands out DownloadService's binder as the system would. */
    private void serveDownloadService() {
        // Robolectric does not create bound services, so the service is built and created here and
        // its binder is registered as the answer to a bind on its component name.
        Intent intent = new Intent(app, DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(intent));
    }

    private DownloadManager downloads() {
        return app.getSystemService(DownloadManager.class);
    }

    private int downloadCount() {
        // An unfiltered query counts every download, and the cursor is closed each time through
        // try-with-resources.
        try (Cursor c = downloads().query(new DownloadManager.Query())) {
            return c.getCount();
        }
    }

    private String downloadUri() {
        try (Cursor c = downloads().query(new DownloadManager.Query())) {
            // Callers use this only after downloadCount() reached 1, so the first row is the one
            // download.
            c.moveToFirst();
            return c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
        }
    }

    private long downloadId() {
        try (Cursor c = downloads().query(new DownloadManager.Query())) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
    }

    private static Dialog awaitDialog(Class<? extends Dialog> type) throws Exception {
        // Requires the latest dialog to be both the right type and showing, because an earlier
        // dismissed dialog of the same type can still be the latest one.
        AppSupport.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void clickOn(Dialog dialog, int id, String label) {
        // Checks the label first because one button id carries different texts, such as ignore or
        // exit on the cancel button, depending on the case.
        assertEquals(label, text(dialog, id));
        dialog.findViewById(id).performClick();
        // Idles so work posted by the click, such as opening the next dialog, runs before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
