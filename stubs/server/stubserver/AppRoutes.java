// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

/**
 * 应用：签到、消息中心、日程、课表、任课班级、门禁考勤、资源统计、孩子绑定、意见反馈、统计页面（tj-app）。
 */
public class AppRoutes {

    static void register(Map<String, StubServer.Route> m) {
        m.put("rrt/uapi/qd/isqd", r -> signedOn(str(r.account(), "id"), today()) ? "true" : "false");
        m.put("rrt/uapi/qd/query", AppRoutes::signQuery);
        m.put("rrt/uapi/qd/add", AppRoutes::signIn);
        m.put("rrt/uapi/pm/list", AppRoutes::messages);
        m.put("rrt/uapi/schedule/list", AppRoutes::schedules);
        m.put("rrt/uapi/schedule/add", r -> saveSchedule(r, null));
        m.put("rrt/uapi/schedule/edit", r -> saveSchedule(r, ownSchedule(r)));
        m.put("rrt/uapi/schedule/delete", r -> {
            remove("schedules", ownSchedule(r));
            return new Msg("删除成功", "");
        });
        m.put("rrt/uapi/curriculumschedule/list/", AppRoutes::syllabus);
        m.put("rrt/uapi/teacher/subjects", AppRoutes::teachSubjects);
        m.put("rrt/uapi/teacher/addcourses", r -> saveCourses(r, null));
        m.put("rrt/uapi/teacher/updatecourses", r -> saveCourses(r, ownCourses(r)));
        m.put("rrt/uapi/teacher/delcourses", AppRoutes::deleteCourses);
        m.put("standard/oapi/standard/dictionary/items/grade_group", r -> arr(where("segments", null, null)));
        m.put("school/uapi/school/classes/gradelist", AppRoutes::grades);
        m.put("school/uapi/school/classes/list", AppRoutes::classes);
        m.put("school/uapi/school/classes/students", AppRoutes::classStudents);
        m.put("school/uapi/school/classes/teachers", AppRoutes::classTeachers);
        m.put("rrt/uapi/bindkids/findparents", AppRoutes::classParents);
        m.put("restful/uapi/entranceguard/schoollist", AppRoutes::schoolAttendance);
        m.put("restful/uapi/entranceguard/classesdetail", AppRoutes::classAttendance);
        m.put("restful/uapi/entranceguard/studentevent", AppRoutes::studentEvents);
        m.put("restful/uapi/entranceguard/getbyevent", AppRoutes::missing);
        m.put("res/oapi/rest/res/uc/mycollect/pagelist", r -> myResources(r, "resCollects"));
        m.put("res/oapi/rest/res/uc/mydownload/pagelist", r -> myResources(r, "resDownloads"));
        m.put("res/oapi/rest/res/count", AppRoutes::resourceCount);
        m.put("res/oapi/rest/space/district/count", AppRoutes::districtCount);
        m.put("res/oapi/rest/space/rank", r -> rank(r, true));
        m.put("res/oapi/rest/res/user/rank", r -> rank(r, false));
        m.put("rrt/uapi/bindkids/getkid", AppRoutes::findByKey);
        m.put("rrt/uapi/bindkids/findkid", AppRoutes::findInClass);
        m.put("rrt/uapi/bindkids/bindreq", AppRoutes::bindRequest);
        m.put("rrt/uapi/bindkids/acceptreq", r -> setBindStatus(r, 1));
        m.put("rrt/uapi/bindkids/updateStatus", r -> setBindStatus(r, r.i("status", 3)));
        m.put("rrt/uapi/bindkids/childlist", AppRoutes::childList);
        m.put("rrt/uapi/bindkids/parentlist", AppRoutes::parentList);
        m.put("rrt/uapi/bindkids/relievebind", AppRoutes::relieve);
        m.put("rrt/uapi/bindkids/consummateinfo", AppRoutes::birthday);
        m.put("remark/oapi/feedback/save", AppRoutes::feedback);
        m.put("rrt/uapi/wages/list", AppRoutes::wages);
        m.put("tj-app/", AppRoutes::statisticsPage);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** 账号 id、personId 或角色 id → 账号 */
    static JsonObject accountByAny(String id) {
        for (JsonObject a : where("accounts", null, null)) {
            if (str(a, "id").equals(id) || str(a, "personId").equals(id)) {
                return a;
            }
            for (JsonObject role : AccountRoutes.roles(a)) {
                if (str(role, "id").equals(id)) {
                    return a;
                }
            }
        }
        throw new Fail("400", "用户不存在");
    }

    static JsonObject page(Req r, List<JsonObject> rows, String key) {
        int page = Math.max(1, r.i("curPageNumber", 1)), size = Math.max(1, r.i("pageSize", 20));
        JsonArray l = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            l.add(rows.get(i));
        }
        return obj(key, l, "total", rows.size());
    }

    // ------------------------------------------------------------------ 签到

    static boolean signedOn(String accountId, String day) {
        for (JsonObject s : where("signins", "accountId", accountId)) {
            if (str(s, "date").equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** 连续签到的天数：今天签了算到今天，没签算到昨天 */
    static int series(String accountId) {
        int n = 0, from = signedOn(accountId, day(0)) ? 0 : 1;
        while (signedOn(accountId, day(-from - n))) {
            n++;
        }
        return n;
    }

    static Object signQuery(Req r) {
        JsonObject me = r.account();
        String id = r.p("accountId", str(me, "id"));
        String month = r.p("checkInMonth", today().substring(0, 7));
        StringBuilder days = new StringBuilder();
        int total = 0, last = 0;
        String lastTime = "";
        for (JsonObject s : where("signins", "accountId", id)) {
            total += num(s, "score");
            if (str(s, "date").startsWith(month)) {
                days.append(days.length() > 0 ? "," : "").append(Integer.parseInt(str(s, "date").substring(8)));
            }
            if (str(s, "date").compareTo(lastTime) > 0) {
                lastTime = str(s, "date");
                last = num(s, "score");
            }
        }
        return obj("id", id + "-" + month, "accountId", id, "checkInDays", days.toString(), "checkInMonth", month,
                "lastUpdateTime", lastTime, "score", last, "series", series(id), "totalScore", total);
    }

    static Object signIn(Req r) {
        String me = str(r.account(), "id");
        if (signedOn(me, today())) {
            throw new Fail("400", "今天已经签到过了");
        }
        int score = Math.max(1, Math.min(r.i("score", 1), 23));
        table("signins").add(obj("accountId", me, "date", today(), "score", score));
        return new Msg("签到成功", obj("score", score, "series", series(me)));
    }

    // ------------------------------------------------------------------ 消息中心

    /** NOTICE：我能看到的学校和班级通知；HOMEWORK：我班级的作业；MENJIN：我（或我的孩子）的进出校记录 */
    static Object messages(Req r) {
        JsonObject me = r.account();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if (r.p("refType").equalsIgnoreCase("MENJIN")) {
            Set<String> students = new LinkedHashSet<String>();
            students.add(str(me, "id"));
            for (JsonObject b : where("binds", "parentId", str(me, "id"))) {
                if (num(b, "status") == 1) {
                    students.add(str(b, "studentId"));
                }
            }
            for (JsonObject e : where("doorEvents", null, null)) {
                if (students.contains(str(e, "accountId"))) {
                    rows.add(obj("doing", str(AccountRoutes.account(str(e, "accountId")), "name") + "于"
                            + str(e, "time").substring(11, 16) + str(e, "event"), "time", str(e, "time").substring(0, 16)));
                }
            }
        } else if (r.p("refType").equalsIgnoreCase("HOMEWORK")) {
            JsonObject c = AccountRoutes.studentClass(me);
            for (JsonObject w : c == null ? new ArrayList<JsonObject>() : HomeworkRoutes.worksOfClass(str(c, "id"), "")) {
                rows.add(obj("doing", str(AccountRoutes.account(str(w, "teacherId")), "name") + "布置了作业：" + str(w, "name"),
                        "time", str(w, "createTime").substring(0, 16)));
            }
        } else {
            Set<String> seen = new LinkedHashSet<String>();
            for (JsonObject role : AccountRoutes.roles(me)) {
                JsonObject e = AccountRoutes.usersEntry(me, role);
                List<JsonObject> l = new ArrayList<JsonObject>(NoticeRoutes.inList("SCHOOL", str(e, "schoolId")));
                for (String c : str(e, "classId").split(",")) {
                    l.addAll(NoticeRoutes.inList("CLASSES", c));
                }
                for (JsonObject n : l) {
                    if (seen.add(str(n, "id"))) {
                        rows.add(obj("doing", str(AccountRoutes.account(str(n, "accountId")), "name") + "发布了通知：" + str(n, "title"),
                                "time", str(n, "createTime").substring(0, 16)));
                    }
                }
            }
        }
        Collections.sort(rows, (a, b) -> str(b, "time").compareTo(str(a, "time")));
        return page(r, rows, "data");
    }

    // ------------------------------------------------------------------ 日程

    static Object schedules(Req r) {
        String me = str(r.account(), "id");
        String from = r.p("startDay"), to = r.p("endDay");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : where("schedules", "accountId", me)) {
            if (str(s, "day").compareTo(from) >= 0 && (to.length() == 0 || str(s, "day").compareTo(to) <= 0)) {
                rows.add(obj("id", str(s, "id"), "day", str(s, "day"), "time", str(s, "time"), "content", str(s, "content")));
            }
        }
        Collections.sort(rows, (a, b) -> (str(a, "day") + str(a, "time")).compareTo(str(b, "day") + str(b, "time")));
        return obj("data", arr(rows));
    }

    static JsonObject ownSchedule(Req r) {
        JsonObject s = find("schedules", "id", r.p("id"));
        if (s == null || !str(s, "accountId").equals(str(r.account(), "id"))) {
            throw new Fail("400", "日程不存在");
        }
        return s;
    }

    static Object saveSchedule(Req r, JsonObject s) throws Exception {
        String me = str(r.account(), "id");
        if (r.p("content").length() == 0) {
            throw new Fail("400", "日程内容不能为空");
        }
        Date t;
        try {
            t = new SimpleDateFormat("y-M-d H:m").parse(r.p("scheduleTime"));
        } catch (Exception e) {
            throw new Fail("400", "时间格式不正确");
        }
        if (s == null) {
            s = obj("id", nextId("sc"), "accountId", me);
            table("schedules").add(s);
        }
        // 日期按收到的文字保存（如“2026-1-5”就存“2026-1-5”），列表也原样返回
        s.addProperty("day", r.p("scheduleTime").trim().split(" ")[0]);
        s.addProperty("time", new SimpleDateFormat("HH:mm").format(t));
        s.addProperty("content", r.p("content"));
        return new Msg("保存成功", obj("id", str(s, "id")));
    }

    // ------------------------------------------------------------------ 课表与任课

    /** 课表：路径末尾是逗号分隔的班级 id */
    static Object syllabus(Req r) {
        r.account();
        JsonArray data = new JsonArray();
        for (String c : r.rest.replace("/", "").split(",")) {
            for (JsonObject s : where("syllabus", "classesId", c.trim())) {
                JsonObject t = AccountRoutes.account(str(s, "teacherId"));
                data.add(obj("classesId", c.trim(), "classesName", str(AccountRoutes.klass(c.trim()), "name"),
                        "week", num(s, "week"), "sequence", num(s, "sequence"), "subject", str(s, "subject"),
                        "subjectName", HomeworkRoutes.subjectName(str(s, "subject")), "teacherName", str(t, "name")));
            }
        }
        return obj("data", data);
    }

    static Object teachSubjects(Req r) {
        r.account();
        JsonObject o = new JsonObject();
        for (JsonObject s : where("subjects", null, null)) {
            o.addProperty(str(s, "code"), str(s, "name"));
        }
        return o;
    }

    static JsonObject ownCourses(Req r) {
        JsonObject tc = find("teaching", "id", r.p("teacherClassesId"));
        if (tc == null || !str(tc, "teacherId").equals(str(r.account(), "id"))) {
            throw new Fail("400", "任课记录不存在");
        }
        return tc;
    }

    static void setHead(JsonObject c, String teacherId, boolean head) {
        if (head) {
            c.addProperty("headTeacher", teacherId);
        } else if (str(c, "headTeacher").equals(teacherId)) {
            c.addProperty("headTeacher", "");
        }
    }

    static Object saveCourses(Req r, JsonObject tc) {
        JsonObject me = r.account();
        if (AccountRoutes.role(me, 20) == null) {
            throw new Fail("403", "只有老师可以设置任课");
        }
        String classId = r.p("classesId", str(tc, "classesId"));
        JsonObject c = AccountRoutes.klass(classId);
        if (c == null) {
            throw new Fail("400", "班级不存在");
        }
        if (r.p("courses").length() == 0) {
            throw new Fail("400", "请选择学科");
        }
        for (JsonObject x : where("teaching", "teacherId", str(me, "id"))) {
            if (x != tc && str(x, "classesId").equals(classId)) {
                throw new Fail("400", "已经在教这个班级了");
            }
        }
        if (tc == null) {
            tc = obj("id", nextId("tc"), "teacherId", str(me, "id"));
            table("teaching").add(tc);
        }
        tc.addProperty("classesId", classId);
        tc.addProperty("courses", r.p("courses"));
        setHead(c, str(me, "id"), r.p("isHeadTeacher").equals("true"));
        return new Msg("保存成功", HomeworkRoutes.teachingRow(tc, me));
    }

    static Object deleteCourses(Req r) {
        JsonObject me = r.account();
        JsonObject tc = ownCourses(r);
        remove("teaching", tc);
        setHead(AccountRoutes.klass(str(tc, "classesId")), str(me, "id"), false);
        return new Msg("删除成功", "");
    }

    static Object grades(Req r) {
        String school = r.p("schoolId"), group = r.p("gradeGroup");
        Set<String> have = new LinkedHashSet<String>();
        for (JsonObject c : where("classes", "schoolId", school)) {
            have.add(str(c, "grade"));
        }
        JsonArray data = new JsonArray();
        for (JsonObject g : where("grades", null, null)) {
            if (str(g, "grade").startsWith(group) && have.contains(str(g, "grade"))) {
                data.add(g);
            }
        }
        return obj("data", data);
    }

    static Object classes(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : where("classes", "schoolId", r.p("schoolId"))) {
            if (r.p("grade").length() == 0 || r.p("grade").equals(str(c, "grade"))) {
                data.add(obj("classesId", str(c, "id"), "classesName", str(c, "name"), "grade", str(c, "grade")));
            }
        }
        return obj("data", data);
    }

    /** 班级的学生、老师、家长（同步班级群成员用） */
    static Object classStudents(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject s : HomeworkRoutes.classStudents(r.p("id", r.p("classesId")))) {
            data.add(obj("accountId", str(s, "id"), "studentId", str(AccountRoutes.role(s, 30), "id"),
                    "studentName", str(s, "name"), "photoUrl", AccountRoutes.photoUrl(s)));
        }
        return obj("data", data);
    }

    static Object classTeachers(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject tc : where("teaching", "classesId", r.p("classesId"))) {
            JsonObject t = AccountRoutes.account(str(tc, "teacherId"));
            data.add(obj("accountId", str(t, "id"), "teacherId", str(t, "personId"), "teacherName", str(t, "name"),
                    "photoUrl", AccountRoutes.photoUrl(t)));
        }
        return obj("data", data);
    }

    static Object classParents(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject s : HomeworkRoutes.classStudents(r.p("classesId"))) {
            for (JsonObject b : where("binds", "studentId", str(s, "id"))) {
                JsonObject p = AccountRoutes.account(str(b, "parentId"));
                if (num(b, "status") == 1) {
                    data.add(obj("accountId", str(p, "id"), "parentId", str(p, "personId"), "parentName", str(p, "name"),
                            "photoUrl", AccountRoutes.photoUrl(p)));
                }
            }
        }
        return obj("data", data);
    }

    // ------------------------------------------------------------------ 门禁考勤

    static List<JsonObject> events(String studentId, String date) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject e : where("doorEvents", "accountId", studentId)) {
            if (date.length() == 0 || str(e, "time").startsWith(date)) {
                l.add(e);
            }
        }
        return l;
    }

    static boolean did(String studentId, String date, String event) {
        for (JsonObject e : events(studentId, date)) {
            if (str(e, "event").equals(event)) {
                return true;
            }
        }
        return false;
    }

    /** 学生数、到校、离校、未到、未离（到校但未离校） */
    static int[] counts(List<JsonObject> students, String date) {
        int arrive = 0, leave = 0, stay = 0;
        for (JsonObject s : students) {
            boolean in = did(str(s, "id"), date, "进门"), out = did(str(s, "id"), date, "出门");
            arrive += in ? 1 : 0;
            leave += out ? 1 : 0;
            stay += in && !out ? 1 : 0;
        }
        return new int[]{students.size(), arrive, leave, students.size() - arrive, stay};
    }

    static List<JsonObject> schoolStudents(String schoolId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject c : where("classes", "schoolId", schoolId)) {
            l.addAll(HomeworkRoutes.classStudents(str(c, "id")));
        }
        return l;
    }

    static Object schoolAttendance(Req r) {
        r.account();
        String orgId = r.p("orgId"), date = r.p("eventTime", today());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : where("orgs", null, null)) {
            if (str(o, "orgType").compareTo("61") >= 0 || !AccountRoutes.orgChain(str(o, "id")).contains(orgId)) {
                continue;
            }
            if ((r.p("district").length() > 0 && !r.p("district").equals(str(o, "code"))) || !str(o, "name").contains(r.p("schoolName"))) {
                continue;
            }
            int[] n = counts(schoolStudents(str(o, "id")), date);
            rows.add(obj("schoolId", str(o, "id"), "schoolName", str(o, "name"), "studentNums", "" + n[0],
                    "arrviceNums", n[1], "leaveNums", n[2], "unArriveNums", n[3], "unLeaveNums", n[4],
                    "districtName", str(find("districts", "code", str(o, "code")), "name"), "orgTypeName", "小学"));
        }
        return page(r, rows, "data");
    }

    static Object classAttendance(Req r) {
        r.account();
        String date = r.p("eventTime", today());
        JsonObject head = r.p("headerTeacherId").length() > 0 ? HomeworkRoutes.teacherByPerson(r.p("headerTeacherId")) : null;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : where("classes", "schoolId", r.p("schoolId"))) {
            if ((r.p("grade").length() > 0 && !r.p("grade").equals(str(c, "grade")))
                    || (r.p("deptName").length() > 0 && !str(c, "name").contains(r.p("deptName")))
                    || (head != null && !str(head, "id").equals(str(c, "headTeacher")))) {
                continue;
            }
            int[] n = counts(HomeworkRoutes.classStudents(str(c, "id")), date);
            rows.add(obj("classesId", str(c, "id"), "classesName", str(c, "name"), "grade", str(c, "grade"),
                    "gradeName", str(find("grades", "grade", str(c, "grade")), "gradeName"), "studentNums", "" + n[0],
                    "arriveNums", n[1], "leaveNums", n[2], "unArriveNums", n[3], "unLeaveNums", n[4],
                    "headerTeacher", str(AccountRoutes.account(str(c, "headTeacher")), "name")));
        }
        return page(r, rows, "data");
    }

    static String parentsOf(String studentId, String field) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject b : where("binds", "studentId", studentId)) {
            if (num(b, "status") == 1) {
                sb.append(sb.length() > 0 ? "," : "").append(str(AccountRoutes.account(str(b, "parentId")), field));
            }
        }
        return sb.toString();
    }

    static Object studentEvents(Req r) {
        r.account();
        String date = r.p("eventTime", today());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : where("classes", null, null)) {
            if (!str(c, "name").equals(r.p("deptName"))) {
                continue;
            }
            for (JsonObject s : HomeworkRoutes.classStudents(str(c, "id"))) {
                if (r.p("employeeName").length() > 0 && !str(s, "name").equals(r.p("employeeName"))) {
                    continue;
                }
                for (JsonObject e : events(str(s, "id"), date)) {
                    if (r.p("event").length() == 0 || r.p("event").equals(str(e, "event"))) {
                        rows.add(obj("employeeName", str(s, "name"), "phone", parentsOf(str(s, "id"), "phone"),
                                "event", str(e, "event"), "eventTime", str(e, "time"), "name", str(s, "name"),
                                "identityNum", str(AccountRoutes.role(s, 30), "id"), "time", str(e, "time")));
                    }
                }
            }
        }
        Collections.sort(rows, (a, b) -> str(b, "eventTime").compareTo(str(a, "eventTime")));
        return page(r, rows, "data");
    }

    /** 未到校：当天没有进门；未离校：进门了但没有出门 */
    static Object missing(Req r) {
        r.account();
        String date = r.p("eventTime", today());
        boolean notArrived = !r.p("event").equals("未离校");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : HomeworkRoutes.classStudents(r.p("classesId"))) {
            boolean in = did(str(s, "id"), date, "进门"), out = did(str(s, "id"), date, "出门");
            if (notArrived ? !in : in && !out) {
                rows.add(obj("stuName", str(s, "name"), "parentName", parentsOf(str(s, "id"), "name"),
                        "phone", parentsOf(str(s, "id"), "phone")));
            }
        }
        return page(r, rows, "data");
    }

    // ------------------------------------------------------------------ 资源

    static Object myResources(Req r, String table) {
        String user = r.p("userId");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject x : where(table, "accountId", user)) {
            JsonObject res = find("resources", "id", str(x, "resId"));
            if (res == null) {
                continue;
            }
            String ext = str(res, "file").substring(str(res, "file").lastIndexOf('.') + 1);
            rows.add(obj("id", str(x, "id"), "resId", str(res, "id"), "resName", str(res, "name"), "addTime", str(x, "time"),
                    "resUrl", fileUrl(str(res, "file")), "resType", ext, "resOwnerId", str(res, "ownerId"),
                    "resOwnerName", str(AccountRoutes.account(str(res, "ownerId")), "name"),
                    "resFileHttpPath", fileUrl(str(res, "file"))));
        }
        Collections.sort(rows, (a, b) -> str(b, "addTime").compareTo(str(a, "addTime")));
        return page(r, rows, "list");
    }

    static Object resourceCount(Req r) {
        String month = today().substring(0, 7);
        int shared = 0, monthDownloads = 0, monthUploads = 0;
        for (JsonObject res : where("resources", null, null)) {
            shared += res.has("shared") && res.get("shared").getAsBoolean() ? 1 : 0;
            monthUploads += str(res, "addTime").startsWith(month) ? 1 : 0;
        }
        for (JsonObject d : where("resDownloads", null, null)) {
            monthDownloads += str(d, "time").startsWith(month) ? 1 : 0;
        }
        return obj("shareSize", shared, "monthDownloadSize", monthDownloads, "monthUploadSize", monthUploads,
                "downloadSize", table("resDownloads").size(), "spaceSize", table("classes").size());
    }

    static JsonObject ownerOrg(JsonObject res) {
        JsonObject role = AccountRoutes.roles(AccountRoutes.account(str(res, "ownerId"))).get(0);
        return AccountRoutes.org(str(role, "organizeId"));
    }

    static Object districtCount(Req r) {
        Map<String, Integer> n = new LinkedHashMap<String, Integer>();
        for (JsonObject d : where("districts", null, null)) {
            n.put(str(d, "code"), 0);
        }
        for (JsonObject res : where("resources", null, null)) {
            String code = str(ownerOrg(res), "code");
            n.put(code, (n.containsKey(code) ? n.get(code) : 0) + 1);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : n.entrySet()) {
            list.add(obj("districtName", str(find("districts", "code", e.getKey()), "name").replace("湖北省黄冈市", ""), "count", e.getValue()));
        }
        return obj("list", list);
    }

    /** 上传排行：按机构（name）或按个人（userName） */
    static Object rank(Req r, boolean byOrg) {
        Map<String, Integer> n = new LinkedHashMap<String, Integer>();
        for (JsonObject res : where("resources", null, null)) {
            String name = byOrg ? str(ownerOrg(res), "name") : str(AccountRoutes.account(str(res, "ownerId")), "name");
            n.put(name, (n.containsKey(name) ? n.get(name) : 0) + 1);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Map.Entry<String, Integer> e : n.entrySet()) {
            rows.add(obj(byOrg ? "name" : "userName", e.getKey(), "resNum", e.getValue()));
        }
        Collections.sort(rows, (a, b) -> num(b, "resNum") - num(a, "resNum"));
        return page(r, rows, "list");
    }

    // ------------------------------------------------------------------ 孩子绑定

    static JsonObject bind(String parentId, String studentId) {
        for (JsonObject b : where("binds", "parentId", parentId)) {
            if (str(b, "studentId").equals(studentId)) {
                return b;
            }
        }
        return null;
    }

    static JsonArray kids(JsonObject parent, List<JsonObject> students) {
        JsonArray l = new JsonArray();
        for (JsonObject s : students) {
            JsonObject b = bind(str(parent, "id"), str(s, "id"));
            l.add(AccountRoutes.childInfo(b != null ? b : obj("parentId", str(parent, "id"), "studentId", str(s, "id"),
                    "status", -1, "defaultBind", 0)));
        }
        return l;
    }

    static Object findByKey(Req r) {
        JsonObject me = r.account();
        String key = r.p("param");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : where("accounts", null, null)) {
            if (AccountRoutes.role(s, 30) != null && key.length() > 0 && (str(s, "loginName").equals(key)
                    || str(s, "name").contains(key) || str(s, "phone").equals(key))) {
                found.add(s);
            }
        }
        return obj("kids", kids(me, found));
    }

    static Object findInClass(Req r) {
        JsonObject me = r.account();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : HomeworkRoutes.classStudents(r.p("classesId"))) {
            if (str(s, "name").contains(r.p("name"))) {
                found.add(s);
            }
        }
        return obj("kids", kids(me, found));
    }

    static Object bindRequest(Req r) {
        JsonObject me = r.account();
        if (AccountRoutes.role(me, 40) == null) {
            throw new Fail("403", "只有家长可以关联孩子");
        }
        JsonObject s = accountByAny(r.p("studentId"));
        if (AccountRoutes.role(s, 30) == null) {
            throw new Fail("400", "该用户不是学生");
        }
        JsonObject b = bind(str(me, "id"), str(s, "id"));
        if (b != null && num(b, "status") == 1) {
            throw new Fail("400", "已经关联了这个孩子");
        }
        if (b == null) {
            b = obj("parentId", str(me, "id"), "studentId", str(s, "id"), "defaultBind", 0);
            table("binds").add(b);
        }
        b.addProperty("status", 0);
        b.addProperty("time", now());
        return new Msg("申请已发送", AccountRoutes.childInfo(b));
    }

    /** 学生处理家长的关联申请：1 同意，3 忽略 */
    static Object setBindStatus(Req r, int status) {
        JsonObject me = r.account();
        JsonObject parent = accountByAny(r.p("parentId"));
        JsonObject b = bind(str(parent, "id"), str(me, "id"));
        if (b == null) {
            throw new Fail("400", "没有该家长的关联申请");
        }
        b.addProperty("status", status);
        if (status == 1) {
            boolean hasDefault = false;
            for (JsonObject x : where("binds", "parentId", str(parent, "id"))) {
                hasDefault |= num(x, "defaultBind") == 1 && num(x, "status") == 1 && x != b;
            }
            b.addProperty("defaultBind", hasDefault ? 0 : 1);
        }
        return new Msg("操作成功", "");
    }

    static Object childList(Req r) {
        JsonObject me = r.account();
        JsonArray data = new JsonArray();
        for (JsonObject b : where("binds", "parentId", str(me, "id"))) {
            if (r.p("status").length() == 0 || r.p("status").equals(str(b, "status"))) {
                data.add(AccountRoutes.childInfo(b));
            }
        }
        // 没有孩子时 result 为空
        return data.size() == 0 ? new Msg("暂无数据", "") : obj("data", data);
    }

    static Object parentList(Req r) {
        JsonObject me = r.account();
        JsonArray data = new JsonArray();
        for (JsonObject b : where("binds", "studentId", str(me, "id"))) {
            JsonObject p = AccountRoutes.account(str(b, "parentId"));
            data.add(obj("accountId", str(p, "id"), "personId", str(p, "personId"), "name", str(p, "name"),
                    "phone", str(p, "phone"), "photoUrl", AccountRoutes.photoUrl(p), "status", str(b, "status")));
        }
        return obj("data", data);
    }

    static Object relieve(Req r) {
        JsonObject me = r.account();
        JsonObject s = accountByAny(r.p("studentId"));
        JsonObject b = bind(str(me, "id"), str(s, "id"));
        if (b == null) {
            throw new Fail("400", "没有关联这个孩子");
        }
        remove("binds", b);
        if (num(b, "defaultBind") == 1) {
            for (JsonObject x : where("binds", "parentId", str(me, "id"))) {
                if (num(x, "status") == 1) {
                    x.addProperty("defaultBind", 1);
                    break;
                }
            }
        }
        return new Msg("解除成功", "");
    }

    static Object birthday(Req r) {
        JsonObject me = r.account();
        String b = r.p("birthday");
        if (!b.matches("\\d{8}")) {
            throw new Fail("400", "生日格式不正确");
        }
        me.addProperty("birthday", b.substring(0, 4) + "-" + b.substring(4, 6) + "-" + b.substring(6));
        return new Msg("保存成功", "");
    }

    static Object feedback(Req r) {
        if (r.p("content").length() == 0) {
            throw new Fail("400", "反馈内容不能为空");
        }
        JsonObject f = obj("id", nextId("fb"), "accountId", r.p("accountId"), "content", r.p("content"),
                "imgPath", r.p("imgPath"), "phone", r.p("phone"), "qq", r.p("qq"), "time", now());
        table("feedbacks").add(f);
        return new Msg("提交成功", obj("id", str(f, "id")));
    }

    // ------------------------------------------------------------------ 工资条

    /** 本人的工资条，新的月份在前 */
    static Object wages(Req r) {
        String me = str(r.account(), "id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject w : where("wages", "accountId", me)) {
            rows.add(obj("month", str(w, "month"), "items", w.get("items")));
        }
        Collections.sort(rows, (a, b) -> str(b, "month").compareTo(str(a, "month")));
        return obj("data", arr(rows));
    }

    // ------------------------------------------------------------------ 统计页面

    /** tj-app/<n>.<名称>.html：按当前数据统计学校、班级、学生、老师 */
    static Object statisticsPage(Req r) throws Exception {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(r.rest).append("</title></head><body><h3>").append(r.rest)
                .append(r.p("year").length() > 0 ? " " + r.p("year") + "年" : "").append("</h3>");
        h.append("<table border=\"1\"><tr><th>学校</th><th>年级</th><th>班级</th><th>学生</th><th>老师</th></tr>");
        for (JsonObject c : where("classes", null, null)) {
            if (r.p("county").length() > 0 && !str(AccountRoutes.org(str(c, "schoolId")), "code").equals(r.p("county"))) {
                continue;
            }
            h.append("<tr><td>").append(str(AccountRoutes.org(str(c, "schoolId")), "name")).append("</td><td>")
                    .append(str(find("grades", "grade", str(c, "grade")), "gradeName")).append("</td><td>")
                    .append(str(c, "name")).append("</td><td>").append(HomeworkRoutes.classStudents(str(c, "id")).size())
                    .append("</td><td>").append(where("teaching", "classesId", str(c, "id")).size()).append("</td></tr>");
        }
        h.append("</table></body></html>");
        return new Raw(200, "text/html; charset=UTF-8", h.toString().getBytes("UTF-8"));
    }
}
