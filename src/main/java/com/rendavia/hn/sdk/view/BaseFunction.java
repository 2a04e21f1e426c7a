package com.rendavia.hn.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class BaseFunction {

	public BaseFunction baseFunction;
	/**
	 * One dialog instance is created lazily and reused by later showProgressDialog calls for the
	 * same activity, so only one loading spinner exists per BaseFunction.
	 */
	private ProgressDialog loadingDialog = null;

	/**
	 * Does nothing if no dialog was ever shown; any exception from cancel or dismiss is swallowed.
	 */
	public void hideProgressDialog(Activity nowActivity) {
		try {
			if (loadingDialog == null) {
				return;
			}
			loadingDialog.cancel();
			loadingDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示退出确认框
	 * @param activity
	 * @param onClickListener
	 */
	public void showAlertDialog(Activity activity,
			DialogInterface.OnClickListener onClickListener) {
		// The positive button only closes the dialog, and the neutral button runs the caller's
		// listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("退出确认");
		builder.setMessage("主公，现在还早，要不要再玩一会？");
		builder.setCancelable(true);
		builder.setPositiveButton("好吧，再玩一会", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.setNeutralButton("不要，我要退出", onClickListener);
		builder.show();
	}

	/**
	 * 显示退出确认框
	 * @param activity 
	 * @param positiveOnClickListener
	 * @param neutralOnClickListener
	 */
	public void showAlertDialog(Activity activity,
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener neutralOnClickListener) {
      		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      		builder.setTitle("退出确认");
      		builder.setMessage("主公，现在还早，要不要再玩一会？");
      		builder.setCancelable(true);
      		builder.setPositiveButton("好吧，再玩一会", positiveOnClickListener);
      		builder.setNeutralButton("不要，我要退出", neutralOnClickListener);
      		builder.show();
	}
	
	public void showProgressDialog(Activity nowActivity,
			String progressMsg) {
		if (nowActivity == null) {
			return;
		}
		try {
			// Climbs to the top-level parent activity, because an embedded child activity cannot
			// host a dialog window.
			while (nowActivity.getParent() != null) {
				nowActivity = nowActivity.getParent();
			}
			// A dialog belongs to the activity it was created with, so a call that passes another
			// activity gets a new one.
			if (loadingDialog == null || loadingDialog.getOwnerActivity() != nowActivity) {
				loadingDialog = new ProgressDialog(nowActivity);
				loadingDialog.setOwnerActivity(nowActivity);
			}
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage(progressMsg);
			loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

						}
					});
			loadingDialog.show();
		} catch (Exception e) {

		}
	}
}
