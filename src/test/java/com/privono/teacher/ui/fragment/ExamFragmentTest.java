/*
 * Exercises the invigilation notice list through the shared NoticeListSupport helpers and its term
 * picker: setUp signs in T1001, opens the exam tab and waits for the current term's first page of
 * 10. pickTerm opens the picker popup and taps a term, after which the list reloads that term's
 * notices, so paging, deleting, mark-all-read and delete-read are checked within one term at a
 * time. A final test builds MainActivity while the server is unreachable, so no term is known, and
 * checks that a refresh broadcast and a pull-down wait until a term is picked.
 */
package com.privono.teacher.ui.fragment;

import static com.privono.teacher.ui.fragment.NoticeListSupport.assertADeleteAfterMarkAllReadTakesTheRowOff;
import static com.privono.teacher.ui.fragment.NoticeListSupport.assertAFailedLoadMoreIsAskedForAgain;
import static com.privono.teacher.ui.fragment.NoticeListSupport.assertARefusedDeleteKeepsTheRow;
import static com.privono.teacher.ui.fragment.NoticeListSupport.answerDialog;
import static com.privono.teacher.ui.fragment.NoticeListSupport.awaitRows;
import static com.privono.teacher.ui.fragment.NoticeListSupport.awaitToast;
import static com.privono.teacher.ui.fragment.NoticeListSupport.deleteRow;
import static com.privono.teacher.ui.fragment.NoticeListSupport.popup;
import static com.privono.teacher.AppSupport.pull;
import static com.privono.teacher.ui.fragment.NoticeListSupport.row;
import static com.privono.teacher.ui.fragment.NoticeListSupport.showsEmptyView;
import static com.privono.teacher.ui.fragment.NoticeListSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.ui.activity.ExamDetailActivity;
import com.privono.teacher.ui.activity.MainActivity;
import com.privono.teacher.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Invigilation notices on the second tab of MainActivity, against the server stand-in (T1001: 23
 * in the current term, 15 of them unread, and 4 read ones in the previous term).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamFragmentTest {

    private View tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        tab = NoticeListSupport.openTab("T1001", R.id.tab_exam_view, "exam");
        list = tab.findViewById(R.id.exam_recyclerview);
        awaitRows(list, 10);
    }

    /** Opens the term picker from the term row, checks it lists both terms and picks one. */
    private String pickTerm(int position) throws Exception {
        // The label before opening the picker, which must match one of the two listed terms;
        // either row may hold it.
        String shown = text(tab, R.id.term_tv);
        tab.findViewById(R.id.current_selected_term_view).performClick();
        RecyclerView terms = popup().findViewById(R.id.pop_recyclerview);
        awaitRows(terms, 2);
        assertTrue(shown.equals(text(row(terms, 0), R.id.term_name_tv))
                || shown.equals(text(row(terms, 1), R.id.term_name_tv)));
        View term = row(terms, position);
        term.performClick();
        // The name is read from the tapped row so callers can compare it with the term label the
        // tab then shows.
        return text(term, R.id.term_name_tv);
    }

    @Test
    public void theCurrentTermLoadsFirstAndAPickedTermReloadsItsNotices() throws Exception {
        String current = text(tab, R.id.term_tv);
        assertTrue(current.endsWith("学期"));
        assertEquals("监考通知：数据结构期中考试", text(row(list, 0), R.id.title_tv));
        // Row 1 is the previous term here, whose 4 read notices replace the list.
        String previous = pickTerm(1);
        assertEquals(previous, text(tab, R.id.term_tv));
        awaitRows(list, 4);
        View first = row(list, 0);
        assertEquals("监考通知：计算机网络期末考试", text(first, R.id.title_tv));
        first.performClick();
        Activity detail = AppSupport.awaitNextActivity((Activity) tab.getContext());
        assertTrue(detail instanceof ExamDetailActivity);
        RecyclerView places = detail.findViewById(R.id.detail_recyclerview);
        awaitRows(places, 1);
        View place = row(places, 0);
        assertEquals("教室：考场B227", text(place, R.id.classroom_tv));
        assertTrue(text(place, R.id.teaching_time_tv).matches("监考时间：\\d{4}-\\d\\d-\\d\\d 09:00-11:00"));
        assertEquals("监考：计算机网络，主监考", text(place, R.id.title_tv));
        // Picking row 0 brings back the current term, reloading its first page of 10.
        assertEquals(current, pickTerm(0));
        awaitRows(list, 10);
    }

    @Test
    public void loadMoreDeleteAndMarkAllReadWorkOnTheTermsNotices() throws Exception {
        pull(list, true);
        awaitRows(list, 20);
        String next = text(row(list, 1), R.id.time_tv);
        deleteRow(list, 0);
        awaitToast("删除成功");
        // Two pages of 10 minus the deleted row leave 19.
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals(next, text(row(list, 0), R.id.time_tv));
        tab.findViewById(R.id.right_title).performClick();
        AppSupport.await(() -> "已读".equals(text(row(list, 0), R.id.read_status_tv)));
        // Mark-all-read reaches the last loaded row, index 18, not just the first page.
        assertEquals("已读", text(row(list, 18), R.id.read_status_tv));
        pull(list, false);
        awaitRows(list, 10);
        // The refresh reloads the first page, which starts with the former second row and keeps
        // the read state the server saved.
        assertEquals(next, text(row(list, 0), R.id.time_tv));
        assertEquals("已读", text(row(list, 0), R.id.read_status_tv));
        // Run after the refresh, on the reloaded first page of 10.
        assertARefusedDeleteKeepsTheRow(list, 10);
    }

    @Test
    public void deleteReadWorksWithinThePickedTermWhoseShortPageEndsPaging() throws Exception {
        pickTerm(1);
        awaitRows(list, 4);
        // The previous term's 4 notices are fewer than a page, so no further page is asked for.
        assertFalse(pull(list, true));
        tab.findViewById(R.id.left_title).performClick();
        answerDialog("删除已读监考通知", R.id.dialog_ok_btn);
        awaitToast("已读课监考知删除成功！");
        AppSupport.idleFor(500);
        // All 4 notices of the picked term were read, so deleting read ones empties the list.
        assertTrue(showsEmptyView(list));
        pickTerm(0);
        awaitRows(list, 10);
        // The current term still loads a full first page, so the delete reached only the picked
        // term.
        assertEquals("已读", text(row(list, 1), R.id.read_status_tv));
    }

    @Test
    public void failedLoadsLoseNoPageAndADeleteAfterMarkAllReadTakesTheRowOff() throws Exception {
        assertAFailedLoadMoreIsAskedForAgain(list, 20);
        assertADeleteAfterMarkAllReadTakesTheRowOff(tab, list);
        AppSupport.assertAFailedRefreshShowsNoOldRow(list);
    }

    @Test
    public void aBroadcastOrAPullBeforeAnyTermIsKnownWaitsForAPickedTerm() throws Exception {
        // Building MainActivity while the server is unreachable leaves the exam tab with no known
        // term.
        FragmentActivity main = AppSupport.withServerUnreachable(
                () -> Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.tab_exam_view).performClick();
        main.sendBroadcast(new Intent(Constants.REFRESH_EXAM_LIST_ACTION));
        View exam = main.getSupportFragmentManager().findFragmentByTag("exam").getView();
        RecyclerView notices = exam.findViewById(R.id.exam_recyclerview);
        // Gives the broadcast time to act before the pull, which still reports true.
        AppSupport.idleFor(300);
        assertTrue(pull(notices, false));
        exam.findViewById(R.id.current_selected_term_view).performClick();
        RecyclerView terms = popup().findViewById(R.id.pop_recyclerview);
        awaitRows(terms, 2);
        // Picking a term, with the server reachable again, is what finally loads the first page of
        // 10.
        row(terms, 0).performClick();
        awaitRows(notices, 10);
    }
}
