/*
 * Drives the public ChSDK entry points against the SdkServer from ChTestBase. It covers
 * initialization, paying before and after login, the user center, role uploads, logout, the float
 * button and destroy. Pay outcomes are collected as strings in payResults. SDK pages are found
 * among the intents the activity starts, skipping those with no component. Results that depend on
 * server requests or callbacks are waited for with Await.until instead of being asserted at once.
 */
package com.ch.sys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ch.sys.sdk.bean.PayInfoBean;
import com.ch.sys.sdk.bean.RoleInfo;
import com.ch.sys.sdk.dialog.MainDialog;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.listener.PayListener;
import com.ch.sys.sdk.listener.UploadPlayInfoListener;
import com.ch.sys.sdk.utils.UtilTools;
import com.torvotra.banma.Await;
import com.torvotra.banma.stub.AccountServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ChSDKTest extends ChTestBase {
    /**
     * Records each pay callback as "error" or "failure", so a test can wait for one outcome.
     */
    private final List<String> payResults = new ArrayList<>();
    private final PayListener payListener = new PayListener() {
        @Override
        public void onPaysCancelOrError() {
            payResults.add("error");
        }

        @Override
        public void onPaysFailure() {
            payResults.add("failure");
        }
    };

    /** The next SDK page started, passing over the permission requests. */
    private Intent nextStarted() {
        Intent intent;
        // Intents with no component are drained and dropped, and null means the queue is empty;
        // userCenterOpensOnlyWhenLoggedIn relies on that null to show no page was started.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private Intent awaitPage() {
        // The one-slot array lets the lambda hand back the intent it found, because locals
        // captured by a lambda must be effectively final.
        final Intent[] page = new Intent[1];
        Await.until("an SDK page", () -> (page[0] = nextStarted()) != null);
        return page[0];
    }

    private PayInfoBean payInfo(String money) {
        // Only the amount varies between tests; an amount of "0" is what leads to the failure
        // callback in payRefusedByServerOrUnreachableReportsFailureOrError.
        return new PayInfoBean(money, "cp-1", "60元宝", "s1", "r1", "角色", "ext");
    }

    @Test
    public void initializeReportsSuccessTakesChannelFromManifestRequestsVersionAndBindsFloatService() {
        // startGame already called initialize with a key, so exactly one init code, 0, is expected
        // here.
        assertEquals(1, initCodes.size());
        assertEquals(0, (int) initCodes.get(0));
        assertEquals(7, ChSDK.getChannelId());
        // One bound connection shows that initialize bound the FloatViewService which startGame
        // registered with the shadow application.
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        // The version request is sent in the background, so the test waits for it before reading
        // its gameId.
        Await.until("version request", () -> !server.requests(AccountServer.HOST, "/sdk/version").isEmpty());
        assertEquals("1001", server.requests(AccountServer.HOST, "/sdk/version").get(0).params.get("gameId"));
    }

    @Test
    public void initializeWithoutKeyNeverCallsBack() {
        List<Integer> codes = new ArrayList<>();
        ChSDK.initialize(activity, 1001, "", codes::add);
        // codes is checked right after the call, so only a callback made during initialize itself
        // would be caught.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void payBeforeLoginShowsTheLoginDialog() {
        ChSDK.doPay(payInfo("6"), payListener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainDialog);
        assertTrue(payResults.isEmpty());
    }

    @Test
    public void payFromTheLoginCallbackOpensThePayPageWithTheOrderOfTheNewUser() {
        // afterLogin runs inside the login listener's onSuccess, so the pay starts as soon as the
        // new user is logged in.
        afterLogin = () -> ChSDK.doPay(payInfo("6"), payListener);
        register("player01", "secret01");
        Intent page = awaitPage();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("支付", page.getStringExtra("title"));
        // The order id is read back from the SDK's pay state and must match both the cashier URL
        // and the server's order record for player01.
        String orderId = ChSDK.getPayListenerByPayFKBean().getOrderID();
        assertEquals(AccountServer.BASE_URL + "pages/cashier.htm?orderID=" + orderId, page.getStringExtra("url"));
        assertEquals("player01", server.account.orders.get(orderId).optString("userName"));
    }

    @Test
    public void payWithoutRealNameOpensTheRealNamePage() {
        // Set before register so the new account needs real-name; the pay then opens the real-name
        // page instead of the cashier.
        server.account.realNameRequired = true;
        register("player02", "secret02");
        ChSDK.doPay(payInfo("6"), payListener);
        Intent page = awaitPage();
        assertEquals("实名认证", page.getStringExtra("title"));
        assertEquals(AccountServer.BASE_URL + "pages/authentication.htm", page.getStringExtra("url"));
    }

    @Test
    public void payRefusedByServerOrUnreachableReportsFailureOrError() {
        register("player03", "secret03");
        ChSDK.doPay(payInfo("0"), payListener);
        Await.until("refused order", () -> payResults.contains("failure"));
        // An unreachable server must give the error callback, unlike the refused order, which
        // gives failure.
        server.down = true;
        ChSDK.doPay(payInfo("6"), payListener);
        Await.until("unreachable server", () -> payResults.contains("error"));
    }

    @Test
    public void userCenterOpensOnlyWhenLoggedIn() {
        ChSDK.doUCenter();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainDialog);
        assertNull(nextStarted());
        register("player04", "secret04");
        ChSDK.doUCenter();
        Intent page = nextStarted();
        assertEquals(Api.UCENTER_URL, page.getStringExtra("url"));
        assertEquals("?", page.getStringExtra("params"));
    }

    @Test
    public void uploadPlayInfoChecksTheRoleThenPostsIt() {
        register("player05", "secret05");
        final List<String> results = new ArrayList<>();
        UploadPlayInfoListener listener = new UploadPlayInfoListener() {
            @Override
            public void onSuccess(String successMsg) {
                results.add("ok:" + successMsg);
            }

            @Override
            public void onFailure(String errorMsg) {
                results.add("fail:" + errorMsg);
            }
        };
        // An empty role id fails at once with the missing-player message, so results.get(0) is
        // read without waiting.
        ChSDK.uploadPlayInfo(new RoleInfo("s1", "一区", "", "角色", "3"), listener);
        assertEquals("fail:缺少玩家信息", results.get(0));
        ChSDK.uploadPlayInfo(new RoleInfo("s1", "一区", "r1", "角色", "3"), listener);
        Await.until("upload", () -> results.size() == 2);
        assertEquals("ok:上报成功", results.get(1));
        assertEquals("r1", server.requests(AccountServer.HOST, "/sdk/uploadRole").get(0).params.get("roleId"));
        server.down = true;
        ChSDK.uploadPlayInfo(new RoleInfo("s1", "一区", "r1", "角色", "3"), listener);
        Await.until("unreachable server", () -> results.size() == 3);
        assertEquals("fail:网络异常，请稍后再试", results.get(2));
    }

    @Test
    public void logoutClearsStateHidesFloatClosesPagesAndTellsTheGame() {
        final int[] logouts = {0};
        ChSDK.setLogoutListener(() -> logouts[0]++);
        register("player06", "secret06");
        Button floatButton = floatButton();
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // A real H5WebViewActivity is started so the test can see logout finish open SDK pages.
        Activity page = Robolectric.buildActivity(H5WebViewActivity.class,
                new Intent().putExtra("url", Api.UCENTER_URL).putExtra("title", "用户中心")).setup().get();
        ChSDK.doLogout();
        assertEquals(1, logouts[0]);
        assertEquals("", Consts.CUR_USERNAME);
        assertEquals(View.GONE, floatButton.getVisibility());
        assertTrue(page.isFinishing());
        // After logout, the user center falls back to the login dialog again.
        ChSDK.doUCenter();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainDialog);
    }

    @Test
    public void floatViewShowsOnlyWhenLoggedIn() {
        ChSDK.showFloatingView();
        // Before login, showFloatingView adds no button to the decor view at all.
        assertNull(findFloatButton());
        register("player07", "secret07");
        ChSDK.hideFloatingView();
        // hideFloatingView only hides the button, and floatButton() still finds it in the decor
        // view.
        assertEquals(View.GONE, floatButton().getVisibility());
        ChSDK.showFloatingView();
        assertEquals(View.VISIBLE, floatButton().getVisibility());
        floatButton().performClick();
        assertEquals(Api.UCENTER_URL, nextStarted().getStringExtra("url"));
    }

    @Test
    public void destroyEndsTheSessionSoNoDialogShows() {
        register("player08", "secret08");
        ChSDK.destroy();
        // destroy ends the session but keeps the saved token for player08.
        assertFalse(UtilTools.getTokenByUserName("player08").isEmpty());
        int dialogs = ShadowDialog.getShownDialogs().size();
        ChSDK.doLogin(loginListener);
        // Comparing shown-dialog counts proves that doLogin after destroy shows nothing, not even
        // the login dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private Button findFloatButton() {
        // Scans only the decor view's direct children and returns the first Button, or null.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Button) {
                return (Button) decor.getChildAt(i);
            }
        }
        return null;
    }

    private Button floatButton() {
        Button button = findFloatButton();
        // The label check makes an unrelated Button in the decor view fail the test instead of
        // passing for the float button.
        assertTrue(button != null && "用户中心".contentEquals(button.getText()));
        return button;
    }
}
