package com.elbeto.sdk.union.api;

/** Told just before the SDK ends the game. */
public interface OnExitListener {
    /**
     * Runs before every activity is finished and the process is killed.
     */
    void onSdkExit();
}
