// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;

import java.util.Map;

import static stubserver.StubServer.*;

/**
 * 文件：上传（单个/多个）、头像、文件下载（含 "_s" 缩略图）、版本检查与安装包。
 * 上传的应答：{"path":"相对路径1,相对路径2","url":"完整地址1,完整地址2","list":[{"fileName","path","url"}]}；
 * 完整地址 = filePrefix() + 相对路径。
 */
public class FileRoutes {

    static void register(Map<String, StubServer.Route> m) {
        m.put("fileserver/", FileRoutes::download);
        m.put("upload/uapi/upload/single", r -> upload(r, r.p("path", "rrt")));
        m.put("upload/uapi/upload/multiple", r -> upload(r, r.p("path", "rrt")));
        m.put("restful/uapi/account/avatar/save", FileRoutes::avatar);
        m.put("restful/oapi/appmark/version/getlatest", FileRoutes::latest);
        m.put("restful/oapi/appmark/version/download", FileRoutes::apk);
    }

    static Object download(Req r) throws Exception {
        byte[] data = readFile(r.rest);
        if (data == null) {
            return new Raw(404, "text/plain; charset=UTF-8", ("文件不存在：" + r.rest).getBytes("UTF-8"));
        }
        return new Raw(200, contentType(r.rest), data);
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (n.endsWith(".html")) {
            return "text/html; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    static Object upload(Req r, String dir) throws Exception {
        JsonObject a = r.account();
        if (r.files.isEmpty()) {
            throw new Fail("400", "没有上传文件");
        }
        StringBuilder paths = new StringBuilder(), urls = new StringBuilder();
        JsonArray list = new JsonArray();
        for (Part p : r.files) {
            String ref = storeFile(dir, p.fileName, p.data);
            table("uploads").add(obj("path", ref, "fileName", p.fileName, "accountId", str(a, "id"), "time", now()));
            paths.append(paths.length() > 0 ? "," : "").append(ref);
            urls.append(urls.length() > 0 ? "," : "").append(fileUrl(ref));
            list.add(obj("fileName", p.fileName, "path", ref, "url", fileUrl(ref)));
        }
        return new Msg("上传成功", obj("path", paths.toString(), "url", urls.toString(), "list", list));
    }

    /** 保存头像：存文件并设为账号头像 */
    static Object avatar(Req r) throws Exception {
        JsonObject a = r.account();
        String id = r.p("accountId", str(a, "id"));
        if (!id.equals(str(a, "id"))) {
            throw new Fail("401", "无操作权限");
        }
        Msg m = (Msg) upload(r, NewNetConfig.UploadPhoto.RRT_AVATOR_PATH);
        JsonObject res = (JsonObject) m.result;
        a.addProperty("photo", str(res, "path").split(",")[0]);
        return m;
    }

    static JsonObject version(Req r) {
        String code = r.p("code", "RRT");
        String system = r.p("adapterSystem", "Android");
        JsonObject best = null;
        for (JsonObject v : where("versions", "code", code)) {
            if (system.equalsIgnoreCase(str(v, "adapterSystem")) && (best == null || num(v, "versionCode") > num(best, "versionCode"))) {
                best = v;
            }
        }
        if (best == null) {
            throw new Fail("400", "没有该应用的版本信息");
        }
        return best;
    }

    static Object latest(Req r) {
        JsonObject v = version(r);
        return obj("code", str(v, "code"), "versionCode", num(v, "versionCode"), "versionNo", str(v, "versionNo"),
                "url", fileUrl(str(v, "file")));
    }

    static Object apk(Req r) throws Exception {
        JsonObject v = version(r);
        return new Raw(200, contentType(".apk"), readFile(str(v, "file")));
    }

    /** 测试用：发布一个新版本（生成它的安装包），返回下载地址 */
    public static String publishVersion(String code, int versionCode, String versionNo) throws Exception {
        synchronized (LOCK) {
            JsonObject v = obj("code", code, "adapterSystem", "Android", "versionCode", versionCode, "versionNo", versionNo);
            String ref = "apk/" + code.toLowerCase() + "_" + versionNo + ".apk";
            writeFile(ref, StubServer.apk(v));
            v.addProperty("file", ref);
            table("versions").add(v);
            return fileUrl(ref);
        }
    }
}
