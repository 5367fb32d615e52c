// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

/**
 * 好友（申请、同意、拒绝、删除）、找人、群组（自建群和班级群）。
 * 好友关系 friends：{id, from, to, state 0 申请中 / 1 好友 / 2 已拒绝, time}。
 * 自建群 groups：{id, name, description, logo, ownerId, members:[账号 id], idNumber, time}；
 * 班级群由班级算出（群 id = 班级 id），成员为任课老师、学生和已绑定的家长。
 */
public class ChatRoutes {

    static void register(Map<String, StubServer.Route> m) {
        m.put("rrt/uapi/addressbook/mylist", ChatRoutes::friends);
        m.put("rrt/uapi/friend/list", ChatRoutes::requests);
        m.put("rrt/uapi/friend/add", ChatRoutes::addFriend);
        m.put("rrt/uapi/friend/adopt", r -> answer(r, 1));
        m.put("rrt/uapi/friend/refuse", r -> answer(r, 2));
        m.put("rrt/uapi/friend/removeadd", ChatRoutes::clearRequests);
        m.put("rrt/uapi/addressbook/delfriend", ChatRoutes::deleteFriend);
        m.put("rrt/uapi/addressbook/isfriend", r -> AccountRoutes.isFriend(str(r.account(), "id"),
                r.p("fAccountId", r.p("faccountid"))) ? "1" : "0");
        m.put("system/api/system/user/pagelistbykey", ChatRoutes::searchUsers);
        m.put("system/api/system/user/pagelist", ChatRoutes::orgUsers);
        m.put("rrt/uapi/group/list", ChatRoutes::groupList);
        m.put("rrt/uapi/group/detail", ChatRoutes::groupDetail);
        m.put("rrt/uapi/group/users", ChatRoutes::groupUsers);
        m.put("rrt/uapi/group/classesusers", ChatRoutes::classUsers);
        m.put("rrt/uapi/group/add", ChatRoutes::createGroup);
        m.put("rrt/uapi/group/invitation", ChatRoutes::invite);
        m.put("rrt/uapi/group/edit", ChatRoutes::editGroup);
        m.put("rrt/uapi/group/delete", ChatRoutes::deleteMember);
        m.put("rrt/uapi/group/querylist", ChatRoutes::queryGroups);
        m.put("rrt/uapi/group/request", ChatRoutes::requestJoin);
        m.put("rrt/uapi/group/agree", ChatRoutes::agreeJoin);
        m.put("rrt/uapi/group/join/", ChatRoutes::join);
        m.put("rrt/uapi/group/isjoin", ChatRoutes::isJoin);
    }

    // ------------------------------------------------------------------ 好友

    static JsonObject friendRow(JsonObject f, String other) {
        JsonObject a = AccountRoutes.account(other);
        JsonObject role = AccountRoutes.roles(a).get(0);
        JsonObject e = AccountRoutes.usersEntry(a, role);
        return obj("id", str(f, "id"), "friendName", str(a, "name"), "avatarLink", AccountRoutes.photoUrl(a),
                "friendAccountId", other, "schoolName", str(e, "schoolName"), "mobile", str(a, "phone"),
                "friendOrgName", str(e, "organizeName"), "state", num(f, "state"), "time", str(f, "time"));
    }

    static Object friends(Req r) {
        String me = str(r.account(), "id");
        JsonArray data = new JsonArray();
        for (JsonObject f : where("friends", "state", "1")) {
            if (str(f, "from").equals(me)) {
                data.add(friendRow(f, str(f, "to")));
            } else if (str(f, "to").equals(me)) {
                data.add(friendRow(f, str(f, "from")));
            }
        }
        return obj("count", data.size(), "data", data);
    }

    /** 别人发给我的好友申请（按 state 过滤） */
    static Object requests(Req r) {
        String me = str(r.account(), "id");
        JsonArray data = new JsonArray();
        for (JsonObject f : where("friends", "to", me)) {
            if (r.p("state").length() == 0 || r.p("state").equals(str(f, "state"))) {
                data.add(friendRow(f, str(f, "from")));
            }
        }
        return obj("count", data.size(), "data", data);
    }

    static Object addFriend(Req r) {
        String me = str(r.account(), "id");
        String other = r.p("fAccountId");
        if (AccountRoutes.account(other) == null) {
            throw new Fail("400", "用户不存在");
        }
        if (other.equals(me)) {
            throw new Fail("400", "不能添加自己为好友");
        }
        if (AccountRoutes.isFriend(me, other)) {
            throw new Fail("400", "已经是好友了");
        }
        JsonObject f = null;
        for (JsonObject x : where("friends", "from", me)) {
            if (str(x, "to").equals(other)) {
                f = x;
            }
        }
        if (f == null) {
            f = obj("id", nextId("f"), "from", me, "to", other);
            table("friends").add(f);
        }
        f.addProperty("state", 0);
        f.addProperty("time", now());
        return "0";
    }

    /** 同意（1）或拒绝（2）accountId 发来的申请 */
    static Object answer(Req r, int state) {
        String me = str(r.account(), "id");
        for (JsonObject f : where("friends", "to", me)) {
            if (str(f, "from").equals(r.p("accountId")) && num(f, "state") == 0) {
                f.addProperty("state", state);
                f.addProperty("time", now());
                return "" + state;
            }
        }
        throw new Fail("400", "没有该好友申请");
    }

    static Object clearRequests(Req r) {
        String me = str(r.account(), "id");
        for (JsonObject f : where("friends", "to", me)) {
            if (num(f, "state") != 1) {
                remove("friends", f);
            }
        }
        return new Msg("清除成功", "");
    }

    static Object deleteFriend(Req r) {
        String me = str(r.account(), "id");
        String other = r.p("faccountid", r.p("fAccountId"));
        boolean found = false;
        for (JsonObject f : where("friends", "state", "1")) {
            if ((str(f, "from").equals(me) && str(f, "to").equals(other)) || (str(f, "from").equals(other) && str(f, "to").equals(me))) {
                remove("friends", f);
                found = true;
            }
        }
        if (!found) {
            throw new Fail("400", "对方不是你的好友");
        }
        return new Msg("删除成功", "");
    }

    // ------------------------------------------------------------------ 找人

    static JsonObject userRow(JsonObject a, JsonObject role) {
        JsonObject e = AccountRoutes.usersEntry(a, role);
        return obj("accountId", str(a, "id"), "id", str(a, "id"), "name", str(a, "name"), "loginName", str(a, "loginName"),
                "nickname", str(a, "nickName"), "photoUrl", AccountRoutes.photoUrl(a), "email", str(a, "email"),
                "sex", str(a, "sex"), "userId", str(role, "id"), "organizeId", str(e, "organizeId"),
                "organizeName", str(e, "organizeName"), "userIdentity", "" + num(role, "identity"),
                "personId", str(a, "personId"));
    }

    static JsonObject page(List<JsonObject> rows, Req r) {
        int page = Math.max(1, r.i("curPageNumber", 1)), size = Math.max(1, r.i("pageSize", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        int totalPage = (rows.size() + size - 1) / size;
        return obj("pager", obj("curPageNumber", page, "pageSize", size, "totalPage", totalPage,
                "totalRecord", rows.size(), "isLast", page >= totalPage), "list", list);
    }

    static Object searchUsers(Req r) {
        String key = r.p("key");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : where("accounts", null, null)) {
            if (key.length() > 0 && (str(a, "name").contains(key) || str(a, "loginName").contains(key)
                    || str(a, "nickName").contains(key) || str(a, "phone").equals(key))) {
                rows.add(userRow(a, AccountRoutes.roles(a).get(0)));
            }
        }
        return page(rows, r);
    }

    static Object orgUsers(Req r) {
        String orgId = r.p("organizeId");
        List<String> excluded = Arrays.asList(r.p("excludeIdentity").split(","));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : where("accounts", null, null)) {
            for (JsonObject role : AccountRoutes.roles(a)) {
                if (str(role, "organizeId").equals(orgId) && !excluded.contains("" + num(role, "identity"))) {
                    rows.add(userRow(a, role));
                    break;
                }
            }
        }
        return page(rows, r);
    }

    // ------------------------------------------------------------------ 群组

    /** 班级群的成员：任课老师、学生、已绑定的家长 */
    static Set<String> classMembers(String classId) {
        Set<String> s = new LinkedHashSet<String>();
        for (JsonObject t : where("teaching", "classesId", classId)) {
            s.add(str(t, "teacherId"));
        }
        for (JsonObject a : where("accounts", null, null)) {
            JsonObject role = AccountRoutes.role(a, 30);
            if (role != null && str(role, "classId").equals(classId)) {
                s.add(str(a, "id"));
                for (JsonObject b : where("binds", "studentId", str(a, "id"))) {
                    if (num(b, "status") == 1) {
                        s.add(str(b, "parentId"));
                    }
                }
            }
        }
        return s;
    }

    static List<String> members(JsonObject g) {
        List<String> l = new ArrayList<String>();
        for (JsonElement e : g.getAsJsonArray("members")) {
            l.add(e.getAsString());
        }
        return l;
    }

    static JsonObject group(String id) {
        JsonObject g = find("groups", "id", id);
        if (g == null) {
            throw new Fail("400", "群组不存在");
        }
        return g;
    }

    static String avatars(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, n = 0; i < ids.size() && n < 5; i++) {
            String url = AccountRoutes.photoUrl(AccountRoutes.account(ids.get(i)));
            if (url.length() > 0) {
                sb.append(n++ > 0 ? "," : "").append(url);
            }
        }
        return sb.toString();
    }

    static JsonObject groupRow(JsonObject g, String me) {
        List<String> members = members(g);
        return obj("id", str(g, "id"), "name", str(g, "name"), "description", str(g, "description"),
                "time", str(g, "time"), "idNumber", str(g, "idNumber"), "userId", me, "logoUrl", fileUrl(str(g, "logo")),
                "photoUrl", avatars(members), "showName", str(g, "name"), "showname", str(g, "name"),
                "accountId", str(g, "ownerId"), "pcount", "" + members.size(), "members", "" + members.size(),
                "groupType", "custom", "classesSpaceId", "");
    }

    /** 我的群：自建群 + 我所在班级的班级群 */
    static Object groupList(Req r) {
        String me = str(r.account(), "id");
        JsonArray data = new JsonArray();
        for (JsonObject g : where("groups", null, null)) {
            if (members(g).contains(me)) {
                data.add(groupRow(g, me));
            }
        }
        for (JsonObject c : where("classes", null, null)) {
            List<String> members = new ArrayList<String>(classMembers(str(c, "id")));
            if (members.contains(me)) {
                data.add(obj("id", str(c, "id"), "name", str(c, "name"), "description", "班级群", "time", "",
                        "idNumber", str(c, "id"), "userId", me, "logoUrl", "", "photoUrl", avatars(members),
                        "showName", str(c, "name"), "showname", str(c, "name"), "accountId", str(c, "headTeacher"),
                        "pcount", "" + members.size(), "members", "" + members.size(), "groupType", "classes",
                        "classesSpaceId", str(c, "spaceId")));
            }
        }
        return obj("data", data);
    }

    static Object groupDetail(Req r) {
        String me = str(r.account(), "id");
        JsonObject g = find("groups", "id", r.p("id"));
        return g == null ? obj("id", "") : groupRow(g, me);
    }

    static Object groupUsers(Req r) {
        r.account();
        JsonArray data = new JsonArray();
        for (String id : members(group(r.p("groupId")))) {
            JsonObject a = AccountRoutes.account(id);
            data.add(obj("id", id, "accountId", id, "showname", str(a, "name"), "photoUrl", AccountRoutes.photoUrl(a)));
        }
        return obj("data", data);
    }

    static Object classUsers(Req r) {
        r.account();
        if (AccountRoutes.klass(r.p("classesId")) == null) {
            throw new Fail("400", "班级不存在");
        }
        JsonArray data = new JsonArray();
        for (String id : classMembers(r.p("classesId"))) {
            JsonObject a = AccountRoutes.account(id);
            data.add(obj("accountId", id, "photoUrl", AccountRoutes.photoUrl(a), "showname", str(a, "name")));
        }
        return obj("data", data);
    }

    static List<String> ids(String commaList) {
        List<String> l = new ArrayList<String>();
        for (String s : commaList.split(",")) {
            if (s.trim().length() > 0 && AccountRoutes.account(s.trim()) != null && !l.contains(s.trim())) {
                l.add(s.trim());
            }
        }
        return l;
    }

    static Object createGroup(Req r) {
        String me = str(r.account(), "id");
        if (r.p("name").length() == 0) {
            throw new Fail("400", "群名称不能为空");
        }
        List<String> members = ids(r.p("accountIds"));
        members.remove(me);
        members.add(0, me);
        String id = nextId("g");
        JsonArray m = new JsonArray();
        for (String s : members) {
            m.add(s);
        }
        table("groups").add(obj("id", id, "name", r.p("name"), "description", r.p("description"), "logo", "",
                "ownerId", me, "members", m, "idNumber", id.substring(1), "time", now()));
        return obj("id", id);
    }

    static Object invite(Req r) {
        String me = str(r.account(), "id");
        JsonObject g = group(r.p("groupId"));
        if (!members(g).contains(me)) {
            return false;
        }
        List<String> members = members(g);
        for (String id : ids(r.p("accountIds"))) {
            if (!members.contains(id)) {
                g.getAsJsonArray("members").add(id);
            }
        }
        return true;
    }

    static Object editGroup(Req r) {
        String me = str(r.account(), "id");
        JsonObject g = group(r.p("id"));
        if (!str(g, "ownerId").equals(me)) {
            return false;
        }
        if (r.p("name").length() > 0) {
            g.addProperty("name", r.p("name"));
        }
        if (r.params.containsKey("description")) {
            g.addProperty("description", r.p("description").equals("null") ? "" : r.p("description"));
        }
        if (r.p("logoUrl").length() > 0) {
            g.addProperty("logo", fileRef(r.p("logoUrl")));
        }
        return true;
    }

    /** 群主移除成员或解散（移除自己）；成员退出（移除自己） */
    static Object deleteMember(Req r) {
        String me = str(r.account(), "id");
        JsonObject g = group(r.p("id"));
        String who = r.p("fAccountId", me);
        boolean owner = str(g, "ownerId").equals(me);
        if (owner && who.equals(me)) {
            remove("groups", g);
            return true;
        }
        if (!owner && !who.equals(me)) {
            return false;
        }
        JsonArray m = new JsonArray();
        for (String id : members(g)) {
            if (!id.equals(who)) {
                m.add(id);
            }
        }
        g.add("members", m);
        return true;
    }

    static Object queryGroups(Req r) {
        r.account();
        String param = r.p("param");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : where("groups", null, null)) {
            if (str(g, "name").contains(param) || str(g, "idNumber").equals(param)) {
                rows.add(groupRow(g, ""));
            }
        }
        Collections.reverse(rows);
        return page(rows, r);
    }

    static Object requestJoin(Req r) {
        String me = str(r.account(), "id");
        JsonObject g = group(r.p("id"));
        if (members(g).contains(me)) {
            throw new Fail("400", "已经在群里了");
        }
        table("groupRequests").add(obj("id", nextId("gr"), "groupId", str(g, "id"), "accountId", me, "time", now()));
        return new Msg("申请已发送", "");
    }

    static Object agreeJoin(Req r) {
        String me = str(r.account(), "id");
        JsonObject g = group(r.p("id", r.p("groupId")));
        if (!str(g, "ownerId").equals(me)) {
            return false;
        }
        for (JsonObject q : where("groupRequests", "groupId", str(g, "id"))) {
            if (str(q, "accountId").equals(r.p("accountId"))) {
                remove("groupRequests", q);
                if (!members(g).contains(r.p("accountId"))) {
                    g.getAsJsonArray("members").add(r.p("accountId"));
                }
                return true;
            }
        }
        return false;
    }

    static Object join(Req r) {
        String me = str(r.account(), "id");
        JsonObject g = find("groups", "id", r.rest.replace("/", ""));
        if (g == null) {
            return false;
        }
        if (!members(g).contains(me)) {
            g.getAsJsonArray("members").add(me);
        }
        return true;
    }

    /** 5 在群里；6 群已不存在；8 不在群里 */
    static Object isJoin(Req r) {
        String me = str(r.account(), "id");
        String id = r.p("id");
        JsonObject g = find("groups", "id", id);
        if (g != null) {
            return members(g).contains(me) ? "5" : "8";
        }
        if (AccountRoutes.klass(id) != null) {
            return classMembers(id).contains(me) ? "5" : "8";
        }
        return "6";
    }
}
