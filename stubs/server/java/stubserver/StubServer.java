/*
 * Stand-in for the app's server (SubstationWEBV2 API), used by the tests and the README.
 * It is a stand-in, not the real server: it serves the data in stubs/server/data.json on 127.0.0.1.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final String DATA = "stubs/server/data.json";
    private static final String API = "/SubstationWEBV2/";
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();     // token -> fUserid
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();   // 头像文件名 -> 内容
    private final List<String> exceptionLogs = new CopyOnWriteArrayList<>();
    private final List<String> feedbacks = new CopyOnWriteArrayList<>();

    private StubServer(int port, String dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static StubServer start(int port) {
        return start(port, DATA);
    }

    public static StubServer start(int port, String dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DATA);
        System.out.println("StubServer: " + s.address());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** uploadExceptionLog 收到的 exceptionMessage */
    public List<String> exceptionLogs() {
        return new ArrayList<>(exceptionLogs);
    }

    /** addFeedback 收到的意见, 形如 "fUserid:fContent" */
    public List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** 用户当前信息 (getUserInfo 的 userInfo), 未知用户为 null */
    public JSONObject userInfo(String fUserid) {
        JSONObject u = user(fUserid);
        return u == null ? null : pick(u, "fUserid", "fLoginname", "fUsername", "fUserphone", "fApppicturename");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = params(ex);
            JSONObject answer;
            if (path.equals(API + "user/login")) {
                answer = login(p);
            } else if (path.equals(API + "main/uploadExceptionLog")) {
                exceptionLogs.add(p.get("exceptionMessage"));
                answer = answer("200", null);
            } else if (path.equals(API + "sys/getAndroidVersion")) {
                answer = version(p);
            } else if (path.startsWith(API + data.getString("fVersion") + "/")) {
                answer = call(path.substring(API.length() + data.getString("fVersion").length() + 1), ex, p);
            } else {
                page(ex, path);
                return;
            }
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(UTF_8));
            }
        } catch (Exception e) {
            // 服务端异常 -> 5000, 带堆栈
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            JSONObject answer = answer("5000", new JSONObject().fluentPut("stackTrace", trace.toString()));
            send(ex, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(UTF_8));
        }
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject u = null;
        for (Object o : data.getJSONArray("users")) {
            if (((JSONObject) o).getString("fLoginname").equals(p.get("fLoginname"))) {
                u = (JSONObject) o;
            }
        }
        if (u == null || !u.getString("fPassword").equals(p.get("fPassword"))) {
            return answer("101", null);     // 用户名或密码错误
        }
        if (expired(u)) {
            return answer("600", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("fUserid"));
        JSONObject d = new JSONObject();
        d.put("authorization", token);
        d.put("userId", u.getString("fUserid"));
        d.put("webAPIInfo", new JSONObject().fluentPut("fVersion", data.getString("fVersion")));
        d.put("messagePushInfo", data.getJSONObject("push"));
        d.put("versionURL", data.getString("versionURL"));
        d.put("versionURL2", data.getString("versionURL2"));
        return answer("200", d);
    }

    /** {baseUrl} 下的接口; 未知接口返回 null (404) */
    private JSONObject call(String name, HttpExchange ex, Map<String, String> p) {
        String userId = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        if (userId == null) {
            return answer("401", null);
        }
        JSONObject me = user(userId);
        if (expired(me)) {
            return answer("600", null);
        }
        JSONObject sub = sub(me, p.get("fSubid"));
        JSONObject u = user(p.get("fUserid"));
        switch (name) {
            case "getRootMenu":
                JSONArray menus = new JSONArray();
                for (Object o : data.getJSONArray("rootMenu")) {
                    if (me.getJSONArray("menus").contains(((JSONObject) o).getString("fCode"))) {
                        menus.add(o);
                    }
                }
                return answer("200", new JSONObject().fluentPut("rootMenu", menus).fluentPut("iconUrl", data.getString("iconUrl")));
            case "getUserInfo":
                if (u == null) {
                    return answer("105", null);     // 用户不存在
                }
                return answer("200", new JSONObject().fluentPut("userIconUrl", data.getString("userIconUrl"))
                        .fluentPut("userInfo", userInfo(u.getString("fUserid"))));
            case "updateUserInfo":
                if (u == null) {
                    return answer("105", null);
                }
                if (p.containsKey("file")) {
                    String pic = u.getString("fUserid") + "_" + System.currentTimeMillis() + ".png";
                    pictures.put(pic, p.get("file").getBytes(ISO_8859_1));
                    u.put("fApppicturename", pic);
                }
                for (String k : new String[]{"fUsername", "fUserphone"}) {
                    if (p.containsKey(k)) {
                        u.put(k, p.get(k));
                    }
                }
                return answer("200", null);
            case "getSubstationList":
                if (u == null) {
                    return answer("105", null);
                }
                JSONArray list = new JSONArray();
                for (Object id : u.getJSONArray("subs")) {
                    list.add(pick(sub(u, (String) id), "fSubid", "fSubname", "fAddress", "firstWord", "allWord"));
                }
                return answer("200", list);
            case "getSubinfoVoNew":
                if (sub == null) {
                    return answer("304", null);     // 站点不存在
                }
                return answer("200", new JSONObject().fluentPut("versionURL", data.getString("versionURL"))
                        .fluentPut("baseInfo", pick(sub, "fSubname", "fAddress", "fContacts", "fContactsPhone", "fLongitude", "fLatitude"))
                        .fluentPut("arrayMap", sub.getJSONArray("arrayMap"))
                        .fluentPut("functions", children(p.get("pid"))));
            case "getVideoInfoList":
                if (sub == null) {
                    return answer("304", null);
                }
                return answer("200", new JSONObject().fluentPut("VideoinfoList", sub.getJSONArray("cameras"))
                        .fluentPut("platformSetList", data.getJSONObject("platform")));
            case "getSubinfoVoByPid":
                return answer("200", new JSONObject().fluentPut("menuList", children(p.get("pid"))));
            case "addFeedback":
                String content = p.get("fContent");
                if (content == null || content.trim().isEmpty()) {
                    return answer("340", null);     // 反馈内容不能为空
                }
                feedbacks.add(p.get("fUserid") + ":" + content);
                return answer("200", null);
            default:
                return null;
        }
    }

    private JSONObject version(Map<String, String> p) {
        JSONObject v = data.getJSONObject("version");
        JSONObject d = pick(v, "fVersion", "fUpdatelog", "fTargetsize", "fConstraints");
        d.put("fAppurl", address() + "/" + v.getString("fAppurl"));
        d.put("update", compare(v.getString("fVersion"), p.get("version")) > 0 ? "Yes" : "No");
        return d;
    }

    /** 网页 /{versionURL|versionURL2}/{actionUrl} 及头像 /{userIconUrl}/{文件名} */
    private void page(HttpExchange ex, String path) throws IOException {
        String pics = "/" + data.getString("userIconUrl") + "/";
        if (path.startsWith(pics) && pictures.containsKey(path.substring(pics.length()))) {
            send(ex, 200, "image/png", pictures.get(path.substring(pics.length())));
            return;
        }
        for (String key : new String[]{"versionURL", "versionURL2"}) {
            String prefix = "/" + data.getString(key) + "/";
            JSONArray page = path.startsWith(prefix) ? data.getJSONObject("pages").getJSONArray(path.substring(prefix.length())) : null;
            if (page != null) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString(0) + "</title></head><body><h3>"
                        + page.getString(0) + "</h3><p>" + page.getString(1) + "</p>" + alarmScript(path.substring(prefix.length())) + "</body></html>";
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    /** 报警页: 把当前用户的报警数交给 app */
    private String alarmScript(String page) {
        for (Object o : data.getJSONArray("rootMenu")) {
            if (((JSONObject) o).getString("fCode").equals("alarm") && page.equals(((JSONObject) o).getString("fActionurl"))) {
                JSONObject counts = new JSONObject();
                for (Object u : data.getJSONArray("users")) {
                    counts.put(((JSONObject) u).getString("fUserid"), ((JSONObject) u).getIntValue("alarms"));
                }
                return "<script>var alarms = " + counts.toJSONString() + ";\nif (window.android && window.android.getToken()) {"
                        + " window.android.getAlarmNum(alarms[window.android.getUserid()] || 0); }</script>";
            }
        }
        return "";
    }

    private JSONObject user(String fUserid) {
        for (Object o : data.getJSONArray("users")) {
            if (((JSONObject) o).getString("fUserid").equals(fUserid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 该用户可见的站点 */
    private JSONObject sub(JSONObject user, String fSubid) {
        for (Object o : data.getJSONArray("substations")) {
            String id = ((JSONObject) o).getString("fSubid");
            if (id.equals(fSubid) && user.getJSONArray("subs").contains(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONArray children(String pid) {
        JSONArray list = data.getJSONObject("children").getJSONArray(String.valueOf(pid));
        return list == null ? new JSONArray() : list;
    }

    private static boolean expired(JSONObject user) {
        return LocalDate.parse(user.getString("expiry")).isBefore(LocalDate.now());
    }

    /** 比较版本号 "2.0.0" 与 "1.9"; 正数表示 a 更新 */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject to = new JSONObject();
        for (String k : keys) {
            to.put(k, from.get(k));
        }
        return to;
    }

    private static JSONObject answer(String code, Object d) {
        JSONObject answer = new JSONObject().fluentPut("code", code);
        if (d != null) {
            answer.put("data", d);
        }
        return answer;
    }

    /**
     * 查询串、表单和 multipart 的参数. 文件部分按 ISO-8859-1 存成字符串 (逐字节不变),
     * 用时 getBytes(ISO_8859_1) 取回原内容.
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    String value = part.substring(head + 4, part.length() - 2);
                    p.put(m.group(1), part.substring(0, head).contains("filename=") ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            form(new String(body, UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
