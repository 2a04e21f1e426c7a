/*
 * Requests a server-side order for a payment. The pay params and the SDK's current app, channel,
 * user and device id are posted as form fields, and the reply's data object is read into a
 * CHSysOrderBean. Every null text field is sent as an empty string, so the server always receives
 * the same set of keys. A refused reply or any thrown error gives null, so callers must treat null
 * as no order.
 */
package com.rendavia.hn.sdk.verify;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.CHLoginBean;
import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.bean.CHSysOrderBean;
import com.rendavia.hn.sdk.httpenc.CHSYSHttp;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.PhoneInfoUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the HNMG server for the order of a payment.
 */
public class CHSysPayOrderVerify {
    private static final String ORDER_URL = "https://sdk.orderhub.example/pay/getOrderNo.html";

    public static CHSysOrderBean getOrder(CHPayParamsBean params) {
        // Uses the default order address; the path argument only labels the log lines.
        return getOrder(params, ORDER_URL, "pay/getOrderNo.html");
    }

    /**
     * Posts the pay params to url; the order, or null when the server gives none.
     */
    public static CHSysOrderBean getOrder(CHPayParamsBean params, String url, String path) {
        Map<String, String> map = new HashMap<String, String>();
        // login is null before a user signs in, and userID is then sent empty.
        CHLoginBean login = HNMGSDK.getInstance().getLoginBean();
        map.put("appID", HNMGSDK.getInstance().getAppID() + "");
        map.put("channelID", HNMGSDK.getInstance().getCurrChannel() + "");
        map.put("userID", login == null ? "" : login.getUserID());
        map.put("udid", PhoneInfoUtil.getUDID(HNMGSDK.getInstance().getActivity()));
        map.put("cpOrderID", params.getOrderID() == null ? "" : params.getOrderID());
        map.put("extension", params.getExtension() == null ? "" : params.getExtension());
        map.put("productID", params.getProductId() == null ? "" : params.getProductId());
        map.put("productName", params.getProductName() == null ? "" : params.getProductName());
        map.put("price", params.getPrice() + "");
        map.put("serverID", params.getServerId() == null ? "" : params.getServerId());
        map.put("roleID", params.getRoleId() == null ? "" : params.getRoleId());
        map.put("roleName", params.getRoleName() == null ? "" : params.getRoleName());
        map.put("roleLevel", params.getRoleLevel() + "");
        LogUtils.getInstance().setTestString(1, "order request " + path);
        try {
            String result = CHSYSHttp.httpPost(url, map);
            // getState judges the raw reply, and a refusal returns null before any JSON is parsed.
            if (!CHSYSHttp.getState(result)) {
                return null;
            }
            JSONObject data = new JSONObject(result).getJSONObject("data");
            // optString gives an empty string rather than throwing for a missing key, so a reply
            // lacking any of these fields still builds an order.
            CHSysOrderBean order = new CHSysOrderBean(data.optString("order"), data.optString("extension"), data.optString("productId"));
            String others = data.optString("others");
            // An empty others value is stored as null, while bindUrl, flag and checkY keep empty
            // strings.
            order.setOthers(others.isEmpty() ? null : others);
            // optInt gives 0 when IDStatus is absent.
            order.setIDStatus(data.optInt("IDStatus"));
            order.setBindUrl(data.optString("bindUrl"));
            order.setFlag(data.optString("flag"));
            order.setCheckY(data.optString("checkY"));
            return order;
        } catch (Exception e) {
            LogUtils.getInstance().e("order " + path + ": " + e.getMessage());
            return null;
        }
    }
}
