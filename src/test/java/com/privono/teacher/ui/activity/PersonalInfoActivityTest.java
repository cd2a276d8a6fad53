/*
 * Robolectric tests of the personal info, edit info and modify password screens, and of signing
 * out from personal info, each against the server started in setUp. personalInfo opens the info
 * screen from a main screen once its mine tab has loaded; editUserInfo and modifyPassword go one
 * screen further. Popups are read from the application shadow's latest popup window. The tests
 * sign in as several teachers: edits are made as T1001, the password change as T2002, and T1002's
 * profile is only read.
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
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.utils.SharedUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * Kept so the sign-out test can read the server's bind flag for T2003.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        server = AppSupport.startServer();
    }

    /** Opens personal info from the mine tab of the given main screen, once the tab has loaded. */
    private static Activity personalInfo(Activity main) throws Exception {
        main.findViewById(R.id.tab_mine_view).performClick();
        TextView name = main.findViewById(R.id.user_name_tv);
        // The info row is clicked only once the user name has text, so the mine tab has loaded the
        // user first.
        AppSupport.await(() -> name.getText().length() > 0);
        main.findViewById(R.id.user_info_view).performClick();
        // The info screen is started with a plain startActivity, unlike the edit screen below.
        return AppSupport.startedActivity(shadowOf(main).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity editUserInfo(Activity info) throws Exception {
        info.findViewById(R.id.right_title).performClick();
        // The edit screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult; the edit test hands the result back to the info screen
        // itself.
        return AppSupport.startedActivity(shadowOf(info).getNextStartedActivityForResult().intent);
    }

    private static Activity modifyPassword(String workNumber) throws Exception {
        // Signs in with password 123456, opens personal info, then clicks the modify-password row.
        Activity info = personalInfo(AppSupport.signIn(workNumber, "123456"));
        info.findViewById(R.id.modify_ps_view).performClick();
        return AppSupport.startedActivity(shadowOf(info).getNextStartedActivity());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the picker popup and returns its list. */
    private static RecyclerView picker(int listId) throws Exception {
        // The condition checks for null first, since no popup may exist yet, then for showing.
        AppSupport.await(() -> popup() != null && popup().isShowing());
        return popup().getContentView().findViewById(listId);
    }

    private static int color(Activity activity, int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void personalInfoShowsTheSignedInTeacher() throws Exception {
        Activity info = personalInfo(AppSupport.signIn("T1002", "123456"));
        // Each field of the info screen is compared with T1002's profile on the server.
        assertEquals("T1002", text(info, R.id.work_number_tv));
        assertEquals("李华", text(info, R.id.user_name_tv));
        assertEquals("女", text(info, R.id.sex_tv));
        assertEquals("软件工程", text(info, R.id.user_depart_tv));
        assertEquals("副教授", text(info, R.id.positional_title_tv));
        assertEquals("13800001002", text(info, R.id.phone_number_tv));
    }

    @Test
    public void editPicksDepartmentAndTitleInPopupsAndTheSavedValuesShow() throws Exception {
        Activity main = AppSupport.signIn("T1001", "123456");
        Activity info = personalInfo(main);
        Activity edit = editUserInfo(info);
        ((TextView) edit.findViewById(R.id.phone_number_et)).setText("13912345678");

        edit.findViewById(R.id.depart_name_tv).performClick();
        RecyclerView departs = picker(R.id.pop_depart_recyclerview);
        // Row 0 is the teacher's current department and has the selected color; row 1 has the
        // normal item color.
        assertEquals(color(edit, R.color.term_selected_color), ((TextView) departs.getChildAt(0)
                .findViewById(R.id.depart_name_tv)).getCurrentTextColor()); // the current one
        assertEquals(color(edit, R.color.item_title_color), ((TextView) departs.getChildAt(1)
                .findViewById(R.id.depart_name_tv)).getCurrentTextColor());
        // Picking row 1 closes the popup and writes its name into the edit field.
        departs.getChildAt(1).performClick();
        assertFalse(popup().isShowing());
        assertEquals("软件工程", text(edit, R.id.depart_name_tv));

        edit.findViewById(R.id.teacher_title_tv).performClick();
        RecyclerView titles = picker(R.id.pop_teacher_title_recyclerview);
        assertEquals(color(edit, R.color.term_selected_color), ((TextView) titles.getChildAt(0)
                .findViewById(R.id.teacher_title_tv)).getCurrentTextColor());
        titles.getChildAt(1).performClick();
        assertEquals("副教授", text(edit, R.id.teacher_title_tv));

        // Confirming saves to the server; the screen then finishes with result code 10001 and a
        // success toast.
        edit.findViewById(R.id.confirm_modify_tv).performClick();
        AppSupport.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ShadowActivity shadowEdit = shadowOf(edit);
        assertEquals(10001, shadowEdit.getResultCode());
        // The edit result is handed to the info screen here, and the info screen then shows the
        // edited values from it.
        shadowOf(info).receiveResult(edit.getIntent(), shadowEdit.getResultCode(), shadowEdit.getResultIntent());
        assertEquals("软件工程", text(info, R.id.user_depart_tv));
        assertEquals("副教授", text(info, R.id.positional_title_tv));
        assertEquals("13912345678", text(info, R.id.phone_number_tv));

        // a new start of the main tabs reads them back from the server
        Activity again = personalInfo(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("软件工程", text(again, R.id.user_depart_tv));
        assertEquals("副教授", text(again, R.id.positional_title_tv));
        assertEquals("13912345678", text(again, R.id.phone_number_tv));
    }

    @Test
    public void editRefusesAPhoneThatIsNotAMobileNumber() throws Exception {
        Activity edit = editUserInfo(personalInfo(AppSupport.signIn("T2001", "123456")));
        // Four refused numbers: empty, ten digits, eleven digits starting 12, and eleven digits
        // starting 2; the phone is the assertion message, so a failure names it.
        for (String phone : new String[]{"", "1380000200", "12800002001", "23800002001"}) {
            ((TextView) edit.findViewById(R.id.phone_number_et)).setText(phone);
            edit.findViewById(R.id.confirm_modify_tv).performClick();
            assertEquals(phone, "请输入正确的电话号", ShadowToast.getTextOfLatestToast());
        }
        AppSupport.idleFor(300);
        // None of the four attempts finished the screen.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void modifyPasswordChangesItOnTheServerAndOpensSignIn() throws Exception {
        Activity modify = modifyPassword("T2002");
        // The screen shows the signed-in teacher's work number.
        assertEquals("T2002", text(modify, R.id.work_number_tv));
        ((TextView) modify.findViewById(R.id.origin_password_et)).setText("123456");
        ((TextView) modify.findViewById(R.id.new_password_et)).setText("654321");
        ((TextView) modify.findViewById(R.id.confirm_password_tv)).setText("654321");
        modify.findViewById(R.id.confirm_modify_tv).performClick();

        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the started intent for use after the wait.
        AppSupport.await(() -> (next[0] = shadowOf(modify).getNextStartedActivity()) != null);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        Activity login = AppSupport.startedActivity(next[0]);
        ((TextView) login.findViewById(R.id.work_number_et)).setText("T2002");
        ((TextView) login.findViewById(R.id.password_et)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        // Signing in with the new password reaches MainActivity, so the change took effect on the
        // server.
        assertTrue(AppSupport.awaitNextActivity(login) instanceof MainActivity);
    }

    @Test
    public void modifyPasswordChecksItsFieldsAndShowsTheServersMessageForAWrongOldPassword() throws Exception {
        Activity modify = modifyPassword("T2003");
        // Each step gives the three field values and the toast expected: each empty field in turn,
        // a mismatched confirmation, then a matching pair with a wrong old password, which only
        // the server can reject.
        String[][] steps = {{"", "", "", "请输入原始密码"}, {"000000", "", "", "请输入新密码"},
                {"000000", "654321", "", "请输入确认密码"}, {"000000", "654321", "654322", "两次输入的密码不一致"},
                {"000000", "654321", "654321", "原密码错误"}};
        int[] fields = {R.id.origin_password_et, R.id.new_password_et, R.id.confirm_password_tv};
        for (String[] step : steps) {
            for (int i = 0; i < fields.length; i++) {
                ((TextView) modify.findViewById(fields[i])).setText(step[i]);
            }
            modify.findViewById(R.id.confirm_modify_tv).performClick();
            // The last toast comes from the server, so every step is awaited rather than read at
            // once.
            AppSupport.await(() -> step[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the steps leaves the screen.
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    @Test
    public void logoutFromPersonalInfoUnbindsClearsTheUserAndOpensSignInOnACleanTask() throws Exception {
        Activity info = personalInfo(AppSupport.signIn("T2003", "123456"));
        // The bind has to be recorded before sign-out, so the later FALSE shows an unbind and not
        // merely a missing bind.
        AppSupport.await(() -> Boolean.TRUE.equals(server.bindFlag("T2003")));
        info.findViewById(R.id.tv_password_login).performClick();

        Intent next = shadowOf(info).getNextStartedActivity();
        int cleanTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Both flags must be set, so sign-in opens on a new task with the old screens cleared.
        assertEquals(cleanTask, next.getFlags() & cleanTask);
        assertTrue(info.isFinishing());
        Activity login = AppSupport.startedActivity(next);
        assertNotNull(login.findViewById(R.id.work_number_et));
        // The unbind and the clearing of the saved user are awaited together, since they may
        // finish after sign-in opens.
        AppSupport.await(() -> Boolean.FALSE.equals(server.bindFlag("T2003")) && !SharedUserInfo.isLogined(login));
    }

    @Test
    public void selectContactScreenOpensItsLayout() {
        Activity select = Robolectric.buildActivity(SelectContactActvity.class).setup().get();
        // Takes the root of the inflated layout under the content frame; its first child holds the
        // screen title.
        ViewGroup root = (ViewGroup) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(select.getString(R.string.select_contact), ((TextView) root.getChildAt(0)).getText().toString());
    }
}
