// Stand-in for the account server, a sign-in service that cannot be reached here: texts codes, logs in by code, answers user info.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class AccountServer {
    private final SecureRandom random = new SecureRandom();
    /** The last code texted to each number. */
    private final Map<String, String> codes = new HashMap<>();
    /** Users by number, and numbers by token. */
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonArray> packages = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    public synchronized MockResponse dispatch(RecordedRequest request, String path) {
        Map<String, String> form = form(request.getBody().readUtf8());
        switch (path) {
            case "/api/sms/send":
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(form.get("mobile"), code);
                // The code is only printed to standard output, not texted to the phone; a test
                // reads it back through lastCode.
                System.out.println("[account stand-in] SMS to " + form.get("mobile") + ": " + code);
                return answer(1, "发送成功", null);
            case "/api/user/mobilelogin":
                String mobile = form.get("mobile");
                String sent = codes.get(mobile);
                if (sent == null || !sent.equals(form.get("captcha"))) {
                    return answer(0, "验证码错误", null);
                }
                codes.remove(mobile);
                JsonObject user = users.computeIfAbsent(mobile, m -> newUser(m));
                String token = UUID.randomUUID().toString();
                tokens.put(token, mobile);
                JsonObject loggedIn = user.deepCopy();
                loggedIn.addProperty("token", token);
                JsonObject data = new JsonObject();
                data.add("user", loggedIn);
                return answer(1, "登录成功", data);
            case "/api/user/info":
                String owner = tokens.get(request.getHeader("token"));
                if (owner == null) {
                    return answer(0, "请先登录", null);
                }
                JsonObject info = new JsonObject();
                info.add("user", users.get(owner));
                info.add("packages", packages.getOrDefault(owner, new JsonArray()));
                return answer(1, "", info);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * The code last texted to the number, as the phone would receive it.
     */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /**
     * Gives the user of the number a package; only a test's own call does.
     */
    public synchronized void givePackage(String mobile, String orderNo, int expiresTime, String title, float price) {
        JsonObject userPackage = new JsonObject();
        userPackage.addProperty("order_no", orderNo);
        userPackage.addProperty("expires_time", expiresTime);
        userPackage.addProperty("package_title", title);
        userPackage.addProperty("package_price", price);
        packages.computeIfAbsent(mobile, m -> new JsonArray()).add(userPackage);
    }

    private JsonObject newUser(String mobile) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(users.size() + 1));
        user.addProperty("username", mobile);
        user.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
        user.addProperty("mobile", mobile);
        user.addProperty("avatar", "https://live.staticflickr.com/65535/avatar_" + mobile + ".jpg");
        user.addProperty("score", 0);
        return user;
    }

    private static MockResponse answer(int code, String msg, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return WallpaperApi.json(body.toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
