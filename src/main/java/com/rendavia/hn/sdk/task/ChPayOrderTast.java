package com.rendavia.hn.sdk.task;

import com.rendavia.hn.sdk.verify.CHSYSPayVerify;

/**
 * After the pay page closes, asks the server for the last payment's state so the game's
 * IPayStateByGone listeners hear it; the request runs off the main thread.
 */
public class ChPayOrderTast {
    private static ChPayOrderTast instance;

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static ChPayOrderTast getInstance() {
        if (instance == null) {
            instance = new ChPayOrderTast();
        }
        return instance;
    }

    public void getIPayStateCallback() {
        // A new thread on every call, so two closes in a row start two requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CHSYSPayVerify.getPayState();
            }
        }).start();
    }
}
