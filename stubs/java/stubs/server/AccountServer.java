/*
 * Stand-in for the platform's account server, which can't be had here: a plain JDK HTTP server on
 * 127.0.0.1:18080 that keeps apps, users, tokens, SMS codes, bindings, real-name records and the
 * reports received, checks the SDK's signature and handles its AES fields with the app key.
 * Bases: /passport (PassportHandler), /ps (reports), /health/terms (TermsHandler), /sandbox
 * (SandboxHandler). Runs in-process (ensureStarted) or alone: java -cp target/classes stubs.server.AccountServer
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AccountServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static AccountServer instance;

    /** A user account; tests may read it through userByPhone / userByOpenId. */
    public static final class User {
        public String unionId, openId, username, phone, wechat, qq, realName, idCard;
        public String birthday = "", deregisterAt = "";
        public int isTrial, certificationStatus = -1, userType, status;

        int bindings() {
            return (phone != null ? 1 : 0) + (wechat != null ? 1 : 0) + (qq != null ? 1 : 0);
        }
    }

    /** A refused call: answered with its status and message. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    /** The params of one call and the key of the app that made it. */
    static final class Call {
        final Map<String, String> params;
        final String appId, key;

        Call(Map<String, String> params, String key) {
            this.params = params;
            this.appId = params.get("app_id");
            this.key = key;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The decrypted value of an AES field; 3110303 when it is missing or doesn't decrypt. */
        String plain(String name) {
            String v = aesDecrypt(p(name), key);
            if (v == null || v.isEmpty()) {
                throw new Refusal(3110303, "参数错误：" + name);
            }
            return v;
        }

        String enc(String plain) {
            return plain == null || plain.isEmpty() ? "" : aesEncrypt(plain, key);
        }
    }

    /** A signed API under one base: answers data for a path, or null when it has no such path. */
    interface Api {
        Map<String, Object> handle(String path, Call call);
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    /**
     * All apps, accounts, tokens, codes and reports live only in these in-memory maps, so they
     * start over each time a server is created. The platform's server keeps accounts between runs.
     */
    final Map<String, String> appKeys = new HashMap<>();
    final Map<String, Map<String, Object>> configs = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> visitors = new HashMap<>();
    /** token -> user; a revoked or expired token stays with its status in deadTokens. */
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, Integer> deadTokens = new HashMap<>();
    /** "phone|type" -> the SMS code sent; phone -> the latest code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /** verify token -> "phone|type", single use. */
    final Map<String, String> verifyTokens = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    /** path -> the body its next call is answered with, as it stands (tests' replies). */
    final Map<String, String> nextReplies = new HashMap<>();
    String termsVersion = "1";
    boolean orderPaid;
    Map<String, String> termsPermissions = new LinkedHashMap<>();

    private AccountServer() throws IOException {
        appKeys.put("10001", "k3Rh9LbN4mZq9QwT");
        appKeys.put("20001", "Sb5Av4Aj9Xp4Fa5F");
        Map<String, Object> platform = new LinkedHashMap<>();
        platform.put("enable_wechat_login", 1);
        platform.put("enable_qq_login", 1);
        platform.put("enable_trial_login", 1);
        platform.put("enable_certification", 1);
        platform.put("enable_mobile_login_android", 1);
        platform.put("online_report_interval", 60);
        platform.put("trial_time", 3600);
        platform.put("service_url", BASE + "/health/terms/skip10001-1.html");
        platform.put("privacy_url", BASE + "/health/terms/skip10001-2.html");
        configs.put("10001", platform);
        Map<String, Object> sandbox = new LinkedHashMap<>();
        sandbox.put("trial_time", 3600);
        sandbox.put("enable_regist", 1);
        sandbox.put("app_issued", 1);
        sandbox.put("online_report_interval", 60);
        sandbox.put("enable_bind_debug", 0);
        configs.put("20001", sandbox);
        termsPermissions.put("storage", "存储权限：用于保存游戏资源和设置");
        termsPermissions.put("phone", "电话权限：用于识别设备，保障账号安全");

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/passport", api("/passport", new PassportHandler(this), true));
        http.createContext("/sandbox", api("/sandbox", new SandboxHandler(this), true));
        http.createContext("/health/terms/get", api("/health/terms/get", new TermsHandler(this), false));
        http.createContext("/health/terms/skip", ex -> send(ex, 200, "text/html; charset=utf-8",
                TermsHandler.page(ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery())));
        http.createContext("/ps", ex -> {
            Map<String, String> params = params(ex);
            synchronized (this) {
                reports.add(params);
            }
            send(ex, 200, "application/json; charset=utf-8", envelope(0, "", new LinkedHashMap<>()));
        });
        http.start();
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized AccountServer ensureStarted() {
        if (instance == null) {
            try {
                instance = new AccountServer();
            } catch (IOException e) {
                throw new IllegalStateException("account server can't listen on " + BASE, e);
            }
        }
        return instance;
    }

    public void stop() {
        http.stop(0);
        synchronized (AccountServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("Stub account server listening on " + BASE);
    }

    // ---- test hooks ----

    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Sets one entry of an app's /config/get (platform) or /user/config (sandbox) data; null removes it. */
    public synchronized void setConfig(String appId, String key, Object value) {
        Map<String, Object> config = configs.computeIfAbsent(appId, k -> new LinkedHashMap<>());
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    public synchronized void setTermsVersion(String version) {
        termsVersion = version;
    }

    /** The permissions /health/terms/get lists, type -> desc, in order; empty for none. */
    public synchronized void setTermsPermissions(Map<String, String> permissions) {
        termsPermissions = new LinkedHashMap<>(permissions);
    }

    /** Sandbox orders are answered paid from now on (true) or unpaid (false, the default). */
    public synchronized void setOrderPaid(boolean paid) {
        orderPaid = paid;
    }

    /** The next call of path (e.g. "/passport/wechat/login") is answered with body as it stands. */
    public synchronized void answerNextCall(String path, String body) {
        nextReplies.put(path, body);
    }

    /** The token is answered 3110617 from now on. */
    public synchronized void expireToken(String token) {
        if (tokens.remove(token) != null) {
            deadTokens.put(token, 3110617);
        }
    }

    /** Marks the user pending deregistration; logins carry the status and this text. */
    public synchronized void setDeregistering(String openId, String deregisterAtStr) {
        User u = find(x -> openId.equals(x.openId));
        u.status = 1;
        u.deregisterAt = deregisterAtStr;
    }

    public synchronized User userByPhone(String phone) {
        return find(x -> phone.equals(x.phone));
    }

    public synchronized User userByOpenId(String openId) {
        return find(x -> openId.equals(x.openId));
    }

    // ---- accounts, shared by the handlers (called with the server's lock held) ----

    User find(java.util.function.Predicate<User> test) {
        for (User u : users) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    User newUser(int userType, int isTrial) {
        User u = new User();
        u.unionId = hex(16);
        u.openId = hex(16);
        u.username = String.valueOf(10000001 + users.size());
        u.userType = userType;
        u.isTrial = isTrial;
        users.add(u);
        return u;
    }

    String newToken(User u) {
        String token = hex(16);
        tokens.put(token, u);
        return token;
    }

    /** The user of the call's token: 3110604 when unknown or revoked, 3110617 when expired. */
    User session(Call c) {
        User u = tokens.get(c.p("token"));
        if (u == null) {
            Integer dead = deadTokens.get(c.p("token"));
            if (dead != null && dead == 3110617) {
                throw new Refusal(3110617, "登录已过期，请重新登录");
            }
            throw new Refusal(3110604, "登录已失效，请重新登录");
        }
        return u;
    }

    /** As session, and 3101408 while the account is pending deregistration. */
    User active(Call c) {
        User u = session(c);
        if (u.status != 0) {
            throw new Refusal(3101408, "您已发起账号注销请求，无法执行此操作");
        }
        return u;
    }

    void revoke(String token) {
        if (tokens.remove(token) != null) {
            deadTokens.put(token, 3110604);
        }
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    /** The login record: the data of every login and bind. */
    Map<String, Object> record(User u, String token, Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("union_id", u.unionId);
        m.put("open_id", u.openId);
        m.put("token", token);
        m.put("username", u.username);
        m.put("is_trial", u.isTrial);
        m.put("certification_status", u.certificationStatus);
        m.put("is_certificate", u.certificationStatus);
        m.put("user_type", u.userType);
        m.put("status", u.status);
        m.put("deregister_at_str", u.deregisterAt);
        m.put("birthday_encrypted", c.enc(u.birthday));
        return m;
    }

    /** An app's config data; game_section defaults to a window around now. */
    Map<String, Object> config(String appId) {
        Map<String, Object> m = new LinkedHashMap<>(configs.getOrDefault(appId, new LinkedHashMap<>()));
        if (!m.containsKey("game_section")) {
            long now = System.currentTimeMillis() / 1000;
            m.put("game_section", Arrays.asList(now - 86400, now + 86400));
        }
        return m;
    }

    // ---- transport ----

    private HttpHandler api(String base, Api api, boolean signed) {
        return ex -> {
            Map<String, String> params = params(ex);
            String path = ex.getRequestURI().getPath().substring(base.length());
            int status;
            String message = "";
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (this) {
                String reply = nextReplies.remove(base + path);
                if (reply != null) {
                    send(ex, 200, "application/json; charset=utf-8", reply);
                    return;
                }
                String key = appKeys.get(params.get("app_id"));
                try {
                    if (key == null) {
                        throw new Refusal(3110305, "应用不存在");
                    }
                    if ((signed || params.containsKey("sign")) && !sign(params, key).equals(params.get("sign"))) {
                        throw new Refusal(3110302, "签名错误");
                    }
                    Map<String, Object> answer = api.handle(path, new Call(params, key));
                    if (answer == null) {
                        send(ex, 404, "application/json; charset=utf-8", envelope(404, "no such path", data));
                        return;
                    }
                    status = 0;
                    data = answer;
                } catch (Refusal r) {
                    status = r.status;
                    message = r.getMessage();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    message = String.valueOf(e);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", envelope(status, message, data));
        };
    }

    /** The query's and the form body's fields, whatever the method. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String envelope(int status, String message, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        return json(m);
    }

    static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    // ---- signature and AES, the same scheme as the core's FYSignUtils / FYAESUtil ----

    /** MD5 (lowercase hex) of the params but "sign", sorted by key, as k=v joined by "&", plus "&key=" + key. */
    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append("&key=").append(key);
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(k, 16)));
        return cipher;
    }

    static String aesEncrypt(String plain, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    static String aesDecrypt(String cipherText, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(cipherText));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
