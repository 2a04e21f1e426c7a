/*
 * Drives the plug-in chain end to end under Robolectric. Each test starts from the game activity
 * launched in @Before and calls SDK entry points such as login, account switch, logout, role
 * reports, pay and exit. It then checks three things: the ordered callback strings the game
 * records, the calls TYRSDK logs, and the requests the stub union server received. Channel
 * behaviour is steered through TYRSDK's static result codes, and the @After method restores them.
 * Replies arrive asynchronously, so assertions first wait for a callback string before reading
 * state.
 */
package com.elbeto.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cysalio.fuses.sdk.HNMGXWSDK;
import com.elbeto.sdk.union.plugin.ChannelSplashActivity;
import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.HnTestBase;
import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.plugin.HNMGUser;
import com.rendavia.hn.sdk.view.SplashActivity;
import com.torvotra.banma.Await;
import com.torvotra.banma.GameActivity;
import com.torvotra.banma.stub.UnionServer;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The plug-in chain from the game down to the channel SDK stand-in and the union server. */
public class UnionTest extends HnTestBase {
    private GameActivity activity;
    /**
     * Holds the same list object as the activity, so clearing it here also clears what the game
     * records.
     */
    private List<String> callbacks;

    @Before
    public void game() {
        // Cleared before the game starts; the emulator-limit test sets it to true itself when it
        // wants the limit dialog.
        HNMGUser.isEmulatorLimit = false;
        activity = startGame();
        callbacks = activity.callbacks;
    }

    @After
    public void channelDefaults() {
        // Static fields outlive each test instance, so the defaults are put back here. Result 1
        // lets init succeed, 2 lets login succeed and 5 leaves pay unpaid, while the tests that
        // break a stage switch to 0, 3 or 4.
        TYRSDK.initResult = 1;
        TYRSDK.loginResult = 2;
        TYRSDK.payResult = 5;
        // The exit test records a killed pid; clearing it keeps later wasKilled checks from seeing
        // it.
        ShadowProcess.clearKilledProcesses();
    }

    private void awaitCallback(String callback) {
        // Polls until the exact callback string has been recorded, since login and pay replies
        // arrive asynchronously.
        Await.until(callback, () -> callbacks.contains(callback));
    }

    private String login() {
        // Returns the user id the SDK stored after the success callback, which tests compare
        // against later logins.
        HNMGUser.getInstance().login();
        awaitCallback("onResult 4 LOGIN SUCCESS");
        return HNMGSDK.getInstance().getLoginBean().getUserID();
    }

    @Test
    public void channelSplashEndStartsTheGamesFirstActivityOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create through resume, and recreate() rebuilds the splash once more, so the
        // count below must stay at one launch even though the splash was created twice.
        ActivityController<ChannelSplashActivity> splash = Robolectric.buildActivity(ChannelSplashActivity.class).setup();
        splash.recreate();
        assertFalse(splash.get().isFinishing());
        // Before idling the splash is still open; 1.5 seconds of main-looper time lets its delayed
        // finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        int started = 0;
        // Drains every started intent and counts only those whose component is SplashActivity.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SplashActivity.class.getName())) {
                started++;
            }
        }
        assertEquals(1, started);
    }

    @Test
    public void pluginInitsAndTheGameLifecycleReachesTheChannel() {
        // Init already ran while the game was started in @Before, so its result is in the list
        // without waiting.
        assertTrue(callbacks.contains("onResult 1 INIT OK.gogo"));
        // Clearing the channel log first means only the calls below are compared; the expected
        // list shows restart() forwarding both onRestart and onStart before resume().
        TYRSDK.getInstance().lifecycle.clear();
        game.pause().stop().restart().resume();
        HNMGSDK.getInstance().onBackPressed();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onBackPressed"), TYRSDK.getInstance().lifecycle);
    }

    @Test
    public void loginVerifiesTheChannelAccountWithTheUnion() throws Exception {
        String userId = login();
        assertTrue(userId.startsWith("jz"));
        // The entry right after the success callback is the login JSON handed to the game; its
        // prefix is cut off before parsing, and its userid must equal the stored one.
        String result = callbacks.get(callbacks.indexOf("onResult 4 LOGIN SUCCESS") + 1);
        assertEquals(userId, new org.json.JSONObject(result.substring("onLoginResult ".length())).getString("userid"));
        // Exactly one token check reaches the union server for one login.
        assertEquals(1, server.requests(UnionServer.HOST, "/union/tokenVerify").size());
    }

    @Test
    public void channelInitLoginOrVerifyFailureEndsInLoginFailed() {
        // Each index breaks one stage. Index 0 fails channel init, 1 makes the channel login fail,
        // and 2 lets both pass but bans the account on the union server. Each case must end in
        // LOGIN FAILED with its own toast and no success.
        String[] toasts = {"登录失败：渠道SDK初始化失败", "登录失败：登录失败（msg：用户取消登录）", "登录失败：账号已被封禁"};
        for (int i = 0; i < toasts.length; i++) {
            TYRSDK.initResult = i == 0 ? 0 : 1;
            TYRSDK.loginResult = i == 1 ? 3 : 2;
            if (i == 2) {
                // channelUserId() performs a full successful login to learn the id, so the ban is
                // added before the failing attempt.
                server.union.banned.add(channelUserId());
            }
            // Clearing here drops the success recorded by channelUserId and by earlier rounds,
            // which would otherwise break the assertFalse below.
            callbacks.clear();
            HNMGUser.getInstance().login();
            awaitCallback("onResult 5 LOGIN FAILED");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(callbacks.contains("onResult 4 LOGIN SUCCESS"));
        }
    }

    /** The channel account this device signs in with, as the union server sees it. */
    private String channelUserId() {
        // The reset before makes get(0) this login's token check, and the reset after keeps that
        // request out of what later steps see.
        server.reset();
        login();
        String id = server.requests(UnionServer.HOST, "/union/tokenVerify").get(0).params.get("release_user_id");
        server.reset();
        return id;
    }

    @Test
    public void secondLoginWhileOneRunsIsIgnoredAndNoNetworkIsReported() {
        // Two back-to-back calls: a single tokenVerify request after a further second of idle time
        // shows the second call was dropped while the first ran.
        HNMGUser.getInstance().login();
        HNMGUser.getInstance().login();
        awaitCallback("onResult 4 LOGIN SUCCESS");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.requests(UnionServer.HOST, "/union/tokenVerify").size());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next login reports the error synchronously, so no wait is
        // needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        HNMGUser.getInstance().login();
        assertTrue(callbacks.contains("onResult 0 The network now is unavailable"));
    }

    @Test
    public void emulatorLimitShowsTheLimitDialogInsteadOfLoggingIn() {
        // Needs both the flag and this fingerprint; the dialog then appears and no token check is
        // sent.
        HNMGUser.isEmulatorLimit = true;
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64a:15/AE3A:user/release-keys");
        HNMGUser.getInstance().login();
        assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(server.requests(UnionServer.HOST, "/union/tokenVerify").isEmpty());
    }

    @Test
    public void switchLogoutAndChannelAccountSwitch() {
        String userId = login();
        callbacks.clear();
        // switchLogin only reports onSwitchAccount. logout reports it too and then logs the same
        // account back in, as the user id in the second callback shows.
        HNMGUser.getInstance().switchLogin();
        assertEquals(Arrays.asList("onSwitchAccount"), callbacks);
        callbacks.clear();
        HNMGUser.getInstance().logout();
        awaitCallback("onResult 4 LOGIN SUCCESS");
        assertEquals("onSwitchAccount", callbacks.get(0));
        assertTrue(callbacks.get(1).contains(userId));
        callbacks.clear();
        // A channel-side switch to another account logs in again under a new user id.
        TYRSDK.getInstance().switchAccount("ty424242");
        awaitCallback("onResult 4 LOGIN SUCCESS");
        String switched = HNMGSDK.getInstance().getLoginBean().getUserID();
        assertFalse(switched.equals(userId));
        callbacks.clear();
        // Switching to a banned account still ends in a success callback, but the stored user
        // stays the previously switched one.
        server.union.banned.add("ty434343");
        TYRSDK.getInstance().switchAccount("ty434343");
        awaitCallback("onResult 4 LOGIN SUCCESS");
        assertEquals(switched, HNMGSDK.getInstance().getLoginBean().getUserID());
    }

    @Test
    public void roleReportsReachTheChannelWithTheMappedType() {
        login();
        UserExtraBean bean = new UserExtraBean();
        bean.setRoleID("r5");
        bean.setRoleName("法师");
        bean.setRoleLevel("12");
        bean.setServerID(8);
        // Parallel arrays: the game type at index i must map to the channel type at index i, with
        // both level-up and select-server mapping to UPGRADE.
        int[] types = {UserExtraBean.TYPE_CREATE_ROLE, UserExtraBean.TYPE_ENTER_GAME, UserExtraBean.TYPE_LEVEL_UP, UserExtraBean.TYPE_SELECT_SERVER};
        UserUploadType[] expected = {UserUploadType.CREATE_ROLE, UserUploadType.JOIN_SERVER, UserUploadType.UPGRADE, UserUploadType.UPGRADE};
        for (int i = 0; i < types.length; i++) {
            bean.setDataType(types[i]);
            HNMGUser.getInstance().submitExtraData(bean);
            // Only the newest report is checked, which must be the one this loop step produced.
            List<com.tygrm.sdk.bean.TYRUploadInfo> reports = TYRSDK.getInstance().reports;
            assertEquals(expected[i], reports.get(reports.size() - 1).getType());
            assertEquals("r5", reports.get(reports.size() - 1).getRoleid());
        }
    }

    /**
     * A fixed order cp-9 at the given price; price 0 is used to show that no further union order
     * is created.
     */
    private static CHPayParamsBean params(int price) {
        CHPayParamsBean params = new CHPayParamsBean();
        params.setOrderID("cp-9");
        params.setPrice(price);
        params.setProductName("月卡");
        params.setRoleId("r5");
        params.setServerId("8");
        return params;
    }

    @Test
    public void payAsksTheUnionForAnOrderAndTheChannelLeavesItUnpaid() throws Exception {
        // Before login, pay is refused at once with the not-inited result.
        HNMGXWSDK.getInstance().pay(params(30));
        assertEquals("onResult 2 The sdk is not inited.", callbacks.get(callbacks.size() - 1));
        login();
        HNMGXWSDK.getInstance().pay(params(30));
        awaitCallback("onResult 11 PAY FAIL");
        // The union stores one order carrying the game's own order id, even though the default
        // channel pay result reports failure.
        assertEquals(1, server.union.orders.size());
        assertEquals("cp-9", server.union.orders.values().iterator().next().getString("cp_order_id"));
        callbacks.clear();
        // A zero price fails without adding a second union order.
        HNMGXWSDK.getInstance().pay(params(0));
        awaitCallback("onResult 11 PAY FAIL");
        assertEquals(1, server.union.orders.size());
        // Pay result 4 makes the channel report success.
        TYRSDK.payResult = 4;
        HNMGXWSDK.getInstance().pay(params(30));
        awaitCallback("onResult 10 PAY SUCCESS");
    }

    @Test
    public void turningTheDeviceKeepsTheGameAndItsLogin() {
        login();
        TYRSDK.getInstance().lifecycle.clear();
        // Copies the current configuration so that only the orientation differs.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.configurationChange(landscape);
        assertTrue(TYRSDK.getInstance().lifecycle.contains("onConfigurationChanged"));
        // Without a login, pay would answer not-inited at once; reaching the channel's default
        // failure shows the login survived the change.
        HNMGXWSDK.getInstance().pay(params(30));
        awaitCallback("onResult 11 PAY FAIL");
    }

    @Test
    public void exitGoesThroughTheChannelToTheUnionsExitDialog() {
        login();
        HNMGUser.getInstance().exit();
        assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming the dialog finishes the game activity and kills the process, which
        // channelDefaults clears afterwards.
        clickAlert(OK);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
