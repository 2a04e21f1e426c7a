package com.rendavia.hn.sdk.inter;

/**
 * The report requests AsyncHttpPool runs in the background; each returns whether the server took it.
 */
public interface ICHSYSRequestUpListener {
    boolean request();

    boolean requestLevel();

    boolean requestLog();

    boolean requestTimeLength();
}
