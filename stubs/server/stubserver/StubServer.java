// Part of the app server's stand-in (stubs/server/stubserver): not the real server; tests start it on this machine.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * 应用服务器的替身（测试用）：在本机回环地址上运行，地址取自 VersionConfig.urlConfig()
 * （系统属性 reps.server，默认 http://127.0.0.1:8090/）。
 * 状态保存在内存中，启动时从 stubserver/seed.json 读入，每个写请求都修改它；
 * 每个应答都由当前状态和请求算出，外层是 {"status":"200","message":…,"result":…}。
 * 单独运行：main；测试中：start() / stop()。
 */
public class StubServer {

    /** 路由：返回值为 result（或 Raw 原样输出）；失败时抛出 Fail */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** 业务失败：status 与 message 进入外层 */
    public static class Fail extends RuntimeException {
        public final String status;

        public Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** 原样输出的应答（文件、图片、融云服务端 API 的 JSON） */
    public static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Raw json(JsonObject o) {
            return new Raw(200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 带 message 的成功应答 */
    public static class Msg {
        final String message;
        final Object result;

        public Msg(String message, Object result) {
            this.message = message;
            this.result = result;
        }
    }

    /** 上传的文件 */
    public static class Part {
        public String name, fileName, contentType;
        public byte[] data;
    }

    /** 一次请求：路径、参数（查询串与表单合并）、上传文件 */
    public static class Req {
        public String method, path, rest = "", body = "";
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        public final List<Part> files = new ArrayList<Part>();
        public final Map<String, String> headers = new HashMap<String, String>();

        public String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
        }

        public String p(String key, String def) {
            String v = p(key);
            return v.length() == 0 ? def : v;
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public List<String> all(String key) {
            List<String> v = params.get(key);
            return v == null ? new ArrayList<String>() : v;
        }

        /** 令牌对应的账号；未知或过期 → 401 无操作权限 */
        public JsonObject account() {
            JsonObject a = accountOrNull();
            if (a == null) {
                throw new Fail("401", "无操作权限");
            }
            return a;
        }

        public JsonObject accountOrNull() {
            Token t = ACCESS.get(p("access_token"));
            if (t == null || t.expires < System.currentTimeMillis()) {
                return null;
            }
            JsonObject a = find("accounts", "id", t.accountId);
            if (a == null) {
                throw new Fail("204", "用户不存在");
            }
            return a;
        }

        void add(String key, String value) {
            List<String> v = params.get(key);
            if (v == null) {
                v = new ArrayList<String>();
                params.put(key, v);
            }
            v.add(value);
        }
    }

    static class Token {
        final String accountId;
        long expires;

        Token(String accountId, long expires) {
            this.accountId = accountId;
            this.expires = expires;
        }
    }

    public static final long ACCESS_TTL = 2 * 3600 * 1000L;
    public static final long REFRESH_TTL = 7 * 24 * 3600 * 1000L;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Object LOCK = new Object();
    static final Map<String, Token> ACCESS = new HashMap<String, Token>();
    static final Map<String, Token> REFRESH = new HashMap<String, Token>();
    static final Map<String, Route> ROUTES = new HashMap<String, Route>();

    static HttpServer server;
    static ExecutorService pool;
    static JsonObject db;
    static File fileDir;
    static int seq;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: " + base() + "  (files under " + fileDir + ")");
    }

    /** 按设置的地址启动（已启动则先停止），状态重新从 seed.json 读入 */
    public static synchronized void start() throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        synchronized (LOCK) {
            load();
        }
        URI uri = URI.create(base());
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        final String basePath = uri.getPath() == null || uri.getPath().length() == 0 ? "/" : uri.getPath();
        server.createContext(basePath, ex -> handle(ex, basePath));
        server.start();
    }

    public static synchronized void stop() {
        // 像进程结束一样：IM 替身的连接和拉消息线程随服务器一起停下，下一次运行从头连
        io.rong.imlib.RongIMClient.getInstance().logout();
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        if (fileDir != null) {
            delete(fileDir);
            fileDir = null;
        }
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** 服务器地址（以 "/" 结尾） */
    public static String base() {
        return VersionConfig.urlConfig();
    }

    /** 文件地址前缀；默认地址下正好 33 个字符（应用用 substring(33) 取相对路径） */
    public static String filePrefix() {
        return base() + "fileserver/";
    }

    /** 测试用：让一个访问令牌立即过期 */
    public static void expireToken(String accessToken) {
        synchronized (LOCK) {
            Token t = ACCESS.get(accessToken);
            if (t != null) {
                t.expires = 0;
            }
        }
    }

    /** 测试用：让某登录名的全部访问令牌过期 */
    public static void expireTokens(String loginName) {
        synchronized (LOCK) {
            JsonObject a = find("accounts", "loginName", loginName);
            for (Token t : ACCESS.values()) {
                if (a != null && t.accountId.equals(str(a, "id"))) {
                    t.expires = 0;
                }
            }
        }
    }

    /** 测试用：让一个刷新令牌过期 */
    public static void expireRefreshToken(String refreshToken) {
        synchronized (LOCK) {
            Token t = REFRESH.get(refreshToken);
            if (t != null) {
                t.expires = 0;
            }
        }
    }

    /** 测试用：读当前状态（副本） */
    public static JsonObject state() {
        synchronized (LOCK) {
            return db.deepCopy();
        }
    }

    // ------------------------------------------------------------------ 状态

    static void load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/stubserver/seed.json");
        }
        try {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        seq = 1000;
        ACCESS.clear();
        REFRESH.clear();
        ImRelay.reset();
        for (JsonElement e : table("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("imToken")) {
                a.addProperty("imToken", "im" + UUID.randomUUID().toString().replace("-", ""));
            }
        }
        fileDir = Files.createTempDirectory("stubserver-files").toFile();
        for (JsonElement e : table("files")) {
            String ref = e.getAsString();
            writeFile(ref, ref.matches(".*\\.(jpg|jpeg|png)$") ? sampleImage(ref) : ("stand-in content of " + ref).getBytes(StandardCharsets.UTF_8));
        }
        for (JsonElement e : table("versions")) {
            JsonObject v = e.getAsJsonObject();
            String ref = "apk/" + str(v, "code").toLowerCase() + "_" + str(v, "versionNo") + ".apk";
            writeFile(ref, apk(v));
            v.addProperty("file", ref);
        }
        ROUTES.clear();
        AccountRoutes.register(ROUTES);
        ImRelay.register(ROUTES);
        FileRoutes.register(ROUTES);
        NoticeRoutes.register(ROUTES);
        ChatRoutes.register(ROUTES);
        TopicRoutes.register(ROUTES);
        HomeworkRoutes.register(ROUTES);
        AppRoutes.register(ROUTES);
        LegacyRoutes.register(ROUTES);
        ImRelay.seedGroups();
    }

    public static JsonArray table(String name) {
        JsonArray t = db.getAsJsonArray(name);
        if (t == null) {
            t = new JsonArray();
            db.add(name, t);
        }
        return t;
    }

    public static JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    public static List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || (value != null && value.equals(str(o, key)))) {
                l.add(o);
            }
        }
        return l;
    }

    public static void remove(String table, JsonObject row) {
        Iterator<JsonElement> it = table(table).iterator();
        while (it.hasNext()) {
            if (it.next() == row) {
                it.remove();
            }
        }
    }

    public static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 由键值对组成 JSON 对象 */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    public static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return GSON.toJsonTree(v);
    }

    public static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) {
            a.add(e);
        }
        return a;
    }

    public static String nextId(String prefix) {
        return prefix + (++seq);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ 令牌

    static JsonObject issueTokens(String accountId) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        long t = System.currentTimeMillis();
        ACCESS.put(access, new Token(accountId, t + ACCESS_TTL));
        REFRESH.put(refresh, new Token(accountId, t + REFRESH_TTL));
        return obj("access_token", access, "refresh_token", refresh);
    }

    static String renewAccess(String refreshToken, String loginName) {
        JsonObject a = find("accounts", "loginName", loginName);
        if (a == null) {
            throw new Fail("204", "用户不存在");
        }
        Token r = REFRESH.get(refreshToken);
        if (r == null || r.expires < System.currentTimeMillis() || !r.accountId.equals(str(a, "id"))) {
            throw new Fail("401", "refreshToken已经失效请重新登录");
        }
        String access = UUID.randomUUID().toString().replace("-", "");
        ACCESS.put(access, new Token(r.accountId, System.currentTimeMillis() + ACCESS_TTL));
        return access;
    }

    static void dropTokens(String accountId) {
        for (Iterator<Token> it = ACCESS.values().iterator(); it.hasNext(); ) {
            if (it.next().accountId.equals(accountId)) {
                it.remove();
            }
        }
        for (Iterator<Token> it = REFRESH.values().iterator(); it.hasNext(); ) {
            if (it.next().accountId.equals(accountId)) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------ 文件

    /** 相对路径 → 完整地址（已是 http 地址则不变） */
    public static String fileUrl(String ref) {
        if (ref == null || ref.length() == 0 || ref.startsWith("http")) {
            return ref == null ? "" : ref;
        }
        return filePrefix() + ref;
    }

    /** 逗号分隔的相对路径 → 逗号分隔的完整地址 */
    public static String fileUrls(String refs) {
        StringBuilder sb = new StringBuilder();
        for (String ref : refs.split(",")) {
            if (ref.trim().length() > 0) {
                sb.append(sb.length() > 0 ? "," : "").append(fileUrl(ref.trim()));
            }
        }
        return sb.toString();
    }

    /** 完整地址 → 相对路径 */
    public static String fileRef(String url) {
        String p = filePrefix();
        return url != null && url.startsWith(p) ? url.substring(p.length()) : url;
    }

    /** 存一个上传文件，返回相对路径 dir/yyyyMM/<uuid>.<ext> */
    static String storeFile(String dir, String fileName, byte[] data) throws IOException {
        String ext = "";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
        }
        if (ext.length() == 0 || ext.length() > 6) {
            ext = ".jpg";
        }
        dir = dir == null ? "" : dir.replace("..", "").replaceAll("^/+|/+$", "");
        String ref = (dir.length() > 0 ? dir + "/" : "") + new SimpleDateFormat("yyyyMM").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + ext;
        writeFile(ref, data);
        return ref;
    }

    /** 写文件，同时写出 "_s" 缩略图 */
    static void writeFile(String ref, byte[] data) throws IOException {
        File f = new File(fileDir, ref);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        int dot = ref.lastIndexOf('.');
        if (dot > 0 && !ref.endsWith(".apk")) {
            File s = new File(fileDir, ref.substring(0, dot) + "_s" + ref.substring(dot));
            Files.write(s.toPath(), thumbnail(data, ref.substring(dot + 1)));
        }
    }

    static byte[] readFile(String ref) throws IOException {
        File f = new File(fileDir, ref.replace("..", ""));
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    static byte[] thumbnail(byte[] data, String ext) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) {
                return data;
            }
            int w = img.getWidth(), h = img.getHeight();
            double k = Math.min(1.0, 200.0 / Math.max(w, h));
            int tw = Math.max(1, (int) (w * k)), th = Math.max(1, (int) (h * k));
            BufferedImage t = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(img, 0, 0, tw, th, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String fmt = ext.equalsIgnoreCase("png") ? "png" : "jpg";
            ImageIO.write(t, fmt, out);
            return out.toByteArray();
        } catch (Exception e) {
            return data;
        }
    }

    /** 种子文件的图片内容：由路径算出的纯色图 */
    static byte[] sampleImage(String ref) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(ref.hashCode() & 0xffffff));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ref.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** 版本记录对应的安装包（替身：只含版本信息的 zip） */
    static byte[] apk(JsonObject v) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("assets/version.json"));
        zip.write(v.toString().getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP

    static void handle(HttpExchange ex, String basePath) {
        try {
            Req r = parse(ex, basePath);
            Object out;
            synchronized (LOCK) {
                out = dispatch(r);
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, raw.code, raw.type, raw.body);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", envelope("200", "操作成功", out));
            }
        } catch (Fail f) {
            send(ex, 200, "application/json; charset=UTF-8", envelope(f.status, f.getMessage(), ""));
        } catch (NotFound nf) {
            send(ex, 404, "application/json; charset=UTF-8", envelope("404", "接口不存在：" + nf.getMessage(), ""));
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8", envelope("500", String.valueOf(t), ""));
        }
    }

    static class NotFound extends RuntimeException {
        NotFound(String path) {
            super(path);
        }
    }

    static Object dispatch(Req r) throws Exception {
        Route route = ROUTES.get(r.path);
        String key = r.path;
        if (route == null) {
            key = null;
            for (String k : ROUTES.keySet()) {
                if (k.endsWith("/") && r.path.startsWith(k) && (key == null || k.length() > key.length())) {
                    key = k;
                }
            }
            if (key == null) {
                throw new NotFound(r.path);
            }
            route = ROUTES.get(key);
            r.rest = r.path.substring(key.length());
        }
        if (key.contains("/uapi/")) {
            r.account();
        }
        return route.handle(r);
    }

    static byte[] envelope(String status, String message, Object result) {
        if (result instanceof Msg) {
            message = ((Msg) result).message;
            result = ((Msg) result).result;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message == null ? "" : message);
        o.add("result", result == null ? new JsonPrimitive("") : json(result));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (IOException e) {
            // 客户端已断开
        } finally {
            ex.close();
        }
    }

    static Req parse(HttpExchange ex, String basePath) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        path = path.substring(Math.min(path.length(), basePath.length())).replaceAll("/{2,}", "/");
        r.path = decode(path.startsWith("/") ? path.substring(1) : path);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.containsKey("content-type") ? r.headers.get("content-type") : "";
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            if (boundary.contains(";")) {
                boundary = boundary.substring(0, boundary.indexOf(';'));
            }
            parseMultipart(r, body, boundary.trim());
        } else if (type.contains("json")) {
            r.body = new String(body, StandardCharsets.UTF_8);
        } else if (body.length > 0) {
            parseForm(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    static void parseForm(Req r, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(decode(k), decode(v));
        }
    }

    /** 应用的 GET 参数不编码，解码失败时用原文 */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // \r\n
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerAttr(head, "name"), fileName = headerAttr(head, "filename");
            if (fileName != null) {
                Part p = new Part();
                p.name = name;
                p.fileName = fileName;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                p.data = data;
                r.files.add(p);
            } else if (name != null) {
                r.add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String headerAttr(String head, String attr) {
        int i = head.indexOf(" " + attr + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + attr + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + attr.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
