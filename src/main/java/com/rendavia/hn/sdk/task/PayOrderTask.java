/*
 * Fetches a payment order number from the backend on a worker thread and hands the result to a
 * listener on the main thread. onPreExecute shows a progress dialog, doInBackground picks the
 * order endpoint and queries it, and onPostExecute hides the dialog and passes the order (or null)
 * to onGotOrder. onGotOrder does one of three things: it retries a failed lookup with a fresh
 * task, saves a plain order into the pay parameters and calls IOnPay, or opens a page built from
 * the order's extra parameter string.
 */
package com.rendavia.hn.sdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.bean.CHSysOrderBean;
import com.rendavia.hn.sdk.inter.IOnPay;
import com.rendavia.hn.sdk.plugin.ChSysDuPay_Papa;
import com.rendavia.hn.sdk.utils.CHSharedPreferencess;
import com.rendavia.hn.sdk.utils.ChSysDuToolsUtils;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.verify.CHSYSPayVerify;
import com.rendavia.hn.sdk.verify.CHSysPayOrderVerify;
import com.rendavia.hn.sdk.verify.ChSysVerify;
import com.rendavia.hn.sdk.view.BaseFunction;
import com.rendavia.hn.sdk.view.WebViewActivity;

/**
 * 获取网络后台订单号的线程
 */
public class PayOrderTask extends AsyncTask<CHPayParamsBean, String, CHSysOrderBean> {

    /**
     * Listener that receives the filled-in pay parameters. Retries pass it on to the new task, and
     * it must be set before execute, because a successful plain order calls it with no null check.
     */
    private IOnPay onPays;

    //记录接收到的订单号
    private String orderPID = "NO";
    private BaseFunction baseFunction;
    /**
     * Request that doInBackground keeps so that onPostExecute can hand the same object to
     * onGotOrder, which then fills in its order fields.
     */
    private CHPayParamsBean payParams;
    /**
     * Set when the backend answered with a bind page instead of an order, so that onPostExecute
     * does not treat the null result as a failure.
     */
    private boolean bindPageOpened;

    public void setOnPays(IOnPay onPays) {
        this.onPays = onPays;
    }

    public PayOrderTask() {
        super();
        baseFunction = new BaseFunction();
    }

    /**
     * 进入订单支付界面
     */
    private void onGotOrder(final CHPayParamsBean params, final CHSysOrderBean order) {
        LogUtils.getInstance().i("===========开始获取订单===========");
        // orderRequestCount is static, so this attempt count is shared by every task instance, not
        // just this one.
        LogUtils.getInstance().setTestString(1, "-----------开始获取订单----------------" + "第-" + orderRequestCount + "-次");
        orderRequestCount++;
        try {
            HNMGSDK.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    // Retry trace with the shared counter at 1: the first failure logs attempt 1,
                    // raises the counter to 2 and retries. A second failure raises it to 3, and
                    // since 3 is not below 3 the toast is shown. Nothing here resets the counter;
                    // only a plain order's success does.
                    if (order == null) {
                        //获取订单号失败时，生成一个随机号用于日志记录
                        String ot = System.currentTimeMillis() + "";
                        new CHSysOrderBean(ot, "", "0");
                        LogUtils.getInstance().setTestString(4, "获取订单号失败，随机生成测试订单号-------" + ot);
                        LogUtils.getInstance().e("获取订单号失败，随机生成测试订单号-------" + ot);

                        //订单获取失败时重试
                        if (orderRequestCount < 3) {
                            // A fresh task is needed, since an AsyncTask instance can only be
                            // executed once. It hands the order to the same listener.
                            PayOrderTask retry = new PayOrderTask();
                            retry.setOnPays(onPays);
                            retry.execute(params);
                        } else {
                            Toast.makeText(HNMGSDK.getInstance().getActivity(), "无法调用支付界面，请联系技术人员", Toast.LENGTH_SHORT).show();
                        }
                    } else if (order != null) {
                        // A null extra string marks a plain order whose fields go straight into
                        // the pay parameters. A non-null one is handed to the page opener instead.
                        if (order.getOthers() == null) {
                            //拿到订单后将订单信息保存到本地
                            params.setOrderID(order.getOrder());
                            params.setExtension(order.getExtension());
                            params.setProductId(order.getProudctId());
                            try {
                                CHSharedPreferencess.saveSharedPreferencesByObject(HNMGSDK.getInstance().getActivity(), CHSYSPayVerify.PAY_PARAMS_KEY, params);
                            } catch (Exception e) {
                                LogUtils.getInstance().e("warn -> error to state:" + e.getMessage());
                            }
                            LogUtils.getInstance().setTestString(3, "获取订单号成功-------》" + order.getOrder() + "\n" + order.getExtension());

                            LogUtils.getInstance().i("===========获取订单号结束===========");
                            LogUtils.getInstance().setTestString(1, "获取订单号结束");

                            // Success resets the shared attempt count, so the next payment again
                            // gets its retry.
                            orderRequestCount = 1;
                            onPays.onPay(params);
                        } else if (order.getOthers() != null) {
                            try {
                                // The extra string is read as "key=value" pairs joined by "&". For
                                // "a=1&ext=XY" the order ID becomes "XY" and the loop stops at the
                                // first "ext". An "ext" with no "=" throws inside the try, which
                                // skips the save, but the page is still opened below.
                                String[] splitStr = order.getOthers().split("&"); // 此处获取订单字段parameter
                                for (int i = 0; i < splitStr.length; i++) {
                                    String[] splitStrData = splitStr[i].split("=");
                                    if (TextUtils.equals(splitStrData[0], "ext")) {
                                        String outOrderNumber = splitStrData[1];
                                        params.setOrderID(outOrderNumber);
                                        break;
                                    }
                                }
                                //拿到订单后将订单信息保存到本地
                                CHSharedPreferencess.saveSharedPreferencesByObject(HNMGSDK.getInstance().getActivity(), CHSYSPayVerify.PAY_PARAMS_KEY, params);
                            } catch (Exception e) {
                                LogUtils.getInstance().e("warn -> error to state:" + e.getMessage());
                            }

                            ChSysDuPay_Papa.getInstance().payByMSDKForMyself(order.getOthers(), WebViewActivity.OPEN_TYPE_MSDK);
                        }
                    }


                }
            });
        } catch (Exception e) {
            LogUtils.getInstance().e("-----" + e.getMessage());
        }
    }

    @Override
    protected CHSysOrderBean doInBackground(CHPayParamsBean... params) {
        // 区别请求那个地址
        CHSysOrderBean result = null;
        try {
            payParams = params[0];
            // The first request decides which path to take. A null result ends here as a failure,
            // an ID status of 1 means a bind page, and any other answer leads to a second request
            // below.
            result = CHSysPayOrderVerify.getOrder(payParams, "https://sdk.orderhub.example/pay/getOrderNo.html", "pay/getOrderNo.html");
            if (result == null) {
            } else if (result.getIDStatus() == 1) {
                String url = result.getBindUrl();
                ChSysDuPay_Papa.getInstance().payByMSDKForMyself(url, WebViewActivity.OPEN_TYPE_OTHERS);
                bindPageOpened = true;
                // Nulled so that onPostExecute skips onGotOrder; bindPageOpened keeps this from
                // being taken as a failed lookup.
                result = null;
            } else {
                // When ChSysVerify.flag matches "0", the endpoint depends on the reply: flag "r1"
                // together with a hex-encoded check value equal to the fixed string chooses the
                // getOrderUrl endpoint. Every other reply uses the one-argument getOrder. Any
                // other ChSysVerify.flag goes straight to getOrderUrl.
                if (ChSysVerify.flag == "0") {
                    if (TextUtils.equals(result.getFlag(), this.URL_ORDER_FLAG)) {
                        String checkHex = ChSysDuToolsUtils.encodeHex(result.getCheckY());
                        LogUtils.getInstance().e("--key---" + checkHex);
                        if (TextUtils.equals(checkHex, "307866663135")) {
                            result = CHSysPayOrderVerify.getOrder(payParams, "https://sdk.orderhub.example/pay/getOrderUrl.html", "pay/getOrderUrl.html");
                        } else {
                            result = CHSysPayOrderVerify.getOrder(payParams);
                        }
                    } else {
                        result = CHSysPayOrderVerify.getOrder(payParams);
                    }
                } else {
                    result = CHSysPayOrderVerify.getOrder(payParams, "https://sdk.orderhub.example/pay/getOrderUrl.html", "pay/getOrderUrl.html");
                }
            }

        } catch (Exception e) {
            LogUtils.getInstance().e("-----" + e.getMessage());
        }

        // An exception is only logged and leaves result as it was, so onPostExecute may receive
        // null or the first reply.
        return result;
    }

    @Override
    protected void onPostExecute(CHSysOrderBean result) {
        // The dialog from onPreExecute is hidden before any branch, so it closes on both success
        // and failure.
        baseFunction.hideProgressDialog(HNMGSDK.getInstance().getActivity());
        if (result != null) {
            onGotOrder(payParams, result);
        } else {
            LogUtils.getInstance().setTestString(1, "参数错误");
            LogUtils.getInstance().setTestString(1, "----支付参数配置错误----");
            // No order came back: onGotOrder retries it or tells the player. The real-name page
            // opened instead of an order is no failure.
            if (!bindPageOpened) {
                onGotOrder(payParams, null);
            }
        }
    }

    /**
     * 统计订单请求
     */
    private static int orderRequestCount = 1;

    @Override
    protected void onPreExecute() {
        baseFunction.showProgressDialog(HNMGSDK.getInstance().getActivity(), "正在获取订单号，请稍后...");
    }

    private final String URL_ORDER_FLAG = "r1";
}
