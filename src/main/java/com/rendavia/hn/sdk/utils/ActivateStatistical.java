/*
 * Sends a one-time device activation report, and the server's reply decides whether the emulator
 * limit flag is set. It collects the channel, model, MAC, IMEI, UDID, game ID, IP and OAID into a
 * map and sends them as one GET request. From the reply it reads data.isSimulator: 0 clears
 * HNMGUser.isEmulatorLimit and any other number sets it. init runs this on a new thread, since
 * Android forbids network calls on the main thread.
 */
package com.rendavia.hn.sdk.utils;

import android.util.Log;

import com.ch.sys.sdk.utils.bboaid.Phone2InfoUtils;
import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.httpenc.CHSYSHttp;
import com.rendavia.hn.sdk.plugin.HNMGUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description <激活统计>
 */
public class ActivateStatistical {

    private static final String updateURL = "https://sdk.orderhub.example/api/deviceActive.html";

    /**
     * Static and blocking: the caller's thread waits for the HTTP reply, so it is meant to be
     * called through init or from another worker thread.
     */
    public static void onStatistical() {
        try {
            Map<String, String> phoneInfoMap = new HashMap<String, String>();

            String cid = HNMGSDK.getInstance().getCurrChannel() + "";
            String model = PhoneInfoUtil.getPhoneModel();
            String mac = PhoneInfoUtil.getMAC(HNMGSDK.getInstance().getActivity());
            String imei = PhoneInfoUtil.getIMEI(HNMGSDK.getInstance().getActivity());
            String udid = PhoneInfoUtil.getUDID(HNMGSDK.getInstance().getActivity());
            String gameid = "" + HNMGSDK.getInstance().getAppID();
            String ip = PhoneInfoUtil.getIPAddress(HNMGSDK.getInstance().getActivity());
            // Read from a static field filled elsewhere, so it may still be unset if the report
            // runs before that lookup finishes.
            String oaid = Phone2InfoUtils.mOAID;

            LogUtils.getInstance().e("cid==" + cid);
            LogUtils.getInstance().e("oaid==" + oaid);
            LogUtils.getInstance().e("model==" + model);
            LogUtils.getInstance().e("mac==" + mac);
            LogUtils.getInstance().e("imei==" + imei);
            LogUtils.getInstance().e("udid==" + udid);
            LogUtils.getInstance().e("gameid==" + gameid);
            LogUtils.getInstance().e("ip==" + ip);

            LogUtils.getInstance().setTestString(3, "-----------cid==：" + cid);

            phoneInfoMap.put("cid", cid);
            phoneInfoMap.put("imei", imei);
            phoneInfoMap.put("mac", mac);
            phoneInfoMap.put("model", model);
            phoneInfoMap.put("udid", udid);
            phoneInfoMap.put("gameid", gameid);
            phoneInfoMap.put("ip", ip);
            phoneInfoMap.put("oaid",oaid);

            Log.i("test", "計oaid---tj->:" + Phone2InfoUtils.mOAID);

            LogUtils.getInstance().e("ActivateStatistical=====updateURL==" + updateURL);
            Log.i(" HNMG_Test ", "======激活统计=======");
            String result = CHSYSHttp.httpGet(updateURL, phoneInfoMap);
            Log.i(" HNMG_Test ", " 结果 " + result);
            try {
                // The "data" field holds JSON as a string, so it is parsed a second time. If it is
                // missing, optString gives an empty string, the inner parse throws, and
                // isEmulatorLimit keeps its earlier value.
                JSONObject jsonObject_data = new JSONObject(result);
                String cData = jsonObject_data.optString("data");
                JSONObject jsonObject_ = new JSONObject(cData);
                // optInt returns 0 when the key is absent, which clears the limit.
                int isSimulator = jsonObject_.optInt("isSimulator");
                if (isSimulator == 0) {
                    Log.d(" HNMG_Test ", "LIMIT===NOT===");
                    HNMGUser.isEmulatorLimit = false;
                } else {
                    Log.d(" HNMG_Test ", "LIMIT===YES===");
                    HNMGUser.isEmulatorLimit = true;
                }
            } catch (Exception er) {
                Log.e(" HNMG_Test ", "  -- 错误 --  " + er.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        new Thread(new Runnable() {
            public void run() {
                ActivateStatistical.onStatistical();
            }
        }).start();
    }

}
