/*
 * Wraps one SharedPreferences file, opened from the SDK activity, in a lazily created singleton
 * that stores string values by key. getSingleton builds the instance and calls initial once. If
 * the activity is null at that point, the preferences and editor stay null: saveI then returns
 * false, getI returns an empty string, and remove and clear do nothing. setShMODE switches every
 * later call to a different preferences file.
 */
package com.rendavia.hn.sdk.utils.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.utils.LogUtils;

/**
 * @about 持续化环境参数
 */
public class SpresInfoSupport{

	protected static final String SHAREDKEY_PREFERENCES = "f3sd2nt3a30gxc";
	private static volatile SpresInfoSupport INSTANCE = null;
	/**
	 * Static, so initial and setShMODE change what every caller reads and writes.
	 */
	private static SharedPreferences _mShPreferences;
	private static SharedPreferences.Editor _editor;

	private SpresInfoSupport() {
	};

	public static SpresInfoSupport getSingleton() {
		if (INSTANCE == null)
			synchronized (SpresInfoSupport.class) {
				if (INSTANCE == null) {
					INSTANCE = new SpresInfoSupport();
					initial();
				}
			}
		return INSTANCE;
	}
	
	@SuppressLint("NewApi")
	public static SpresInfoSupport initial() {
		try {
			if(HNMGSDK.getInstance().getActivity() != null){
				_mShPreferences = HNMGSDK.getInstance().getActivity().getSharedPreferences(SHAREDKEY_PREFERENCES, Context.MODE_PRIVATE);
				_editor = _mShPreferences.edit();
				_editor.apply();
			}else
				LogUtils.getInstance().e("context is null");
		} catch (Exception e) {
			LogUtils.getInstance().e("SpresInfoSupport init error"+e.getMessage());
		}
		// Returns INSTANCE, which is still null if initial is called directly before getSingleton
		// has run.
		return INSTANCE;
	}
	

	/*****************************************************/
	public void setShMODE(String mode){
		// Unlike initial, this does not check the activity for null, so it throws if no activity
		// is set.
		_mShPreferences = HNMGSDK.getInstance().getActivity().getSharedPreferences(mode, Context.MODE_PRIVATE);
		_editor = _mShPreferences.edit();
		_editor.apply();
	}

	public void clear(){
		if (_editor != null) {
			_editor.clear();
			_editor.commit();
		}
	}

	public boolean saveI(String KEY, String data){
		if (_editor != null) {
			_editor.putString(KEY, data);
			// commit writes synchronously and returns whether the write succeeded; RecordGameTime
			// hands this result straight back to its callers.
			return _editor.commit();
		}
		return false;
	}

	public Object getI(String KEY, String defValue){
		if (_mShPreferences != null)
			return _mShPreferences.getString(KEY, defValue);
		// Returns an empty string here, not defValue.
		return "";
	}
	
	public void remove(String KEY){
		if (_editor != null) {
			_editor.remove(KEY);
			_editor.commit();
		}
	}
	
	
}
