package com.rendavia.hn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.constants.UrlConstants;
import com.rendavia.hn.sdk.plugin.HNMGUser;
import com.rendavia.hn.sdk.utils.record.RecordGameTime;
import com.rendavia.hn.sdk.verify.ReQueenApi;
import com.torvotra.banma.Await;
import com.torvotra.banma.ExitTrap;
import com.torvotra.banma.GameActivity;
import com.torvotra.banma.stub.HnmgServer;
import com.torvotra.banma.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** HNMGUser where no plug-in supports the method: the SDK's own test dialogs. */
public class HnUserTest extends HnTestBase {
    private GameActivity activity;

    @Before
    public void gameWithoutUserPlugin() {
        activity = startGame();
        // Set after startGame, so the instance the tests drive is this fresh one rather than any
        // the start-up built.
        HNMGUser.instance = new HNMGUser();
        // Drops the lines printed during start-up, so the assertions see only this test's
        // callbacks.
        activity.callbacks.clear();
    }

    /**
     * Logs in through the test dialog's OK button. Afterwards HNMGSDK.isLogin is true and the
     * login name is 测试, which later tests expect as userID.
     */
    private void login() {
        HNMGUser.getInstance().login();
        clickAlert(OK);
    }

    @Test
    public void loginDialogConfirmsOrCancels() {
        HNMGUser.getInstance().login();
        // CANCEL is the neutral button (see HnTestBase). Cancelling gives result code 5 and no
        // login callback.
        clickAlert(CANCEL);
        assertEquals(Arrays.asList("onResult 5 登录失败"), activity.callbacks);
        login();
        assertEquals(Arrays.asList("onResult 5 登录失败", "onLoginResult 测试", "onResult 4 登录成功"), activity.callbacks);
        assertTrue(HNMGSDK.isLogin);
        assertEquals("测试", HNMGSDK.getInstance().getLoginBean().getUsername());
    }

    @Test
    public void switchLoginNeedsALoginFirst() {
        // Without a login, the switch only shows a toast and records no callback.
        HNMGUser.getInstance().switchLogin();
        assertEquals("切换账号前请先登录", ShadowToast.getTextOfLatestToast());
        login();
        activity.callbacks.clear();
        HNMGUser.getInstance().switchLogin();
        clickAlert(OK);
        assertEquals(Arrays.asList("onSwitchAccount", "onResult 4 切换成功"), activity.callbacks);
    }

    @Test
    public void exitAndLimitDialogsQuitOrCancel() {
        // Both dialogs share the same buttons and callbacks, so one loop body checks each in turn
        // with the callback list cleared.
        for (Runnable dialog : new Runnable[]{HNMGUser.getInstance()::exit, HNMGUser.getInstance()::showLimitDialog}) {
            activity.callbacks.clear();
            dialog.run();
            clickAlert(CANCEL);
            assertEquals(Arrays.asList("onCancelQuit"), activity.callbacks);
            dialog.run();
            // OK makes the SDK call System.exit. ExitTrap turns that call into its status, 0 here,
            // instead of ending the test JVM.
            assertEquals(Integer.valueOf(0), ExitTrap.run(() -> clickAlert(OK)));
            assertEquals(Arrays.asList("onCancelQuit", "onAffirmQuit"), activity.callbacks);
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Uses the fixed role r9 on server 3, so report() can tell this class's requests apart; only
     * the type and the level vary.
     */
    private static UserExtraBean role(int type, String level) {
        UserExtraBean bean = new UserExtraBean();
        bean.setDataType(type);
        bean.setRoleID("r9");
        bean.setRoleName("剑客");
        bean.setRoleLevel(level);
        bean.setServerID(3);
        bean.setServerName("三区");
        return bean;
    }

    /** This test's report of the data type (reports of earlier tests may still arrive). */
    private SdkServer.Request report(String host, String path, String dataType) {
        // Takes the first match in the order the server recorded it, or gives null while none has
        // arrived, which the Await conditions below poll for.
        for (SdkServer.Request r : server.requests(host, path)) {
            if (dataType.equals(r.params.get("dataType")) && "r9".equals(r.params.get("roleID"))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void roleReportsReachTheServerWithRoleAndLoginFields() {
        login();
        HNMGUser.getInstance().submitExtraData(role(UserExtraBean.TYPE_CREATE_ROLE, "1"));
        // Create-role and exit reports go to the LEVELFLOW_LOG_CID path on sdk.gamesdk.example,
        // and the level-up report goes to /game/reportInfo on the report host.
        String flow = "/" + UrlConstants.LEVELFLOW_LOG_CID;
        Await.until("role report", () -> report("sdk.gamesdk.example", flow, "2") != null);
        SdkServer.Request created = report("sdk.gamesdk.example", flow, "2");
        assertEquals("r9", created.params.get("roleID"));
        assertEquals("2", created.params.get("dataType"));
        // userID carries the login name set by login(), so the report is expected to include the
        // login state.
        assertEquals("测试", created.params.get("userID"));
        assertEquals("2001", created.params.get("appID"));
        HNMGUser.getInstance().submitExtraData(role(UserExtraBean.TYPE_LEVEL_UP, "9"));
        Await.until("level report", () -> report(HnmgServer.REPORT_HOST, "/game/reportInfo", "4") != null);
        SdkServer.Request level = report(HnmgServer.REPORT_HOST, "/game/reportInfo", "4");
        assertEquals("9", level.params.get("roleLevel"));
        assertEquals("1", level.params.get("type"));
    }

    @Test
    public void enterAndExitGameKeepThePlayTimeMarkers() {
        login();
        HNMGUser.getInstance().submitExtraData(role(UserExtraBean.TYPE_ENTER_GAME, "5"));
        assertTrue(RecordGameTime.isLogined);
        // RecordGameTime gives the string NULL until a count time is saved. Waiting for a tick
        // shows that the timer started on entering.
        Await.until("a tick", () -> !"NULL".equals(RecordGameTime.getSaveTimeByCount()));
        HNMGUser.getInstance().submitExtraData(role(UserExtraBean.TYPE_EXIT_GAME, "5"));
        assertEquals(false, RecordGameTime.isLogined);
        assertTrue(!"NULL".equals(RecordGameTime.getSaveTimeByEnd()));
        // Read right after the exit, so the expected difference is 0.
        assertEquals(0, RecordGameTime.getDiffTimeForEnd());
        // Clears the count marker, so the second wait can only pass on a tick from the second
        // entry.
        RecordGameTime.removeSaveTimeByCount();
        HNMGUser.getInstance().submitExtraData(role(UserExtraBean.TYPE_ENTER_GAME, "5"));
        Await.until("a tick after entering again", () -> !"NULL".equals(RecordGameTime.getSaveTimeByCount()));
        HNMGUser.getInstance().submitExtraData(role(UserExtraBean.TYPE_EXIT_GAME, "5"));
        // The second exit is checked only by its report, with dataType 5, reaching the server.
        Await.until("exit report", () -> report("sdk.gamesdk.example", "/" + UrlConstants.LEVELFLOW_LOG_CID, "5") != null);
    }

    @Test
    public void durationAndLogUploadsReachTheirRoutes() {
        login();
        ReQueenApi.timeInRequest(3, 42);
        ReQueenApi.writeLogRequest("trace");
        // Each upload must show up exactly once; HnTestBase reset the server before this test.
        Await.until("uploads", () -> server.requests(HnmgServer.REPORT_HOST, "/reportDuration").size() == 1
                && server.requests(HnmgServer.REPORT_HOST, "/reportLog").size() == 1);
        assertEquals("42", server.requests(HnmgServer.REPORT_HOST, "/reportDuration").get(0).params.get("time"));
        List<SdkServer.Request> logs = server.requests(HnmgServer.REPORT_HOST, "/reportLog");
        assertEquals("trace", logs.get(0).params.get("infoTx"));
        // The log upload is expected to carry no imei parameter at all.
        assertNull(logs.get(0).params.get("imei"));
    }
}
