package com.torvotra.banma.stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Routes of the union server stand-in (union.sdk-host.example): it checks a channel login's token
 * (the channel's MD5 of "id|secret"), gives the player a union account and token, and creates the
 * orders the channel is asked to pay (never paid). Code 1 is success, 0 failure.
 */
public class UnionServer {
    public static final String HOST = "union.sdk-host.example";
    private static final String CHANNEL_SECRET = "tygrm-channel-secret";

    /** Channel accounts the union refuses. */
    public final Set<String> banned = new HashSet<>();
    public final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, String> unionIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextId;

    void reset() {
        banned.clear();
        orders.clear();
        unionIds.clear();
        tokens.clear();
        nextId = 7000;
    }

    void register(SdkServer server) {
        reset();
        server.route(HOST, "/union/tokenVerify", p -> {
            String channelId = p.get("release_user_id");
            if (channelId == null || !SdkServer.md5(channelId + "|" + CHANNEL_SECRET).equals(p.get("release_token"))) {
                return SdkServer.reply(0, "token校验失败", null);
            }
            if (banned.contains(channelId)) {
                return SdkServer.reply(0, "账号已被封禁", null);
            }
            String unionId = unionIds.get(channelId);
            if (unionId == null) {
                unionId = "jz" + (++nextId);
                unionIds.put(channelId, unionId);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(unionId, token);
            return SdkServer.reply(1, "ok", new JSONObject().put("user_id", unionId).put("token", token));
        });
        server.route(HOST, "/union/createOrder", p -> {
            String token = tokens.get(p.get("user_id"));
            if (token == null || !token.equals(p.get("token"))) {
                return SdkServer.reply(0, "请先登录", null);
            }
            int price = Integer.parseInt(p.get("price"));
            if (price <= 0) {
                return SdkServer.reply(0, "金额错误", null);
            }
            String orderId = "JZ" + (++nextId);
            JSONObject order = new JSONObject(p).put("paid", false);
            orders.put(orderId, order);
            JSONObject data = new JSONObject();
            data.put("amount", price);
            data.put("buyNum", 1);
            data.put("coinNum", String.valueOf(price * 10));
            data.put("cpOrder", orderId);
            data.put("attach", p.get("cp_order_id"));
            return SdkServer.reply(1, "ok", data);
        });
    }
}
