/*
 * Robolectric tests of the school news and system message screens, which share the list and detail
 * checks in browse. setUp signs in and selects the mine tab. Each test then passes browse the row
 * to click, the expected list screen class and the title prefix, and gets back the detail
 * activity, whose WebView data html reads for the test's last check.
 */
package com.privono.teacher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** School news and system messages: the same list screen and detail screen on two kinds of info. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * The main screen from setUp, already switched to the mine tab.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        main = AppSupport.signIn("T1001", "123456");
        main.findViewById(R.id.tab_mine_view).performClick();
    }

    @Test
    public void schoolNewsPagesRefreshesAndOpensAnArticle() throws Exception {
        Activity detail = browse(R.id.my_news_view, NewsActivity.class, "学院新闻");
        assertTrue(detail instanceof NewsDetailActivity);
        assertTrue(html(detail).contains("<h3>学院新闻（12）</h3>"));
    }

    @Test
    public void systemMessagesPageRefreshAndOpenAMessage() throws Exception {
        Activity detail = browse(R.id.public_msg_view, PublicMsgActivity.class, "系统消息");
        assertTrue(detail instanceof PublicMsgDetailActivity);
        assertTrue(html(detail).contains("进行第12次例行维护"));
    }

    /**
     * Opens the row's screen from the mine tab; checks the first page of ten (newest first), load
     * more to the last two of twelve, a failed refresh, refresh back to the first page; taps the
     * newest row and returns its detail screen, checked to show that row's title.
     */
    private Activity browse(int mineRow, Class<?> screenType, String prefix) throws Exception {
        main.findViewById(mineRow).performClick();
        Activity screen = AppSupport.awaitNextActivity(main);
        assertEquals(screenType, screen.getClass());
        RecyclerView list = screen.findViewById(R.id.public_info_recyclerview);
        // The first page holds ten rows; waiting for layout lets findViewHolderForAdapterPosition
        // return a holder for row 0.
        AppSupport.await(() -> list.getAdapter().getItemCount() == 10 && !list.isLayoutRequested());
        String newest = rowTitle(list, 0);
        // Titles end in a running number: with twelve items the newest is numbered 12 and the
        // oldest 1.
        assertTrue(newest, newest.startsWith(prefix + "（12）"));

        // Passing true loads more, and the two extra rows take the count from 10 to 12.
        AppSupport.pull(list, true);
        AppSupport.await(() -> list.getAdapter().getItemCount() == 12);
        // Row 11 has to be scrolled into view and laid out before its holder can be read.
        list.scrollToPosition(11);
        AppSupport.await(() -> !list.isLayoutRequested());
        assertTrue(rowTitle(list, 11).startsWith(prefix + "（1）"));

        // After the failed refresh check, passing false refreshes and the count goes back to the
        // first page of ten.
        AppSupport.assertAFailedRefreshShowsNoOldRow(list);
        AppSupport.pull(list, false);
        AppSupport.await(() -> list.getAdapter().getItemCount() == 10 && !list.isLayoutRequested());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppSupport.awaitNextActivity(screen);
        TextView title = detail.findViewById(R.id.title_tv);
        // The detail title is awaited because it fills in after the screen starts.
        AppSupport.await(() -> title.getText().toString().equals(newest));
        return detail;
    }

    private static String rowTitle(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which throws
        // here, so callers lay the row out first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    private static String html(Activity detail) {
        WebView content = detail.findViewById(R.id.content_webview);
        // Reads the data last given to loadDataWithBaseURL on the content WebView, so the detail
        // HTML is checked as a string.
        return shadowOf(content).getLastLoadDataWithBaseURL().data;
    }
}
