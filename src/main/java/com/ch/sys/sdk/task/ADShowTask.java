/*
 * Asks the server whether an ad popup should be shown and turns the answer into an AdPopBean for
 * an ADShowListener. start fills cid and gameId and posts through HttpUtils. The anonymous
 * HttpListener maps a missing reply to onError and a non-1 code to onFailure. A success code leads
 * to onSucess or onFailure depending on data.advStatus. end does nothing.
 */
package com.ch.sys.sdk.task;

import com.ch.sys.sdk.bean.AdPopBean;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.listener.ADShowListener;
import com.ch.sys.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告弹窗获取异步任务
 * 
 */
public class ADShowTask implements BaseTask {
	private ADShowListener showListener;
	private Map<String, String> mapParams;
	private String cid;
	private String gameId;
	private String url;

	public ADShowTask(String url, String cid, String gameId, ADShowListener showListener) {
		this.url = url;
		this.cid = cid;
		this.gameId = gameId;
		this.mapParams = new HashMap<>();
		this.showListener = showListener;
	}

	@Override
	public void end() {

	}

	@Override
	public void start() {
		// HttpTask.onPreExecute later overwrites cid and gameId with values from ChSDK, so these
		// two entries are replaced before sending.
		mapParams.put("cid", cid);
		mapParams.put("gameId", gameId);
		HttpUtils.post(url, mapParams, new HttpListener() {

			// An empty url or no reply ends in onError, while a reply with a code other than 1
			// ends in onFailure, so the listener can tell the two apart.
			@Override
			public void onExcetion(String msg) {
				super.onExcetion(msg);
				Logger.d("------ getADV()---onExcetion----" + msg);
				showListener.onError();
			}

			@Override
			public void onFailure(String result, String errorMsg) {
				super.onFailure(result, errorMsg);
				Logger.d("------ getADV()---onFailure----" + result + "-----errorMsg" + errorMsg);
				showListener.onFailure();
			}

			@Override
			public void onSuccess(JSONObject result, String errorMsg) throws JSONException {
				super.onSuccess(result, errorMsg);
				// Any exception here is caught and printed, so it never reaches HttpTask's catch,
				// and the listener then gets no call.
				try {
					JSONObject jsondata = result.optJSONObject("data");
					if (jsondata != null) {
						int advStatus = jsondata.optInt("advStatus");// 判断是否有广告查看
						// Only advStatus 1 yields an ad; a missing field reads as 0 and, like any
						// other value, ends in onFailure.
						if (advStatus == 1) {
							// A missing id reads as 0; the int is stored as text, e.g. 12 becomes
							// "12".
							int id = jsondata.optInt("id");
							String adLitImage = jsondata.optString("adLitImage");
							String advImage = jsondata.optString("advImage");
							String advUrl = jsondata.optString("advUrl");
							String adTitle = jsondata.optString("adTitle");
							String adSubTitle = jsondata.optString("adSubTitle");
							Logger.i("advImage：" + advImage + " advUrl:" + advUrl);
							AdPopBean adBean = new AdPopBean();
							adBean.setId(id + "");
							adBean.setTitle(adTitle);
							adBean.setUrl(advUrl);
							adBean.setTitleIcon(adLitImage);
							adBean.setSubTitle(adSubTitle);
							showListener.onSucess(adBean);
						} else {
							Logger.d("------ 不屏示广告-------" + advStatus);
							showListener.onFailure();
						}
					} else {
						Logger.d("------ 没有广告数据-------");
						showListener.onFailure();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
