/*
 * Keeps one lazily created instance whose only working method opens WebViewActivity in a new task,
 * passing a URL string and a dialog type as intent extras; the other two pay methods have empty
 * bodies.
 */
package com.rendavia.hn.sdk.plugin;

import android.content.Intent;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.view.WebViewActivity;

public class ChSysDuPay_Papa {

	private static ChSysDuPay_Papa instance = null;
	/**
	 * Per-thread marker: once a thread has run createInstance it holds a non-null value, so later
	 * getInstance calls on that thread return the shared instance without locking.
	 */
	private static final ThreadLocal perThreadInstance = new ThreadLocal();

	private ChSysDuPay_Papa() {

	}

	private static final void createInstance() {
		synchronized (ChSysDuPay_Papa.class) {
			if (instance == null) {
				instance = new ChSysDuPay_Papa();
			}
		}
		// marks the current thread so later calls skip the synchronized block
		perThreadInstance.set(perThreadInstance);
	}

	public static ChSysDuPay_Papa getInstance() {
		if (perThreadInstance.get() == null) {
			createInstance();
		}
		return instance;
	}

	public void payByMSDKForOthers(){

	}

	public void payByMSDKForMyself(CHPayParamsBean paramsBean, String serverId){

	}

	public void payByMSDKForMyself(String urlParam,int dialogshowtype){
		Intent intent = new Intent(HNMGSDK.getInstance().getActivity(), WebViewActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("urlMSDK", urlParam);
        intent.putExtra("type", dialogshowtype);
		HNMGSDK.getInstance().getActivity().startActivity(intent);
	}
}
