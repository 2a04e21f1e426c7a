package com.torvotra.banma.stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the HNMG platform server stand-in: device activation, orders (never paid), pay status
 * and the report and log uploads, kept in memory. Success is code 1, failure code 0.
 */
public class HnmgServer {
    public static final String ORDER_HOST = "sdk.orderhub.example";
    public static final String PAY_STATUS_HOST = "sdk.paystatus.example";
    public static final String REPORT_HOST = "report.gamesdk.example";

    /** When set, activation tells the SDK to keep emulators from logging in. */
    public boolean emulatorLimit;
    /** When set, players must pass real-name verification before an order. */
    public boolean realNameRequired;
    /** When set, orders go to the web pay page (flag r1 and check value 0xff15). */
    public boolean webPay;
    public final Map<String, JSONObject> orders = new HashMap<>();
    public final Map<String, JSONObject> devices = new HashMap<>();
    private int nextOrder;

    void reset() {
        emulatorLimit = false;
        realNameRequired = false;
        webPay = false;
        orders.clear();
        devices.clear();
        nextOrder = 500;
    }

    void register(SdkServer server) {
        reset();
        server.route(ORDER_HOST, "/api/deviceActive.html", p -> {
            devices.put(p.get("udid"), new JSONObject(p));
            JSONObject data = new JSONObject().put("isSimulator", emulatorLimit ? 1 : 0);
            return SdkServer.reply(1, "ok", data.toString());
        });
        server.route(ORDER_HOST, "/pay/getOrderNo.html", p -> order(p, false));
        server.route(ORDER_HOST, "/pay/getOrderUrl.html", p -> order(p, true));
        server.route(PAY_STATUS_HOST, "/pay/status.html", p -> {
            JSONObject order = orders.get(p.get("orderId"));
            return order != null && order.optBoolean("paid") ? "1" : "0";
        });
        SdkServer.Route report = p -> p.containsKey("appID") || p.containsKey("gameid")
                ? SdkServer.reply(1, "ok", null) : SdkServer.reply(0, "缺少appID", null);
        server.route(REPORT_HOST, "/reportDuration", report);
        server.route(REPORT_HOST, "/reportLog", report);
        server.route(REPORT_HOST, "/game/reportInfo", report);
        server.route("sdk.gamesdk.example", "/api/levelFlowLog", report);
        server.route("sdk.example", "/api/levelFlowLog", report);
    }

    private String order(Map<String, String> p, boolean pageOrder) throws Exception {
        if (!p.containsKey("appID") || Integer.parseInt(p.get("price")) <= 0) {
            return SdkServer.reply(0, "订单参数错误", null);
        }
        String orderId = "HN" + (++nextOrder);
        JSONObject order = new JSONObject(p);
        order.put("paid", false);
        orders.put(orderId, order);
        JSONObject data = new JSONObject();
        data.put("order", orderId);
        data.put("extension", p.get("extension"));
        data.put("productId", p.get("productID"));
        data.put("IDStatus", realNameRequired ? 1 : 0);
        data.put("bindUrl", "https://" + ORDER_HOST + "/pages/realname.html?userID=" + p.get("userID"));
        data.put("flag", webPay ? "r1" : "");
        data.put("checkY", webPay ? "0xff15" : "");
        if (pageOrder) {
            data.put("others", "https://" + ORDER_HOST + "/pay/cashier.html?price=" + p.get("price") + "&ext=" + orderId);
        }
        return SdkServer.reply(1, "ok", data);
    }
}
