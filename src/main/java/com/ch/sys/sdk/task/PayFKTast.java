/*
 * Submits a pay order request carrying the current user's stored token and turns the reply's data
 * into a PayFKBean. start posts through HttpUtils. An empty url or no reply ends in
 * onPayCancelOrError, a non-1 server code in onPayFailure, and success in onPaySuccess. end does
 * nothing.
 */
package com.ch.sys.sdk.task;

import android.content.Context;

import com.ch.sys.sdk.Consts;
import com.ch.sys.sdk.bean.PayFKBean;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.listener.PayFKListener;
import com.ch.sys.sdk.utils.UtilTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFKTast implements BaseTask{
	private Context mContext;
	private Map<String, String> paramsMap;
	private PayFKListener payFKListener;
	public PayFKTast() {
		super();
	}
	public PayFKTast(Context mContext, Map<String, String> paramsMap,PayFKListener payFKListener) {
		super();
		this.mContext = mContext;
		// A null map is replaced with an empty one so start can always add the token.
		if(paramsMap!=null){
			this.paramsMap =paramsMap;
		}else{
			this.paramsMap = new HashMap<String, String>();
		}
		
		this.payFKListener = payFKListener;
	}


	
	@Override
	public void end() {
		
	}

	@Override
	public void start() {
		// The token is read from local storage for Consts.CUR_USERNAME, set at login, and replaces
		// any token the caller put in.
		paramsMap.put("token", UtilTools.getTokenByUserName(Consts.CUR_USERNAME));
		HttpUtils.post(Api.PAY_ORDER, paramsMap ,new HttpListener() {

			@Override
			public void onExcetion(String msg) {
				super.onExcetion(msg);
				payFKListener.onPayCancelOrError();
			}

			@Override
			public void onSuccess(JSONObject result,String errorMsg) throws JSONException {
				super.onSuccess(result,errorMsg);
				JSONObject data = result.optJSONObject("data");
				// Missing fields fall back to opt defaults: empty strings, 0 for IDStatus and
				// false for flag.
				String bindUrl = data.optString("bindUrl");
				int idStatus = data.optInt("IDStatus");
				PayFKBean fkBean = new PayFKBean(data.optString("orderID"),data.optString("url"),bindUrl,idStatus,data.optBoolean("flag"));
				payFKListener.onPaySuccess(fkBean);
			}

			@Override
			public void onFailure(String result, String errorMsg) {
				super.onFailure(result, errorMsg);
				payFKListener.onPayFailure();
			}
		});
	}

}
