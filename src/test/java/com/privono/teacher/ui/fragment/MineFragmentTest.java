/*
 * Robolectric tests of the mine tab of the signed-in main screen, each run against a SchoolServer
 * started after AppSupport.resetSingletons. Every test goes through mineTab, which signs in with a
 * work number and the shared password, taps the tab and polls until the name label shows the
 * expected name, so later checks read filled views. The tests then check the institute label,
 * which activity each row starts and with what extra, and that the publish row is visible for one
 * account and gone for another. The last checks that logout starts the sign-in screen on a cleared
 * task, unbinds the push alias on the server and signs the user out.
 */
package com.privono.teacher.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.bean.response.RespUserInfoBean;
import com.privono.teacher.ui.activity.CurriculumActivity;
import com.privono.teacher.ui.activity.LoginActivity;
import com.privono.teacher.ui.activity.NewsActivity;
import com.privono.teacher.ui.activity.PersonalInfoActivity;
import com.privono.teacher.ui.activity.PublicMsgActivity;
import com.privono.teacher.ui.activity.PublishNotiActivity;
import com.privono.teacher.ui.activity.SettingsActivity;
import com.privono.teacher.utils.SharedUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // Reset before the server starts, so state held in singletons by an earlier test does not
        // carry into this one.
        AppSupport.resetSingletons();
        server = AppSupport.startServer();
    }

    /** Signs in, opens the mine tab and waits until it shows the teacher's name. */
    private static Activity mineTab(String workNumber, String name) throws Exception {
        Activity main = AppSupport.signIn(workNumber, "123456");
        main.findViewById(R.id.tab_mine_view).performClick();
        TextView nameTV = main.findViewById(R.id.user_name_tv);
        // The labels are filled only after the server answers, so the name is polled with await;
        // returning the activity earlier would let callers read labels not yet set.
        AppSupport.await(() -> name.equals(nameTV.getText().toString()));
        return main;
    }

    @Test
    public void mineTabShowsNameAndInstituteAndItsRowsOpenTheirScreens() throws Exception {
        Activity main = mineTab("T1001", "张明");
        assertEquals("信息工程学院", ((TextView) main.findViewById(R.id.user_depart_tv)).getText().toString());
        assertTrue(main.findViewById(R.id.publish_noti_view).isShown());

        // rows and screens are read in step by index: clicking rows[i] must start screens[i], so
        // an entry added to one array needs its match at the same place in the other.
        int[] rows = {R.id.my_course_view, R.id.my_news_view, R.id.public_msg_view, R.id.publish_noti_view,
                R.id.settings_view, R.id.user_info_view};
        Class<?>[] screens = {CurriculumActivity.class, NewsActivity.class, PublicMsgActivity.class,
                PublishNotiActivity.class, SettingsActivity.class, PersonalInfoActivity.class};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns from Robolectric's record, so
            // each pass reads the intent its own click started, not one left from an earlier row.
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // After the loop next is the intent from the last row, user_info_view, so this checks that
        // the user info passed to PersonalInfoActivity carries the signed-in work number.
        assertEquals("T1001", ((RespUserInfoBean) next.getSerializableExtra("user_info_key")).getWorkNumber());
    }

    @Test
    public void publishRowShowsForRoleTwoAndNotForRoleThree() throws Exception {
        // Both calls sign in within one test; T1002 must see the publish row and T2001 must not.
        assertEquals(View.VISIBLE, mineTab("T1002", "李华").findViewById(R.id.publish_noti_view).getVisibility());
        assertEquals(View.GONE, mineTab("T2001", "王芳").findViewById(R.id.publish_noti_view).getVisibility());
    }

    @Test
    public void logoutUnbindsTheAliasClearsTheUserAndOpensSignInOnACleanTask() throws Exception {
        Activity main = mineTab("T2002", "赵强");
        // Waits for the bind first, so the FALSE awaited after logout shows an unbind rather than
        // a bind that had not yet happened.
        AppSupport.await(() -> Boolean.TRUE.equals(server.bindFlag("T2002")));
        main.findViewById(R.id.tv_password_login).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int cleanTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only the two task flags, so the check needs both set and ignores any other
        // flags on the intent.
        assertEquals(cleanTask, next.getFlags() & cleanTask);
        assertTrue(main.isFinishing());
        Activity login = AppSupport.startedActivity(next);
        assertNotNull(login.findViewById(R.id.work_number_et));
        // Polled rather than checked at once, so the test holds whether logout finishes the unbind
        // and the sign-out before or after it starts the sign-in screen.
        AppSupport.await(() -> Boolean.FALSE.equals(server.bindFlag("T2002")));
        AppSupport.await(() -> !SharedUserInfo.isLogined(login));
    }
}
