// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

/**
 * 通知公告（教育局 PROVINCE/CITY/DISTRICT、学校 SCHOOL、班级 CLASSES）、未读数、校园资讯。
 * 通知对某组织可见：教育局通知的 refIds 含该组织或其上级；学校通知含学校 id；班级通知含班级 id。
 * 未读：每个账号对每个列表（类型+refId）记下上次查看的时间，之后发布的别人的通知算未读。
 */
public class NoticeRoutes {

    static final Set<String> EDU_TYPES = new HashSet<String>(Arrays.asList("PROVINCE", "CITY", "DISTRICT"));

    static void register(Map<String, StubServer.Route> m) {
        m.put("rrt/uapi/notice/list", NoticeRoutes::list);
        m.put("rrt/uapi/notice/get", NoticeRoutes::get);
        m.put("rrt/uapi/notice/add", NoticeRoutes::add);
        m.put("rrt/uapi/notice/edit", NoticeRoutes::edit);
        m.put("rrt/uapi/notice/delete", NoticeRoutes::delete);
        m.put("rrt/uapi/count/unreadmesscount", NoticeRoutes::unread);
        m.put("notice/oapi/notice/pagerlist", NoticeRoutes::newsList);
        m.put("notice/oapi/notice/detail", NoticeRoutes::newsDetail);
    }

    /** 某列表（EDUCATION / SCHOOL / CLASSES + refId）中的通知，新的在前 */
    static List<JsonObject> inList(String type, String refId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        Set<String> chain = AccountRoutes.orgChain(refId);
        for (JsonObject n : where("notices", null, null)) {
            String t = str(n, "type");
            List<String> refs = Arrays.asList(str(n, "refIds").split(","));
            boolean in;
            if (type.equals("EDUCATION")) {
                in = EDU_TYPES.contains(t) && !Collections.disjoint(refs, chain);
            } else {
                in = t.equals(type) && refs.contains(refId);
            }
            if (in) {
                l.add(n);
            }
        }
        Collections.sort(l, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return l;
    }

    static JsonObject view(String accountId, String type, String refId) {
        for (JsonObject v : where("noticeViews", "accountId", accountId)) {
            if (str(v, "type").equals(type) && str(v, "refId").equals(refId)) {
                return v;
            }
        }
        return null;
    }

    static int unreadIn(String accountId, String type, String refId) {
        long seen = view(accountId, type, refId) == null ? 0 : view(accountId, type, refId).get("time").getAsLong();
        int n = 0;
        for (JsonObject notice : inList(type, refId)) {
            if (!str(notice, "accountId").equals(accountId) && time(str(notice, "createTime")) > seen) {
                n++;
            }
        }
        return n;
    }

    static JsonObject data(JsonObject n) {
        String created = str(n, "createTime");
        JsonObject author = AccountRoutes.account(str(n, "accountId"));
        JsonObject org = AccountRoutes.org(str(n, "organizeId"));
        return obj("id", str(n, "id"), "title", str(n, "title"), "content", str(n, "content"),
                "time", created.length() >= 16 ? created.substring(0, 16) : created, "createTime", created,
                "longTime", "" + time(created), "accountId", str(n, "accountId"), "name", str(author, "name"),
                "organizeName", str(org, "name"), "type", str(n, "type"), "refIds", str(n, "refIds"),
                "picture", fileUrls(str(n, "picture")));
    }

    static Object list(Req r) {
        JsonObject a = r.account();
        String type = r.p("type"), refId = r.p("refId");
        int page = Math.max(1, r.i("curPageNumber", 1)), size = Math.max(1, r.i("pageSize", 20));
        List<JsonObject> all = inList(type, refId);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(data(all.get(i)));
        }
        JsonObject v = view(str(a, "id"), type, refId);
        if (page == 1) {
            if (v == null) {
                v = obj("accountId", str(a, "id"), "type", type, "refId", refId, "time", 0);
                table("noticeViews").add(v);
            }
            // 之后各页仍答第 1 页之前的查看时间
            v.addProperty("before", v.get("time").getAsLong());
            v.addProperty("time", System.currentTimeMillis());
        }
        long last = v == null || !v.has("before") ? 0 : v.get("before").getAsLong();
        return obj("data", data, "lastTime", "" + last, "total", all.size());
    }

    static JsonObject notice(Req r) {
        JsonObject n = find("notices", "id", r.p("id"));
        if (n == null) {
            throw new Fail("400", "通知不存在或已删除");
        }
        return n;
    }

    static Object get(Req r) {
        r.account();
        return obj("notice", data(notice(r)));
    }

    static Object add(Req r) {
        JsonObject a = r.account();
        String type = r.p("noticeType"), refIds = r.p("refIds").replaceAll(",+$", "");
        if (r.p("title").length() == 0 || r.p("content").length() == 0) {
            throw new Fail("400", "标题和内容不能为空");
        }
        if (refIds.length() == 0) {
            throw new Fail("400", "没有接收对象");
        }
        checkPublisher(a, type, refIds);
        JsonObject n = obj("id", nextId("n"), "type", type, "refIds", refIds, "title", r.p("title"),
                "content", r.p("content"), "picture", refsOf(r.p("picture")), "accountId", str(a, "id"),
                "organizeId", r.p("organizeId"), "createTime", now(), "comeFrom", r.p("comeFrom"));
        table("notices").add(n);
        push(n);
        return new Msg("发布成功", data(n));
    }

    /** 发布权限：教育局通知——管理者（非校长）且为该组织的成员；学校通知——校长；班级通知——任教老师 */
    static void checkPublisher(JsonObject a, String type, String refIds) {
        boolean ok = false;
        for (JsonObject role : AccountRoutes.roles(a)) {
            int identity = num(role, "identity");
            String workRole = str(role, "workRole");
            if (EDU_TYPES.contains(type)) {
                ok |= identity == 10 && !workRole.equals("31") && refIds.equals(str(role, "organizeId"));
            } else if (type.equals("SCHOOL")) {
                ok |= identity == 10 && workRole.equals("31") && refIds.equals(str(role, "organizeId"));
            } else if (type.equals("CLASSES") && identity == 20) {
                Set<String> mine = new HashSet<String>();
                for (JsonObject c : AccountRoutes.teacherClasses(str(a, "id"))) {
                    mine.add(str(c, "id"));
                }
                ok |= mine.containsAll(Arrays.asList(refIds.split(",")));
            }
        }
        if (!ok) {
            throw new Fail("403", "没有发布该通知的权限");
        }
    }

    /** 图片：接受相对路径或完整地址，存相对路径 */
    static String refsOf(String pictures) {
        StringBuilder sb = new StringBuilder();
        for (String p : pictures.split(",")) {
            if (p.trim().length() > 0) {
                sb.append(sb.length() > 0 ? "," : "").append(fileRef(p.trim()));
            }
        }
        return sb.toString();
    }

    /** 发布后给接收人推送系统消息（extra：school / classes） */
    static void push(JsonObject n) {
        String type = str(n, "type");
        String extra = type.equals("SCHOOL") ? "school" : type.equals("CLASSES") ? "classes" : "";
        if (extra.length() == 0) {
            return;
        }
        JsonObject author = AccountRoutes.account(str(n, "accountId"));
        JsonObject info = obj("id", str(n, "id"), "accountId", str(n, "accountId"), "type", extra,
                "name", str(author, "name"), "title", str(n, "title"), "content", str(n, "content"),
                "substance", str(n, "content"), "picture", fileUrls(str(n, "picture")), "time", str(n, "createTime"));
        for (String to : recipients(n)) {
            if (!to.equals(str(n, "accountId"))) {
                ImRelay.post(str(n, "accountId"), to, "SYSTEM", "RC:TxtMsg", info.toString(), extra);
            }
        }
    }

    /** 学校通知：该校全部账号；班级通知：班里的学生、任课老师和绑定的家长 */
    static Set<String> recipients(JsonObject n) {
        Set<String> to = new HashSet<String>();
        List<String> refs = Arrays.asList(str(n, "refIds").split(","));
        for (JsonObject a : where("accounts", null, null)) {
            for (JsonObject role : AccountRoutes.roles(a)) {
                JsonObject e = AccountRoutes.usersEntry(a, role);
                if (str(n, "type").equals("SCHOOL") ? refs.contains(str(e, "schoolId"))
                        : !Collections.disjoint(refs, Arrays.asList(str(e, "classId").split(",")))) {
                    to.add(str(a, "id"));
                }
            }
        }
        return to;
    }

    static Object edit(Req r) {
        JsonObject a = r.account();
        JsonObject n = notice(r);
        if (!str(n, "accountId").equals(str(a, "id"))) {
            throw new Fail("403", "只能修改自己发布的通知");
        }
        if (r.params.containsKey("title")) {
            n.addProperty("title", r.p("title"));
        }
        if (r.params.containsKey("content")) {
            n.addProperty("content", r.p("content"));
        }
        if (r.params.containsKey("picture")) {
            n.addProperty("picture", refsOf(r.p("picture")));
        }
        return new Msg("修改成功", data(n));
    }

    static Object delete(Req r) {
        JsonObject a = r.account();
        JsonObject n = notice(r);
        if (!str(n, "accountId").equals(str(a, "id"))) {
            throw new Fail("403", "只能删除自己发布的通知");
        }
        remove("notices", n);
        return new Msg("删除成功", obj("id", str(n, "id")));
    }

    static Object unread(Req r) {
        JsonObject a = r.account();
        String me = str(a, "id");
        int edu = r.p("organizeId").length() > 0 ? unreadIn(me, "EDUCATION", r.p("organizeId")) : 0;
        int school = r.p("schoolId").length() > 0 ? unreadIn(me, "SCHOOL", r.p("schoolId")) : 0;
        int classes = 0;
        for (String c : r.p("classesId").split(",")) {
            if (c.trim().length() > 0) {
                classes += unreadIn(me, "CLASSES", c.trim());
            }
        }
        return obj("unreadSchoolMessage", school, "unreadClassesMessage", classes, "unreadEducationMessage", edu);
    }

    // ------------------------------------------------------------------ 校园资讯（不需令牌）

    static Object newsList(Req r) {
        String column = r.p("refId");
        int page = Math.max(1, r.i("curPageNumber", 1)), size = Math.max(1, r.i("pageSize", 20));
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject n : where("news", null, null)) {
            if (column.length() == 0 || column.equals(str(n, "column"))) {
                all.add(n);
            }
        }
        Collections.sort(all, (a, b) -> str(b, "releaseTime").compareTo(str(a, "releaseTime")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject n = all.get(i);
            list.add(obj("id", str(n, "id"), "title", str(n, "title"), "content", str(n, "content"),
                    "releaseTime", str(n, "releaseTime"), "column", str(n, "column")));
        }
        return obj("list", list, "total", all.size());
    }

    static Object newsDetail(Req r) {
        JsonObject n = find("news", "id", r.p("id"));
        if (n == null) {
            throw new Fail("400", "资讯不存在");
        }
        return n;
    }
}
