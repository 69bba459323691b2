package server;

// Stand-in for the app's server: serves the /tma/driver/<name> calls of HttpClientApi,
// new_rob_order.get, img_upload and the /app/ files on 127.0.0.1. State lives in memory, seeded
// from stubs/server/seed.json on every start; SMS codes go to System.out (the SMS gateway's part).

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    interface Handler {
        Object handle(Req r);
    }

    /** A refusal: becomes {code, message, data}. */
    static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One page of a list plus the total (itemCount). */
    static class Page {
        final List<JSONObject> rows;
        final int total;

        Page(List<JSONObject> rows, int total) {
            this.rows = rows;
            this.total = total;
        }
    }

    /** One call: form params, the parsed postdata, the session's driver. */
    static class Req {
        final Map<String, String> form = new HashMap<>();
        JSONObject post = new JSONObject();
        JSONArray postArray;
        JSONObject driver;
        String message = "操作成功";
        String newSession;
        byte[] file;
        String fileName;

        Object get(String k) {
            Object v = post.get(k);
            return v != null ? v : form.get(k);
        }

        String str(String k) {
            Object v = get(k);
            String s = v == null ? null : v.toString().trim();
            return s == null || s.isEmpty() ? null : s;
        }

        Double dbl(String k) {
            try {
                String s = str(k);
                return s == null ? null : Double.valueOf(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        Integer integer(String k) {
            Double d = dbl(k);
            return d == null ? null : d.intValue();
        }
    }

    static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "gainVerifyCode",
            "verifyCode.update", "bankVerifyCode.update", "register", "password.update", "img_upload", "catalog.list"));
    static final Set<String> DATE_KEYS = new HashSet<>(Arrays.asList("createTime", "createDate",
            "pickupDate", "completeDate", "auditDate", "time", "robTime", "billTime", "deliveryTime",
            "finishTime", "endDate", "payDate"));

    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    final Map<String, String> sms = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    JSONObject st;
    String baseUrl;
    private HttpServer http;
    private ExecutorService pool;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + (args.length > 0 ? args[0] : "8080"));
    }

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.st = JSON.parseObject(new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8),
                    Feature.OrderedField);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.prepare();
        AccountCalls.add(s);
        FreightCalls.add(s);
        MoneyCalls.add(s);
        OrderCalls.add(s);
        s.http.createContext("/tma/driver/", s::api);
        s.http.createContext("/app/", s::file);
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (null if none). */
    public String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** Sets the server's app version (version.query, login), the lowest version it accepts (150 below it) and whether the update is forced. */
    public synchronized void setVersion(int versionNum, int minVersion, boolean forced) {
        st.getJSONObject("version").fluentPut("versionNum", versionNum).fluentPut("minVersion", minVersion).put("forced", forced);
    }

    static Path seedFile() {
        Path p = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")).toAbsolutePath();
        for (Path d = p.getParent(); !Files.exists(p) && d != null && d.getParent() != null; d = d.getParent()) {
            p = d.getParent().resolve("stubs/server/seed.json");
        }
        return p;
    }

    void on(String name, Handler h) {
        routes.put(name, h);
    }

    private void prepare() {
        dates(st);
        long now = System.currentTimeMillis();
        for (JSONObject d : list("deliveries")) {
            if ("10".equals(d.getString("status")) && d.get("endDate") == null) {
                d.put("endDate", now + 30 * 60000L);
            }
        }
        for (JSONObject src : list("sources")) {
            if (src.get("priPublishId") == null) {
                src.put("priPublishId", src.get("publishId"));
            }
        }
        for (Map.Entry<String, Object> f : st.getJSONObject("appFiles").entrySet()) {
            files.put(f.getKey(), makeFile(f.getKey(), (String) f.getValue()));
        }
    }

    private static void dates(Object o) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (o instanceof JSONArray) {
            for (Object e : (JSONArray) o) {
                dates(e);
            }
        } else if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) {
                if (DATE_KEYS.contains(e.getKey()) && e.getValue() instanceof String) {
                    try {
                        e.setValue(f.parse((String) e.getValue()).getTime());
                    } catch (ParseException ex) {
                        throw new IllegalArgumentException("seed date " + e, ex);
                    }
                } else {
                    dates(e.getValue());
                }
            }
        }
    }

    /** A seeded /app/ file: base64 content, or made here (the update apk, the update notes). */
    private byte[] makeFile(String name, String base64) {
        if (base64 != null) {
            return Base64.getDecoder().decode(base64);
        }
        byte[] notes = st.getJSONObject("version").toJSONString().getBytes(StandardCharsets.UTF_8);
        if (!name.endsWith(".apk")) {
            return st.getJSONObject("version").getString("notes").getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("version.json"));
            z.write(notes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers for the handlers ----

    @SuppressWarnings("unchecked")
    List<JSONObject> list(String key) {
        if (st.getJSONArray(key) == null) {
            st.put(key, new JSONArray());
        }
        return (List<JSONObject>) (List<?>) st.getJSONArray(key);
    }

    JSONObject find(String key, String idKey, Object id) {
        for (JSONObject o : list(key)) {
            if (id != null && String.valueOf(o.get(idKey)).equals(String.valueOf(id))) {
                return o;
            }
        }
        return null;
    }

    List<JSONObject> mine(String key, Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(key)) {
            if (r.driver.get("driverId").equals(o.get("_driverId"))) {
                out.add(o);
            }
        }
        return out;
    }

    JSONObject driverByPhone(String phone) {
        return phone == null ? null : find("drivers", "phone", phone);
    }

    int nextId() {
        int id = st.getIntValue("_nextId");
        st.put("_nextId", id + 1);
        return id;
    }

    static Fail fail(int code, String message) {
        return new Fail(code, message, null);
    }

    /** A copy without the server's own keys (those starting with "_"). */
    static JSONObject pub(JSONObject o) {
        if (o == null) {
            return null;
        }
        JSONObject c = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                c.put(e.getKey(), e.getValue());
            }
        }
        return c;
    }

    /** Rows [from, from+count) of list, as public copies; from/count come from the named params. */
    static Page page(Req r, List<JSONObject> rows, String fromKey, String countKey, int defCount) {
        int from = r.integer(fromKey) == null ? 0 : Math.max(0, r.integer(fromKey));
        int count = r.integer(countKey) == null ? defCount : Math.max(0, r.integer(countKey));
        List<JSONObject> out = new ArrayList<>();
        for (int i = from; i < rows.size() && i < from + count; i++) {
            out.add(pub(rows.get(i)));
        }
        return new Page(out, rows.size());
    }

    static JSONObject map(Object... kv) {
        JSONObject m = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    String sendSms(String phone) {
        int len = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) {
            code.append(random.nextInt(10));
        }
        sms.put(phone, code.toString());
        System.out.println("[SMS to " + phone + "] 验证码是" + code + "，请勿泄露。");
        return code.toString();
    }

    void checkSms(String phone, String code, int failCode) {
        if (phone == null || code == null || !code.equals(sms.get(phone))) {
            throw fail(failCode, "验证码错误或已失效");
        }
    }

    /** Books a trade record for the driver and moves the balance. */
    void trade(JSONObject d, String method, double amount, String type, String name) {
        double b = d.getDoubleValue("balance") + ("IN".equals(method) ? amount : -amount);
        d.put("balance", Math.round(b * 100) / 100.0);
        list("trades").add(0, map("_driverId", d.get("driverId"), "createDate", System.currentTimeMillis(),
                "method", method, "amount", String.format("%.2f", amount), "operationType", type,
                "operationName", name));
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/tma/driver/".length());
        Handler h = routes.get(name);
        if (h == null) {
            send(ex, 404, "text/plain", ("no call " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r = new Req();
        JSONObject env = new JSONObject(true);
        try {
            parse(ex, r);
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            try {
                Integer id = sessions.get(cookie(ex));
                r.driver = id == null ? null : find("drivers", "driverId", id);
                if (r.driver == null && !OPEN.contains(name)) {
                    throw fail(999, "未登录或登录已超时");
                }
                Object data = h.handle(r);
                env.put("code", 1);
                env.put("message", r.message);
                if (data instanceof Page) {
                    env.put("data", ((Page) data).rows);
                    env.put("itemCount", ((Page) data).total);
                } else {
                    env.put("data", data);
                    env.put("itemCount", data instanceof List ? ((List<?>) data).size() : 0);
                }
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("message", f.getMessage());
                env.put("data", f.data);
                env.put("itemCount", 0);
            }
        }
        System.out.println("[server] " + name + " " + r.form + " -> " + env.get("code") + " " + env.get("message"));
        if (r.newSession != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSession + "; Path=/; HttpOnly");
        }
        send(ex, 200, "application/json;charset=UTF-8",
                JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] b = files.get(URLDecoder.decode(ex.getRequestURI().getPath().substring(5), "UTF-8"));
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", b);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    return kv[1];
                }
            }
        }
        return "";
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        form(ex.getRequestURI().getRawQuery(), r.form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.form);
        }
        String pd = r.form.get("postdata");
        if (pd != null && !pd.trim().isEmpty()) {
            Object o = JSON.parse(pd);
            if (o instanceof JSONArray) {
                r.postArray = (JSONArray) o;
            } else if (o instanceof JSONObject) {
                r.post = (JSONObject) o;
            }
        }
    }

    private static void form(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                out.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (int at = text.indexOf(sep); at >= 0; ) {
            int next = text.indexOf(sep, at + sep.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(at + sep.length(), next);
            int hEnd = part.indexOf("\r\n\r\n");
            if (hEnd > 0) {
                String head = part.substring(0, hEnd);
                String value = part.substring(hEnd + 4, Math.max(hEnd + 4, part.length() - 2));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null && "pic".equals(name)) {
                    r.file = value.getBytes(StandardCharsets.ISO_8859_1);
                    r.fileName = fileName;
                } else if (name != null) {
                    r.form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }
}
