// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

/**
 * 即时消息中转（融云的替身连到这里）与融云服务端群组接口（group/*.json）。
 * POST im/connect {token} → {"userId","session"}，同一用户新的连接顶掉旧的；
 * POST im/send {session, conversationType PRIVATE|GROUP|SYSTEM, targetId, objectName, content, extra}
 *   → {"messageId","sentTime"}；
 * GET im/poll?session= → {"kicked":false,"messages":[…]}（取走等待的消息），被顶掉的会话 → kicked true。
 */
public class ImRelay {

    /** 会话 → 用户 */
    static final Map<String, String> SESSIONS = new HashMap<String, String>();
    /** 用户 → 当前会话 */
    static final Map<String, String> CURRENT = new HashMap<String, String>();
    /** 用户 → 等待取走的消息 */
    static final Map<String, List<JsonObject>> QUEUES = new HashMap<String, List<JsonObject>>();
    /** 融云群组：id → 名称、成员 */
    static final Map<String, String> GROUP_NAMES = new LinkedHashMap<String, String>();
    static final Map<String, Set<String>> GROUP_MEMBERS = new LinkedHashMap<String, Set<String>>();
    static long messageId;

    static void reset() {
        SESSIONS.clear();
        CURRENT.clear();
        QUEUES.clear();
        GROUP_NAMES.clear();
        GROUP_MEMBERS.clear();
        messageId = 0;
    }

    /** 种子数据里已有的群（自建群和班级群）在融云一侧也已建好 */
    static void seedGroups() {
        for (JsonObject g : where("groups", null, null)) {
            members(str(g, "id")).addAll(ChatRoutes.members(g));
            GROUP_NAMES.put(str(g, "id"), str(g, "name"));
        }
        for (JsonObject c : where("classes", null, null)) {
            members(str(c, "id")).addAll(ChatRoutes.classMembers(str(c, "id")));
            GROUP_NAMES.put(str(c, "id"), str(c, "name"));
        }
    }

    static void register(Map<String, StubServer.Route> m) {
        m.put("im/connect", ImRelay::connect);
        m.put("im/send", ImRelay::send);
        m.put("im/poll", ImRelay::poll);
        m.put("group/create.json", r -> group(r, "create"));
        m.put("group/join.json", r -> group(r, "join"));
        m.put("group/quit.json", r -> group(r, "quit"));
        m.put("group/dismiss.json", r -> group(r, "dismiss"));
        m.put("group/sync.json", r -> group(r, "sync"));
    }

    static Object connect(Req r) {
        JsonObject a = find("accounts", "imToken", r.p("token"));
        if (a == null) {
            throw new Fail("401", "token 无效");
        }
        String userId = str(a, "id");
        String session = "s" + java.util.UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, userId);
        CURRENT.put(userId, session);
        return obj("userId", userId, "session", session);
    }

    static String sessionUser(Req r) {
        String session = r.p("session");
        String userId = SESSIONS.get(session);
        if (userId == null || !session.equals(CURRENT.get(userId))) {
            throw new Fail("401", "会话无效或已在别处登录");
        }
        return userId;
    }

    static Object send(Req r) {
        String from = sessionUser(r);
        String type = r.p("conversationType").toUpperCase();
        String target = r.p("targetId");
        if (target.length() == 0) {
            throw new Fail("400", "缺少 targetId");
        }
        JsonObject msg;
        if (type.equals("GROUP")) {
            Set<String> members = GROUP_MEMBERS.get(target);
            if (members == null) {
                throw new Fail("400", "群组不存在");
            }
            if (!members.contains(from)) {
                throw new Fail("403", "不在该群组中");
            }
            msg = message(from, type, target, r.p("objectName"), r.p("content"), r.p("extra"));
            for (String u : members) {
                if (!u.equals(from)) {
                    queue(u).add(msg);
                }
            }
        } else if (type.equals("PRIVATE") || type.equals("SYSTEM")) {
            msg = message(from, type, from, r.p("objectName"), r.p("content"), r.p("extra"));
            queue(target).add(msg);
        } else {
            throw new Fail("400", "不支持的会话类型：" + type);
        }
        return obj("messageId", msg.get("messageId"), "sentTime", msg.get("sentTime"));
    }

    static Object poll(Req r) {
        String session = r.p("session");
        String userId = SESSIONS.get(session);
        if (userId == null) {
            throw new Fail("401", "会话无效");
        }
        if (!session.equals(CURRENT.get(userId))) {
            return obj("kicked", true, "messages", new JsonArray());
        }
        List<JsonObject> q = queue(userId);
        JsonArray l = arr(q);
        q.clear();
        return obj("kicked", false, "messages", l);
    }

    static JsonObject message(String from, String type, String targetId, String objectName, String content, String extra) {
        return obj("messageId", ++messageId, "senderUserId", from, "conversationType", type, "targetId", targetId,
                "objectName", objectName, "content", content, "extra", extra, "sentTime", System.currentTimeMillis());
    }

    static List<JsonObject> queue(String userId) {
        List<JsonObject> q = QUEUES.get(userId);
        if (q == null) {
            q = new ArrayList<JsonObject>();
            QUEUES.put(userId, q);
        }
        return q;
    }

    /**
     * 服务器自己的接口发消息给一个用户（好友请求、系统通知等）。
     * PRIVATE/SYSTEM 时会话的 targetId 为发送者 id。
     */
    public static JsonObject post(String fromUserId, String toUserId, String conversationType, String objectName,
                                  String content, String extra) {
        synchronized (LOCK) {
            JsonObject msg = message(fromUserId, conversationType, fromUserId, objectName, content, extra);
            queue(toUserId).add(msg);
            return msg;
        }
    }

    /** 测试用：某成员的应用往融云群组里发一条消息（发给其余成员） */
    public static void postGroup(String fromUserId, String groupId, String objectName, String content, String extra) {
        synchronized (LOCK) {
            JsonObject msg = message(fromUserId, "GROUP", groupId, objectName, content, extra);
            for (String u : members(groupId)) {
                if (!u.equals(fromUserId)) {
                    queue(u).add(msg);
                }
            }
        }
    }

    /** 测试用：等某用户取走的消息（副本） */
    public static List<JsonObject> pending(String userId) {
        synchronized (LOCK) {
            List<JsonObject> l = new ArrayList<JsonObject>();
            for (JsonObject m : queue(userId)) {
                l.add(m.deepCopy());
            }
            return l;
        }
    }

    /** 测试用：某融云群组的成员 */
    public static Set<String> groupMembers(String groupId) {
        synchronized (LOCK) {
            Set<String> s = GROUP_MEMBERS.get(groupId);
            return s == null ? null : new LinkedHashSet<String>(s);
        }
    }

    /** 融云服务端群组接口：create / join / quit / dismiss / sync，应答 {"code":200} */
    static Object group(Req r, String op) {
        // Only the app-key header is compared here; the Nonce, Timestamp and Signature headers
        // that the public group API also requires and verifies are not checked in this stub, so
        // any request carrying the right key is accepted.
        if (!VersionConfig.appkeyConfig().equals(r.headers.get("app-key"))) {
            return new Raw(401, "application/json; charset=UTF-8",
                    obj("code", 1002, "errorMessage", "App-Key 无效").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        List<String> users = r.all("userId");
        String groupId = r.p("groupId");
        if (op.equals("sync")) {
            if (users.isEmpty()) {
                return error(1002, "缺少 userId");
            }
            String user = users.get(0);
            Set<String> listed = new LinkedHashSet<String>();
            for (String key : r.params.keySet()) {
                if (key.startsWith("group[") && key.endsWith("]")) {
                    String id = key.substring(6, key.length() - 1);
                    listed.add(id);
                    members(id).add(user);
                    GROUP_NAMES.put(id, r.p(key));
                }
            }
            for (Map.Entry<String, Set<String>> e : GROUP_MEMBERS.entrySet()) {
                if (!listed.contains(e.getKey())) {
                    e.getValue().remove(user);
                }
            }
            return Raw.json(obj("code", 200));
        }
        if (groupId.length() == 0) {
            return error(1002, "缺少 groupId");
        }
        if (users.isEmpty() && !op.equals("dismiss")) {
            return error(1002, "缺少 userId");
        }
        if (op.equals("create") || op.equals("join")) {
            if (op.equals("join") && !GROUP_MEMBERS.containsKey(groupId)) {
                return error(1004, "群组不存在");
            }
            members(groupId).addAll(users);
            if (r.p("groupName").length() > 0) {
                GROUP_NAMES.put(groupId, r.p("groupName"));
            }
        } else if (op.equals("quit")) {
            if (!GROUP_MEMBERS.containsKey(groupId)) {
                return error(1004, "群组不存在");
            }
            members(groupId).removeAll(users);
        } else if (op.equals("dismiss")) {
            if (GROUP_MEMBERS.remove(groupId) == null) {
                return error(1004, "群组不存在");
            }
            GROUP_NAMES.remove(groupId);
        }
        for (Iterator<Map.Entry<String, Set<String>>> it = GROUP_MEMBERS.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().isEmpty()) {
                it.remove();
            }
        }
        return Raw.json(obj("code", 200));
    }

    static Set<String> members(String groupId) {
        Set<String> s = GROUP_MEMBERS.get(groupId);
        if (s == null) {
            s = new LinkedHashSet<String>();
            GROUP_MEMBERS.put(groupId, s);
        }
        return s;
    }

    static Raw error(int code, String message) {
        return Raw.json(obj("code", code, "errorMessage", message));
    }
}
