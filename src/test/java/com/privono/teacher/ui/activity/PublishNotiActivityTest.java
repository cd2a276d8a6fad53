/*
 * Robolectric tests of the affair-notice publishing screen, opened from the mine tab as T1001.
 * setUp waits until the department field shows the teacher's department and its teacher tags are
 * listed. The tests then pick departments in a popup, toggle tags, fill title and content and
 * press the right title to send. Delivery is checked by signing in to the server as the recipient
 * in affairTitles and call, which post JSON over HttpURLConnection without going through the app.
 */
package com.privono.teacher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privono.teacher.AppSupport;
import com.privono.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishNotiActivityTest {

    /**
     * The publishing screen from setUp, showing the first department's teacher tags.
     */
    private Activity publish;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        Activity main = AppSupport.signIn("T1001", "123456");
        main.findViewById(R.id.tab_mine_view).performClick();
        main.findViewById(R.id.publish_noti_view).performClick();
        publish = AppSupport.awaitNextActivity(main);
        // The department field fills in after the screen loads, so the tests wait for the
        // teacher's own department before reading tags.
        AppSupport.await(() -> text(R.id.select_depart_tv).equals("计算机科学与技术"));
        ViewGroup tags = publish.findViewById(R.id.flow_layout_view);
        AppSupport.await(() -> texts(tags).equals(Arrays.asList("张明", "王芳")));
    }

    @Test
    public void publishToPickedTeachersReachesTheirAffairNotices() throws Exception {
        pickDepartment("软件工程");
        ViewGroup tags = publish.findViewById(R.id.flow_layout_view);
        assertEquals(Arrays.asList("李华", "赵强"), texts(tags));
        // Tapping tag 0, tag 1, then tag 0 again leaves only tag 1 selected, so each tap toggles a
        // tag.
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        tags.getChildAt(0).performClick();
        assertFalse(tags.getChildAt(0).isSelected());
        assertTrue(tags.getChildAt(1).isSelected());
        fill("期末监考安排", "请各位老师按时到岗");
        publish.findViewById(R.id.right_title).performClick();

        AppSupport.await(() -> "事务通知发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send both fields are emptied and the selection is cleared.
        assertEquals("", text(R.id.affair_title_et));
        assertEquals("", text(R.id.affaire_content_et));
        assertFalse(tags.getChildAt(1).isSelected());
        // Only the selected second tag's teacher gets the notice; T1002, the deselected first tag,
        // does not.
        assertTrue(affairTitles("T2002").contains("期末监考安排"));
        assertFalse(affairTitles("T1002").contains("期末监考安排"));
    }

    @Test
    public void emptyTitleContentOrNoSelectedTeacherIsRefusedAndNothingIsSent() throws Exception {
        // The checks run in order: title, then content, then teacher selection; a content of one
        // space counts as empty.
        fill("", "内容");
        publish.findViewById(R.id.right_title).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        fill("标题", " ");
        publish.findViewById(R.id.right_title).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        pickDepartment("计算机科学与技术");
        ViewGroup tags = publish.findViewById(R.id.flow_layout_view);
        // Tapping the same tag twice leaves nothing selected, so the third check is reached with a
        // valid title and content.
        tags.getChildAt(1).performClick();
        tags.getChildAt(1).performClick();
        fill("标题", "内容");
        publish.findViewById(R.id.right_title).performClick();
        assertEquals("当前老师列表为空，请选择有教师的系别", ShadowToast.getTextOfLatestToast());
        // The title keeping its text after idling, and T2001's notices lacking it, show nothing
        // was sent.
        AppSupport.idleFor(300);
        assertEquals("标题", text(R.id.affair_title_et));
        assertFalse(affairTitles("T2001").contains("标题"));
    }

    /** Opens the picker, checks its rows with the current department highlighted, and picks one. */
    private void pickDepartment(String name) throws Exception {
        publish.findViewById(R.id.select_depart_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(R.id.pop_depart_recyclerview);
        // Rows arrive through the adapter, so the count of three is awaited before they are read.
        AppSupport.await(() -> rows.getChildCount() == 3);
        assertEquals(Arrays.asList("计算机科学与技术", "软件工程", "网络工程"), texts(rows));
        int highlight = publish.getResources().getColor(R.color.term_selected_color);
        View picked = null;
        for (int i = 0; i < 3; i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.depart_name_tv);
            // A row has the highlight color exactly when its name equals the department now shown
            // in the field.
            assertEquals(row.getText().equals(text(R.id.select_depart_tv)), row.getCurrentTextColor() == highlight);
            // Keeps the row whose name matches; picked stays null when none does, and the click
            // below would then throw.
            picked = row.getText().equals(name) ? rows.getChildAt(i) : picked;
        }
        ViewGroup tags = publish.findViewById(R.id.flow_layout_view);
        // The first tag from before the pick lets the wait below tell new tags from old ones, so
        // even picking the same department needs a rebuilt first tag.
        View shownTag = tags.getChildAt(0);
        picked.performClick();
        assertFalse(popup.isShowing());
        assertEquals(name, text(R.id.select_depart_tv));
        AppSupport.await(() -> tags.getChildCount() > 0 && tags.getChildAt(0) != shownTag);
    }

    private void fill(String title, String content) {
        ((TextView) publish.findViewById(R.id.affair_title_et)).setText(title);
        ((TextView) publish.findViewById(R.id.affaire_content_et)).setText(content);
    }

    private String text(int id) {
        return ((TextView) publish.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Tags are TextViews themselves, while picker rows keep the name in a depart_name_tv
            // child, so one helper reads both.
            TextView text = child instanceof TextView ? (TextView) child : child.findViewById(R.id.depart_name_tv);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The titles on the first page of a teacher's affair notices, asked of the server as that teacher. */
    private static List<String> affairTitles(String workNumber) throws Exception {
        // Each recipient signs in with password 123456 for its own token; the page call asks for
        // the first ten notices only, so a notice past them would not be found.
        String token = call("/app/auth/login", null, "{\"workNumber\":\"" + workNumber + "\",\"password\":\"123456\"}")
                .getAsJsonObject("data").get("accessToken").getAsString();
        List<String> titles = new ArrayList<>();
        for (JsonElement row : call("/app/transactionNotification/page", token, "{\"page\":1,\"size\":10}")
                .getAsJsonObject("data").getAsJsonArray("content")) {
            titles.add(row.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    private static JsonObject call(String path, String token, String body) throws Exception {
        // The base URL comes from the teacher.server property, and every call here is a JSON POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("teacher.server") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            // The token goes in an accessToken header when given; the login call passes null and
            // sends none.
            connection.setRequestProperty("accessToken", token);
        }
        // The body is written and the stream closed before the response is read; getInputStream
        // throws on an error status instead of returning the body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
