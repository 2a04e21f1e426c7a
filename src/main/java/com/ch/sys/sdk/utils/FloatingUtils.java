/*
 * Checks through AppOpsManager whether an app operation is allowed for this package, chiefly the
 * floating-window operation used by isMiuiFloatWindowOpAllowed. checkOp calls a three-argument
 * checkOp by reflection and returns true only for MODE_ALLOWED; any exception, or an API level
 * below 19, yields false. Below API 19, isMiuiFloatWindowOpAllowed instead tests one bit of the
 * application's flags.
 */
package com.ch.sys.sdk.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

public class FloatingUtils {
	/**
	 * 判断应用是否开启了悬浮窗权限
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean checkOp(Context context, int op) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager manager = (AppOpsManager) context
					.getSystemService(Context.APP_OPS_SERVICE);
			try {
				// The method is looked up by reflection, so if it is missing or fails, the
				// exception is caught below and the result is false.
				Class localClass = Class.forName(manager.getClass().getName());
				Method method = localClass.getDeclaredMethod("checkOp",
						new Class[] { Integer.TYPE, Integer.TYPE, String.class });
				int property = (Integer) method.invoke(manager,
						new Object[] { op, Binder.getCallingUid(), context.getPackageName() });
				Logger.e("0 invoke " + property);
				// Any other mode falls through to the final return false.
				if (AppOpsManager.MODE_ALLOWED == property) {
					return true;
				}
			} catch (Exception ex) {
				Logger.e(ex.getMessage());
				return false;
			}
		} else {
			Logger.e("Below API 19 cannot invoke!");
		}
		return false;
	}

	/**
	 * 兼容性检查
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isMiuiFloatWindowOpAllowed(Context context) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
		} else {
			// 1 << 27 equals 134217728, so this is true exactly when bit 27 of the application
			// flags is set.
			if ((context.getApplicationInfo().flags & 1 << 27) == 134217728) {
				return true;
			} else {
				return false;
			}
		}
	}
}
