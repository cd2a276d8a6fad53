/*
 * Robolectric tests of the four-tab main screen after signing in as T1001. count turns a badge
 * into its text or "hidden", and fragment finds the attached fragment of a class. The tests click
 * tabs, delete from and mark read the course notice list, and check each badge. The last test
 * tears the activity down right after setup and collects RxJava errors to show that late answers
 * raise none.
 */
package com.privono.teacher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.ui.fragment.AffairFragment;
import com.privono.teacher.ui.fragment.CourseFragment;
import com.privono.teacher.ui.fragment.ExamFragment;
import com.privono.teacher.ui.fragment.MineFragment;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        main = (MainActivity) AppSupport.signIn("T1001", "123456");
    }

    /**
     * A badge that is not VISIBLE reads as "hidden", so one string comparison covers both a shown
     * number and a hidden badge.
     */
    private String count(int id) {
        TextView num = main.findViewById(id);
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "hidden";
    }

    /**
     * Returns the first attached fragment of the class and fails the test when there is none.
     */
    private Fragment fragment(Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void theFourTabsSwitchAndTheNoticeTabsShowTheirUnreadCounts() throws Exception {
        // Only the affair count is awaited; the course and exam counts are asserted straight
        // after, so they are taken to be ready by then.
        AppSupport.await(() -> count(R.id.affair_num_tv).equals("10"));
        assertEquals("15", count(R.id.course_num_tv));
        assertEquals("15", count(R.id.exam_num_tv));

        int[] tabs = {R.id.tab_exam_view, R.id.tab_affair_view, R.id.tab_mine_view, R.id.tab_course_view};
        int[] labels = {R.id.tab_exam_tv, R.id.tab_affair_tv, R.id.tab_mine_tv, R.id.tab_course_tv};
        Class<?>[] shown = {ExamFragment.class, AffairFragment.class, MineFragment.class, CourseFragment.class};
        // Each pass clicks one tab and idles the main looper so the fragment change runs, then
        // requires that only that tab's fragment is shown and its label has the selected color.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Class<?> type : shown) {
                // The class name is the failure message, so a wrong visibility names the fragment.
                assertEquals(type.getSimpleName(), type == shown[i], fragment(type).getView().isShown());
            }
            assertEquals(main.getResources().getColor(R.color.term_selected_color),
                    ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
        }
    }

    @Test
    public void countsFollowWhenAListDeletesAnUnreadNoticeOrMarksAllRead() throws Exception {
        View course = fragment(CourseFragment.class).getView();
        RecyclerView list = course.findViewById(R.id.course_recyclerview);
        // More than one row and a course badge of 15 mark the list and the count as loaded before
        // the long press.
        AppSupport.await(() -> list.getChildCount() > 1 && count(R.id.course_num_tv).equals("15"));

        list.getChildAt(0).performLongClick(); // the newest notice, unread
        AppSupport.await(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        // The delete entry is in the popup's content view; removing the unread notice drops the
        // badge from 15 to 14.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_tv).performClick();
        AppSupport.await(() -> count(R.id.course_num_tv).equals("14"));

        // The course fragment's right title marks all read, so the course badge hides while exam
        // and affair keep 15 and 10, each count belonging to its own tab.
        course.findViewById(R.id.right_title).performClick();
        AppSupport.await(() -> count(R.id.course_num_tv).equals("hidden"));
        assertEquals("15", count(R.id.exam_num_tv));
        assertEquals("10", count(R.id.affair_num_tv));
    }

    @Test
    public void closingTheTabsBeforeTheirAnswersArriveBreaksNothing() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Undeliverable RxJava errors go to the list instead of the default handler; reset in
        // finally restores the default for later tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // The activity is destroyed right after setup, before the requests it started can
            // answer, and the idle period lets those answers arrive.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            AppSupport.idleFor(500);
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), errors);
    }
}
