/*
 * Exercises the affair notice list through the shared NoticeListSupport helpers: setUp signs in
 * T1001, opens the affair tab and waits for the first page of 10 rows. Tests then tap rows, pull
 * for more pages, long-press to delete and answer dialogs, waiting for each server answer before
 * checking rows, the unread badge or toasts. The last two tests run shared assertions that the
 * course and exam list tests use as well.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.ui.activity.AffairDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Affair notices on the third tab of MainActivity, against the server stand-in (T1001: 15, 10 unread). */
@RunWith(RobolectricTestRunner.class)
public class AffairFragmentTest {

    private View tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        tab = NoticeListSupport.openTab("T1001", R.id.tab_affair_view, "affair");
        list = tab.findViewById(R.id.affair_recyclerview);
        // The first page holds 10 rows, the page size the paging checks below build on.
        awaitRows(list, 10);
    }

    @Test
    public void aNoticeShowsItsSenderAndATapOpensItsHtmlDetail() throws Exception {
        View first = row(list, 0);
        assertEquals("事务通知：安全教育", text(first, R.id.title_tv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.msg_source_tv).getVisibility());
        assertEquals("发送者：网络工程", text(first, R.id.msg_source_tv));
        first.performClick();
        // The row turns read as soon as it is tapped, before the detail screen opens.
        assertEquals("已读", text(row(list, 0), R.id.read_status_tv));
        Activity detail = AppSupport.awaitNextActivity((Activity) tab.getContext());
        assertTrue(detail instanceof AffairDetailActivity);
        AppSupport.await(() -> "事务通知：安全教育".equals(text(detail.getWindow().getDecorView(), R.id.title_tv)));
        // The time is expected as date plus hours and minutes, such as 2024-01-05 08:30.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        WebView content = detail.findViewById(R.id.content_webview);
        // The body is loaded as HTML data with a base URL, so markup such as the bold tag reaches
        // the WebView unchanged.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("完成<b>安全教育</b>相关工作"));
    }

    @Test
    public void loadMoreDeleteMarkAllReadAndDeleteReadFollowTheServer() throws Exception {
        assertEquals("10", badge(tab, R.id.affair_num_tv));
        // 10 rows plus a short second page of 5 makes all 15, so a further pull-up returns false.
        pull(list, true);
        awaitRows(list, 15);
        assertFalse(pull(list, true));
        // The second row's time is kept to prove the deleted row is gone and the rest moved up by
        // one.
        String next = text(row(list, 1), R.id.time_tv);
        deleteRow(list, 0);
        awaitToast("删除成功");
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(next, text(row(list, 0), R.id.time_tv));
        // The deleted row was unread, so the badge drops from 10 to 9.
        AppSupport.await(() -> "9".equals(badge(tab, R.id.affair_num_tv)));

        tab.findViewById(R.id.right_title).performClick();
        AppSupport.await(() -> badge(tab, R.id.affair_num_tv).isEmpty());
        // After marking all read the badge empties and even the last row, index 13 of 14, shows
        // read.
        assertEquals("已读", text(row(list, 13), R.id.read_status_tv));
        tab.findViewById(R.id.left_title).performClick();
        answerDialog("删除已读事务通知", R.id.dialog_ok_btn);
        awaitToast("已读课事务知删除成功！");
        AppSupport.idleFor(500);
        // Every notice was read, so deleting read ones leaves the list empty and its empty view
        // showing.
        assertTrue(showsEmptyView(list));
        tab.findViewById(R.id.right_title).performClick();
        // Marking all read on an empty list gives a toast instead of a request.
        awaitToast("没有事务通知");
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheRow() throws Exception {
        assertARefusedDeleteKeepsTheRow(list, 10);
    }

    @Test
    public void failedLoadsLoseNoPageAndADeleteAfterMarkAllReadTakesTheRowOff() throws Exception {
        // 15 is the row count the list must reach once a failed load-more is retried.
        assertAFailedLoadMoreIsAskedForAgain(list, 15);
        assertADeleteAfterMarkAllReadTakesTheRowOff(tab, list);
        AppSupport.assertAFailedRefreshShowsNoOldRow(list);
    }
}
