package com.ch.sys.sdk.utils.bboaid;

import android.content.Context;

/**
 * Keeps the device's OAID once it has been read; "" until then or where none is offered.
 */
public class Phone2InfoUtils {
    public static String mOAID = "";

    /**
     * Runs on the caller's thread, so mOAID is already set when this returns. It keeps its old
     * value when the id is not supported.
     */
    public static void getOAID(Context context) {
        new Oaid25DBHelper(new Oaid25DBHelper.AppIdsUpdater() {
            // Oaid25DBHelper only ever calls the four-argument form.
            @Override
            public void OnIdsAvalid(String ids) {
            }

            @Override
            public void OnIdsAvalid(boolean isSupported, String OAID, String AAID, String VAID) {
                if (isSupported) {
                    mOAID = OAID;
                }
            }
        }).getDeviceIds(context);
    }
}
