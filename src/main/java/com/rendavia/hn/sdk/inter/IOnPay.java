package com.rendavia.hn.sdk.inter;

import com.rendavia.hn.sdk.bean.CHPayParamsBean;

/**
 * Receives the pay params once the server has given them an order.
 */
public interface IOnPay {
    void onPay(CHPayParamsBean params);
}
