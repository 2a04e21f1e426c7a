package com.rendavia.hn.sdk.inter;

import com.rendavia.hn.sdk.bean.CHPayParamsBean;

/**
 * Hears the state of the last payment after the pay page closes.
 */
public interface IPayStateByGone {
    void getPayResultBySuc(CHPayParamsBean bean);

    void getPayResultByFailed(CHPayParamsBean bean);

    void getPayResultByErrCatch(Exception e);
}
