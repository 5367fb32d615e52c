// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.*;

/**
 * 旧接口（NetConfig.ApiUrl.BASE_URL）：请求数据放在表单 senddata 里（DES/ECB/PKCS5，密钥 "CHANGEME"，Base64），
 * 也接受 JSON 正文或普通表单。包括分块上传 api/uploadimage、api/uploadfile
 * （INIT_REQUEST → BLOCK_UPLOAD… → MERGE_REQUEST，或只有 BLOCK_UPLOAD、写满 fileLength 即完成），
 * 以及旧的通知、作业、班级成员接口（映射到同一份状态）。
 */
public class LegacyRoutes {

    static final String KEY = "CHANGEME";
    /** 分块上传中的文件：fileName → 内容 */
    static final Map<String, byte[]> BLOCKS = new HashMap<String, byte[]>();
    static final Map<String, String> DONE = new HashMap<String, String>();

    static void register(Map<String, StubServer.Route> m) {
        BLOCKS.clear();
        DONE.clear();
        m.put("api/uploadimage", LegacyRoutes::blockUpload);
        m.put("api/uploadfile", LegacyRoutes::blockUpload);
        m.put("data/notice/getnoticelist", LegacyRoutes::noticeList);
        m.put("data/notice/addnotice", LegacyRoutes::addNotice);
        m.put("data/notice/getunreadnotice", LegacyRoutes::unread);
        m.put("data/notice/addremark", LegacyRoutes::addRemark);
        m.put("data/homework/getlist", LegacyRoutes::homeworkList);
        m.put("data/homework/add", LegacyRoutes::addHomework);
        m.put("data/homework/update", LegacyRoutes::updateHomework);
        m.put("data/homework/delete", LegacyRoutes::deleteHomework);
        m.put("data/group/getclassesmember", LegacyRoutes::classMembers);
    }

    /** 请求数据：senddata 解密，或 JSON 正文，或表单本身 */
    static JsonObject data(Req r) throws Exception {
        if (r.p("senddata").length() > 0) {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(r.p("senddata")));
            return new JsonParser().parse(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (r.body.trim().startsWith("{")) {
            return new JsonParser().parse(r.body).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        for (String k : r.params.keySet()) {
            o.addProperty(k, r.p(k));
        }
        return o;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String digest(String alg, byte[] b) throws Exception {
        return hex(MessageDigest.getInstance(alg).digest(b));
    }

    static Object blockUpload(Req r) throws Exception {
        JsonObject d = data(r);
        String type = str(d, "type").toUpperCase(), name = str(d, "fileName");
        if (name.length() == 0) {
            throw new Fail("400", "缺少 fileName");
        }
        int length = num(d, "fileLength");
        if (type.equals("INIT_REQUEST")) {
            if (length <= 0) {
                throw new Fail("400", "fileLength 不正确");
            }
            BLOCKS.put(name, new byte[length]);
            DONE.remove(name);
            return obj("fileName", name, "blockSize", 512000);
        }
        if (type.equals("BLOCK_UPLOAD")) {
            String content = str(d, "blockContent");
            if (!digest("MD5", content.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(str(d, "blockMd5"))
                    && !digest("MD5", unhex(content)).equalsIgnoreCase(str(d, "blockMd5"))) {
                throw new Fail("400", "分块校验失败");
            }
            byte[] buf = BLOCKS.get(name);
            if (buf == null) {
                buf = new byte[length];
                BLOCKS.put(name, buf);
            }
            byte[] block = unhex(content);
            int start = num(d, "startPos");
            if (start < 0 || start + block.length > buf.length) {
                throw new Fail("400", "分块超出文件长度");
            }
            System.arraycopy(block, 0, buf, start, block.length);
            // 没有合并请求的上传（UploadHelper）：写到最后一块即完成
            if (start + block.length == buf.length && str(d, "fileMd5").equalsIgnoreCase(digest("MD5", buf))) {
                DONE.put(name, storeFile(r.path.endsWith("uploadimage") ? "rrt/notice" : "video", name, buf));
                table("uploads").add(obj("path", DONE.get(name), "fileName", name, "time", now()));
            }
            return obj("fileName", name, "blockIndex", num(d, "blockIndex"));
        }
        if (type.startsWith("MERGE")) {
            if (DONE.containsKey(name)) {
                return obj("fileName", DONE.get(name));
            }
            byte[] buf = BLOCKS.get(name);
            if (buf == null) {
                throw new Fail("400", "没有该文件的分块");
            }
            if (!digest("MD5", buf).equalsIgnoreCase(str(d, "fileMd5"))
                    || (str(d, "fileSha256").length() > 0 && !digest("SHA-256", buf).equalsIgnoreCase(str(d, "fileSha256")))) {
                throw new Fail("400", "文件校验失败");
            }
            String ref = storeFile(r.path.endsWith("uploadimage") ? "rrt/notice" : "video", name, buf);
            BLOCKS.remove(name);
            table("uploads").add(obj("path", ref, "fileName", name, "time", now()));
            return obj("fileName", ref);
        }
        throw new Fail("400", "未知的上传类型：" + type);
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static JsonObject user(JsonObject d, String key) {
        try {
            return AppRoutes.accountByAny(str(d, key));
        } catch (Fail f) {
            return null;
        }
    }

    static JsonObject page(JsonObject d, List<JsonObject> rows) {
        int page = Math.max(1, num(d, "page")), size = num(d, "pageSize") > 0 ? num(d, "pageSize") : 10;
        JsonArray l = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            l.add(rows.get(i));
        }
        return obj("list", l, "total", rows.size());
    }

    /** 学校通知（category 1）或某人的学校与班级通知 */
    static Object noticeList(Req r) throws Exception {
        JsonObject d = data(r);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : NoticeRoutes.inList("SCHOOL", str(d, "schoolId"))) {
            rows.add(NoticeRoutes.data(n));
        }
        return page(d, rows);
    }

    static Object addNotice(Req r) throws Exception {
        JsonObject d = data(r);
        JsonObject a = user(d, "userId");
        if (a == null) {
            throw new Fail("400", "用户不存在");
        }
        JsonObject role = AccountRoutes.roles(a).get(0);
        String school = str(AccountRoutes.usersEntry(a, role), "schoolId");
        JsonObject n = obj("id", nextId("n"), "type", "SCHOOL", "refIds", school, "title", str(d, "title"),
                "content", str(d, "content"), "picture", NoticeRoutes.refsOf(str(d, "picture")), "accountId", str(a, "id"),
                "organizeId", str(role, "organizeId"), "createTime", now(), "category", str(d, "category"));
        if (school.length() == 0 || str(d, "title").length() == 0) {
            throw new Fail("400", "标题或学校为空");
        }
        table("notices").add(n);
        NoticeRoutes.push(n);
        return NoticeRoutes.data(n);
    }

    static Object unread(Req r) throws Exception {
        JsonObject a = user(data(r), "personId");
        if (a == null) {
            throw new Fail("400", "用户不存在");
        }
        JsonObject e = AccountRoutes.usersEntry(a, AccountRoutes.roles(a).get(0));
        int classes = 0;
        for (String c : str(e, "classId").split(",")) {
            classes += c.length() > 0 ? NoticeRoutes.unreadIn(str(a, "id"), "CLASSES", c) : 0;
        }
        return obj("school", NoticeRoutes.unreadIn(str(a, "id"), "SCHOOL", str(e, "schoolId")), "classes", classes,
                "education", NoticeRoutes.unreadIn(str(a, "id"), "EDUCATION", str(e, "organizeId")));
    }

    /** 赞赏 / 评论一条通知，答 "1" */
    static Object addRemark(Req r) throws Exception {
        JsonObject d = data(r);
        table("noticeRemarks").add(obj("id", nextId("nr"), "data", d, "time", now()));
        return "1";
    }

    static JsonObject legacyRow(JsonObject w) {
        return obj("id", str(w, "id"), "course", HomeworkRoutes.subjectName(str(w, "subject")),
                "content", str(HomeworkRoutes.questions(w).isEmpty() ? null : HomeworkRoutes.questions(w).get(0), "content"),
                "limitedDate", str(w, "limitedTime").length() >= 10 ? str(w, "limitedTime").substring(0, 10) : "",
                "createTime", str(w, "createTime"), "creatorId", str(w, "teacherId"), "classesId", str(w, "classesIds"));
    }

    /** 某人（personId）布置的或他班级的作业；不指定人时为全部 */
    static Object homeworkList(Req r) throws Exception {
        JsonObject d = data(r);
        JsonObject a = user(d, "personId");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<JsonObject> works = where("works", null, null);
        Collections.sort(works, (x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        for (JsonObject w : works) {
            boolean mine = a == null || str(w, "teacherId").equals(str(a, "id"));
            if (!mine && AccountRoutes.studentClass(a) != null) {
                mine = str(w, "classesIds").contains(str(AccountRoutes.studentClass(a), "id"));
            }
            if (mine) {
                rows.add(legacyRow(w));
            }
        }
        int page = Math.max(1, num(d, "page")), size = num(d, "pageSize") > 0 ? num(d, "pageSize") : 20;
        JsonArray l = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            l.add(rows.get(i));
        }
        return l;
    }

    static String subjectCode(String course) {
        JsonObject s = find("subjects", "name", course);
        return s == null ? course : str(s, "code");
    }

    static Object addHomework(Req r) throws Exception {
        JsonObject d = data(r);
        JsonObject a = user(d, "creatorId");
        if (a == null || AccountRoutes.role(a, 20) == null) {
            throw new Fail("400", "只有老师可以布置作业");
        }
        JsonArray qs = new JsonArray();
        qs.add(obj("id", nextId("q"), "content", str(d, "content"), "picture", "", "needReply", "1"));
        JsonObject w = obj("id", nextId("w"), "name", str(d, "course") + "作业", "subject", subjectCode(str(d, "course")),
                "classesIds", str(d, "classesId"), "schoolId", str(AccountRoutes.klass(str(d, "classesId").split(",")[0]), "schoolId"),
                "teacherId", str(a, "id"), "createTime", now(), "limitedTime", str(d, "limitedDate") + " 23:59:59",
                "versionTime", "" + System.currentTimeMillis(), "questions", qs);
        table("works").add(w);
        HomeworkRoutes.notifyStudents(w, "");
        return legacyRow(w);
    }

    static Object updateHomework(Req r) throws Exception {
        JsonObject d = data(r);
        JsonObject w = HomeworkRoutes.work(str(d, "id"));
        w.addProperty("subject", subjectCode(str(d, "course")));
        w.addProperty("limitedTime", str(d, "limitedDate") + " 23:59:59");
        w.addProperty("versionTime", "" + System.currentTimeMillis());
        if (!HomeworkRoutes.questions(w).isEmpty()) {
            HomeworkRoutes.questions(w).get(0).addProperty("content", str(d, "content"));
        }
        HomeworkRoutes.notifyStudents(w, str(w, "id"));
        return legacyRow(w);
    }

    static Object deleteHomework(Req r) throws Exception {
        JsonObject w = HomeworkRoutes.work(str(data(r), "id"));
        remove("works", w);
        return obj("id", str(w, "id"));
    }

    /** 某人所在（或所教）班级的老师和学生 */
    static Object classMembers(Req r) throws Exception {
        JsonObject a = user(data(r), "personId");
        if (a == null) {
            throw new Fail("400", "用户不存在");
        }
        JsonArray teachers = new JsonArray(), students = new JsonArray();
        List<String> seen = new ArrayList<String>();
        for (JsonObject role : AccountRoutes.roles(a)) {
            for (String c : str(AccountRoutes.usersEntry(a, role), "classId").split(",")) {
                for (String id : ChatRoutes.classMembers(c)) {
                    JsonObject m = AccountRoutes.account(id);
                    if (seen.contains(id) || id.equals(str(a, "id"))) {
                        continue;
                    }
                    seen.add(id);
                    if (AccountRoutes.role(m, 20) != null) {
                        teachers.add(obj("id", str(m, "personId"), "name", str(m, "name")));
                    } else if (AccountRoutes.role(m, 30) != null) {
                        students.add(obj("id", str(m, "personId"), "name", str(m, "name")));
                    }
                }
            }
        }
        return obj("teachers", teachers, "students", students);
    }
}
