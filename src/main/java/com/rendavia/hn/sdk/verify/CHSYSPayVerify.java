/*
 * Checks the status of the last stored payment with the server and reports it to every registered
 * IPayStateByGone listener. getPayState reads the saved CHPayParamsBean from preferences and sends
 * device, app and order details by HTTP GET. It calls the success callback when the reply is
 * exactly "1" and the failure callback otherwise; any exception calls the error callback instead.
 * It returns the raw reply, or an empty string when there are no listeners, no stored order, or an
 * exception.
 */
package com.rendavia.hn.sdk.verify;

import android.annotation.SuppressLint;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.httpenc.CHSYSHttp;
import com.rendavia.hn.sdk.inter.IPayStateByGone;
import com.rendavia.hn.sdk.utils.CHSharedPreferencess;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.PhoneInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CHSYSPayVerify {

	//支付参数存储键
	public static final String PAY_PARAMS_KEY = "jerKo97";

	 @SuppressLint("DefaultLocale")
	public static String getPayState(int tag) {
		List<IPayStateByGone> _payGoneList = HNMGSDK.getInstance().getGoPayList();
		// With no listeners there is nothing to notify, so the request is skipped.
		if(_payGoneList == null||_payGoneList.size() == 0){
			return "";
		}
		CHPayParamsBean bean = null;
		try{
			   // A read failure is logged and leaves bean null, which makes the method return an
			   // empty string below.
			   bean = (CHPayParamsBean)CHSharedPreferencess.getSharedPreferencesByObject(HNMGSDK.getInstance().getActivity(),PAY_PARAMS_KEY);
				LogUtils.getInstance().i("----getPayState:"+bean);
		}catch(Exception e){
			LogUtils.getInstance().e("---read ob---The message exception: "+e.getMessage());
		}
		
		if(bean == null)
			return "";
		
		String result = "";
		try {
			LogUtils.getInstance().e("---getOrderID: "+bean.getOrderID());
			LogUtils.getInstance().e("---getExtension: "+bean.getExtension());

			Map<String, String> map = new HashMap<String, String>();
			map.put("appID", HNMGSDK.getInstance().getAppID()+"");
			map.put("imei", PhoneInfoUtil.getIMEI(HNMGSDK.getInstance().getActivity()));
			map.put("mac", PhoneInfoUtil.getMAC(HNMGSDK.getInstance().getActivity()));
			map.put("model", PhoneInfoUtil.getPhoneModel());
			map.put("udid",  PhoneInfoUtil.getUDID(HNMGSDK.getInstance().getActivity()));
			map.put("channelID",HNMGSDK.getInstance().getCurrChannel()+"");
			map.put("gameVersionCode",PhoneInfoUtil.getPhoneGameVersion(HNMGSDK.getInstance().getActivity()));
			// Falls back to the extension when no order ID is stored. For example, orderID null
			// and extension "e1" sends orderId "e1", and both null sends the text "null".
			map.put("orderId", bean.getOrderID()==null?""+bean.getExtension():""+bean.getOrderID());
			
			result = CHSYSHttp.httpGet("https://sdk.paystatus.example//pay/status.html", map);
			LogUtils.getInstance().setTestString(1,"oo: " + result);
			LogUtils.getInstance().e("getPayState --oo: " + result);

			// Only an exact "1" counts as success; anything else, including an empty reply, goes
			// to the failure callbacks.
			if(result.equals("1")){//成功回调方法
				LogUtils.getInstance().i("----getPayResultBySuc:");
				if (_payGoneList != null) {
					for (IPayStateByGone ipayState : _payGoneList) {
						ipayState.getPayResultBySuc(bean);
					}
				}
			}else{//失败回调方法
				LogUtils.getInstance().i("----getPayResultByFailed:");
				if (_payGoneList != null) {
					for (IPayStateByGone ipayState : _payGoneList) {
						ipayState.getPayResultByFailed(bean);
					}
				}
			}

		} catch (  Exception e) {
			LogUtils.getInstance().e("---验证失败---The message exception: "+e.getMessage());
			// Exceptions from the request and from a listener callback both land here, so a
			// success callback that throws also triggers getPayResultByErrCatch on every listener.
			result = "";
			if (_payGoneList != null)		{
				for (IPayStateByGone ipayState : _payGoneList) {
					ipayState.getPayResultByErrCatch(e);
				}
			}

		}
		return result;
	}
	public static  void getPayState(){
		// Passes 1 as the tag and discards the returned reply.
		getPayState(1);
	}
	 
}
