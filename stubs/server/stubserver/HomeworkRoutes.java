// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * 家庭作业：老师布置、修改、删除、批改；学生作答；家长查看与自评。
 * works：{id, name, subject, classesIds, schoolId, teacherId, createTime, limitedTime, versionTime,
 * questions:[{id, content, picture, needReply}]}；answers：{id, workId, questionId, accountId, answer, picture,
 * time, score, teacherRemark, parentRead}。
 * 某学生的一份作业记作 "<作业 id>-<学生账号 id>"（应答里 work.id 即此值，批改和自评据此找到学生）。
 */
public class HomeworkRoutes {

    static void register(Map<String, StubServer.Route> m) {
        m.put("standard/oapi/standard/dictionary/dicitems", HomeworkRoutes::dictionary);
        m.put("school/uapi/school/teacher/classes/teaching", HomeworkRoutes::teaching);
        m.put("rrt/uapi/work/list", HomeworkRoutes::teacherList);
        m.put("rrt/uapi/work/addall", r -> saveWork(r, null));
        m.put("rrt/uapi/work/editall", r -> saveWork(r, ownWork(r, r.p("id"))));
        m.put("rrt/uapi/work/del", HomeworkRoutes::deleteWork);
        m.put("rrt/uapi/work/listsubject", r -> detail(work(r.p("workId")), null));
        m.put("rrt/uapi/work/studentlist", HomeworkRoutes::studentList);
        m.put("rrt/uapi/work/studentanswer", HomeworkRoutes::studentAnswer);
        m.put("rrt/uapi/work/marking", HomeworkRoutes::marking);
        m.put("rrt/uapi/work/subjectlist", HomeworkRoutes::subjectList);
        m.put("rrt/uapi/work/homeworklist", HomeworkRoutes::classList);
        m.put("rrt/uapi/work/listanswer", r -> detail(work(r.p("workId")), str(r.account(), "id")));
        m.put("rrt/uapi/work/saveallmywork", HomeworkRoutes::submit);
        m.put("rrt/uapi/work/studenthomeworks", HomeworkRoutes::studentWorks);
        m.put("rrt/uapi/work/selfrating", HomeworkRoutes::selfRating);
    }

    static String subjectName(String code) {
        return str(find("subjects", "code", code), "name");
    }

    static Object dictionary(Req r) {
        if (!r.p("key").equals("subject")) {
            throw new Fail("400", "没有该字典：" + r.p("key"));
        }
        JsonArray l = new JsonArray();
        for (JsonObject s : where("subjects", null, null)) {
            l.add(obj("code", str(s, "code"), "name", str(s, "name")));
        }
        return l;
    }

    static JsonObject teacherByPerson(String personId) {
        JsonObject t = find("accounts", "personId", personId);
        return t == null ? find("accounts", "id", personId) : t;
    }

    /** 老师所教的班级和学科（teacherId 为 personId） */
    static Object teaching(Req r) {
        JsonObject t = teacherByPerson(r.p("teacherId"));
        if (t == null) {
            throw new Fail("400", "老师不存在");
        }
        JsonArray l = new JsonArray();
        for (JsonObject tc : where("teaching", "teacherId", str(t, "id"))) {
            l.add(teachingRow(tc, t));
        }
        return l;
    }

    static JsonObject teachingRow(JsonObject tc, JsonObject teacher) {
        JsonObject c = AccountRoutes.klass(str(tc, "classesId"));
        JsonObject grade = find("grades", "grade", str(c, "grade"));
        JsonObject segment = find("segments", "code", str(c, "grade").substring(0, 1));
        StringBuilder names = new StringBuilder();
        for (String code : str(tc, "courses").split(",")) {
            if (code.length() > 0) {
                names.append(names.length() > 0 ? "," : "").append(subjectName(code));
            }
        }
        return obj("teacherClassesId", str(tc, "id"), "teacherSchoolId", str(c, "schoolId") + "-" + str(teacher, "id"),
                "teacherId", str(teacher, "personId"), "organizeId", str(c, "schoolId"), "classesId", str(c, "id"),
                "classesName", str(c, "name"), "grade", str(c, "grade"), "gradeName", str(grade, "gradeName"),
                "gradeGroup", str(segment, "code"), "gradeGroupName", str(segment, "name"),
                "teachingCourses", str(tc, "courses"), "teachingCoursesName", names.toString(),
                "headTeacherId", str(AccountRoutes.account(str(c, "headTeacher")), "personId"));
    }

    static JsonObject work(String id) {
        JsonObject w = find("works", "id", id.contains("-") ? id.substring(0, id.indexOf('-')) : id);
        if (w == null) {
            throw new Fail("400", "作业不存在或已删除");
        }
        return w;
    }

    static JsonObject ownWork(Req r, String id) {
        JsonObject w = work(id);
        if (!str(w, "teacherId").equals(str(r.account(), "id"))) {
            throw new Fail("403", "只能修改自己布置的作业");
        }
        return w;
    }

    static List<JsonObject> questions(JsonObject w) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : w.getAsJsonArray("questions")) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    static boolean closed(JsonObject w) {
        return time(str(w, "limitedTime")) < System.currentTimeMillis();
    }

    /** 空：未改过；"0"：布置后修改过；"1" 作废（没有作废的路由） */
    static String isClose(JsonObject w) {
        return w.has("edited") ? "0" : "";
    }

    static List<JsonObject> answers(JsonObject w, String accountId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject a : where("answers", "workId", str(w, "id"))) {
            if (str(a, "accountId").equals(accountId)) {
                l.add(a);
            }
        }
        return l;
    }

    /** null 未提交 / 1 未批阅 / 2 已批阅 */
    static String status(JsonObject w, String accountId) {
        List<JsonObject> l = answers(w, accountId);
        if (l.isEmpty()) {
            return null;
        }
        for (JsonObject a : l) {
            if (str(a, "score").length() == 0) {
                return "1";
            }
        }
        return "2";
    }

    /** 最后一次作答的时间；没交时为 null */
    static String finishTime(JsonObject w, String accountId) {
        String t = null;
        for (JsonObject a : answers(w, accountId)) {
            t = t == null || str(a, "time").compareTo(t) > 0 ? str(a, "time") : t;
        }
        return t;
    }

    static JsonObject row(JsonObject w, String student) {
        StringBuilder names = new StringBuilder();
        for (String c : str(w, "classesIds").split(",")) {
            names.append(names.length() > 0 ? "," : "").append(str(AccountRoutes.klass(c), "name"));
        }
        boolean need = false;
        for (JsonObject q : questions(w)) {
            need |= str(q, "needReply").equals("1");
        }
        return obj("id", student == null ? str(w, "id") : str(w, "id") + "-" + student, "workId", str(w, "id"),
                "name", str(w, "name"), "subject", str(w, "subject"), "subjectName", subjectName(str(w, "subject")),
                "classesId", str(w, "classesIds"), "classesName", names.toString(), "createTime", str(w, "createTime"),
                "completeTime", str(w, "limitedTime"), "limitedTime", str(w, "limitedTime"),
                "finishTime", student == null ? null : finishTime(w, student), "status", student == null ? null : status(w, student),
                "isClose", isClose(w), "need", need ? "1" : "0");
    }

    static Object pageOf(Req r, List<JsonObject> works, String student) {
        Collections.sort(works, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int page = Math.max(1, r.i("curPageNumber", 1)), size = Math.max(1, r.i("pageSize", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(works.size(), page * size); i++) {
            list.add(row(works.get(i), student));
        }
        int totalPage = (works.size() + size - 1) / size;
        return obj("pager", obj("curPageNumber", page, "pageSize", size, "totalPage", totalPage,
                "totalRecord", works.size(), "isLast", page >= totalPage), "list", list);
    }

    static Object teacherList(Req r) {
        String me = str(r.account(), "id");
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject w : where("works", "teacherId", me)) {
            if ((r.p("subject").length() == 0 || r.p("subject").equals(str(w, "subject")))
                    && (r.p("schoolId").length() == 0 || r.p("schoolId").equals(str(w, "schoolId")))) {
                l.add(w);
            }
        }
        return pageOf(r, l, null);
    }

    /** 布置（w 为 null）或修改作业；修改后通知班里的学生 */
    static Object saveWork(Req r, JsonObject w) {
        JsonObject me = r.account();
        if (r.p("name").length() == 0 || r.p("classesIds").length() == 0 || r.p("subject").length() == 0) {
            throw new Fail("400", "作业名称、班级和学科不能为空");
        }
        List<String> mine = new ArrayList<String>();
        for (JsonObject c : AccountRoutes.teacherClasses(str(me, "id"))) {
            mine.add(str(c, "id"));
        }
        if (!mine.containsAll(Arrays.asList(r.p("classesIds").split(",")))) {
            throw new Fail("403", "只能给自己任教的班级布置作业");
        }
        boolean isNew = w == null;
        if (isNew) {
            w = obj("id", nextId("w"), "teacherId", str(me, "id"), "schoolId", r.p("schoolId"), "createTime", now(),
                    "questions", new JsonArray());
            table("works").add(w);
        } else {
            w.addProperty("edited", true);
        }
        w.addProperty("name", r.p("name"));
        w.addProperty("subject", r.p("subject"));
        w.addProperty("classesIds", r.p("classesIds"));
        w.addProperty("limitedTime", r.p("limiteTime", now()));
        w.addProperty("versionTime", "" + System.currentTimeMillis());
        JsonArray qs = new JsonArray();
        List<JsonObject> old = questions(w);
        for (int i = 0; r.params.containsKey("list[" + i + "].content") || r.params.containsKey("list[" + i + "].picture"); i++) {
            String p = "list[" + i + "].";
            String id = r.p(p + "id");
            JsonObject q = null;
            for (JsonObject o : old) {
                if (str(o, "id").equals(id)) {
                    q = o;
                }
            }
            if (q == null) {
                q = obj("id", nextId("q"));
            }
            q.addProperty("content", r.p(p + "content"));
            q.addProperty("picture", NoticeRoutes.refsOf(r.p(p + "picture")));
            q.addProperty("needReply", r.p(p + "needReply", "0"));
            qs.add(q);
        }
        if (qs.size() == 0) {
            throw new Fail("400", "作业内容不能为空");
        }
        w.add("questions", qs);
        notifyStudents(w, isNew ? "" : str(w, "id"));
        return new Msg(isNew ? "布置成功" : "修改成功", obj("id", str(w, "id")));
    }

    /** 系统消息（extra homework）发给班里的学生和绑定的家长 */
    static void notifyStudents(JsonObject w, String oldId) {
        JsonObject teacher = AccountRoutes.account(str(w, "teacherId"));
        JsonObject info = obj("id", str(w, "id"), "oldId", oldId, "accountId", str(w, "teacherId"), "type", "homework",
                "name", str(teacher, "name"), "title", str(w, "name"), "content", subjectName(str(w, "subject")) + "作业：" + str(w, "name"),
                "time", now());
        for (String c : str(w, "classesIds").split(",")) {
            for (String to : ChatRoutes.classMembers(c)) {
                if (AccountRoutes.role(AccountRoutes.account(to), 20) == null) {
                    ImRelay.post(str(w, "teacherId"), to, "SYSTEM", "RC:TxtMsg", info.toString(), "homework");
                }
            }
        }
    }

    static Object deleteWork(Req r) {
        JsonObject w = ownWork(r, r.p("id"));
        remove("works", w);
        for (JsonObject a : where("answers", "workId", str(w, "id"))) {
            remove("answers", a);
        }
        return new Msg("删除成功", obj("id", str(w, "id")));
    }

    /** 作业及题目；student 不为空时带上他的作答 */
    static Object detail(JsonObject w, String student) {
        JsonObject work = row(w, student);
        work.addProperty("versionTime", str(w, "versionTime"));
        JsonArray list = new JsonArray();
        for (JsonObject q : questions(w)) {
            JsonObject a = null;
            if (student != null) {
                for (JsonObject x : answers(w, student)) {
                    if (str(x, "questionId").equals(str(q, "id"))) {
                        a = x;
                    }
                }
            }
            list.add(obj("id", str(q, "id"), "content", str(q, "content"), "picture", str(q, "picture"),
                    "oldPicture", fileUrls(str(q, "picture")), "needReply", str(q, "needReply"),
                    "answerId", str(a, "id"), "answer", str(a, "answer"), "answerPicture", str(a, "picture"),
                    "oldAnswerPicture", fileUrls(str(a, "picture")), "score", str(a, "score"),
                    "teacherRemark", str(a, "teacherRemark"), "parentRead", str(a, "parentRead"),
                    "status", student == null ? null : status(w, student), "isClose", isClose(w),
                    "limitedTime", str(w, "limitedTime")));
        }
        return obj("work", work, "list", list);
    }

    static List<JsonObject> classStudents(String classId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject a : where("accounts", null, null)) {
            JsonObject role = AccountRoutes.role(a, 30);
            if (role != null && str(role, "classId").equals(classId)) {
                l.add(a);
            }
        }
        return l;
    }

    static Object studentList(Req r) {
        r.account();
        JsonObject w = work(r.p("workId"));
        JsonArray done = new JsonArray(), todo = new JsonArray();
        for (JsonObject s : classStudents(r.p("classesId"))) {
            String st = status(w, str(s, "id"));
            JsonObject row = obj("studentName", str(s, "name"), "accountId", str(s, "id"), "photoUrl", AccountRoutes.photoUrl(s),
                    "studentId", str(AccountRoutes.role(s, 30), "id"), "status", st == null ? 0 : Integer.parseInt(st));
            (st == null ? todo : done).add(row);
        }
        return obj("completeStudents", done, "noCompleteStudents", todo);
    }

    /** 老师看某学生的作答；家长看孩子的作答 */
    static Object studentAnswer(Req r) {
        JsonObject me = r.account();
        JsonObject w = work(r.p("workId"));
        String student = r.p("accountId");
        boolean teacher = str(w, "teacherId").equals(str(me, "id"));
        boolean parent = false;
        for (JsonObject b : where("binds", "parentId", str(me, "id"))) {
            parent |= str(b, "studentId").equals(student) && num(b, "status") == 1;
        }
        if (!teacher && !parent && !student.equals(str(me, "id"))) {
            throw new Fail("403", "无权查看该学生的作业");
        }
        return detail(w, student);
    }

    /** 取某学生那一题的作答（homeworkId 为 "<作业>-<学生>"） */
    static JsonObject answerOf(Req r) {
        String hid = r.p("homeworkId");
        if (!hid.contains("-")) {
            throw new Fail("400", "缺少学生作业 id");
        }
        JsonObject w = work(hid);
        String student = hid.substring(hid.indexOf('-') + 1);
        for (JsonObject a : answers(w, student)) {
            if (str(a, "questionId").equals(r.p("subjectId"))) {
                return a;
            }
        }
        throw new Fail("400", "该学生还没有作答");
    }

    static Object marking(Req r) {
        JsonObject me = r.account();
        JsonObject a = answerOf(r);
        if (!str(work(str(a, "workId")), "teacherId").equals(str(me, "id"))) {
            throw new Fail("403", "只能批改自己布置的作业");
        }
        if (r.params.containsKey("teacherScore")) {
            a.addProperty("score", r.p("teacherScore"));
        }
        if (r.params.containsKey("teacherRemark")) {
            a.addProperty("teacherRemark", r.p("teacherRemark"));
        }
        return new Msg("批改成功", obj("id", str(a, "id"), "score", str(a, "score")));
    }

    static Object selfRating(Req r) {
        JsonObject me = r.account();
        JsonObject a = answerOf(r);
        boolean parent = false;
        for (JsonObject b : where("binds", "parentId", str(me, "id"))) {
            parent |= str(b, "studentId").equals(str(a, "accountId")) && num(b, "status") == 1;
        }
        if (!parent) {
            throw new Fail("403", "只有绑定的家长可以评价");
        }
        a.addProperty("parentRead", r.p("parentRead"));
        return new Msg("操作成功", obj("id", str(a, "id"), "parentRead", str(a, "parentRead")));
    }

    /** 班级的学科：{code: name}（该班任课老师所教的学科） */
    static Object subjectList(Req r) {
        r.account();
        JsonObject o = new JsonObject();
        List<String> codes = new ArrayList<String>();
        for (JsonObject tc : where("teaching", "classesId", r.p("classesId"))) {
            codes.addAll(Arrays.asList(str(tc, "courses").split(",")));
        }
        Collections.sort(codes);
        for (String c : codes) {
            if (c.length() > 0) {
                o.addProperty(c, subjectName(c));
            }
        }
        return o.size() == 0 ? "" : o;
    }

    static List<JsonObject> worksOfClass(String classId, String subject) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject w : where("works", null, null)) {
            if (Arrays.asList(str(w, "classesIds").split(",")).contains(classId)
                    && (subject.length() == 0 || subject.equals(str(w, "subject")))) {
                l.add(w);
            }
        }
        return l;
    }

    /** 学生（本人）或家长（accountId = 孩子）看班级作业 */
    static Object classList(Req r) {
        JsonObject me = r.account();
        String student = r.p("accountId", str(me, "id"));
        return pageOf(r, worksOfClass(r.p("classId"), r.p("subject")), student);
    }

    static Object studentWorks(Req r) {
        JsonObject me = r.account();
        String student = r.p("accountId", str(me, "id"));
        JsonObject c = AccountRoutes.studentClass(AccountRoutes.account(student));
        if (c == null) {
            throw new Fail("400", "学生不存在");
        }
        return pageOf(r, worksOfClass(str(c, "id"), r.p("subject")), student);
    }

    static Object submit(Req r) {
        JsonObject me = r.account();
        JsonObject w = work(r.p("workId"));
        JsonObject c = AccountRoutes.studentClass(me);
        if (c == null || !Arrays.asList(str(w, "classesIds").split(",")).contains(str(c, "id"))) {
            throw new Fail("403", "这不是你班级的作业");
        }
        if (closed(w)) {
            throw new Fail("400", "作业已截止");
        }
        if (r.p("versionTime").length() > 0 && !r.p("versionTime").equals(str(w, "versionTime"))) {
            throw new Fail("400", "作业已被老师修改，请重新加载");
        }
        if ("2".equals(status(w, str(me, "id")))) {
            throw new Fail("400", "作业已批阅，不能再修改");
        }
        for (int i = 0; r.params.containsKey("answerList[" + i + "].subjectId"); i++) {
            String p = "answerList[" + i + "].";
            String qid = r.p(p + "subjectId");
            JsonObject a = null;
            for (JsonObject x : answers(w, str(me, "id"))) {
                if (str(x, "questionId").equals(qid)) {
                    a = x;
                }
            }
            if (a == null) {
                a = obj("id", nextId("ans"), "workId", str(w, "id"), "questionId", qid, "accountId", str(me, "id"),
                        "score", "", "teacherRemark", "", "parentRead", "");
                table("answers").add(a);
            }
            a.addProperty("answer", r.p(p + "answer"));
            a.addProperty("picture", NoticeRoutes.refsOf(r.p(p + "pictureUrl")));
            a.addProperty("time", now());
        }
        return new Msg("提交成功", obj("workId", str(w, "id"), "status", status(w, str(me, "id"))));
    }
}
