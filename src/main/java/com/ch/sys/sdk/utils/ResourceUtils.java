package com.ch.sys.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's code does not depend on the host's R class.
 */
public class ResourceUtils {

	private static int getIdentifier(Context context, String name, String type) {
		// Looks in the host app's package; a name with no resource gives 0 rather than an
		// exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}
}
