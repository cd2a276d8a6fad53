/*
 * Robolectric tests of the sign-in screen against the server started in setUp: field checks, a
 * server error message, an unreachable server, saved-user handling on launch, and push alias
 * binding as seen through server.bindFlag. launch builds the activity from a launcher intent, fill
 * types both fields and presses the button, and each test then reads toasts, dialogs and the next
 * started activity from Robolectric shadows. The last test checks the HttpApi annotations by
 * reflection, with no server call.
 */
package com.privono.teacher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.net.HttpApi;
import com.privono.teacher.utils.SharedUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import retrofit2.http.GET;
import retrofit2.http.POST;
import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept so tests can read the bind flag the server recorded for a work number, compared with
     * TRUE or null here.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        server = AppSupport.startServer();
    }

    /** Starts the sign-in screen as the launcher does. */
    private static Activity launch() {
        // The MAIN action and LAUNCHER category reproduce a start from the home screen; setup()
        // takes the activity through create, start and resume.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void fill(Activity login, String workNumber, String password) {
        ((TextView) login.findViewById(R.id.work_number_et)).setText(workNumber);
        ((TextView) login.findViewById(R.id.password_et)).setText(password);
        // The empty-field test reads the toast right after this returns, so those checks run
        // synchronously inside the click.
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void launcherShowsSignInWithItsTwoFieldsWhenNoUserIsSaved() {
        Activity login = launch();
        assertTrue(login.findViewById(R.id.work_number_et) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_et) instanceof EditText);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
        // No next started activity means the screen stayed on sign-in instead of forwarding.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInBindsThePushAliasOpensTheMainTabsAndTheNextLaunchSkipsSignIn() throws Exception {
        Activity main = AppSupport.signIn("T1001", "123456");
        assertTrue(main instanceof MainActivity);
        // Awaited rather than asserted once, because the bind request can complete after
        // MainActivity is shown.
        AppSupport.await(() -> Boolean.TRUE.equals(server.bindFlag("T1001")));
        // With a user now saved, a second launch forwards to MainActivity and finishes itself.
        Activity again = launch();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyFieldsAreAnsweredWithTheirToastAndSendNothing() throws Exception {
        Activity login = launch();
        // A work number of a single space counts as empty and gets the work-number toast.
        fill(login, " ", "123456");
        assertEquals("请输入工号", ShadowToast.getTextOfLatestToast());
        fill(login, "T1001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        AppSupport.idleFor(300);
        assertNull(ShadowDialog.getLatestDialog()); // no request, so no progress dialog
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
        Activity login = launch();
        fill(login, "T1001", "654321");
        AppSupport.await(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The failed sign-in leaves isLogined false and no bind flag for T1001.
        assertFalse(SharedUserInfo.isLogined(login));
        assertNull(server.bindFlag("T1001"));
    }

    @Test
    public void anUnreachableServerReachesOnFaultAndTheProgressCloses() throws Exception {
        // Setting teacher.server points the app's requests at port 1 on the loopback address,
        // where the connection fails.
        System.setProperty("teacher.server", "http://127.0.0.1:1");
        Activity login = launch();
        fill(login, "T1001", "123456");
        AppSupport.await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog has to have been shown for the request and then closed on failure; a
        // null latest dialog would throw here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSavedUserThatIsMalformedOrHasNoTokenCountsAsSignedOut() {
        // Two saved values: JSON cut off after its first key, and a complete object with a work
        // number but no accessToken; each must leave the launch on sign-in.
        for (String saved : new String[]{"{\"accessToken\":", "{\"workNumber\":\"T1001\"}"}) {
            SharedUserInfo.SharedSave(RuntimeEnvironment.getApplication(), saved);
            Activity login = launch();
            assertNotNull(login.findViewById(R.id.work_number_et));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void withoutTheServerSettingEveryCallGoesOverHttps() {
        // Reads each declared method's GET or POST path; a method with neither annotation would
        // throw a NullPointerException on the POST lookup.
        for (Method call : HttpApi.class.getDeclaredMethods()) {
            GET get = call.getAnnotation(GET.class);
            String url = get != null ? get.value() : call.getAnnotation(POST.class).value();
            // The URL is the assertion message, so a failure names the offending path.
            assertTrue(url, url.startsWith("https://"));
        }
    }
}
