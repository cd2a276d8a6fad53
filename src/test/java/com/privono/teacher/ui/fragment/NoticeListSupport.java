package com.privono.teacher.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The notice tabs of MainActivity as a signed-in teacher uses them, for the three list tests. */
final class NoticeListSupport {

    private NoticeListSupport() {
    }

    /** Signs in as the teacher, taps the tab and returns the view of the fragment it shows. */
    static View openTab(String workNumber, int tabViewId, String tag) throws Exception {
        FragmentActivity main = (FragmentActivity) AppSupport.signIn(workNumber, "123456");
        main.findViewById(tabViewId).performClick();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Waits until the list holds the given number of rows. */
    static void awaitRows(RecyclerView list, int count) throws Exception {
        AppSupport.await(() -> list.getAdapter().getItemCount() == count);
    }

    /** Scrolls the row into sight and returns it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The unread count on a tab as shown; "" while hidden. */
    static String badge(View fragmentView, int id) {
        TextView badge = ((Activity) fragmentView.getContext()).findViewById(id);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Waits for a popup on screen and returns its content. */
    static View popup() throws Exception {
        PopupWindow[] popup = new PopupWindow[1];
        AppSupport.await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        return popup[0].getContentView();
    }

    /** Long-presses the row and taps Delete in the popup. */
    static void deleteRow(RecyclerView list, int position) throws Exception {
        row(list, position).performLongClick();
        popup().findViewById(R.id.delete_tv).performClick();
    }

    /** Taps the given button of the dialog on screen after checking its title. */
    static void answerDialog(String title, int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.dialog_title_tv));
        dialog.findViewById(buttonId).performClick();
    }

    /** Waits for the toast, then forgets the toasts shown, so that the same text can be awaited again. */
    static void awaitToast(String text) throws Exception {
        AppSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Restarts the stand-in, which then has forgotten the session, and checks that a delete it
     * refuses leaves the list as it was: the given number of rows, the first row still first.
     */
    static void assertARefusedDeleteKeepsTheRow(RecyclerView list, int count) throws Exception {
        String first = text(row(list, 0), R.id.time_tv);
        AppSupport.startServer();
        deleteRow(list, 0);
        awaitToast("登录已过期，请重新登录");
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(first, text(row(list, 0), R.id.time_tv));
    }

    /** A load more that fails is asked for again by the next one: the list grows to the given rows. */
    static void assertAFailedLoadMoreIsAskedForAgain(RecyclerView list, int rows) throws Exception {
        AppSupport.withServerUnreachable(() -> AppSupport.pull(list, true));
        AppSupport.pull(list, true);
        awaitRows(list, rows);
    }

    /** After mark all read, a long-press delete takes the row off the list shown. */
    static void assertADeleteAfterMarkAllReadTakesTheRowOff(View tab, RecyclerView list) throws Exception {
        int count = list.getAdapter().getItemCount();
        tab.findViewById(R.id.right_title).performClick();
        AppSupport.await(() -> "已读".equals(text(row(list, 0), R.id.read_status_tv)));
        String next = text(row(list, 1), R.id.time_tv);
        deleteRow(list, 0);
        awaitToast("删除成功");
        assertEquals(count - 1, list.getAdapter().getItemCount());
        assertEquals(next, text(row(list, 0), R.id.time_tv));
    }

    /** Whether the list shows only its empty view. */
    static boolean showsEmptyView(RecyclerView list) {
        return list.getAdapter().getItemCount() == 1 && row(list, 0).findViewById(R.id.empty_tv) != null;
    }
}
