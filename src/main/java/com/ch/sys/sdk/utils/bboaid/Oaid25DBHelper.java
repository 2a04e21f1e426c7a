/*
 * Loads the id provider class by reflection, makes one instance and calls its getOAID, getVAID and
 * getAAID methods, each taking a Context, then reports the three strings and a supported flag to
 * the listener. Support is judged by the OAID alone, so an empty OAID counts as unsupported even
 * when the other ids are filled. If any lookup or call throws, supported is false, but ids read
 * before the failure are still passed on because they keep their values.
 */
package com.ch.sys.sdk.utils.bboaid;

import android.content.Context;

import com.ch.sys.sdk.utils.Logger;

import java.lang.reflect.Method;

/**
 * Reads the device's advertising ids (OAID, AAID, VAID) from the vendor id service where the
 * system offers one, and reports "not supported" elsewhere.
 */
public class Oaid25DBHelper {
    /** The vendor id provider that some systems ship. */
    private static final String ID_PROVIDER = "com.android.id.impl.IdProviderImpl";
    /**
     * May be null; the ids are then read but not delivered.
     */
    private AppIdsUpdater mListener;

    public Oaid25DBHelper(AppIdsUpdater listener) {
        mListener = listener;
    }

    public void getDeviceIds(Context context) {
        String oaid = "", aaid = "", vaid = "";
        boolean supported;
        try {
            Class<?> provider = Class.forName(ID_PROVIDER);
            Object instance = provider.newInstance();
            oaid = read(provider, instance, "getOAID", context);
            vaid = read(provider, instance, "getVAID", context);
            aaid = read(provider, instance, "getAAID", context);
            supported = oaid.length() > 0;
        } catch (Exception e) {
            Logger.e("OAID not supported: " + e);
            supported = false;
        }
        if (mListener != null) {
            mListener.OnIdsAvalid(supported, oaid, aaid, vaid);
        }
    }

    /**
     * Each method is looked up by name with a single Context parameter, so a provider whose getter
     * has a different signature throws here.
     */
    private static String read(Class<?> provider, Object instance, String name, Context context) throws Exception {
        Method method = provider.getMethod(name, Context.class);
        Object value = method.invoke(instance, context);
        // A null answer becomes "" so that the length check in getDeviceIds and the listener never
        // see null.
        return value == null ? "" : value.toString();
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);

        void OnIdsAvalid(boolean isSupported, String OAID, String AAID, String VAID);
    }
}
