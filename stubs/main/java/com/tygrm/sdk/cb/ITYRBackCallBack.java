package com.tygrm.sdk.cb;

/**
 * Plain stand-in (channel SDK): the answer to the back key, either the channel's own exit or the
 * game's.
 */
public interface ITYRBackCallBack {
    void onChannelExcit();

    void onGameExcit();
}
