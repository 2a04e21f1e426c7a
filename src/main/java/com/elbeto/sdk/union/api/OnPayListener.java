package com.elbeto.sdk.union.api;

import android.os.Bundle;

/** 支付结果; on success the Bundle carries key_order_id. */
public interface OnPayListener {
    void onPayCancel();

    /**
     * Also called when the union server refuses or does not answer the order.
     */
    void onPayFailed(String msg);

    void onPaySuccess(Bundle extra);
}
