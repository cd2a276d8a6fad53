/*
 * A stand-in of the school's server for local runs and tests, not the real server.
 *
 * It answers the calls of com.privono.teacher.net.HttpApi from in-memory data made at start, on the
 * JDK's HttpServer, bound to 127.0.0.1. Every answer is the envelope {code, message, data}, sent
 * with HTTP status 200 (the app reads errors from the envelope); only an unknown path also gets
 * HTTP status 404. GET /download/teacher.apk serves the package that checkForUpdate points to.
 *
 * Ids: every notice row has a row `id` and a `notificationId` (the value a push would carry), drawn
 * from two separate counters (ids from 1, notificationIds from 5001), so a mix-up shows.
 * - course and invigilation (exam) lists: detail, readOne and delete look rows up by row `id`
 *   (the query parameter is still called notificationId, as the app sends the row id);
 * - affair list: getDetail (notificationSendId) and readOne look up by `notificationId`, delete by
 *   row `id`;
 * - the generic /app/notification/* calls look up by `notificationId` across all kinds.
 * Lookups only see the calling teacher's rows that are not deleted.
 *
 * Command line: --port N (default 9999), --newest-version X (default 1.3.5),
 * --min-version Y (default 1.0.0). Tests: SchoolServer.start(0, "1.3.5", "1.0.0").
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One instance owns all its data in memory, seeded fresh at start, so each start, and each test
 * that starts its own server, begins from the same set of rows, and nothing survives stop.
 */
public final class SchoolServer {

    /**
     * These kinds are stored in Notice.kind; rows, find and readAll also accept 0, which no notice
     * has, to mean every kind.
     */
    static final int COURSE = 1, EXAM = 2, AFFAIR = 3;
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** Courses of the current term's timetable run in weeks 1..COURSE_WEEKS. */
    private static final int COURSE_WEEKS = 18;
    /**
     * Index 0 is blank so that a DayOfWeek value, 1 for Monday to 7 for Sunday, indexes its label
     * directly.
     */
    private static final String[] WEEKDAYS = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** day, section, course name, place: the weekly timetable every teacher gets this term. */
    private static final String[][] SLOTS = {
            {"1", "0102", "数据结构", "教学楼A101"}, {"1", "0506", "操作系统", "教学楼A203"},
            {"2", "0304", "计算机网络", "实验楼B305"}, {"3", "0910", "数据库原理", "教学楼A101"},
            {"4", "0102", "数据结构", "教学楼A101"}, {"5", "0304", "软件工程导论", "教学楼C402"}};
    /**
     * Cycled by index modulo their count for affair notices and news titles, so topics repeat
     * after eight.
     */
    private static final String[] AFFAIRS = {"教研室会议", "期中教学检查", "教材征订", "监考培训",
            "科研项目申报", "工会活动报名", "安全教育", "毕业设计开题"};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final String newestVersion, minVersion;
    private final byte[] apk;
    /**
     * Keyed by method, a space and the path, e.g. "POST /app/auth/login"; the same path with
     * another method finds nothing and gets 404.
     */
    private final Map<String, Route> routes = new HashMap<>();

    // The data; every access is synchronized on this server.
    private final Map<String, Teacher> teachers = new LinkedHashMap<>();
    /**
     * Maps an access token to a work number; login adds one per call and nothing removes any, so
     * every token issued stays valid until the server stops.
     */
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Depart> departs = new ArrayList<>();
    private final List<Title> titles = new ArrayList<>();
    private final List<Term> terms = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Info> news = new ArrayList<>(), publicInfos = new ArrayList<>();
    /**
     * Both counters only go up, so neither a row id nor a notificationId is ever reused, even
     * after a delete.
     */
    private int nextRowId = 1, nextNotificationId = 5001;

    // ---------------------------------------------------------------- data classes (Gson shapes)

    /** Serialized as RespUserInfoBean (querySelfInfo); the transient fields stay on the server. */
    static final class Teacher {
        String administrationPosition, certificateNumber;
        int gender, instituteId, positionalTitle, specialityId;
        String genderName, instituteName, labourUnionPosition, name, partyBranch, partyPosition;
        long phone;
        String positionalTitleName, sciencePartTimeJob, workNumber, specialityName, identifier;
        List<Integer> roleIdList;
        /**
         * Gson skips transient fields, so the password, the two switches and the bind flag never
         * appear in querySelfInfo.
         */
        transient String password;
        transient boolean looseNoticeEnabled = true, urgentNoticeEnabled = true;
        transient Boolean bindFlag;
    }

    static final class Depart {
        int id;
        String name;
        Depart(int id, String name) { this.id = id; this.name = name; }
    }

    static final class Title {
        String value, label;
        Title(String value, String label) { this.value = value; this.label = label; }
    }

    static final class Term {
        int id;
        String name;
        transient LocalDate start; // a Monday

        Term(int id, LocalDate start) {
            this.id = id;
            this.start = start;
            int y = start.getYear(), m = start.getMonthValue();
            // The school year comes from the start month: a start from August on gives the first
            // term of y to y+1, a January start the first term of (y-1) to y, any other month the
            // second term of (y-1) to y; a March start thus names a second term.
            this.name = m >= 8 ? y + "-" + (y + 1) + "学年第一学期"
                    : m < 2 ? (y - 1) + "-" + y + "学年第一学期" : (y - 1) + "-" + y + "学年第二学期";
        }
    }

    /** A list row (RespNotificationBean); kind, owner, term, content and details stay on the server. */
    static final class Notice {
        int id, notificationId;
        String title;
        long sendTime, createTime;
        String specialityName;
        boolean hasLook;
        /**
         * Transient, so list rows never carry kind, term, owner or content; termId stays 0 except
         * on exam rows, which the termId filters of exam/page and exam/batchDelete rely on.
         */
        transient int kind, termId;
        transient String owner, content;
        transient boolean deleted;
        /**
         * Exam start in epoch milliseconds; examInfo reports a row as ended when this lies before
         * the time of the call.
         */
        transient long examAt;
        /**
         * Holds one entry per course or exam slot; affair rows keep their body in content and
         * leave this list empty.
         */
        transient List<Detail> details = new ArrayList<>();
    }

    static final class Detail {
        String studyPlace, studyTime, content;
        Detail(String studyPlace, String studyTime, String content) {
            this.studyPlace = studyPlace; this.studyTime = studyTime; this.content = content;
        }
    }

    static final class Info {
        int id;
        String title;
        long createTime;
        transient String content;
        Info(int id, String title, long createTime, String content) {
            this.id = id; this.title = title; this.createTime = createTime; this.content = content;
        }
    }

    static final class Slot {
        String cousreName, studyPlace, section;
        transient int day;
        Slot(int day, String section, String name, String place) {
            this.day = day; this.section = section; this.cousreName = name; this.studyPlace = place;
        }
    }

    static final class Reply {
        /**
         * Becomes the {code, message, data} envelope in toJson; code is the app-level status and
         * is independent of the HTTP status.
         */
        final int code; final String message; final Object data;
        Reply(int code, String message, Object data) { this.code = code; this.message = message; this.data = data; }
    }

    /** One request: the caller (null before login), query params, JSON body and Host header. */
    static final class Req {
        /**
         * t is resolved from the accessToken header under the lock; q is never null, empty without
         * a query string, and b is an empty object when the body is blank.
         */
        Teacher t; Map<String, String> q; JsonObject b; String host;
    }

    /**
     * Runs with the server lock held, so a route may read and change every data field without
     * locking of its own.
     */
    interface Route {
        Reply run(Req r);
    }

    // ---------------------------------------------------------------- start / stop

    private SchoolServer(int port, String newestVersion, String minVersion) throws IOException {
        // The apk is built and the data seeded before the routes exist and before server.start, so
        // no request can arrive while the lists are still empty.
        this.newestVersion = newestVersion;
        this.minVersion = minVersion;
        this.apk = makeApk();
        seed();
        routes();
        // Bound to the loopback address only; backlog 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        // A cached pool serves exchanges in parallel, but every route runs under the server lock,
        // so data work still happens one request at a time; only reading bodies and writing
        // answers overlap.
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1; port 0 picks a free port. */
    public static SchoolServer start(int port, String newestVersion, String minVersion) throws IOException {
        return new SchoolServer(port, newestVersion, minVersion);
    }

    public int port() {
        // The bound port, which differs from the requested one when 0 was passed.
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        // stop(0) closes without waiting for open exchanges; shutdownNow then interrupts handler
        // threads still running.
        server.stop(0);
        pool.shutdownNow();
    }

    /** The bind flag last sent to registerJpush by this teacher, null if never sent or unknown. */
    public synchronized Boolean bindFlag(String workNumber) {
        // Synchronized on the same lock the routes run under, so a test reads a completed
        // registerJpush write.
        Teacher t = teachers.get(workNumber);
        return t == null ? null : t.bindFlag;
    }

    public static void main(String[] args) throws IOException {
        int port = 9999;
        String newest = "1.3.5", min = "1.0.0";
        // A flag given last with no value after it falls to the usage branch and exits with status
        // 2, as does any unknown argument.
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("--newest-version".equals(args[i]) && i + 1 < args.length) {
                newest = args[++i];
            } else if ("--min-version".equals(args[i]) && i + 1 < args.length) {
                min = args[++i];
            } else {
                System.err.println("usage: SchoolServer [--port N] [--newest-version X] [--min-version Y]");
                System.exit(2);
            }
        }
        SchoolServer s = start(port, newest, min);
        System.out.println("school server stand-in listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The package download is answered before route lookup and without a token check, so
            // the update link works without login.
            if ("GET".equals(ex.getRequestMethod()) && "/download/teacher.apk".equals(path)) {
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(apk);
                }
                return;
            }
            // An unknown method-and-path pair is the one case answered with HTTP 404, and its body
            // is never read.
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null) {
                send(ex, 404, toJson(new Reply(404, "接口不存在: " + path, null)));
                return;
            }
            Req r = new Req();
            r.q = query(ex.getRequestURI().getRawQuery());
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            // A body that is not a JSON object, such as an array, throws IllegalStateException
            // here and ends as a code 400 envelope.
            r.b = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            r.host = ex.getRequestHeaders().getFirst("Host");
            String token = ex.getRequestHeaders().getFirst("accessToken");
            String json;
            // The reply data are live server objects, such as the caller's Teacher or page lists
            // holding live Notice rows, so Gson must walk them before another request can change
            // them.
            synchronized (this) { // the answer is turned into JSON under the lock as well
                // A missing or unknown token gives null here, because tokens.get yields null and
                // the teacher map holds no null key; every route but login then gets the code 401
                // envelope.
                r.t = token == null ? null : teachers.get(tokens.get(token));
                json = toJson(r.t == null && !path.equals("/app/auth/login")
                        ? new Reply(401, "登录已过期，请重新登录", null) : route.run(r));
            }
            send(ex, 200, json);
        } catch (NumberFormatException | JsonParseException | IllegalStateException
                | UnsupportedOperationException | DateTimeParseException e) {
            // Bad numbers, malformed JSON, Gson type mismatches such as getAsInt on an object, and
            // unparsable dates all become code 400; any other runtime failure becomes code 500
            // with the exception text, both with HTTP 200.
            send(ex, 200, toJson(new Reply(400, "参数错误", null)));
        } catch (RuntimeException e) {
            send(ex, 200, toJson(new Reply(500, "服务器内部错误: " + e, null)));
        } finally {
            // Closing in finally ends the exchange even when sending the answer failed.
            ex.close();
        }
    }

    private static String toJson(Reply reply) {
        // An ordered map keeps the JSON fields in the order code, message, data.
        return GSON.toJson(map("code", reply.code, "message", reply.message, "data", reply.data));
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // The length is the UTF-8 byte count, not the string length, since each Chinese character
        // in the messages takes three bytes.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The loop stops when read returns -1 at the end of the stream, so the whole body is
        // collected.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                // Limit 2 keeps any further '=' inside the value; a pair without '=' maps to an
                // empty string, a repeated key keeps its last value, and URLDecoder turns '+' into
                // a space.
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    /** A small real zip (what an apk is) of incompressible bytes, a few KB long. */
    private static byte[] makeApk() throws IOException {
        // The fixed seed 42 makes every start serve byte-identical content; random bytes barely
        // deflate, so the zip stays a little over 4 KB.
        byte[] payload = new byte[4096];
        new Random(42).nextBytes(payload);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(payload);
            zip.closeEntry();
        }
        return buf.toByteArray();
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        routes.put("POST /app/auth/login", this::login);
        // Returns the caller's live Teacher; Gson writes only its non-transient fields.
        routes.put("GET /app/teachers/querySelfInfo", r -> ok(r.t));
        routes.put("POST /app/teachers/updateSelfInfo", this::updateSelfInfo);
        routes.put("POST /app/teachers/updatePassword", this::updatePassword);
        routes.put("GET /app/dictionary/querySpecialityOption", r -> ok(departs));
        routes.put("GET /app/dictionary/queryTermOption", r -> ok(terms));
        routes.put("GET /app/dictionary/queryPositionalOption", r -> ok(titles));
        // Right after seeding, each teacher has 15 course, 15 exam and 10 affair notices unread.
        routes.put("GET /app/teachers/countNotificationNum", r -> ok(counts(r.t)));
        routes.put("GET /app/ScheduleNotification", this::scheduleNotification);
        routes.put("GET /app/teachers/querySwitchInfo", r -> ok(map(
                "looseNoticeEnabled", r.t.looseNoticeEnabled, "urgentNoticeEnabled", r.t.urgentNoticeEnabled)));
        routes.put("POST /app/teachers/switch", r -> {
            // An absent or null key keeps the current value, so one switch can be changed alone.
            r.t.looseNoticeEnabled = bool(r.b, "looseNoticeEnabled", r.t.looseNoticeEnabled);
            r.t.urgentNoticeEnabled = bool(r.b, "urgentNoticeEnabled", r.t.urgentNoticeEnabled);
            return ok(null);
        });
        routes.put("POST /app/teachers/registerJpush", r -> {
            // An absent bindFlag is stored as false, not left unchanged.
            r.t.bindFlag = bool(r.b, "bindFlag", false);
            return ok(null);
        });
        routes.put("GET /app/teachers/myCourseTimeTable", this::timetable);
        routes.put("GET /app/teachers/myExamInfo", this::examInfo);
        routes.put("GET /app/teachers/queryTeacherOption", this::teacherOption);
        routes.put("POST /app/appVersion/checkForUpdate", this::checkForUpdate);

        routes.put("POST /app/publicInfo/pagePublicInfo", r -> ok(page(publicInfos, r.b)));
        routes.put("GET /app/publicInfo/getPublicInfoDetail", r -> info(publicInfos, r.q.get("id")));
        routes.put("POST /app/newsInfo/pageNewsInfo", r -> ok(page(news, r.b)));
        routes.put("GET /app/newsInfo/getNewsInfoDetail", r -> info(news, r.q.get("id")));

        // Page routes read a 1-based page and a size from the body (see page); exam/page also
        // filters by termId, given as a number or a string, where blank means all terms.
        routes.put("POST /app/curriculum/page", r -> ok(page(rows(r.t, COURSE, null), r.b)));
        routes.put("POST /app/exam/page", r -> ok(page(rows(r.t, EXAM, intOrNull(r.b, "termId")), r.b)));
        routes.put("POST /app/transactionNotification/page", r -> ok(page(rows(r.t, AFFAIR, null), r.b)));
        // notificationType 0 or absent lists every kind together; 1 to 3 list one kind.
        routes.put("POST /app/notification/pageNotification",
                r -> ok(page(rows(r.t, num(r.b, "notificationType", 0), null), r.b)));

        // Every detail, readOne and delete route answers code 400 when its id parameter is absent,
        // because find parses String.valueOf(null), the text "null".
        routes.put("GET /app/curriculum/getDetail", r -> detail(find(r.t, COURSE, false, r.q.get("notificationId"))));
        routes.put("GET /app/exam/getDetail", r -> detail(find(r.t, EXAM, false, r.q.get("notificationId"))));
        routes.put("GET /app/transactionNotification/getDetail",
                r -> detail(find(r.t, AFFAIR, true, r.q.get("notificationSendId"))));
        routes.put("GET /app/notification/getDetail", r -> detail(find(r.t, 0, true, r.q.get("notificationId"))));

        routes.put("POST /app/curriculum/readOne", r -> readOne(find(r.t, COURSE, false, r.q.get("notificationId"))));
        routes.put("POST /app/exam/readOne", r -> readOne(find(r.t, EXAM, false, r.q.get("notificationId"))));
        routes.put("POST /app/transactionNotification/readOne",
                r -> readOne(find(r.t, AFFAIR, true, r.q.get("notificationId"))));

        routes.put("POST /app/curriculum/readAll", r -> readAll(r.t, COURSE));
        routes.put("POST /app/exam/readAll", r -> readAll(r.t, EXAM));
        routes.put("POST /app/transactionNotification/readAll", r -> readAll(r.t, AFFAIR));
        // Here notificationType comes from the query, not the body, and is required: when absent
        // it parses "null" and answers code 400; 0 marks every kind read.
        routes.put("POST /app/notification/readAll",
                r -> readAll(r.t, Integer.parseInt(String.valueOf(r.q.get("notificationType")))));

        routes.put("POST /app/curriculum/delete", r -> delete(find(r.t, COURSE, false, r.q.get("notificationId"))));
        routes.put("POST /app/exam/delete", r -> delete(find(r.t, EXAM, false, r.q.get("notificationId"))));
        routes.put("POST /app/transactionNotification/delete",
                r -> delete(find(r.t, AFFAIR, false, r.q.get("notificationId"))));
        // A notificationId shared by rows of several teachers only ever reaches the caller's own
        // row, since find searches only the caller's rows.
        routes.put("POST /app/notification/delete", r -> delete(find(r.t, 0, true, r.q.get("notificationId"))));

        routes.put("POST /app/curriculum/batchDelete", r -> batchDelete(r.t, COURSE, null));
        routes.put("POST /app/exam/batchDelete", r -> batchDelete(r.t, EXAM, intOrNull(r.b, "termId")));
        routes.put("POST /app/transactionNotification/batchDelete", r -> batchDelete(r.t, AFFAIR, null));

        routes.put("POST /app/transactionNotification/publish", r -> publish(r.t, r.b, AFFAIR));
        // The kind comes from notificationType, affair when absent; publish rejects anything
        // outside 1 to 3.
        routes.put("POST /app/notification/publish", r -> publish(r.t, r.b, num(r.b, "notificationType", AFFAIR)));
    }

    private Reply login(Req r) {
        Teacher t = teachers.get(str(r.b, "workNumber"));
        // An unknown work number and a wrong password give the same code 400 and message.
        if (t == null || !t.password.equals(str(r.b, "password"))) return new Reply(400, "工号或密码错误", null);
        // A fresh random token per login; earlier tokens of the same teacher keep working.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, t.workNumber);
        return ok(map("accessToken", token, "workNumber", t.workNumber, "name", t.name));
    }

    private Reply updateSelfInfo(Req r) {
        Teacher t = r.t;
        int titleValue = num(r.b, "positionalTitle", 0), specialityId = num(r.b, "specialityId", 0);
        Title title = null;
        Depart depart = null;
        for (Title x : titles) {
            // Title values are the strings "1" to "4", so the number sent is compared as text; 0
            // matches none, which leaves the title unchanged.
            if (x.value.equals(String.valueOf(titleValue))) title = x;
        }
        if (specialityId != 0) depart = depart(specialityId); // 0 (the int default) means "not chosen"
        // All checks run before any field is written, so a bad title or speciality leaves the
        // teacher unchanged.
        if (titleValue != 0 && title == null) return new Reply(400, "职称不存在", null);
        if (specialityId != 0 && depart == null) return new Reply(400, "专业不存在", null);
        String phone = str(r.b, "phone"); // "" clears the phone (reads as 0)
        // The phone is parsed before title and speciality are written, so an unparsable phone,
        // code 400 via handle, also leaves those unchanged; an absent or null phone keeps the old
        // number.
        if (phone != null) t.phone = phone.trim().isEmpty() ? 0 : Long.parseLong(phone.trim());
        if (title != null) {
            t.positionalTitle = titleValue;
            t.positionalTitleName = title.label;
        }
        if (depart != null) {
            t.specialityId = depart.id;
            t.specialityName = depart.name;
        }
        return ok(null);
    }

    private Reply updatePassword(Req r) {
        String oldPassword = str(r.b, "oldPassword"), newPassword = str(r.b, "newPassword");
        // The old password is checked first, so a wrong old password is reported even when the new
        // one is empty.
        if (!r.t.password.equals(oldPassword)) return new Reply(400, "原密码错误", null);
        if (newPassword == null || newPassword.isEmpty()) return new Reply(400, "新密码不能为空", null);
        r.t.password = newPassword;
        return ok(null);
    }

    private Map<String, Object> counts(Teacher t) {
        return map("curriculaNoLookNum", unread(t, COURSE), "examNoLookNum", unread(t, EXAM),
                "transactionNoLookNum", unread(t, AFFAIR));
    }

    /** The schedule trigger: one new unread course notice listing tomorrow's courses; answers the unread course count. */
    private Reply scheduleNotification(Req r) {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Each call adds another row with a fresh notificationId, even twice on one day; its
        // speciality is the caller's.
        Notice n = addNotice(r.t, COURSE, "课程提醒：" + tomorrow + " 课程安排", System.currentTimeMillis(),
                false, r.t.specialityName, nextNotificationId++);
        // getValue gives 1 for Monday to 7 for Sunday, as in SLOTS; a Monday tomorrow yields two
        // details, periods 1-2 and 5-6, while a Saturday or Sunday yields none.
        for (Slot s : slots(tomorrow.getDayOfWeek().getValue())) {
            n.details.add(new Detail(s.studyPlace, tomorrow + " " + WEEKDAYS[s.day] + " " + periods(s.section), s.cousreName));
        }
        // With no course that day the notice still gets one placeholder detail, so its detail list
        // is never empty.
        if (n.details.isEmpty()) n.details.add(new Detail("", tomorrow.toString(), "明日无课程安排"));
        return ok(unread(r.t, COURSE));
    }

    /** The week holding queryDate (today when absent) in termId (the current term when absent). */
    private Reply timetable(Req r) {
        String termId = r.q.get("termId"), queryDate = r.q.get("queryDate");
        // Without termId the first term, the current one, is used; with one, the loop picks the
        // match, and an unknown id leaves term null.
        Term term = termId == null ? terms.get(0) : null;
        for (Term x : terms) {
            if (termId != null && x.id == Integer.parseInt(termId)) term = x;
        }
        if (term == null) return new Reply(404, "学期不存在", null);
        LocalDate date = queryDate == null ? LocalDate.now() : LocalDate.parse(queryDate);
        // floorDiv rounds down for dates before the start: three days early gives -3 divided by 7
        // as -1, so raw 0, shown as week 1 with no courses; 40 days after the start gives 5 + 1,
        // week 6.
        long raw = Math.floorDiv(ChronoUnit.DAYS.between(term.start, date), 7) + 1;
        int week = (int) Math.max(1, raw); // a date before the start shows week 1 without courses
        List<Map<String, Object>> days = new ArrayList<>();
        // Courses appear only for the current term and weeks 1 to COURSE_WEEKS, and each such week
        // shows the same five weekdays.
        if (term == terms.get(0) && raw >= 1 && raw <= COURSE_WEEKS) { // only the current term has a timetable
            for (int d = 1; d <= 7; d++) {
                List<Slot> list = slots(d);
                if (!list.isEmpty()) days.add(map("day", d, "weekOfTerm", week, "courseList", list));
            }
        }
        // Otherwise one entry for the query date's weekday with an empty course list still carries
        // the week number.
        if (days.isEmpty()) {
            days.add(map("day", date.getDayOfWeek().getValue(), "weekOfTerm", week, "courseList", new ArrayList<>()));
        }
        return ok(days);
    }

    private Reply examInfo(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Covers exam rows of all terms, newest sent first, one entry per detail.
        for (Notice n : rows(r.t, EXAM, null)) {
            for (Detail d : n.details) {
                list.add(map("examPlace", d.studyPlace, "examDate", d.studyTime,
                        "examStatusName", n.examAt < now ? "已结束" : "未开始", "content", d.content));
            }
        }
        return ok(list);
    }

    private Reply teacherOption(Req r) {
        Set<Integer> ids = new LinkedHashSet<>();
        String text = r.q.get("specialityIdListStr");
        // Blank parts of the comma list are skipped; a part that is no number answers code 400.
        // The caller is listed too when their speciality matches; "1,2" gives four of the five
        // seeded teachers.
        for (String s : text == null ? new String[0] : text.split(",")) {
            if (!s.trim().isEmpty()) ids.add(Integer.parseInt(s.trim()));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Teacher t : teachers.values()) {
            if (ids.contains(t.specialityId)) list.add(map("name", t.name, "workNumber", t.workNumber));
        }
        return ok(list);
    }

    private Reply checkForUpdate(Req r) {
        String current = str(r.b, "currentVersion");
        if (current == null) return new Reply(400, "参数错误", null);
        // The download link reuses the Host header the client sent, so it points back to the
        // address that reached this server; only without that header does it fall back to the
        // loopback port.
        String host = r.host != null ? r.host : "127.0.0.1:" + port();
        String platform = str(r.b, "platform");
        // With the defaults newest 1.3.5 and min 1.0.0, currentVersion "1.2.9" gives hasUpdate
        // true and forceUpdate false, "0.9" gives both true and "1.3.5" both false.
        return ok(map("apkUrl", "http://" + host + "/download/teacher.apk", "auditFlag", false,
                "currentVersion", newestVersion, "forceUpdate", compare(current, minVersion) < 0,
                "hasUpdate", compare(current, newestVersion) < 0, "minVersion", minVersion,
                "platform", platform == null ? 1 : Integer.parseInt(platform),
                "updateDesc", "新版本 " + newestVersion + "：\n1. 优化通知列表的加载\n2. 修复已知问题"));
    }

    /** Creates a notice of the given kind for each listed work number, sent by t. */
    private Reply publish(Teacher t, JsonObject b, int kind) {
        if (kind < COURSE || kind > AFFAIR) return new Reply(400, "通知类型错误", null);
        Set<Teacher> to = new LinkedHashSet<>();
        String list = str(b, "workNumberList");
        // Duplicate work numbers collapse in the set; the first unknown one rejects the whole call
        // before any row is made.
        for (String s : list == null ? new String[0] : list.split(",")) {
            if (s.trim().isEmpty()) continue;
            Teacher x = teachers.get(s.trim());
            if (x == null) return new Reply(400, "工号不存在：" + s.trim(), null);
            to.add(x);
        }
        if (to.isEmpty()) return new Reply(400, "请选择接收通知的教师", null);
        long now = System.currentTimeMillis();
        // One notificationId is drawn for the whole publish and shared by every recipient's row,
        // while each row gets its own row id.
        int notificationId = nextNotificationId++;
        for (Teacher x : to) {
            Notice n = addNotice(x, kind, str(b, "title"), now, false, t.specialityName, notificationId);
            n.content = str(b, "content");
            // Course and exam rows get a single detail with the publish time and the content;
            // affair rows keep the content only.
            if (kind != AFFAIR) n.details.add(new Detail("", fmt(now), n.content));
            if (kind == EXAM) {
                // A published exam belongs to the current term, and its exam time is the publish
                // time.
                n.termId = terms.get(0).id;
                n.examAt = now;
            }
        }
        return new Reply(200, "发布成功", null);
    }

    private Reply detail(Notice n) {
        if (n == null) return new Reply(404, "通知不存在", null);
        // Fetching a detail also marks the row read.
        n.hasLook = true;
        // Affair rows answer title, content and createTime; course and exam rows answer their
        // detail list.
        return ok(n.kind == AFFAIR ? map("title", n.title, "content", n.content, "createTime", n.createTime) : n.details);
    }

    private Reply readOne(Notice n) {
        if (n == null) return new Reply(404, "通知不存在", null);
        n.hasLook = true;
        return ok(null);
    }

    /** Marks the unread rows of a kind read; answers how many. */
    private Reply readAll(Teacher t, int kind) {
        int changed = 0;
        for (Notice n : rows(t, kind, null)) {
            // Rows already read are marked again but not counted.
            if (!n.hasLook) changed++;
            n.hasLook = true;
        }
        return ok(changed);
    }

    private Reply delete(Notice n) {
        if (n == null) return new Reply(404, "通知不存在或已删除", null);
        n.deleted = true;
        return new Reply(200, "删除成功", null);
    }

    /** Deletes the read rows of a kind (within termId when given); answers how many. */
    private Reply batchDelete(Teacher t, int kind, Integer termId) {
        int count = 0;
        for (Notice n : rows(t, kind, termId)) {
            if (n.hasLook) count++;
            // Read rows are deleted and unread ones kept, so unread notices survive a batch
            // delete; the answer is the number deleted.
            n.deleted = n.hasLook;
        }
        return new Reply(200, "删除成功", count);
    }

    private Reply info(List<Info> list, String id) {
        // An absent id becomes "null" and fails parsing, code 400; a number with no match answers
        // code 404.
        int wanted = Integer.parseInt(String.valueOf(id));
        for (Info i : list) {
            if (i.id == wanted) return ok(map("title", i.title, "content", i.content));
        }
        return new Reply(404, "信息不存在", null);
    }

    // ---------------------------------------------------------------- data helpers

    /** The teacher's rows of a kind (0 = all kinds), not deleted, within termId if given, newest first. */
    private List<Notice> rows(Teacher t, int kind, Integer termId) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices) {
            // notices holds the rows of every teacher, and the owner check keeps each teacher to
            // their own.
            if (!n.deleted && n.owner.equals(t.workNumber) && (kind == 0 || n.kind == kind)
                    && (termId == null || n.termId == termId)) {
                list.add(n);
            }
        }
        // Newest sendTime first; rows with equal sendTime fall back to the higher row id first.
        list.sort((a, b) -> a.sendTime != b.sendTime ? Long.compare(b.sendTime, a.sendTime) : b.id - a.id);
        return list;
    }

    /** One of the teacher's live rows of a kind (0 = any) by row id or by notificationId. */
    private Notice find(Teacher t, int kind, boolean byNotificationId, String idText) {
        // String.valueOf turns a missing parameter into "null", which parseInt rejects, so a
        // missing id ends as code 400 rather than a NullPointerException.
        int id = Integer.parseInt(String.valueOf(idText).trim());
        for (Notice n : rows(t, kind, null)) {
            // Only the output of rows is searched, so deleted rows and other teachers' rows never
            // match.
            if ((byNotificationId ? n.notificationId : n.id) == id) return n;
        }
        return null;
    }

    private int unread(Teacher t, int kind) {
        int count = 0;
        for (Notice n : rows(t, kind, null)) {
            if (!n.hasLook) count++;
        }
        return count;
    }

    /** {total, content} for 1-based page and size (default 1 and 10). */
    private static Map<String, Object> page(List<?> all, JsonObject b) {
        // A page below 1 is raised to 1 and a size of 0 or less falls back to 10; with 23 rows,
        // page 3 of size 10 gives rows 20 to 22, and page 5 gives an empty list with total still
        // 23.
        int page = Math.max(1, num(b, "page", 1)), size = num(b, "size", 10);
        if (size <= 0) size = 10;
        // The long product stops a huge page times size from overflowing before it is clamped to
        // the list size.
        int from = (int) Math.min((long) (page - 1) * size, all.size()), to = Math.min(from + size, all.size());
        // The page is copied into its own list rather than kept as a view of the source list.
        return map("total", all.size(), "content", new ArrayList<>(all.subList(from, to)));
    }

    private List<Slot> slots(int day) {
        List<Slot> list = new ArrayList<>();
        for (String[] s : SLOTS) {
            // Builds new Slot objects on each call, the SLOTS entries of one day in table order.
            if (Integer.parseInt(s[0]) == day) list.add(new Slot(day, s[1], s[2], s[3]));
        }
        return list;
    }

    private Depart depart(int id) {
        for (Depart d : departs) {
            if (d.id == id) return d;
        }
        return null;
    }

    private Notice addNotice(Teacher owner, int kind, String title, long sendTime, boolean read,
                             String specialityName, int notificationId) {
        Notice n = new Notice();
        // The row id comes from the row counter while the caller supplies notificationId, which
        // lets one publish give many rows the same notificationId.
        n.id = nextRowId++;
        n.notificationId = notificationId;
        n.kind = kind;
        n.owner = owner.workNumber;
        n.title = title;
        n.sendTime = sendTime;
        // createTime is always five minutes before sendTime.
        n.createTime = sendTime - 5 * MINUTE;
        n.specialityName = specialityName;
        n.hasLook = read;
        notices.add(n);
        return n;
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        String[] departNames = {"计算机科学与技术", "软件工程", "网络工程"};
        // Departments and titles must exist before addTeacher, which looks up their names;
        // department ids run 1 to 3 and title values "1" to "4".
        for (int i = 0; i < departNames.length; i++) departs.add(new Depart(i + 1, departNames[i]));
        String[] titleNames = {"教授", "副教授", "讲师", "助教"};
        for (int i = 0; i < titleNames.length; i++) titles.add(new Title(String.valueOf(i + 1), titleNames[i]));
        // The Monday of this week minus five weeks, so today falls in week 6; the previous term
        // starts 26 weeks earlier, and terms.get(0) is the current term everywhere in this class.
        LocalDate current = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(5); // today is in week 6
        terms.add(new Term(2, current));
        terms.add(new Term(1, current.minusWeeks(26)));

        addTeacher("T1001", "张明", 1, 1, 1, 13800001001L, 1);
        addTeacher("T1002", "李华", 2, 2, 2, 13800001002L, 2);
        addTeacher("T2001", "王芳", 2, 1, 3, 13800002001L, 3);
        addTeacher("T2002", "赵强", 1, 2, 4, 13800002002L, 3);
        addTeacher("T2003", "陈静", 2, 3, 3, 13800002003L, 3);

        long now = System.currentTimeMillis();
        // Each teacher gets 65 rows of their own, 23 course, 27 exam and 15 affair, all numbered
        // from the shared counters.
        for (Teacher t : teachers.values()) seedNotices(t, now);
        for (int i = 1; i <= 12; i++) {
            // Item i is dated 13 - i days back, item 1 twelve days ago and item 12 yesterday; the
            // reverse below then puts item 12 first.
            long at = now - (13 - i) * DAY;
            news.add(new Info(i, "学院新闻（" + i + "）：" + AFFAIRS[i % AFFAIRS.length] + "顺利开展", at,
                    "<h3>学院新闻（" + i + "）</h3><p>" + AFFAIRS[i % AFFAIRS.length]
                            + "于" + fmt(at) + "顺利开展，全院教师积极参与。</p><p><b>学院办公室</b></p>"));
            // Public info ids run 101 to 112, apart from the news ids 1 to 12.
            publicInfos.add(new Info(100 + i, "系统消息（" + i + "）：教务系统维护通知", at,
                    "<p>教务系统将于" + fmt(at + DAY) + "进行第" + i + "次例行维护，期间暂停服务。</p>"
                            + "<ul><li>成绩录入</li><li>课表查询</li></ul>"));
        }
        Collections.reverse(news); // newest first
        Collections.reverse(publicInfos);
    }

    private void addTeacher(String workNumber, String name, int gender, int specialityId, int title,
                            long phone, int role) {
        Teacher t = new Teacher();
        t.workNumber = workNumber;
        // Every seeded teacher starts with the same password.
        t.password = "123456";
        t.name = name;
        t.gender = gender;
        t.genderName = gender == 1 ? "男" : "女";
        t.instituteId = 1;
        t.instituteName = "信息工程学院";
        t.specialityId = specialityId;
        t.specialityName = depart(specialityId).name;
        t.positionalTitle = title;
        t.positionalTitleName = titles.get(title - 1).label;
        t.phone = phone;
        t.roleIdList = new ArrayList<>(Collections.singletonList(role));
        // For T1001 this gives "2010" + "1001" + "0001".
        t.certificateNumber = "2010" + workNumber.substring(1) + "0001";
        t.administrationPosition = role == 1 ? "副院长" : role == 2 ? "教研室主任" : "无";
        t.labourUnionPosition = "工会会员";
        t.partyBranch = "信息工程学院教工第" + specialityId + "党支部";
        t.partyPosition = role == 1 ? "支部书记" : "无";
        t.sciencePartTimeJob = "计算机学会会员";
        t.identifier = "ID-" + workNumber;
        teachers.put(workNumber, t);
    }

    /** 23 course, 23 invigilation (current term) + 4 (previous term) and 15 affair notices; every third is read. */
    private void seedNotices(Teacher t, long now) {
        Term current = terms.get(0), previous = terms.get(1);
        for (int i = 0; i < 23; i++) {
            String[] s = SLOTS[i % SLOTS.length];
            // Course notice i is sent (23 - i) * 3 hours back, 69 hours for i = 0 and 3 hours for
            // i = 22; each i divisible by 3, 8 of the 23, starts read.
            Notice n = addNotice(t, COURSE, "调课通知：" + s[2], now - (23 - i) * 3 * HOUR, i % 3 == 0,
                    t.specialityName, nextNotificationId++);
            // Weeks cycle 1 to 18 with i, and each even i adds a second detail for a Saturday
            // make-up class.
            int week = i % COURSE_WEEKS + 1;
            n.details.add(new Detail(s[3], "第" + week + "周 " + WEEKDAYS[Integer.parseInt(s[0])] + " " + periods(s[1]),
                    s[2] + "原定课程时间调整，请按新安排上课"));
            if (i % 2 == 0) {
                n.details.add(new Detail("实验楼B" + (300 + i), "第" + week + "周 周六 " + periods("0304"),
                        s[2] + "补课安排"));
            }
        }
        for (int i = 0; i < 27; i++) {
            boolean inCurrent = i < 23;
            String[] s = SLOTS[i % SLOTS.length];
            // Current-term exams fall every third day from the term start at 09:00, so i = 22 lies
            // 66 days in, past today's week 6, and some are over while others are not; the four
            // previous-term exams, i = 23 to 26, lie 17 weeks plus i days after its start.
            long examAt = (inCurrent ? current.start.plusDays(3L * i) : previous.start.plusWeeks(17).plusDays(i))
                    .atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // A current-term exam notice is sent one hour before the course notice with the same
            // i; a previous-term one a week before its exam.
            long sendTime = inCurrent ? now - (23 - i) * 3 * HOUR - HOUR : examAt - 7 * DAY;
            Notice n = addNotice(t, EXAM, "监考通知：" + s[2] + (inCurrent ? "期中考试" : "期末考试"), sendTime,
                    inCurrent ? i % 3 == 0 : true, t.specialityName, nextNotificationId++);
            n.termId = inCurrent ? current.id : previous.id;
            n.examAt = examAt;
            n.details.add(new Detail("考场B" + (201 + i), fmt(examAt) + "-11:00", "监考：" + s[2] + "，主监考"));
        }
        for (int i = 0; i < 15; i++) {
            String topic = AFFAIRS[i % AFFAIRS.length];
            // Affair notice i is sent (15 - i) * 5 hours back, its speciality cycles through the
            // three departments, and its deadline lies i + 1 days ahead.
            Notice n = addNotice(t, AFFAIR, "事务通知：" + topic, now - (15 - i) * 5 * HOUR, i % 3 == 0,
                    departs.get(i % departs.size()).name, nextNotificationId++);
            n.content = "<p>各位老师：</p><p>请于" + fmt(now + (i + 1) * DAY) + "前完成<b>" + topic
                    + "</b>相关工作。</p><p>信息工程学院</p>";
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static Reply ok(Object data) {
        return new Reply(200, "success", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value; the LinkedHashMap keeps their order, which becomes
        // the field order in the JSON.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean has(JsonObject b, String key) {
        // A key set to JSON null counts as absent, so the helpers below fall back to their
        // defaults.
        return b.has(key) && !b.get(key).isJsonNull();
    }

    private static String str(JsonObject b, String key) {
        // getAsString also accepts a JSON number, so 5 and "5" read alike.
        return has(b, key) ? b.get(key).getAsString() : null;
    }

    private static int num(JsonObject b, String key, int def) {
        // A numeric string such as "2" also converts; text that is no number throws
        // NumberFormatException, which handle turns into code 400.
        return has(b, key) ? b.get(key).getAsInt() : def;
    }

    private static Integer intOrNull(JsonObject b, String key) {
        JsonElement e = has(b, key) ? b.get(key) : null;
        // Accepts a number or a string; absent, null or blank gives null, which callers treat as
        // no term filter.
        return e == null || e.getAsString().trim().isEmpty() ? null : Integer.valueOf(e.getAsString().trim());
    }

    private static boolean bool(JsonObject b, String key, boolean def) {
        return has(b, key) ? b.get(key).getAsBoolean() : def;
    }

    /** "0304" → "第3-4节". */
    private static String periods(String section) {
        // Uses only the first two and last two characters: "0910" gives 第9-10节.
        return "第" + Integer.parseInt(section.substring(0, 2)) + "-"
                + Integer.parseInt(section.substring(section.length() - 2)) + "节";
    }

    private static String fmt(long millis) {
        // Formats in the server's default time zone, the same zone the seeded exam times are built
        // in.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DATE_TIME);
    }

    /** Dotted numeric compare; a part's leading digits count, missing parts are 0. */
    static int compare(String a, String b) {
        // Parts compare as numbers, so "1.10" is newer than "1.9", and "1.3" equals "1.3.0"
        // because the missing part counts as 0.
        List<String> x = Arrays.asList(a.trim().split("\\.")), y = Arrays.asList(b.trim().split("\\."));
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int p = i < x.size() ? lead(x.get(i)) : 0, q = i < y.size() ? lead(y.get(i)) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int lead(String part) {
        // Drops everything from the first non-digit on: "5-rc1" counts as 5 and "rc1" as 0, so
        // "1.3.5-rc1" equals "1.3.5".
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
