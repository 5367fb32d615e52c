// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

/**
 * 话题（交流分享）：发布、按范围浏览、赞、评论与回复、删除。
 * topics：{id, accountId, content, picture(相对路径,逗号), scope 0 仅自己 / 1 全部 / 2 学校 / 3 班级 / 4 好友,
 * organizeId, classesSpaceIds, groupIds(勾选的群组，其成员也能看到), createTime, praises:[账号 id], comments:[{id, accountId, content, time, ownerAccountId, ownerRemarkId}]}。
 */
public class TopicRoutes {

    static void register(Map<String, StubServer.Route> m) {
        m.put("rrt/uapi/topic/list", TopicRoutes::list);
        m.put("rrt/uapi/topic/mylist", r -> page(r, mine(str(r.account(), "id")), str(r.account(), "id")));
        m.put("rrt/uapi/topic/get", r -> obj("topic", row(visibleTopic(r), str(r.account(), "id"))));
        m.put("rrt/uapi/topic/add", TopicRoutes::add);
        m.put("rrt/uapi/topic/del", TopicRoutes::delete);
        m.put("rrt/uapi/topic/praise", r -> praise(r, true));
        m.put("rrt/uapi/topic/delpraise", r -> praise(r, false));
        m.put("rrt/uapi/topic/saveremark", TopicRoutes::comment);
        m.put("rrt/uapi/topic/delremark", TopicRoutes::deleteComment);
        m.put("rrt/uapi/topic/pageremarks", r -> obj("list", row(visibleTopic(r), str(r.account(), "id")).get("commentData")));
    }

    static Set<String> split(String s) {
        Set<String> l = new HashSet<String>();
        for (String x : s.split(",")) {
            if (x.trim().length() > 0) {
                l.add(x.trim());
            }
        }
        return l;
    }

    /** 我的学校和班级空间 */
    static Set<String> myOrgs(JsonObject me) {
        Set<String> s = new HashSet<String>();
        for (JsonObject role : AccountRoutes.roles(me)) {
            JsonObject e = AccountRoutes.usersEntry(me, role);
            s.add(str(e, "organizeId"));
            s.add(str(e, "schoolId"));
        }
        return s;
    }

    static Set<String> mySpaces(JsonObject me) {
        Set<String> s = new HashSet<String>();
        for (JsonObject role : AccountRoutes.roles(me)) {
            s.addAll(split(str(AccountRoutes.usersEntry(me, role), "classesSpaceId")));
        }
        return s;
    }

    /** 发布时勾选的群组的成员也能看到 */
    static boolean inGroups(JsonObject t, String id) {
        for (String g : split(str(t, "groupIds"))) {
            JsonObject group = find("groups", "id", g);
            if (group != null && ChatRoutes.members(group).contains(id)) {
                return true;
            }
        }
        return false;
    }

    static boolean visible(JsonObject t, JsonObject me) {
        String id = str(me, "id");
        if (inGroups(t, id)) {
            return true;
        }
        switch (num(t, "scope")) {
            case 1:
                return true;
            case 2:
                return str(t, "accountId").equals(id) || myOrgs(me).contains(str(t, "organizeId"));
            case 3:
                return str(t, "accountId").equals(id) || !Collections.disjoint(mySpaces(me), split(str(t, "classesSpaceIds")));
            case 4:
                return str(t, "accountId").equals(id) || AccountRoutes.isFriend(id, str(t, "accountId"));
            default:
                return str(t, "accountId").equals(id);
        }
    }

    static List<JsonObject> mine(String accountId) {
        return where("topics", "accountId", accountId);
    }

    static Object list(Req r) {
        JsonObject me = r.account();
        String id = str(me, "id");
        int scope = r.i("scopeShared", 1);
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject t : where("topics", null, null)) {
            if (!visible(t, me)) {
                continue;
            }
            boolean in;
            switch (scope) {
                case 0:
                    in = str(t, "accountId").equals(r.p("accountId", id));
                    break;
                case 2:
                    in = num(t, "scope") == 2 && str(t, "organizeId").equals(r.p("organizeId"));
                    break;
                case 3:
                    in = num(t, "scope") == 3 && !Collections.disjoint(split(r.p("classesSpaceIds")), split(str(t, "classesSpaceIds")));
                    break;
                case 4:
                    in = AccountRoutes.isFriend(id, str(t, "accountId"));
                    break;
                default:
                    in = true;
            }
            if (in) {
                l.add(t);
            }
        }
        return page(r, l, id);
    }

    /** 新的在前；不传 pageSize 时每页 20 条 */
    static Object page(Req r, List<JsonObject> l, String me) {
        l = new ArrayList<JsonObject>(l);
        Collections.sort(l, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int page = Math.max(1, r.i("curPageNumber", 1)), size = Math.max(1, r.i("pageSize", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
            list.add(row(l.get(i), me));
        }
        return obj("fileHttp", "", "list", list);
    }

    static JsonObject person(String accountId) {
        JsonObject a = AccountRoutes.account(accountId);
        return obj("name", str(a, "name"), "accountId", accountId, "photoUrl", AccountRoutes.photoUrl(a));
    }

    static JsonObject row(JsonObject t, String me) {
        JsonObject author = AccountRoutes.account(str(t, "accountId"));
        JsonArray praises = t.getAsJsonArray("praises"), comments = t.getAsJsonArray("comments");
        JsonArray praiseData = new JsonArray(), commentData = new JsonArray();
        boolean praised = false;
        for (JsonElement e : praises) {
            praiseData.add(person(e.getAsString()));
            praised |= e.getAsString().equals(me);
        }
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            JsonObject a = AccountRoutes.account(str(c, "accountId"));
            commentData.add(obj("id", str(c, "id"), "accountId", str(c, "accountId"), "name", str(a, "name"),
                    "content", str(c, "content"), "time", str(c, "time"), "photoUrl", AccountRoutes.photoUrl(a),
                    "ownerAccountId", str(c, "ownerAccountId"),
                    "ownerName", str(AccountRoutes.account(str(c, "ownerAccountId")), "name")));
        }
        return obj("id", str(t, "id"), "accountId", str(t, "accountId"), "nickName", str(author, "name"),
                "photo", AccountRoutes.photoUrl(author), "title", "", "content", str(t, "content"),
                "createTime", str(t, "createTime"), "picture", fileUrls(str(t, "picture")), "scopeShared", num(t, "scope"),
                "praise", praised, "praiseNum", "" + praises.size(), "commentNum", "" + comments.size(),
                "praiseData", praiseData, "commentData", commentData);
    }

    static JsonObject visibleTopic(Req r) {
        JsonObject t = find("topics", "id", r.p("id"));
        if (t == null || !visible(t, r.account())) {
            throw new Fail("400", "话题不存在或已删除");
        }
        return t;
    }

    static Object add(Req r) {
        JsonObject me = r.account();
        String content = r.p("content"), picture = NoticeRoutes.refsOf(r.p("picture"));
        if (content.length() == 0 && picture.length() == 0) {
            throw new Fail("400", "内容不能为空");
        }
        int scope = r.i("scopeShared", 1);
        if (scope == 3 && r.p("classesSpaceIds").length() == 0) {
            throw new Fail("400", "请选择班级");
        }
        JsonObject t = obj("id", nextId("t"), "accountId", str(me, "id"), "content", content, "picture", picture,
                "scope", scope, "organizeId", r.p("organizeId"), "classesSpaceIds", r.p("classesSpaceIds"),
                "groupIds", r.p("groupIds"), "createTime", now(), "praises", new JsonArray(), "comments", new JsonArray());
        table("topics").add(t);
        return new Msg("发布成功", obj("id", str(t, "id")));
    }

    static Object delete(Req r) {
        JsonObject t = visibleTopic(r);
        if (!str(t, "accountId").equals(str(r.account(), "id"))) {
            throw new Fail("403", "只能删除自己的话题");
        }
        remove("topics", t);
        return new Msg("删除成功", obj("id", str(t, "id")));
    }

    static Object praise(Req r, boolean on) {
        JsonObject t = visibleTopic(r);
        String me = str(r.account(), "id");
        JsonArray praises = t.getAsJsonArray("praises");
        JsonArray next = new JsonArray();
        for (JsonElement e : praises) {
            if (!e.getAsString().equals(me)) {
                next.add(e);
            }
        }
        if (on) {
            next.add(me);
        }
        t.add("praises", next);
        return new Msg(on ? "点赞成功" : "已取消", "" + next.size());
    }

    static Object comment(Req r) {
        JsonObject t = visibleTopic(r);
        String me = str(r.account(), "id");
        if (r.p("content").length() == 0) {
            throw new Fail("400", "评论内容不能为空");
        }
        JsonObject c = obj("id", nextId("rm"), "accountId", me, "content", r.p("content"), "time", now(),
                "ownerAccountId", r.p("ownerAccountId"), "ownerRemarkId", r.p("ownerRemarkId"));
        t.getAsJsonArray("comments").add(c);
        return new Msg("评论成功", obj("id", str(c, "id")));
    }

    static Object deleteComment(Req r) {
        JsonObject t = visibleTopic(r);
        String me = str(r.account(), "id");
        JsonArray next = new JsonArray();
        boolean removed = false;
        for (JsonElement e : t.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(r.p("remarkId")) && (str(c, "accountId").equals(me) || str(t, "accountId").equals(me))) {
                removed = true;
            } else {
                next.add(c);
            }
        }
        if (!removed) {
            throw new Fail("400", "评论不存在或不能删除");
        }
        t.add("comments", next);
        return new Msg("删除成功", "" + next.size());
    }
}
