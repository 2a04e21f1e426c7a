package com.ch.sys.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ch.sys.sdk.utils.ResourceUtils;

/**
 * SDK dialog in the "Dialog" style; it can keep one progress dialog shown over it.
 */
public class BaseDialog extends Dialog {
	protected Context mContext;
	private Dialog mProgressDialog;

	public BaseDialog(Context context) {
		// The style is looked up by name in the host's resources.
		super(context, ResourceUtils.getStyleId(context, "Dialog"));
		mContext = context;
	}

	public Dialog buildProgressDialog(Dialog dialog) {
		// The previous progress dialog is dismissed first, so at most one is kept; the caller
		// still shows the one returned.
		dismissProgressDialog();
		mProgressDialog = dialog;
		return dialog;
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
