/*
 * Signs in as T1001 through the app and then calls server wrappers directly with the stored token.
 * Each call goes through OnSuccessAndFaultSub, as a screen would make it. call() turns each
 * callback into a string, either JSON or "fault: " and the reason, by running the main looper
 * until one arrives. Gson then reads the JSON into BaseBean types. The counts depend on the test
 * server's seed data: for T1001 there are 15 course, 15 exam and 15 affair notices, with 15, 15
 * and 10 of them unread.
 */
package com.privono.teacher.net.netsubscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privono.teacher.AppSupport;
import com.privono.teacher.R;
import com.privono.teacher.adapter.ExamInfoSummaryAdapter;
import com.privono.teacher.bean.BaseBean;
import com.privono.teacher.bean.request.ReqNotiBean;
import com.privono.teacher.bean.response.ExamInfoSummaryBean;
import com.privono.teacher.bean.response.ResTermBean;
import com.privono.teacher.bean.response.RespAffairDetailBean;
import com.privono.teacher.bean.response.RespCourseBean;
import com.privono.teacher.bean.response.RespDepartBean;
import com.privono.teacher.bean.response.RespMsgNum;
import com.privono.teacher.bean.response.RespNotificationBean;
import com.privono.teacher.bean.response.RespTableDayBean;
import com.privono.teacher.net.OnSuccessAndFaultListener;
import com.privono.teacher.net.OnSuccessAndFaultSub;
import com.privono.teacher.utils.SharedUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

/** The calls no screen makes, made through their wrappers as the screens make the others. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private final Gson gson = new Gson();
    /**
     * The screen that follows sign-in. It serves as a Context and is the source of the token.
     */
    private Activity main;
    private String token;

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
        main = AppSupport.signIn("T1001", "123456");
        // Read only after signIn has returned, because the token is stored during sign-in.
        token = SharedUserInfo.getToken(main);
    }

    @Test
    public void noticeCallsPageShowDeleteMarkAllReadAndPublish() throws Exception {
        // Affairs are type 3: 15 in all, of which page 1 holds 10.
        RespCourseBean page = page(3);
        assertEquals(15, page.getTotal());
        assertEquals(10, page.getContent().size());
        RespNotificationBean row = firstUnread(page);
        String id = String.valueOf(row.getNotificationId());
        // The TypeToken keeps BaseBean's generic type, so that data is read as the bean and not as
        // a map.
        RespAffairDetailBean detail = gson.<BaseBean<RespAffairDetailBean>>fromJson(call(s -> NotiSubscribe.queryNotiDetailById(token, id, s)),
                new TypeToken<BaseBean<RespAffairDetailBean>>() { }.getType()).getData();
        assertEquals(row.getTitle(), detail.getTitle());
        assertEquals(9, counts().getTransactionNoLookNum()); // 10 unread, the shown one is read now

        // The deleted notice is the one just read, so it disappears from the total, going from 15
        // to 14, and its detail now reports a fault.
        assertEquals("删除成功", gson.fromJson(call(s -> NotiSubscribe.deleteNotiById(token, id, s)), BaseBean.class).getMessage());
        assertEquals("fault: 通知不存在", call(s -> NotiSubscribe.queryNotiDetailById(token, id, s)));
        assertEquals(14, page(3).getTotal());

        // Gson reads a number in untyped data as a Double. Here 9.0 is the count marked read,
        // which is the 9 affairs still unread after the delete.
        assertEquals(9.0, gson.fromJson(call(s -> NotiSubscribe.allNotiReaded(token, "3", s)), BaseBean.class).getData());
        assertEquals(0, counts().getTransactionNoLookNum());
        assertEquals(15, counts().getCurriculaNoLookNum()); // other kinds stay unread

        List<RespDepartBean> departs = gson.<BaseBean<List<RespDepartBean>>>fromJson(call(s -> NotiSubscribe.querySpecialtyOpt(token, s)),
                new TypeToken<BaseBean<List<RespDepartBean>>>() { }.getType()).getData();
        assertEquals("软件工程", departs.get(1).getName());
        // ReqNotiBean carries no recipients, so the server turns the publish down with its reason
        ReqNotiBean req = new ReqNotiBean();
        // Only the type is set on this request.
        req.setNotificationType(3);
        assertEquals("fault: 请选择接收通知的教师", call(s -> NotiSubscribe.publishNotifi(token, req, s)));
    }

    @Test
    public void markingOneNoticeReadLowersTheUnreadCountOfItsKind() throws Exception {
        // Each kind starts with 15 unread, and marking one read brings that count to 14.
        String course = String.valueOf(firstUnread(page(1)).getId());
        String exam = String.valueOf(firstUnread(page(2)).getId());
        String affair = String.valueOf(firstUnread(page(3)).getNotificationId()); // affairs go by notificationId
        call(s -> CourseNotiSubscribe.markCourseNotifReadedById(token, course, s));
        assertEquals(14, counts().getCurriculaNoLookNum());
        call(s -> ExamNotiSubscribe.markExamNotifReadedById(token, exam, s));
        assertEquals(14, counts().getExamNoLookNum());
        // Affair unread goes from 10 to 9. The course count staying at 14 shows each mark touches
        // only its own kind.
        call(s -> AffairNotiSubscribe.markAffairNotifReadedById(token, affair, s));
        RespMsgNum counts = counts();
        assertEquals(9, counts.getTransactionNoLookNum());
        assertEquals(14, counts.getCurriculaNoLookNum());
        // An id the server does not know comes back as a fault, not as a success.
        assertEquals("fault: 通知不存在", call(s -> CourseNotiSubscribe.markCourseNotifReadedById(token, "999999", s)));
    }

    @Test
    public void examSummaryRowsShowInTheirAdapter() throws Exception {
        List<ExamInfoSummaryBean> exams = gson.<BaseBean<List<ExamInfoSummaryBean>>>fromJson(
                call(s -> ExamNotiSubscribe.getExamInfoSummaryList(token, s)),
                new TypeToken<BaseBean<List<ExamInfoSummaryBean>>>() { }.getType()).getData();
        assertEquals(27, exams.size());
        ExamInfoSummaryAdapter adapter = new ExamInfoSummaryAdapter(R.layout.item_exam_info_summary, exams);
        // The view holder is made and bound through RecyclerView.Adapter's own calls, with a
        // FrameLayout on main as the parent, so the row is built without any list.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(main), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        ExamInfoSummaryBean exam = exams.get(0);
        // Apart from the title, each field is shown behind a label, so the expected texts are
        // built the same way.
        assertEquals(exam.getContent(), text(row, R.id.title_tv));
        assertEquals("教室：" + exam.getExamPlace(), text(row, R.id.classroom_tv));
        assertEquals("监考时间：" + exam.getExamDate(), text(row, R.id.teaching_time_tv));
        assertEquals("状态：" + exam.getExamStatusName(), text(row, R.id.exma_status_tv));
        assertTrue(exam.getExamPlace().startsWith("考场"));
    }

    @Test
    public void timetableTermsAndTheScheduleTrigger() throws Exception {
        List<RespTableDayBean> days = gson.<BaseBean<List<RespTableDayBean>>>fromJson(call(s -> UserSubscribe.getMyCoureseTable(token, s)),
                new TypeToken<BaseBean<List<RespTableDayBean>>>() { }.getType()).getData();
        assertEquals(5, days.size());
        assertEquals(6, days.get(0).getWeekOfTerm());
        assertEquals("操作系统", days.get(0).getCourseList().get(1).getCousreName());
        List<ResTermBean> terms = gson.<BaseBean<List<ResTermBean>>>fromJson(call(s -> UserSubscribe.queryTermOpt(token, s)),
                new TypeToken<BaseBean<List<ResTermBean>>>() { }.getType()).getData();
        assertEquals(2, terms.size());
        assertTrue(terms.get(0).getName().endsWith("学期"));

        // The trigger answers 16.0, a Double read through Gson. Course unread goes from 15 to 16,
        // and page 1 now opens with the new "课程提醒：" notice.
        assertEquals(16.0, gson.fromJson(call(s -> TestNotiSubScribe.testSchedulenNotification(token, s)), BaseBean.class).getData());
        assertEquals(16, counts().getCurriculaNoLookNum());
        assertTrue(page(1).getContent().get(0).getTitle().startsWith("课程提醒："));
    }

    /** Makes a call and waits for its answer: the JSON on success, "fault: " and the reason otherwise. */
    private static String call(Consumer<OnSuccessAndFaultSub> request) throws Exception {
        // An array, so the anonymous listener can write the answer. A null value means no callback
        // has run yet.
        final String[] answer = new String[1];
        request.accept(new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String resultJson) {
                answer[0] = resultJson;
            }

            @Override
            public void onFault(String errorMsg) {
                answer[0] = "fault: " + errorMsg;
            }
        }));
        // Runs the main looper until one of the two callbacks has written, and fails after ten
        // seconds.
        AppSupport.await(() -> answer[0] != null);
        return answer[0];
    }

    private RespCourseBean page(int type) throws Exception {
        ReqNotiBean req = new ReqNotiBean();
        // Always the first page of 10 rows, newest first as the trigger test relies on.
        req.setPage(1);
        req.setSize(10);
        req.setNotificationType(type);
        return gson.<BaseBean<RespCourseBean>>fromJson(call(s -> NotiSubscribe.queryNotiByType(token, req, s)),
                new TypeToken<BaseBean<RespCourseBean>>() { }.getType()).getData();
    }

    private static RespNotificationBean firstUnread(RespCourseBean page) {
        for (RespNotificationBean row : page.getContent()) {
            if (!row.isHasLook()) {
                return row;
            }
        }
        // Fails the test if every row on the page has been read.
        throw new AssertionError("no unread row");
    }

    /**
     * The unread counts for each kind, as one bean.
     */
    private RespMsgNum counts() throws Exception {
        return gson.<BaseBean<RespMsgNum>>fromJson(call(s -> NotiSubscribe.unreadMsgNum(token, s)),
                new TypeToken<BaseBean<RespMsgNum>>() { }.getType()).getData();
    }

    private static String text(BaseViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
