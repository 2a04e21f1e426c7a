/*
 * Holds one report's data and performs the blocking HTTP posts for it. The constructor used
 * decides which fields are set, and each listener method posts a different form. The time-length
 * post starts from getPublicMap's device and app fields. The log post builds its own smaller map,
 * and the two extra-data methods hand the UserExtraBean to CHSYSSubmitExtra. Each method returns a
 * success flag derived from the server reply.
 */
package com.rendavia.hn.sdk.verify;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.constants.UrlConstants;
import com.rendavia.hn.sdk.httpenc.CHSYSHttp;
import com.rendavia.hn.sdk.inter.ICHSYSRequestUpListener;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.PhoneInfoUtil;
import com.rendavia.hn.sdk.utils.TimeCalcUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RecordRequestHttpBocImp implements ICHSYSRequestUpListener {
    /**
     * Only the fields matching the constructor used are set; the others stay null or 0.
     */
    private UserExtraBean extraData;
    private int type;
    private int time;
    private String errorLog;


    public RecordRequestHttpBocImp(int type, int time) {
        this.type = type;
        this.time = time;
    }

    public RecordRequestHttpBocImp(UserExtraBean extraData) {
        this.extraData = extraData;
    }

    public RecordRequestHttpBocImp(String errorLog) {
        this.errorLog = errorLog;
    }


    protected static Map<String, String> getPublicMap() {
        Map<String, String> map = null;
        try {
            map = new HashMap<>();
            // Appending "" turns numbers and nulls into text, so a null IP is sent as the string
            // "null".
            map.put("ip", PhoneInfoUtil.getNetIp() + "");
            map.put("createTime", TimeCalcUtils.getInstall().getCurrentDateString() + "");
            map.put("channelID", HNMGSDK.getInstance().getCurrChannel() + "");
            map.put("imei", PhoneInfoUtil.getIMEI(HNMGSDK.getInstance().getActivity()));
            map.put("mac", PhoneInfoUtil.getMAC(HNMGSDK.getInstance().getActivity()));
            map.put("udid", PhoneInfoUtil.getUDID(HNMGSDK.getInstance().getActivity()) + "");
            map.put("model", PhoneInfoUtil.getPhoneModel());
            map.put("systemType", "0");//0安卓
            map.put("gameName", PhoneInfoUtil.getAppName(HNMGSDK.getInstance().getActivity()));
            map.put("appName", PhoneInfoUtil.getAppName(HNMGSDK.getInstance().getActivity()));
            map.put("appID", HNMGSDK.getInstance().getAppID() + "");
        } catch (Exception e) {
            // If a lookup throws, keys set before the failure stay in the map. This branch re-puts
            // the rest without the IP lookup and leaves appName and gameName empty, so ip is
            // missing only when its own lookup threw.
            map.put("createTime", TimeCalcUtils.getInstall().getCurrentDateString() + "");
            map.put("channelID", HNMGSDK.getInstance().getCurrChannel() + "");
            map.put("imei", PhoneInfoUtil.getIMEI(HNMGSDK.getInstance().getActivity()));
            map.put("mac", PhoneInfoUtil.getMAC(HNMGSDK.getInstance().getActivity()));
            map.put("udid", PhoneInfoUtil.getUDID(HNMGSDK.getInstance().getActivity()) + "");
            map.put("model", PhoneInfoUtil.getPhoneModel());
            map.put("systemType", "0");//0安卓
            map.put("appName", "");
            map.put("gameName", "");
            map.put("appID", HNMGSDK.getInstance().getAppID() + "");
        }
        return map;
    }

    protected static boolean requestTimeUp(int type, int time) {
        boolean isSuccess = false;
        Map<String, String> map = getPublicMap();
        // uid and userID come from two different login-bean fields, getUserID and getSuid.
        map.put("uid", HNMGSDK.getInstance().getLoginBean().getUserID() + "");
        map.put("userID", "" + HNMGSDK.getInstance().getLoginBean().getSuid());
        map.put("time", time + "");
        // Built from the (type, time) constructor; for example, timeInRequest(2, 60) posts time=60
        // and dataType=2.
        map.put("dataType", type + "");

        try {
            String json = CHSYSHttp.httpPost("https://report.gamesdk.example/reportDuration", map);
            // Only a JSONException is caught and yields false; other exceptions from the post
            // propagate to the caller.
            isSuccess = CHSYSHttp.getState(json);
        } catch (JSONException e) {
            LogUtils.getInstance().e("JSON PARSE ERROR");
        }
        return isSuccess;
    }

    protected static boolean writeLogRequest(String errorString) {
        boolean isSuccess = false;
        // A fresh map rather than getPublicMap, so no device identifiers are sent with the log.
        // The app ID goes under the key gameid.
        Map<String, String> map = new HashMap<>();
        map.put("gameid", HNMGSDK.getInstance().getAppID() + "");
        map.put("channelID", HNMGSDK.getInstance().getCurrChannel() + "");
        map.put("systemType", "0");//0安卓
        map.put("uid", "" + HNMGSDK.getInstance().getLoginBean().getUserID());
        map.put("upTime", TimeCalcUtils.getInstall().getCurrentDateString());
        // Carries the whole report text as given, including the prefix that ErrorLogHandler adds
        // before queuing.
        map.put("infoTx", errorString);
        try {
            String json = CHSYSHttp.httpPost("https://report.gamesdk.example/reportLog", map);
            isSuccess = CHSYSHttp.getState(json);
        } catch (JSONException e) {
            LogUtils.getInstance().e("JSON PARSE ERROR");
        }
        return isSuccess;
    }

    @Override
    public boolean request() {
        // Posts extraData to a URL built from UrlConstants.LEVELFLOW_LOG_CID; it has data only
        // when the UserExtraBean constructor was used.
        return CHSYSSubmitExtra.getSubmitExtraByState(extraData, "https://sdk.gamesdk.example/" + UrlConstants.LEVELFLOW_LOG_CID);
    }

    @Override
    public boolean requestLevel() {
        // Same submitter as request, but aimed at a fixed report endpoint.
        return CHSYSSubmitExtra.getSubmitExtraByState(extraData, "https://report.gamesdk.example/game/reportInfo");
    }

    @Override
    public boolean requestLog() {
        // Relies on errorLog, which only the String constructor sets.
        return writeLogRequest(errorLog);
    }

    @Override
    public boolean requestTimeLength() {
        // Relies on type and time, which only the two-int constructor sets.
        return requestTimeUp(type, time);
    }
}
