package com.torvotra.banma.stub;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Routes of the account/pay server stand-in (api.sdk-host.example): accounts, tokens, SMS codes,
 * orders, ads and role reports, kept in memory. Every request must carry a valid sign for a
 * registered game. Code "1" is success, as ChSDK's HttpTask reads it.
 */
public class AccountServer {
    public static final String HOST = "api.sdk-host.example";
    public static final String BASE_URL = "https://" + HOST + "/";

    static class User {
        int id;
        String name;
        String password;
        String mobile = "";
        boolean idBound;
    }

    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9,_@.-]{6,15}");
    private final SecureRandom random = new SecureRandom();
    /** Registered games: app id to app key. */
    public final Map<String, String> games = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, JSONObject> orders = new HashMap<>();
    /** When set, accounts without a bound id card are sent to real-name verification. */
    public boolean realNameRequired;
    /** The post-login ad; none when null. */
    public JSONObject ad;
    public String customerQQ = "800012345";
    public String customerTel = "4000123456";
    public String latestGameVersion = "1.0";
    private int nextId;

    void reset() {
        games.clear();
        games.put("1001", "ch-app-key-1001");
        users.clear();
        tokens.clear();
        smsCodes.clear();
        orders.clear();
        realNameRequired = false;
        ad = null;
        nextId = 10000;
    }

    /** The SMS code last sent to the mobile, as the player would read it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public void bindIdCard(String userName) {
        users.get(userName).idBound = true;
    }

    void register(SdkServer server) {
        reset();
        route(server, "/sdk/login", p -> {
            User user = users.get(p.get("userName"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return SdkServer.reply("0", "用户名或密码错误", null);
            }
            return loggedIn(user, "登录成功", false);
        });
        route(server, "/sdk/quickLogin", p -> {
            User user = create("yk" + (100000 + random.nextInt(900000)), randomText(8));
            return loggedIn(user, "注册成功", true);
        });
        route(server, "/sdk/register", p -> {
            String name = p.get("userName");
            if (name == null || !NAME.matcher(name).matches() || p.get("password") == null || p.get("password").length() < 6) {
                return SdkServer.reply("0", "账号或密码不合法", null);
            }
            if (users.containsKey(name)) {
                return SdkServer.reply("0", "用户名已存在", null);
            }
            return loggedIn(create(name, p.get("password")), "注册成功", false);
        });
        route(server, "/sdk/tokenVerify", p -> {
            String name = tokens.get(p.get("token"));
            if (name == null) {
                return SdkServer.reply("0", "登录已过期，请重新登录", null);
            }
            return loggedIn(users.get(name), "登录成功", false);
        });
        route(server, "/sdk/authCode", p -> {
            String mobile = p.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return SdkServer.reply("0", "手机号错误", null);
            }
            smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
            return SdkServer.reply("1", "验证码已发送", null);
        });
        route(server, "/sdk/phoneLogin", p -> {
            String mobile = p.get("mobile");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(p.get("vcode"))) {
                return SdkServer.reply("0", "验证码错误", null);
            }
            smsCodes.remove(mobile);
            User user = users.get("m" + mobile);
            if (user == null) {
                user = create("m" + mobile, randomText(8));
                user.mobile = mobile;
            }
            return loggedIn(user, "登录成功", false);
        });
        route(server, "/sdk/payOrder", p -> {
            String name = tokens.get(p.get("token"));
            if (name == null) {
                return SdkServer.reply("0", "请先登录", null);
            }
            double money;
            try {
                money = Double.parseDouble(p.get("money"));
            } catch (Exception e) {
                return SdkServer.reply("0", "金额错误", null);
            }
            if (money <= 0) {
                return SdkServer.reply("0", "金额错误", null);
            }
            String orderId = "CH" + (++nextId);
            JSONObject order = new JSONObject(p);
            order.put("userName", name);
            orders.put(orderId, order);
            JSONObject data = new JSONObject();
            data.put("orderID", orderId);
            data.put("url", BASE_URL + "pages/cashier.htm?orderID=" + orderId);
            data.put("bindUrl", BASE_URL + "pages/authentication.htm");
            data.put("IDStatus", realNameRequired && !users.get(name).idBound ? 1 : 0);
            data.put("flag", false);
            return SdkServer.reply("1", "下单成功", data);
        });
        route(server, "/sdk/customerCenter", p -> {
            JSONObject data = new JSONObject();
            data.put("qq", customerQQ);
            data.put("tel", customerTel);
            return SdkServer.reply("1", "", data);
        });
        route(server, "/sdk/sendAccountInfo", p -> {
            User user = users.get(p.get("userName"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return SdkServer.reply("0", "账号信息错误", null);
            }
            user.mobile = p.get("mobile");
            return SdkServer.reply("1", "已发送", null);
        });
        route(server, "/sdk/adShow", p -> {
            JSONObject data = new JSONObject();
            if (ad == null) {
                data.put("advStatus", 0);
            } else {
                data = new JSONObject(ad.toString());
                data.put("advStatus", 1);
            }
            return SdkServer.reply("1", "", data);
        });
        route(server, "/sdk/version", p -> {
            JSONObject data = new JSONObject();
            boolean newer = Double.parseDouble(latestGameVersion) > Double.parseDouble(p.get("gameVersion"));
            data.put("isUpdate", newer ? 1 : 0);
            data.put("gameVersion", latestGameVersion);
            return SdkServer.reply("1", "", data);
        });
        route(server, "/sdk/uploadRole", p -> {
            for (String field : new String[]{"serverId", "roleId", "roleName", "roleLevel"}) {
                if (p.get(field) == null || p.get(field).isEmpty()) {
                    return SdkServer.reply("0", "缺少" + field, null);
                }
            }
            return SdkServer.reply("1", "上报成功", null);
        });
    }

    /** Each route checks the game and the request's sign first. */
    private void route(SdkServer server, String path, SdkServer.Route route) {
        server.route(HOST, path, p -> {
            String key = games.get(p.get("gameId"));
            if (key == null) {
                return SdkServer.reply("0", "游戏不存在", null);
            }
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
                if (!e.getKey().equals("sign")) {
                    signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
            }
            if (!SdkServer.md5(signed + key).equals(p.get("sign"))) {
                return SdkServer.reply("0", "签名错误", null);
            }
            return route.answer(p);
        });
    }

    private User create(String name, String password) {
        User user = new User();
        user.id = ++nextId;
        user.name = name;
        user.password = password;
        users.put(name, user);
        return user;
    }

    private String loggedIn(User user, String msg, boolean showPassword) throws Exception {
        String token = randomText(24);
        tokens.values().remove(user.name);
        tokens.put(token, user.name);
        JSONObject data = new JSONObject();
        data.put("userId", user.id);
        data.put("uid", "u" + user.id);
        data.put("userName", user.name);
        data.put("token", token);
        data.put("niceName", user.name);
        data.put("email", "");
        data.put("mobile", user.mobile);
        data.put("createdTime", "");
        data.put("activeTime", "");
        data.put("password", showPassword ? user.password : "");
        data.put("isBindCard", user.idBound ? 1 : 0);
        data.put("statusIDC", realNameRequired ? 1 : 0);
        return SdkServer.reply("1", msg, data);
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
