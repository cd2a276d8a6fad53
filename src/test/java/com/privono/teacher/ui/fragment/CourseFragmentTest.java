/*
 * Exercises the course notice list through the shared NoticeListSupport helpers: setUp signs in
 * T1001, opens the course tab and waits for the first page of 10 rows. Tests cover paging, the
 * unread badge, opening a notice's detail with its places, deleting by long press and the
 * delete-read and mark-all-read buttons. Each step waits for the server's answer before its check,
 * and the last two tests run shared assertions that the affair and exam list tests use too.
 */
package com.privono.teacher.ui.fragment;

import static com.privono.teacher.ui.fragment.NoticeListSupport.assertADeleteAfterMarkAllReadTakesTheRowOff;
import static com.privono.teacher.ui.fragment.NoticeListSupport.assertAFailedLoadMoreIsAskedForAgain;
import static com.privono.teacher.ui.fragment.NoticeListSupport.assertARefusedDeleteKeepsTheRow;
import static com.privono.teacher.ui.fragment.NoticeListSupport.answerDialog;
import static com.privono.teacher.ui.fragment.NoticeListSupport.awaitRows;
import static com.privono.teacher.ui.fragment.NoticeListSupport.awaitToast;
import static com.privono.teacher.ui.fragment.NoticeListSupport.badge;
import static com.privono.teacher.ui.fragment.NoticeListSupport.deleteRow;
import static com.privono.teacher.AppSupport.pull;
import static com.privono.teacher.ui.fragment.NoticeListSupport.row;
import static com.privono.teacher.ui.fragment.NoticeListSupport.showsEmptyView;
import static com.privono.teacher.ui.fragment.NoticeListSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.ui.activity.CourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Course notices on the first tab of MainActivity, against the server stand-in (T1001: 23, 15 unread). */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    private View tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        tab = NoticeListSupport.openTab("T1001", R.id.tab_course_view, "course");
        list = tab.findViewById(R.id.course_recyclerview);
        awaitRows(list, 10);
    }

    @Test
    public void pagesLoadAndATappedNoticeShowsReadAndOpensItsDetail() throws Exception {
        assertEquals("15", badge(tab, R.id.course_num_tv));
        pull(list, true);
        // The second page adds another 10, for 20 rows.
        awaitRows(list, 20);
        View first = row(list, 0);
        assertEquals("调课通知：数据结构", text(first, R.id.title_tv));
        assertEquals("未读", text(first, R.id.read_status_tv));
        first.performClick();
        assertEquals("已读", text(row(list, 0), R.id.read_status_tv));
        Activity detail = AppSupport.awaitNextActivity((Activity) tab.getContext());
        assertTrue(detail instanceof CourseDetailActivity);
        RecyclerView places = detail.findViewById(R.id.detail_recyclerview);
        // The detail screen loads its places as rows of its own list; this notice has two.
        awaitRows(places, 2);
        View place = row(places, 0);
        assertEquals("教室：教学楼A101", text(place, R.id.classroom_tv));
        assertEquals("授课时间：第5周 周四 第1-2节", text(place, R.id.teaching_time_tv));
        assertEquals("数据结构原定课程时间调整，请按新安排上课", text(place, R.id.title_tv));
        assertEquals("教室：实验楼B322", text(row(places, 1), R.id.classroom_tv));
    }

    @Test
    public void aShortPageEndsPagingUntilAPullToRefreshStartsOver() throws Exception {
        // Pages of 10 give 10, 20, then 23, where the short third page of 3 ends paging so the
        // next pull-up returns false.
        pull(list, true);
        awaitRows(list, 20);
        pull(list, true);
        awaitRows(list, 23);
        assertFalse(pull(list, true));
        // A pull-down reloads only the first page of 10 and lets paging start again, giving 20
        // after one more pull-up.
        pull(list, false);
        awaitRows(list, 10);
        pull(list, true);
        awaitRows(list, 20);
    }

    @Test
    public void longPressDeletesTheNoticeAndTheUnreadCountFollows() throws Exception {
        String next = text(row(list, 1), R.id.time_tv);
        deleteRow(list, 0);
        awaitToast("删除成功");
        // One row removed from the first page of 10 leaves 9.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(next, text(row(list, 0), R.id.time_tv));
        // The deleted first row was unread, so the badge drops from 15 to 14.
        AppSupport.await(() -> "14".equals(badge(tab, R.id.course_num_tv)));
        pull(list, false);
        awaitRows(list, 10);
        // A refresh refills the page to 10, and the deleted notice stays gone on the server.
        assertEquals(next, text(row(list, 0), R.id.time_tv));
    }

    @Test
    public void deleteReadReloadsTheUnreadAndAfterMarkAllReadLeavesTheEmptyView() throws Exception {
        tab.findViewById(R.id.left_title).performClick();
        answerDialog("删除已读课程通知", R.id.dialog_ok_btn);
        awaitToast("已读课程通知删除成功！");
        // Deleting the 8 read notices leaves the 15 unread ones, so the reload shows a full first
        // page of 10 unread rows.
        awaitRows(list, 10);
        assertEquals("调课通知：计算机网络", text(row(list, 1), R.id.title_tv));
        assertEquals("未读", text(row(list, 1), R.id.read_status_tv));
        pull(list, true);
        // Of the 15 left, the second page adds 5.
        awaitRows(list, 15);

        tab.findViewById(R.id.right_title).performClick();
        AppSupport.await(() -> badge(tab, R.id.course_num_tv).isEmpty());
        // After marking all read the badge empties and the last row, index 14, shows read.
        assertEquals("已读", text(row(list, 14), R.id.read_status_tv));
        tab.findViewById(R.id.left_title).performClick();
        answerDialog("删除已读课程通知", R.id.dialog_ok_btn);
        awaitToast("已读课程通知删除成功！");
        AppSupport.idleFor(500);
        // Everything was read, so the second delete-read leaves the empty view.
        assertTrue(showsEmptyView(list));
        tab.findViewById(R.id.right_title).performClick();
        awaitToast("没有课程通知");
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheRow() throws Exception {
        assertARefusedDeleteKeepsTheRow(list, 10);
    }

    @Test
    public void failedLoadsLoseNoPageAndADeleteAfterMarkAllReadTakesTheRowOff() throws Exception {
        // 20 is the row count the list must reach once the failed load-more is retried.
        assertAFailedLoadMoreIsAskedForAgain(list, 20);
        assertADeleteAfterMarkAllReadTakesTheRowOff(tab, list);
        AppSupport.assertAFailedRefreshShowsNoOldRow(list);
    }
}
