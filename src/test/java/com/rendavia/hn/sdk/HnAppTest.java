package com.rendavia.hn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendavia.hn.sdk.plugin.HNMGAnalytics;
import com.rendavia.hn.sdk.plugin.HNMGUser;
import com.torvotra.banma.Await;
import com.torvotra.banma.GameActivity;
import com.torvotra.banma.stub.HnmgServer;

import org.junit.Test;

public class HnAppTest extends HnTestBase {

    @Test
    public void applicationLoadsTheConfigAndRegistersTheCrashHandler() {
        assertEquals(2001, HNMGSDK.getInstance().getAppID());
        assertEquals(12, HNMGSDK.getInstance().getCurrChannel());
        assertEquals("https://sdk.gamesdk.example/pages/privacy.html", HNMGSDK.yinsiURL);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith("com.rendavia.hn.sdk.application.HNMGApplication$"));
    }

    @Test
    public void gameInitLoadsPluginsAndReportsTheDeviceWhoseReplySetsTheEmulatorLimit() {
        server.hnmg.emulatorLimit = true;
        HNMGUser.isEmulatorLimit = false;
        GameActivity activity = startGame();
        assertEquals(activity, HNMGSDK.getInstance().getActivity());
        assertFalse(HNMGAnalytics.getInstance().isSupport("login"));
        Await.until("activation", () -> HNMGUser.isEmulatorLimit);
        assertEquals("2001", server.requests(HnmgServer.ORDER_HOST, "/api/deviceActive.html").get(0).params.get("gameid"));
    }
}
