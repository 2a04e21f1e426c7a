/*
 * Builds a string map of login, channel, role and device fields for a UserExtraBean, sends it to a
 * server and reports the outcome as a boolean. The public methods hand off to three private
 * senders: one sends by GET to a fixed endpoint, and two send by POST to a URL the caller gives.
 * Each sender builds its map with getExtraParams, which reads the HNMGSDK singleton's login bean,
 * channel, app ID and activity. Each sender then parses the reply as JSON and reads its integer
 * "code" field. Network and parse exceptions are caught and logged, so callers only ever see true
 * or false.
 */
package com.rendavia.hn.sdk.verify;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.constants.UrlConstants;
import com.rendavia.hn.sdk.httpenc.CHSYSHttp;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传设备信息
 *
 */
public class CHSYSSubmitExtra {


	/**
	 * Takes the data type from the bean and POSTs to the given url, which gives the same request
	 * as getSubmitExtraY(bean, url).
	 */
	public static boolean getSubmitExtraByState(UserExtraBean bean, String url) {
		return submitExtraByState(bean, url);
	}

	/**
	 * Sends by GET to the fixed endpoint; the data type is passed separately, so it may differ
	 * from the one stored in the bean.
	 */
	public static boolean getSubmitExtraY(int dataType, UserExtraBean bean) {
		return submitExtra(dataType, bean);
	}
	

	/**
	 * The POST form of getSubmitExtraY, with the data type taken from the bean.
	 */
	public static boolean getSubmitExtraY(UserExtraBean bean, String url) {
		return submitExtra(bean.getDataType(), bean, url);
	}

	/**
	 * Each value is turned into a string by joining it with "", so a getter that returns null puts
	 * the text "null" into the map instead of throwing.
	 */
	private static Map<String, String> getExtraParams(int dataType, UserExtraBean bean) {
		Map<String, String> params = null;
		try {

			LogUtils.getInstance().d("----提交扩展数据-----当前渠道：" + HNMGSDK.getInstance().getCurrChannel());
			LogUtils.getInstance().setTestString(
					3,
					"----提交扩展数据-----当前渠道："
							+ HNMGSDK.getInstance().getCurrChannel());

			params = new HashMap<String, String>();
			params.put("ip", "" + PhoneInfoUtil.getNetIp());
			// The three login fields come from the SDK's login bean, so if that bean is missing
			// the exception lands in the catch below.
			params.put("uid", "" + HNMGSDK.getInstance().getLoginBean().getSuid());
			params.put("userID", "" + HNMGSDK.getInstance().getLoginBean().getUserID());
			params.put("userName", "" + HNMGSDK.getInstance().getLoginBean().getUsername());
			params.put("channelID", "" + HNMGSDK.getInstance().getCurrChannel());
			params.put("appID", HNMGSDK.getInstance().getAppID() + "");
			params.put("dataType", "" + dataType);
			params.put("serverID", bean.getServerID() + "");
			params.put("serverName", bean.getServerName() + "");
			params.put("roleID", bean.getRoleID() + "");
			params.put("roleLevel", bean.getRoleLevel() + "");
			params.put("roleName", bean.getRoleName() + "");
			params.put("roleGameName", bean.getRoleGameName() + "");
			params.put("moneyNum", bean.getMoneyNum() + "");
			params.put("gameName", bean.getGameName() + "");
			// appName reuses the game name, so the "appName" and "gameName" keys always hold the
			// same text.
			params.put("appName", bean.getGameName() + "");
			params.put("others", bean.getOthers() + "");
			// systemType is fixed at "0" on every request, whatever the device.
			params.put("systemType", "0");
			// channelSYID is read from the assets config file named by CHSYSParams.CONFIG_FILE.
			params.put("channelSYID",  PhoneInfoUtil.getFromAssets(CHSYSParams.CONFIG_FILE) + "");


			// IMEI and MAC are read through the SDK's current activity and are not joined with "",
			// so they are stored exactly as the helpers return them.
			params.put("imei", PhoneInfoUtil.getIMEI(HNMGSDK.getInstance().getActivity()));
			params.put("mac", PhoneInfoUtil.getMAC(HNMGSDK.getInstance().getActivity()));
			params.put("model", PhoneInfoUtil.getPhoneModel());

			// The data types only change what is logged. Only level-up adds an extra key, type=1.
			// Any other value is still sent, with no extra key.
			switch (dataType) {
			case UserExtraBean.TYPE_SELECT_SERVER:
				LogUtils.getInstance().setTestString(3, "上报数据：选择服务器的时候");
				LogUtils.getInstance().d("上报数据：选择服务器的时候");
				break;
			case UserExtraBean.TYPE_CREATE_ROLE:
				LogUtils.getInstance().setTestString(3, "上报数据：创建角色的时候");
				LogUtils.getInstance().d("上报数据：创建角色的时候");
				break;
			case UserExtraBean.TYPE_ENTER_GAME:
				LogUtils.getInstance().setTestString(3, "上报数据：进入游戏的时候");
				LogUtils.getInstance().d("上报数据：进入游戏的时候");

				break;
			case UserExtraBean.TYPE_LEVEL_UP:
				LogUtils.getInstance().setTestString(3, "上报数据：等级提升的时候");
				LogUtils.getInstance().d("上报数据v1：等级提升的时候");
				params.put("type", "1");
				LogUtils.getInstance().d("上报数据v2：等级提升的时候");
				break;
			case UserExtraBean.TYPE_EXIT_GAME:
				LogUtils.getInstance().setTestString(3, "上报数据：退出游戏的时候");
				LogUtils.getInstance().d("上报数据：退出游戏的时候");
				break;

			default:

				break;
			}
			
			
			LogUtils.getInstance().setTestString(3,
					"--The submitExtra getCurrChannel: " + HNMGSDK.getInstance().getCurrChannel());
			LogUtils.getInstance().setTestString(3, "--The submitExtra roleID: " + bean.getRoleID());
			LogUtils.getInstance().setTestString(3, "--The submitExtra roleLevel: " + bean.getRoleLevel());

			LogUtils.getInstance().d("--The submitExtra getCurrChannel: " + HNMGSDK.getInstance().getCurrChannel());
			LogUtils.getInstance().d("--The submitExtra roleID: " + bean.getRoleID());
			LogUtils.getInstance().d("--The submitExtra roleLevel: " + bean.getRoleLevel());
			LogUtils.getInstance().d("--The submitExtra v2 USERNAME："+ HNMGSDK.getInstance().getLoginBean().getUsername());
			LogUtils.getInstance().d("--The submitExtra v2 USERID："+ HNMGSDK.getInstance().getLoginBean().getUserID());

		} catch (Exception e) {
			LogUtils.getInstance().e("上报失败--某数据为空或其它错误");
			LogUtils.getInstance().setTestString(4,
					"上报失败" + e.getMessage());
		}

		LogUtils.getInstance().d(">>>" + params.toString());
		return params;
	}

	/**
	 * The GET sender: if the request throws, response stays null and the method returns its
	 * starting false.
	 */
	private static boolean submitExtra(int dataType, UserExtraBean bean) {
		boolean result = false;

		String response = null;
		try {
			// The endpoint is the fixed host joined with UrlConstants.LEVELFLOW_LOG_CID, and the
			// parameters are passed to httpGet as a map.
			response = CHSYSHttp.httpGet("https://sdk.example/" + UrlConstants.LEVELFLOW_LOG_CID,
					getExtraParams(dataType, bean));
		} catch (Exception e) {
			LogUtils.getInstance().e("上报失败");
			LogUtils.getInstance().setTestString(4, "上报失败" + e.getMessage());
		}
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// getInt throws JSONException when "code" is missing or not a number, so such
				// replies fall to the catch and return false.
				int errorCode = jsonObject.getInt("code");
				if (errorCode != 0) {
					LogUtils.getInstance().setTestString(3, "上报数据成功：success");
					LogUtils.getInstance().d("上报数据成功：success");
					result = true;
				} else {
					LogUtils.getInstance().setTestString(4, "上报数据失败");
					LogUtils.getInstance().e("上报数据失败");
					result = false;
				}
			} catch (JSONException e) {
				LogUtils.getInstance().e("-->上报解析出错，赶紧联系管理员");
				LogUtils.getInstance().setTestString(4,
						"-->上报解析出错，赶紧联系管理员");
			}
		}
		return result;
	}

	/**
	 * Follows the same steps as the GET sender but POSTs to the caller's url; dataType is passed
	 * apart from the bean.
	 */
	private static boolean submitExtra(int dataType, UserExtraBean bean, String url) {
		boolean result = false;
		String response = null;
		try {
			response = CHSYSHttp.httpPost(url, getExtraParams(dataType, bean));
		} catch (Exception e) {
			LogUtils.getInstance().e("上报失败，某数据为空或其它错误");
			LogUtils.getInstance().setTestString(4, "上报失败" + e.getMessage());
		}
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int errorCode = jsonObject.getInt("code");
				if (errorCode != 0) {
					LogUtils.getInstance().setTestString(3, "上报数据成功：success");
					LogUtils.getInstance().d("上报数据成功：success");
					result = true;
				} else {
					LogUtils.getInstance().setTestString(4, "上报数据失败");
					LogUtils.getInstance().e("上报数据失败");
					result = false;
				}
			} catch (JSONException e) {
				LogUtils.getInstance().e("-->上报解析出错，赶紧联系管理员");
				LogUtils.getInstance().setTestString(4,
						"-->上报解析出错，赶紧联系管理员");
			}
		}
		return result;
	}

	/**
	 * Makes the same request as submitExtra(bean.getDataType(), bean, url), kept as a separate
	 * entry point.
	 */
	private static boolean submitExtraByState(UserExtraBean bean, String url) {
		boolean result = false;
		String response = null;
		try {
			response = CHSYSHttp.httpPost(url, getExtraParams(bean.getDataType(), bean));
		} catch (Exception e) {
			LogUtils.getInstance().e("上报失败，某数据为空或其它错误");
			LogUtils.getInstance().setTestString(4, "上报失败" + e.getMessage());
		}
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int errorCode = jsonObject.getInt("code");
				if (errorCode != 0) {
					LogUtils.getInstance().setTestString(3, "上报数据成功：success");
					LogUtils.getInstance().d("上报数据成功：success");
					result = true;
				} else {
					LogUtils.getInstance().setTestString(4, "上报数据失败");
					LogUtils.getInstance().e("上报数据失败");
					result = false;
				}
			} catch (JSONException e) {
				LogUtils.getInstance().e("-->上报解析出错，赶紧联系管理员");
				LogUtils.getInstance().setTestString(4,
						"-->上报解析出错，赶紧联系管理员");
			}
		}
		return result;
	}



	/**
	 * Runs on the caller's thread, so it blocks until up to two requests finish; neither result is
	 * returned.
	 */
	public static void submitExtraY(final int dataType, final UserExtraBean bean) {

		// one retry on failure
		if (!submitExtra(dataType, bean)) {
			submitExtra(dataType, bean);
		}


	}

}
