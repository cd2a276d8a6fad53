/*
 * Robolectric tests of the weekly timetable screen, opened from the mine tab after signing in as
 * T1001. setUp resets singletons, starts the server, signs in and opens the timetable, which each
 * test then reads through awaitWeek, courses and cell. awaitWeek has to run before courses or
 * cell, because courses maps each cell to its day and periods by laid-out pixel edges and needs a
 * finished layout. The expected list is asserted unchanged at weeks 6, 7 and 1, so moving between
 * weeks is checked through the title.
 */
package com.privono.teacher.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CurriculumActivityTest {

    /** The stand-in's weekly timetable (sections 0102, 0506, 0304, 0910), as read off the grid. */
    private static final List<String> WEEK = Arrays.asList(
            "数据结构@教学楼A101 周一 1-2", "操作系统@教学楼A203 周一 5-6", "计算机网络@实验楼B305 周二 3-4",
            "数据库原理@教学楼A101 周三 9-10", "数据结构@教学楼A101 周四 1-2", "软件工程导论@教学楼C402 周五 3-4");

    /**
     * The timetable activity opened in setUp; all four helpers read their views from it.
     */
    private Activity timetable;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        Activity main = AppSupport.signIn("T1001", "123456");
        // The mine tab is selected before its course row is clicked, and awaitNextActivity returns
        // the screen that click started.
        main.findViewById(R.id.tab_mine_view).performClick();
        main.findViewById(R.id.my_course_view).performClick();
        timetable = AppSupport.awaitNextActivity(main);
    }

    @Test
    public void mineTabOpensThisWeekWithEachCourseInItsDayAndPeriods() throws Exception {
        awaitWeek(6); // the stand-in's current term began five weeks before this one
        assertEquals(WEEK, courses());
        // The toast is the cell text without its newline, the same text each courses() entry
        // starts with.
        cell("数据库原理").performClick();
        assertEquals("数据库原理@教学楼A101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPreviousMoveByAWeekAndWeekOneRefusesPrevious() throws Exception {
        awaitWeek(6);
        // From week 6 one next click gives week 7; the loop then clicks previous six times and
        // awaits weeks 6 down to 1.
        timetable.findViewById(R.id.next_textview).performClick();
        awaitWeek(7);
        assertEquals(WEEK, courses());
        for (int week = 6; week >= 1; week--) {
            timetable.findViewById(R.id.previous_textview).performClick();
            awaitWeek(week);
        }
        assertEquals(WEEK, courses());
        // A previous click on week 1 shows the first-week toast, and after idling the title must
        // still name week 1.
        timetable.findViewById(R.id.previous_textview).performClick();
        assertEquals("当前已经是第一周", ShadowToast.getTextOfLatestToast());
        AppSupport.idleFor(300);
        assertEquals("我的课表(第1周)", title());
    }

    private void awaitWeek(int week) throws Exception {
        View grid = timetable.findViewById(R.id.id_timetableView);
        // The week counts as reached only when the title names it and the grid has no pending
        // layout request; otherwise courses() could read stale left, top and bottom values.
        AppSupport.await(() -> title().equals("我的课表(第" + week + "周)") && !grid.isLayoutRequested());
    }

    private String title() {
        return ((TextView) timetable.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Each course cell as a user reads it: its text, the day in the header above it, and the
     * period labels level with its top and bottom edges.
     */
    private List<String> courses() {
        ViewGroup grid = timetable.findViewById(R.id.id_timetableView);
        Map<Integer, String> dayAtLeft = new HashMap<>(), periodAtTop = new HashMap<>(), periodAtBottom = new HashMap<>();
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView view = (TextView) grid.getChildAt(i);
            String text = view.getText().toString();
            // Course cells are told apart by a newline followed by '@' in their text; every other
            // child is a header or a period label.
            if (text.contains("\n@")) {
                cells.add(view);
            } else if (view.getTop() == 0) {
                dayAtLeft.put(view.getLeft(), text.substring(0, 2));
            } else {
                periodAtTop.put(view.getTop(), text);
                periodAtBottom.put(view.getBottom(), text);
            }
        }
        List<String> courses = new ArrayList<>();
        // An edge with no matching header or label gives null from the map, which appears as
        // "null" in the entry and fails the comparison with WEEK.
        for (TextView cell : cells) {
            courses.add(cell.getText().toString().replace("\n", "") + " " + dayAtLeft.get(cell.getLeft()) + " "
                    + periodAtTop.get(cell.getTop()) + "-" + periodAtBottom.get(cell.getBottom()));
        }
        return courses;
    }

    private View cell(String name) {
        ViewGroup grid = timetable.findViewById(R.id.id_timetableView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matching on the name plus a newline stops a name from matching a longer course name;
            // with repeated courses the first child wins, and no match throws AssertionError.
            if (((TextView) grid.getChildAt(i)).getText().toString().startsWith(name + "\n")) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for " + name);
    }
}
