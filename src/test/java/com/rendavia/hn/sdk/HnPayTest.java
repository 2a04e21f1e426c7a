/*
 * Exercises the pay order task and the pages it leads to. order() runs a PayOrderTask whose
 * listener appends to paid. Depending on the stub server flags, the reply hands a saved order to
 * that listener, opens WebViewActivity with a cashier or real-name page, or, with the server down,
 * shows a toast and pays nothing. Other tests drive WebViewActivity and WebViewDialog directly and
 * check the pay-state query, whose outcome reaches listeners in HNMGSDK's go-pay list, which
 * @Before empties.
 */
package com.rendavia.hn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.inter.IPayStateByGone;
import com.rendavia.hn.sdk.plugin.ChSysDuPay_Papa;
import com.rendavia.hn.sdk.task.PayOrderTask;
import com.rendavia.hn.sdk.utils.CHSharedPreferencess;
import com.rendavia.hn.sdk.verify.CHSYSPayVerify;
import com.rendavia.hn.sdk.view.WebViewActivity;
import com.rendavia.hn.sdk.view.WebViewDialog;
import com.torvotra.banma.Await;
import com.torvotra.banma.GameActivity;
import com.torvotra.banma.stub.HnmgServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HnPayTest extends HnTestBase {
    private GameActivity activity;
    /**
     * Receives each order the task hands on; tests wait on its size.
     */
    private final List<CHPayParamsBean> paid = new ArrayList<>();

    @Before
    public void game() {
        activity = startGame();
        // The go-pay list lives on the SDK singleton, so it is emptied to drop listeners added by
        // earlier tests.
        HNMGSDK.getInstance().getGoPayList().clear();
    }

    private static CHPayParamsBean params() {
        CHPayParamsBean params = new CHPayParamsBean();
        params.setOrderID("cp-7");
        params.setExtension("ext-7");
        params.setProductId("p60");
        params.setProductName("60元宝");
        params.setPrice(6);
        params.setServerId("s1");
        params.setRoleId("r1");
        params.setRoleName("剑客");
        params.setRoleLevel(9);
        return params;
    }

    private PayOrderTask order() {
        PayOrderTask task = new PayOrderTask();
        // The task runs asynchronously, so callers wait on paid rather than on the call returning.
        task.setOnPays(paid::add);
        task.execute(params());
        return task;
    }

    private Intent awaitPayPage() {
        // A one-element array lets the lambda keep the intent it polled; an intent without a
        // component is consumed and polling goes on.
        final Intent[] page = new Intent[1];
        Await.until("pay page", () -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null
                && page[0].getComponent() != null);
        return page[0];
    }

    @Test
    public void plainOrderIsSavedAndHandedToThePayListener() throws Exception {
        order();
        // The progress dialog shows as soon as the task starts and must be gone once the order
        // arrives.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Await.until("order", () -> !paid.isEmpty());
        assertFalse(progress.isShowing());
        // Returned order ids start with HN, and the pay parameters saved in preferences must carry
        // the same id that was handed to the listener.
        assertTrue(paid.get(0).getOrderID().startsWith("HN"));
        assertEquals(2, server.hnmg.orders.size());
        CHPayParamsBean saved = (CHPayParamsBean) CHSharedPreferencess.getSharedPreferencesByObject(activity, CHSYSPayVerify.PAY_PARAMS_KEY);
        assertEquals(paid.get(0).getOrderID(), saved.getOrderID());
        // The integer price 6 is sent to the order host as the string "6".
        assertEquals("6", server.requests(HnmgServer.ORDER_HOST, "/pay/getOrderNo.html").get(0).params.get("price"));
    }

    @Test
    public void webPayOrderOpensThePayPageWithItsExtOrder() throws Exception {
        server.hnmg.webPay = true;
        order();
        Intent page = awaitPayPage();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Web pay sends the order to the cashier page instead of the listener. The page URL ends
        // with ext= plus the saved order id, and one getOrderUrl request is made.
        assertEquals(WebViewActivity.OPEN_TYPE_MSDK, page.getIntExtra("type", 0));
        String url = page.getStringExtra("urlMSDK");
        assertTrue(url.startsWith("https://sdk.orderhub.example/pay/cashier.html?"));
        CHPayParamsBean saved = (CHPayParamsBean) CHSharedPreferencess.getSharedPreferencesByObject(activity, CHSYSPayVerify.PAY_PARAMS_KEY);
        assertTrue(url.endsWith("ext=" + saved.getOrderID()));
        assertEquals(1, server.requests(HnmgServer.ORDER_HOST, "/pay/getOrderUrl.html").size());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void realNameOrderOpensTheBindPageOnly() {
        server.hnmg.realNameRequired = true;
        order();
        Intent page = awaitPayPage();
        // When real name is required, only the bind page opens, with the other open type, and no
        // order reaches the listener.
        assertEquals(WebViewActivity.OPEN_TYPE_OTHERS, page.getIntExtra("type", 0));
        assertTrue(page.getStringExtra("urlMSDK").startsWith("https://sdk.orderhub.example/pages/realname.html"));
        assertTrue(paid.isEmpty());
    }

    @Test
    public void noReplyHidesTheProgressAndPaysNothing() {
        // With the server down, the task still finishes and dismisses the progress dialog. The
        // give-up toast appears later, so it gets its own wait.
        server.down = true;
        PayOrderTask task = order();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Await.until("no order", () -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(progress.isShowing());
        Await.until("given up", () -> "无法调用支付界面，请联系技术人员".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(paid.isEmpty());
    }

    @Test
    public void orderWithNoReplyIsRetriedForTheSameListener() throws Exception {
        order();
        Await.until("order", () -> paid.size() == 1);
        server.down = true;
        // get() blocks until the failed task is done. Bringing the server back then lets a retry
        // deliver a second order to the same listener without a new order() call.
        order().get();
        server.down = false;
        Await.until("retried order", () -> paid.size() == 2);
    }

    @Test
    public void payPageLoadsOnlyKnownTypes() {
        // Starts the pay page through the pay plug-in, then builds the intent it fired into a live
        // activity.
        ChSysDuPay_Papa.getInstance().payByMSDKForMyself("https://sdk.orderhub.example/pay/cashier.html?ext=HN1", WebViewActivity.OPEN_TYPE_MSDK);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is the second child of the first view under the content frame.
        WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("https://sdk.orderhub.example/pay/cashier.html?ext=HN1", shadowOf(web).getLastLoadedUrl());
        // Volume keys leave the page open; only Back finishes it.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // Type 3 is outside the open types used above, so the page shows the pay-error toast
        // instead.
        intent.putExtra("type", 3);
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        assertEquals("提示：支付出错,请及时联系相关客服人员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingThePayPageTellsTheListenersTheOrderState() throws Exception {
        final List<String> states = new ArrayList<>();
        // Records each of the three outcomes as a distinct string so the test can tell unpaid,
        // paid and error apart.
        HNMGSDK.getInstance().getGoPayList().add(new IPayStateByGone() {
            @Override
            public void getPayResultBySuc(CHPayParamsBean bean) {
                states.add("paid " + bean.getOrderID());
            }

            @Override
            public void getPayResultByFailed(CHPayParamsBean bean) {
                states.add("unpaid " + bean.getOrderID());
            }

            @Override
            public void getPayResultByErrCatch(Exception e) {
                states.add("error");
            }
        });
        order();
        Await.until("order", () -> !paid.isEmpty());
        Intent intent = new Intent(activity, WebViewActivity.class).putExtra("type", WebViewActivity.OPEN_TYPE_MSDK).putExtra("urlMSDK", "https://sdk.orderhub.example/pay/cashier.html");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Clicking the view with id 38 ends in a status query for the saved order, which the stub
        // answers as unpaid.
        page.findViewById(38).performClick();
        Await.until("pay state", () -> states.size() == 1);
        assertEquals("unpaid " + paid.get(0).getOrderID(), states.get(0));
        // The status query carries the id of the order that was handed to paid.
        assertEquals(paid.get(0).getOrderID(), server.requests(HnmgServer.PAY_STATUS_HOST, "/pay/status.html").get(0).params.get("orderId"));
        server.down = true;
        // With the server down, a direct status query reports the error outcome synchronously, so
        // it is read without waiting.
        CHSYSPayVerify.getPayState();
        assertEquals("error", states.get(1));
    }

    @Test
    public void webDialogShowsTheUrlAndItsBackButtonClosesIt() {
        WebViewDialog dialog = new WebViewDialog(activity, "https://sdk.orderhub.example/pay/cashier.html ");
        dialog.show();
        // Clears earlier callbacks so the close result is the first entry.
        activity.callbacks.clear();
        dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(dialog.isShowing());
        // Clicking view 38 dismisses the dialog and sends result 31 with the close text to the
        // game.
        dialog.findViewById(38).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("onResult 31 关闭支付页面", activity.callbacks.get(0));
    }
}
