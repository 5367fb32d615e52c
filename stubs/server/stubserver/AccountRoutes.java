// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import static stubserver.StubServer.*;

/**
 * 登录、令牌、个人信息、组织机构与手机绑定的接口。
 */
public class AccountRoutes {

    static final Random RANDOM = new Random();
    /** 图形验证码：账号 id → 文字 */
    static final Map<String, String> CAPTCHA = new HashMap<String, String>();
    /** 短信验证码：手机号 → 验证码（如短信网关送达一样打印到日志，测试用 smsCode 读） */
    static final Map<String, String> SMS = new HashMap<String, String>();

    static void register(Map<String, StubServer.Route> m) {
        CAPTCHA.clear();
        SMS.clear();
        m.put("auth/auth/token", AccountRoutes::token);
        m.put("auth/auth/retoken", r -> renewAccess(r.p("refreshToken"), r.p("loginName")));
        m.put("auth/auth/logout", AccountRoutes::logout);
        m.put("rrt/uapi/rrt/im/detailByIm", AccountRoutes::detailByIm);
        m.put("rrt/uapi/rrt/im/getDetail", r -> userDetail(r, r.p("accountId")));
        m.put("system/uapi/system/account/detail/", r -> userDetail(r, r.rest.replace("/", "")));
        m.put("system/uapi/system/account/updatephoto", AccountRoutes::updatePhoto);
        m.put("system/uapi/system/account/updatepwd", AccountRoutes::updatePassword);
        m.put("system/uapi/system/account/updatenick", AccountRoutes::updateNick);
        m.put("log/oapi/log/save", AccountRoutes::logSave);
        m.put("rrt/uapi/bindkids/switchchild", AccountRoutes::switchChild);
        m.put("restful/uapi/duanxin/creatcode", AccountRoutes::captcha);
        m.put("restful/uapi/duanxin/sendcode", AccountRoutes::sendCode);
        m.put("restful/uapi/duanxin/binding", AccountRoutes::bindPhone);
        m.put("restful/uapi/duanxin/unbinding", AccountRoutes::unbindPhone);
        m.put("system/api/system/org/getcityedu", r -> orgsOfType("71", null));
        m.put("system/api/system/org/getcountyedu", r -> orgsOfType("61", r.p("cityId")));
        m.put("system/api/system/org/list", AccountRoutes::orgList);
        m.put("system/api/system/org/pagelist", AccountRoutes::orgList);
        m.put("system/api/system/var/getbycode", AccountRoutes::varByCode);
        m.put("system/api/system/var/getcity", r -> places("cities", null));
        m.put("system/api/system/var/getdistrict/", r -> places("districts", r.rest.replace("/", "")));
        m.put("system/api/system/var/getdistrict", r -> places("districts", r.p("cityCode")));
    }

    /** 测试用：发给某手机号的最近一条短信验证码 */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return SMS.get(phone);
        }
    }

    // ------------------------------------------------------------------ 登录与令牌

    static Object token(Req r) {
        JsonObject a = find("accounts", "loginName", r.p("name"));
        if (a == null) {
            throw new Fail("204", "用户不存在");
        }
        if (!str(a, "password").equals(r.p("password"))) {
            throw new Fail("400", "用户名或密码错误");
        }
        return issueTokens(str(a, "id"));
    }

    static Object logout(Req r) {
        JsonObject a = r.accountOrNull();
        if (a != null) {
            dropTokens(str(a, "id"));
        }
        return new Msg("退出成功", "");
    }

    // ------------------------------------------------------------------ 个人信息

    static final String[][] IDENTITY_NAMES = {{"10", "管理者"}, {"20", "教师"}, {"30", "学生"}, {"40", "家长"}};

    static String identityName(String identity) {
        for (String[] n : IDENTITY_NAMES) {
            if (n[0].equals(identity)) {
                return n[1];
            }
        }
        return "";
    }

    public static JsonObject account(String id) {
        return find("accounts", "id", id);
    }

    public static String photoUrl(JsonObject a) {
        return fileUrl(str(a, "photo"));
    }

    public static List<JsonObject> roles(JsonObject a) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : a.getAsJsonArray("roles")) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** 账号的某身份（10/20/30/40）的第一个角色 */
    public static JsonObject role(JsonObject a, int identity) {
        for (JsonObject r : roles(a)) {
            if (num(r, "identity") == identity) {
                return r;
            }
        }
        return null;
    }

    public static boolean hasIdentity(JsonObject a, int identity) {
        return role(a, identity) != null;
    }

    public static JsonObject org(String id) {
        return find("orgs", "id", id);
    }

    public static JsonObject klass(String id) {
        return find("classes", "id", id);
    }

    /** 组织及其所有上级的 id */
    public static Set<String> orgChain(String orgId) {
        Set<String> s = new LinkedHashSet<String>();
        JsonObject o = org(orgId);
        while (o != null && s.add(str(o, "id"))) {
            o = org(str(o, "parentId"));
        }
        return s;
    }

    /** 老师任教的班级（按任课记录的顺序） */
    public static List<JsonObject> teacherClasses(String teacherId) {
        Set<String> ids = new LinkedHashSet<String>();
        for (JsonObject t : where("teaching", "teacherId", teacherId)) {
            ids.add(str(t, "classesId"));
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (String id : ids) {
            if (klass(id) != null) {
                l.add(klass(id));
            }
        }
        return l;
    }

    /** 学生所在班级 */
    public static JsonObject studentClass(JsonObject student) {
        JsonObject r = role(student, 30);
        return r == null ? null : klass(str(r, "classId"));
    }

    static String headPersonId(JsonObject c) {
        return str(account(str(c, "headTeacher")), "personId");
    }

    static Object detailByIm(Req r) {
        JsonObject a = r.account();
        int identity = r.i("identity", 0);
        JsonArray users = new JsonArray();
        for (JsonObject role : roles(a)) {
            if (identity == 0 || num(role, "identity") == identity) {
                users.add(usersEntry(a, role));
            }
        }
        return obj("id", str(a, "id"), "name", str(a, "name"), "nickName", str(a, "nickName"),
                "personId", str(a, "personId"), "photoUrl", photoUrl(a), "imToken", str(a, "imToken"),
                "sex", str(a, "sex"), "loginName", str(a, "loginName"), "phone", str(a, "phone"),
                "birthday", str(a, "birthday"), "users", users);
    }

    /** 一个角色（Users）：组织、学校、班级（老师为逗号列表）、孩子 */
    static JsonObject usersEntry(JsonObject a, JsonObject role) {
        int identity = num(role, "identity");
        JsonObject org = org(str(role, "organizeId"));
        JsonObject school = org != null && str(org, "orgType").compareTo("61") < 0 ? org : null;
        List<JsonObject> classes = new ArrayList<JsonObject>();
        JsonArray childs = new JsonArray();
        StringBuilder childsName = new StringBuilder();
        int bindReq = 0;
        if (identity == 20) {
            classes = teacherClasses(str(a, "id"));
        } else if (identity == 30) {
            if (klass(str(role, "classId")) != null) {
                classes.add(klass(str(role, "classId")));
            }
            for (JsonObject b : where("binds", "studentId", str(a, "id"))) {
                if (num(b, "status") == 0) {
                    bindReq++;
                }
            }
        } else if (identity == 40) {
            for (JsonObject b : where("binds", "parentId", str(a, "id"))) {
                JsonObject child = childInfo(b);
                childs.add(child);
                childsName.append(childsName.length() > 0 ? "," : "").append(str(child, "name"));
                if (num(b, "defaultBind") == 1 && num(b, "status") == 1) {
                    classes.add(klass(str(child, "classId")));
                    school = org(str(child, "schoolId"));
                }
            }
        }
        StringBuilder ids = new StringBuilder(), names = new StringBuilder(), spaces = new StringBuilder(),
                heads = new StringBuilder();
        for (int i = 0; i < classes.size(); i++) {
            JsonObject c = classes.get(i);
            String sep = i > 0 ? "," : "";
            ids.append(sep).append(str(c, "id"));
            names.append(sep).append(str(c, "name"));
            spaces.append(sep).append(str(c, "spaceId"));
            heads.append(sep).append(headPersonId(c));
        }
        return obj("id", str(role, "id"), "identity", identity, "identityName", identityName("" + identity),
                "organizeName", str(org, "name"), "organizeId", str(org, "id"), "workRole", str(role, "workRole"),
                "schoolName", str(school, "name"), "schoolId", str(school, "id"), "classId", ids.toString(),
                "organizeType", str(org, "orgType"), "className", names.toString(),
                "parentOrgXpath", str(org, "xpath"), "parentId", str(org, "parentId"),
                "classesSpaceId", spaces.toString(), "headId", heads.toString(), "bindReq", "" + bindReq,
                "childsName", childsName.toString(), "childs", childs);
    }

    /** 家长与学生的绑定 → ChildInfo */
    public static JsonObject childInfo(JsonObject bind) {
        JsonObject s = account(str(bind, "studentId"));
        JsonObject role = role(s, 30);
        JsonObject c = studentClass(s);
        JsonObject school = org(str(c, "schoolId"));
        return obj("accountId", str(s, "id"), "name", str(s, "name"), "studentName", str(s, "name"),
                "studentId", str(role, "id"), "personId", str(s, "personId"), "classId", str(c, "id"),
                "className", str(c, "name"), "classesName", str(c, "name"), "schoolId", str(school, "id"),
                "schoolName", str(school, "name"), "classesSpaceId", str(c, "spaceId"),
                "defaultBind", num(bind, "defaultBind"), "status", num(bind, "status"), "photoUrl", photoUrl(s),
                "sex", str(s, "sex"), "birthday", str(s, "birthday"));
    }

    public static boolean isFriend(String a, String b) {
        for (JsonObject f : where("friends", "state", "1")) {
            if ((str(f, "from").equals(a) && str(f, "to").equals(b)) || (str(f, "from").equals(b) && str(f, "to").equals(a))) {
                return true;
            }
        }
        return false;
    }

    /** 查看某人：基本信息、各身份、最近的话题、与我的关系 */
    static Object userDetail(Req r, String accountId) {
        JsonObject me = r.account();
        JsonObject a = account(accountId);
        if (a == null) {
            // 也接受角色 id
            for (JsonObject x : where("accounts", null, null)) {
                for (JsonObject role : roles(x)) {
                    if (str(role, "id").equals(accountId)) {
                        a = x;
                    }
                }
            }
        }
        if (a == null) {
            throw new Fail("400", "用户不存在");
        }
        JsonArray users = new JsonArray();
        Set<String> myOrgs = new LinkedHashSet<String>(), myClasses = new LinkedHashSet<String>();
        for (JsonObject role : roles(me)) {
            myOrgs.add(str(role, "organizeId"));
            JsonObject e = usersEntry(me, role);
            for (String c : str(e, "classId").split(",")) {
                myClasses.add(c);
            }
        }
        boolean sameOrg = false, sameClass = false;
        JsonObject first = null;
        for (JsonObject role : roles(a)) {
            JsonObject e = usersEntry(a, role);
            if (first == null) {
                first = e;
            }
            users.add(obj("id", str(role, "id"), "userId", str(a, "id"), "identity", str(role, "identity"),
                    "identityName", str(e, "identityName"), "organizeId", str(e, "organizeId"),
                    "organizeName", str(e, "organizeName")));
            sameOrg |= myOrgs.contains(str(role, "organizeId"));
            for (String c : str(e, "classId").split(",")) {
                sameClass |= c.length() > 0 && myClasses.contains(c);
            }
        }
        JsonArray topics = new JsonArray();
        List<JsonObject> mine = where("topics", "accountId", str(a, "id"));
        for (int i = mine.size() - 1; i >= 0 && topics.size() < 4; i--) {
            topics.add(obj("picture", fileUrls(str(mine.get(i), "picture")), "content", str(mine.get(i), "content")));
        }
        return obj("id", str(a, "id"), "accountId", str(a, "id"), "name", str(a, "name"),
                "loginName", str(a, "loginName"), "nickname", str(a, "nickName"), "sex", str(a, "sex"),
                "photoUrl", photoUrl(a), "email", str(a, "email"), "personId", str(a, "personId"),
                "userId", str(first, "id"), "userIdentity", "" + num(first, "identity"),
                "organizeId", str(first, "organizeId"), "organizeName", str(first, "organizeName"),
                "friend", isFriend(str(me, "id"), str(a, "id")), "classes", sameClass, "organize", sameOrg,
                "users", users, "topic", topics);
    }

    static Object updatePhoto(Req r) {
        JsonObject a = r.account();
        String url = r.p("photoUrl");
        if (url.length() == 0) {
            throw new Fail("400", "缺少头像地址");
        }
        a.addProperty("photo", fileRef(url));
        return new Msg("修改成功", photoUrl(a));
    }

    static Object updatePassword(Req r) {
        JsonObject a = r.account();
        if (!str(a, "password").equals(r.p("oldPassword"))) {
            throw new Fail("400", "原密码错误");
        }
        String p1 = r.p("newPassword1");
        if (p1.length() < 6 || !p1.equals(r.p("newPassword2"))) {
            throw new Fail("400", "新密码不一致或少于6位");
        }
        a.addProperty("password", p1);
        return new Msg("修改成功", "");
    }

    static Object updateNick(Req r) {
        JsonObject a = r.account();
        String nick = r.p("nickname");
        if (nick.length() == 0 || nick.length() > 16) {
            throw new Fail("400", "昵称不能为空且不超过16个字");
        }
        a.addProperty("nickName", nick);
        return new Msg("修改成功", nick);
    }

    static Object logSave(Req r) {
        JsonObject a = r.accountOrNull();
        JsonObject log = obj("id", nextId("log"), "accountId", a == null ? "" : str(a, "id"), "time", now());
        table("visits").add(log);
        return new Msg("保存成功", "");
    }

    /** 家长切换默认孩子 */
    static Object switchChild(Req r) {
        JsonObject a = r.account();
        String sid = r.p("studentId");
        JsonObject chosen = null;
        for (JsonObject b : where("binds", "parentId", str(a, "id"))) {
            JsonObject s = account(str(b, "studentId"));
            JsonObject role = role(s, 30);
            if (num(b, "status") == 1 && (sid.equals(str(s, "personId")) || sid.equals(str(role, "id")) || sid.equals(str(s, "id")))) {
                chosen = b;
            }
        }
        if (chosen == null) {
            throw new Fail("400", "没有绑定该学生");
        }
        for (JsonObject b : where("binds", "parentId", str(a, "id"))) {
            b.addProperty("defaultBind", b == chosen ? 1 : 0);
        }
        return new Msg("切换成功", childInfo(chosen));
    }

    // ------------------------------------------------------------------ 手机绑定

    static Object captcha(Req r) throws Exception {
        JsonObject a = r.account();
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        CAPTCHA.put(str(a, "id"), text.toString());
        BufferedImage img = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 36);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(text.toString(), 18, 26);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }

    /** 测试用：某登录名当前的图形验证码 */
    public static String captchaText(String loginName) {
        synchronized (LOCK) {
            return CAPTCHA.get(str(find("accounts", "loginName", loginName), "id"));
        }
    }

    static Object sendCode(Req r) {
        r.account();
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("400", "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
        return new Msg("发送成功", "");
    }

    static Object bindPhone(Req r) {
        JsonObject a = r.account();
        String phone = r.p("phone");
        String cap = CAPTCHA.get(str(a, "id"));
        if (cap == null || !cap.equalsIgnoreCase(r.p("capText"))) {
            throw new Fail("400", "图形验证码错误");
        }
        if (!r.p("code").equals(SMS.get(phone))) {
            throw new Fail("400", "短信验证码错误");
        }
        JsonObject other = find("accounts", "phone", phone);
        if (other != null && other != a) {
            throw new Fail("400", "该手机号已被其他账号绑定");
        }
        a.addProperty("phone", phone);
        SMS.remove(phone);
        CAPTCHA.remove(str(a, "id"));
        return new Msg("绑定成功", "");
    }

    static Object unbindPhone(Req r) {
        JsonObject a = r.account();
        if (str(a, "phone").length() == 0 || !str(a, "phone").equals(r.p("phone"))) {
            throw new Fail("400", "该手机号未绑定");
        }
        a.addProperty("phone", "");
        return new Msg("解除绑定成功", "");
    }

    // ------------------------------------------------------------------ 组织与地区

    static Object orgsOfType(String orgType, String parentId) {
        JsonArray l = new JsonArray();
        for (JsonObject o : where("orgs", "orgType", orgType)) {
            if (parentId == null || parentId.length() == 0 || parentId.equals(str(o, "parentId"))) {
                l.add(obj("id", str(o, "id"), "name", str(o, "name"), "orgType", str(o, "orgType")));
            }
        }
        return l;
    }

    /** 下级组织：无关键字时为直接下级，有关键字时为全部下级中名称含关键字的 */
    static Object orgList(Req r) {
        String parentId = r.p("parentId", "-1");
        String name = r.p("name");
        JsonArray l = new JsonArray();
        for (JsonObject o : where("orgs", null, null)) {
            boolean under = name.length() == 0 || parentId.equals("-1") ? parentId.equals(str(o, "parentId"))
                    : orgChain(str(o, "parentId")).contains(parentId);
            if (name.length() > 0 && parentId.equals("-1")) {
                under = true;
            }
            if (under && str(o, "name").contains(name)) {
                l.add(obj("id", str(o, "id"), "name", str(o, "name"), "orgType", str(o, "orgType"),
                        "parentId", str(o, "parentId")));
            }
        }
        return obj("list", l);
    }

    static Object varByCode(Req r) {
        JsonObject vars = db.getAsJsonObject("vars");
        String code = r.p("code");
        if (vars == null || !vars.has(code)) {
            throw new Fail("400", "没有该配置：" + code);
        }
        return obj("code", code, "value", str(vars, code));
    }

    /** 地区：{code: name} */
    static Object places(String table, String city) {
        JsonObject o = new JsonObject();
        for (JsonObject p : where(table, null, null)) {
            if (city == null || city.equals(str(p, "city"))) {
                o.addProperty(str(p, "code"), str(p, "name"));
            }
        }
        return o;
    }
}
