// A stand-in for the app's backend, which can't be had here; state in memory.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/** Serves /uaapi on 127.0.0.1; endpoints run one at a time holding this object's lock, as accessors do. */
public final class BackendServer {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String APK_PATH = "/uaapi/client/apk";
    private static BackendServer shared;

    private interface Route {
        JsonObject answer(JsonObject in, String host);
    }

    private record Release(int innerVersion, String versionName, byte[] apk, String md5) {}

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>(); // phone -> md5 password, or null
    private final Map<String, String> codes = new HashMap<>();    // phone -> unused SMS code
    private final Map<String, String> tokens = new HashMap<>();   // token -> phone
    private final Map<String, String> unionids = new HashMap<>(); // phone -> unionid
    private final Map<String, String> members = new HashMap<>();  // member -> phone
    private final Map<String, String> packages = new HashMap<>(); // phone -> JSON array text
    private Release release;

    public static synchronized BackendServer shared() {
        if (shared == null) shared = new BackendServer(0);
        return shared;
    }

    public BackendServer(int port) {
        routes.put("/uaapi/user/sendLoginSms", (in, host) -> sendSms(in, null));
        routes.put("/uaapi/user/smsLogin", this::smsLogin);
        routes.put("/uaapi/user/login", this::login);
        routes.put("/uaapi/user/qyLogin", this::memberLogin);
        routes.put("/uaapi/user/doJGlogin", this::oneClickLogin);
        routes.put("/uaapi/user/sendRegistSms", (in, host) -> sendSms(in, false));
        routes.put("/uaapi/user/regist", this::register);
        routes.put("/uaapi/user/sendForgetSms", (in, host) -> sendSms(in, true));
        routes.put("/uaapi/user/forgetPwd", this::forgetPassword);
        routes.put("/uaapi/wx/sendSms", this::sendBindSms);
        routes.put("/uaapi/wx/bindLogin", this::bindUnionid);
        routes.put("/uaapi/wx/confirmPhone", this::rebindUnionid);
        routes.put("/uaapi/client/update", this::update);
        routes.put("/uaapi/client/packageInfo", this::packageInfo);
        routes.put("/uaapi/client/acceleratedLink", this::acceleratedLink);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        // Started from a daemon thread, whose daemon status the dispatcher inherits: tests can exit.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening at " + backend.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void publishRelease(int innerVersion, String versionName, byte[] apk) {
        release = new Release(innerVersion, versionName, apk.clone(), md5(apk));
    }

    public synchronized String releaseMd5() {
        return release == null ? null : release.md5();
    }

    public synchronized void bindWeWork(String member, String phone) {
        members.put(member, phone);
        ensureAccount(phone);
    }

    public synchronized String phoneOfToken(String token) {
        return tokens.get(token);
    }

    public synchronized String unionidOf(String phone) {
        return unionids.get(phone);
    }

    public synchronized String reportedPackages(String phone) {
        return packages.get(phone);
    }

    public synchronized boolean hasAccount(String phone) {
        return accounts.containsKey(phone);
    }

    public synchronized void addAccount(String phone, String md5Password) {
        accounts.put(phone, md5Password);
    }

    /** A token for the phone's account, made if missing, as a login would give. */
    public synchronized String signIn(String phone) {
        ensureAccount(phone);
        return issueToken(phone);
    }

    /** needAccount: null sends to anyone, true only to registered phones, false only to new ones. */
    private JsonObject sendSms(JsonObject in, Boolean needAccount) {
        String phone = str(in, "phone");
        if (!PHONE.matcher(phone).matches()) return fail("手机号格式错误");
        if (needAccount != null && needAccount != accounts.containsKey(phone)) {
            return fail(needAccount ? "该手机号未注册" : "该手机号已注册");
        }
        sendCode(phone);
        return ok("msg", "发送成功");
    }

    private JsonObject smsLogin(JsonObject in, String host) {
        String phone = str(in, "userName");
        if (!takeCode(phone, str(in, "loginCode"))) return fail("验证码错误");
        ensureAccount(phone);
        return ok("token", issueToken(phone), "msg", "登录成功");
    }

    private JsonObject login(JsonObject in, String host) {
        String phone = str(in, "userName");
        String stored = accounts.get(phone);
        if (stored == null || !stored.equals(str(in, "password"))) return fail("账号或密码错误");
        return ok("token", issueToken(phone), "msg", "登录成功");
    }

    private JsonObject memberLogin(JsonObject in, String host) {
        String code = str(in, "code");
        if (!code.startsWith("ww_") || code.length() == 3) return fail("授权码无效");
        String phone = members.get(code.substring(3));
        if (phone == null) return fail("该企业微信账号未绑定,请先绑定手机号", "code", "0010");
        return ok("token", issueToken(phone), "msg", "登录成功");
    }

    private JsonObject oneClickLogin(JsonObject in, String host) {
        String token = str(in, "loginToken");
        String phone;
        try {
            phone = token.startsWith("jv_") ? new String(Base64.getDecoder().decode(token.substring(3)), UTF_8) : "";
        } catch (IllegalArgumentException notBase64) {
            phone = "";
        }
        if (!PHONE.matcher(phone).matches()) return fail("一键登录认证失败");
        ensureAccount(phone);
        return ok("token", issueToken(phone), "msg", "登录成功");
    }

    private JsonObject register(JsonObject in, String host) {
        String phone = str(in, "phone");
        if (accounts.containsKey(phone)) return fail("该手机号已注册");
        if (!takeCode(phone, str(in, "smsCode"))) return fail("验证码错误");
        accounts.put(phone, str(in, "password"));
        return ok("token", issueToken(phone), "msg", "注册成功");
    }

    private JsonObject forgetPassword(JsonObject in, String host) {
        String phone = str(in, "userName");
        String password = str(in, "pwd");
        if (!accounts.containsKey(phone)) return fail("该手机号未注册");
        if (!password.equals(str(in, "newPwdCon"))) return fail("两次输入的密码不一致");
        if (!takeCode(phone, str(in, "phoneCode"))) return fail("验证码错误");
        accounts.put(phone, password);
        return ok("msg", "密码修改成功");
    }

    private JsonObject sendBindSms(JsonObject in, String host) {
        String phone = str(in, "phone");
        if (!PHONE.matcher(phone).matches()) return fail("手机号格式错误");
        if (!accounts.containsKey(phone)) return ok("code", "0010", "msg", "该手机号未注册");
        sendCode(phone);
        return ok("code", "0000", "msg", "发送成功");
    }

    private JsonObject bindUnionid(JsonObject in, String host) {
        String phone = str(in, "phone");
        String unionid = str(in, "unionid");
        if (unionid.isEmpty()) return fail("微信id为空");
        if (!accounts.containsKey(phone)) return fail("该手机号未注册");
        String code = str(in, "smsCode");
        if (!code.equals(codes.get(phone))) return fail("验证码错误");
        String bound = unionids.get(phone);
        if (bound != null && !bound.equals(unionid)) return ok("code", "0011", "msg", "该手机号已绑定其他微信");
        takeCode(phone, code);
        unionids.put(phone, unionid);
        return ok("code", "0000", "token", issueToken(phone), "msg", "绑定成功");
    }

    private JsonObject rebindUnionid(JsonObject in, String host) {
        String phone = str(in, "phone");
        String unionid = str(in, "unionid");
        if (!str(in, "confirmStatus").equals("1")) return fail("未确认换绑");
        if (unionid.isEmpty()) return fail("微信id为空");
        if (!accounts.containsKey(phone)) return fail("该手机号未注册");
        if (!takeCode(phone, str(in, "smsCode"))) return fail("验证码错误");
        unionids.put(phone, unionid);
        return ok("code", "0000", "token", issueToken(phone), "msg", "换绑成功");
    }

    private JsonObject update(JsonObject in, String host) {
        Release r = release;
        return ok("current_inner_version", r == null ? 0 : r.innerVersion(),
                "current_version", r == null ? "" : r.versionName(),
                "file_hash_code", r == null ? "" : r.md5(),
                "download_url", r == null ? "" : "http://" + host + APK_PATH);
    }

    private JsonObject packageInfo(JsonObject in, String host) {
        String phone = tokens.get(str(in, "token"));
        if (phone == null) return fail("登录已失效");
        String list = str(in, "packages");
        JsonElement parsed = parse(list);
        if (parsed == null || !parsed.isJsonArray()) return fail("请求格式错误");
        packages.put(phone, list);
        return ok("msg", "上报成功");
    }

    private JsonObject acceleratedLink(JsonObject in, String host) {
        String phone = tokens.get(str(in, "token"));
        if (phone == null) return fail("登录已失效");
        return ok("link", "http://" + host + "/accelerated/" + phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = ex.getRequestMethod().equals("POST");
            Route route = routes.get(path);
            if (path.equals(APK_PATH)) {
                sendApk(ex);
            } else if (path.equals("/uaapi/client/netIp")) {
                reply(ex, ok("ip", ex.getRemoteAddress().getAddress().getHostAddress()));
            } else if (route == null || !post) {
                ex.sendResponseHeaders(route == null ? 404 : 405, -1);
            } else {
                JsonElement body = parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                String host = ex.getRequestHeaders().getFirst("Host");
                JsonObject answer;
                synchronized (this) {
                    answer = body == null || !body.isJsonObject() ? fail("请求格式错误")
                            : route.answer(body.getAsJsonObject(), host != null ? host : url().substring(7));
                }
                reply(ex, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void sendApk(HttpExchange ex) throws IOException {
        Release r;
        synchronized (this) {
            r = release;
        }
        if (!ex.getRequestMethod().equals("GET")) {
            ex.sendResponseHeaders(405, -1);
        } else if (r == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            send(ex, 200, r.apk());
        }
    }

    private static void reply(HttpExchange ex, JsonObject answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static JsonObject ok(Object... pairs) {
        return answer(true, null, pairs);
    }

    private static JsonObject fail(String error, Object... pairs) {
        return answer(false, error, pairs);
    }

    private static JsonObject answer(boolean opFlag, String error, Object... pairs) {
        JsonObject answer = new JsonObject();
        answer.addProperty("opFlag", opFlag);
        if (error != null) answer.addProperty("error", error);
        if (opFlag || pairs.length > 0) {
            JsonObject result = new JsonObject();
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] instanceof Number n) result.addProperty((String) pairs[i], n);
                else result.addProperty((String) pairs[i], (String) pairs[i + 1]);
            }
            answer.add("serviceResult", result);
        }
        return answer;
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String str(JsonObject in, String name) {
        JsonElement value = in.get(name);
        if (value == null || value.isJsonNull()) return "";
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Consumes the phone's code when it matches. */
    private boolean takeCode(String phone, String code) {
        return code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        // The code is only printed to standard output, so reading this output or lastCode is the
        // only way to get it. No text message goes to the phone, unlike the SMS step of a real
        // sign-in backend.
        System.out.println("[SMS to " + phone + "] 验证码 " + code);
    }

    private void ensureAccount(String phone) {
        if (!accounts.containsKey(phone)) accounts.put(phone, null);
    }

    private String issueToken(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return token;
    }
}
