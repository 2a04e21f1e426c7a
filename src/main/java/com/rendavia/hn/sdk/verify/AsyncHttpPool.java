/*
 * Runs one listener request off the main thread and picks the request from the first integer
 * passed to execute. The level, time-length and log types each call their own listener method. The
 * in-game, server-select, enter-game and create-role types all share listener.request(). The
 * boolean result becomes the task result and is only logged on completion.
 */
package com.rendavia.hn.sdk.verify;

import android.os.AsyncTask;
import android.util.Log;

import com.rendavia.hn.sdk.inter.ICHSYSRequestUpListener;

/**
 * 线程池，异步操作对象
 * 
 */
public class AsyncHttpPool extends AsyncTask<Integer, Integer, Object> {
	public static final int TYPE_LEVEL = 1;
	public static final int TYPE_TIMEIN = 2;
	public static final int TYPE_LOG = 3;
	public static final int TYPE_INGAME = 4;
	public static final int TYPE_SELETE_SERVER=5;
	public static final int TYPE_ENTERGAME=6;
	public static final int TYPE_CREATE_ROLE=7;
	private ICHSYSRequestUpListener _threadPoolTaskListener;

	public AsyncHttpPool(ICHSYSRequestUpListener l) {
		_threadPoolTaskListener = l;
	}

	@Override
	protected Object doInBackground(Integer...poolType) {
		boolean resultFlag  = false;
		// poolType[0] must be present, so execute() with no arguments throws here. An unknown type
		// returns false without calling the listener.
		if (poolType[0] == TYPE_LEVEL)
			resultFlag = _threadPoolTaskListener.requestLevel();
		else if (poolType[0] == TYPE_TIMEIN)
			resultFlag = _threadPoolTaskListener.requestTimeLength();
		else if (poolType[0] == TYPE_LOG)
			resultFlag = _threadPoolTaskListener.requestLog();
		else if (poolType[0] == TYPE_INGAME ||poolType[0] == TYPE_CREATE_ROLE||poolType[0] == TYPE_ENTERGAME
				||poolType[0] == TYPE_SELETE_SERVER)
			resultFlag = _threadPoolTaskListener.request();

		return resultFlag;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Only logs; the result is not passed back to the listener.
		Log.i("test", "hnmg onPostExecute");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i("test", "hnmg onPostExecute");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		
	}

	@Override
	protected void onCancelled(Object result) {
		super.onCancelled(result);
	}
}
