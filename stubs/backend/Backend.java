// Stand-in for the shop's API server at http://api.backend.example/: form POSTs in, JSON out, computed from the
// request and backend.properties. Alone: java stubs/backend/Backend.java [port]; tests start it in-process.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    public static final Properties settings = new Properties();
    /** The verification code last issued to each account. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Loads the settings and listens on 127.0.0.1 (port 0: any free one). */
    public static HttpServer start(int port) throws IOException {
        settings.clear();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/backend/backend.properties"))) {
            settings.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            byte[] body = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static CharSequence answer(String path, Map<String, String> form) {
        String user = form.getOrDefault("username", "");
        boolean known = form.getOrDefault("password", "").equals(get("user." + user));
        switch (path) {
            case "/apisc/login":
                if (!known) return sc(1, "账号或密码错误", null);
                if (get("verified." + user) != null) return sc(0, "登录成功", null);
                issueCode(user);
                return sc(2, "新设备登录，请输入语音电话告知的验证码", Integer.valueOf(get("mode")));
            case "/apisc/loginStep2":
                if (!known || !form.getOrDefault("captcha", "").equals(codes.get(user))) return sc(1, "验证码错误", null);
                settings.setProperty("verified." + user, "1");
                return sc(0, "认证成功", null);
            case "/apisc/reloadcodebylogin":
                if (!known) return sc(1, "账号或密码错误", null);
                issueCode(user);
                return sc(0, "验证码已重新发送", null);
            case "/apisc/clientVersion":
                return sc(0, "", json("version", Integer.valueOf(get("version")), "forced", get("forced"), "msg", get("version.msg"), "url", get("version.url")));
            case "/apisc/loadadsimg":
                return sc(0, "", json("adsimg", get("adsimg"), "adsimg_url", get("adsimg_url")));
        }
        if (!get("appkey").equals(form.get("appkey")) || !get("appsecret").equals(form.get("appsecret"))) return api(401, "appkey或appsecret错误", null);
        String pkg = form.getOrDefault("package_name", "");
        switch (path) {
            case "/api/getpush":
                return get("push." + pkg) == null ? api(404, pkg, null) : api(200, "ok", json("push_appid", get("push." + pkg)));
            case "/api/updated":
                if (Integer.parseInt(settings.getProperty("updated." + pkg, "0")) <= Integer.parseInt(form.getOrDefault("ver", "0"))) {
                    return api(200, "已是最新版本", null);
                }
                return api(200, "ok", json("force", Integer.valueOf(get("updated.force")), "msg", get("updated.msg"), "url", get("updated.url")));
        }
        return api(404, path, null);
    }

    private static String get(String key) {
        return settings.getProperty(key);
    }

    /** A new code, printed as the voice call would tell it. */
    private static void issueCode(String user) {
        codes.put(user, String.valueOf(100000 + new SecureRandom().nextInt(900000)));
        System.out.println("verification code for " + user + ": " + codes.get(user));
    }

    private static CharSequence sc(int errcode, String errmsg, Object data) {
        return json("errcode", errcode, "errmsg", errmsg, "data", data);
    }

    private static CharSequence api(int errcode, String msg, Object data) {
        return json("errcode", errcode, "msg", msg, "data", data);
    }

    /** A JSON object: a String value quoted, any other written as it is. */
    private static StringBuilder json(Object... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof String) value = "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            json.append(i == 0 ? "\"" : ",\"").append(keysAndValues[i]).append("\":").append(value);
        }
        return json.append('}');
    }
}
