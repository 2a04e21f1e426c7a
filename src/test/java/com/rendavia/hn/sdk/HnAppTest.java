/*
 * Checks application start-up and game init. It covers the config values loaded at start, the
 * crash handler installed, and the device-activation request sent when the game starts, whose
 * reply sets HNMGUser.isEmulatorLimit.
 */
package com.rendavia.hn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.rendavia.hn.sdk.plugin.HNMGAnalytics;
import com.rendavia.hn.sdk.plugin.HNMGUser;
import com.torvotra.banma.Await;
import com.torvotra.banma.GameActivity;
import com.elbeto.sdk.union.plugin.ChannelSplashActivity;
import com.torvotra.banma.stub.HnmgServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

public class HnAppTest extends HnTestBase {

    @Test
    public void applicationLoadsTheConfigAndRegistersTheCrashHandler() {
        assertEquals(2001, HNMGSDK.getInstance().getAppID());
        assertEquals(12, HNMGSDK.getInstance().getCurrChannel());
        assertEquals("https://sdk.gamesdk.example/pages/privacy.html", HNMGSDK.yinsiURL);
        // A class-name prefix match only proves that the default handler is a nested or anonymous
        // class of HNMGApplication.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith("com.rendavia.hn.sdk.application.HNMGApplication$"));
    }

    @Test
    public void crashHandlerUploadsTheTraceRelaunchesTheLauncherAndKillsTheProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // A running task topped by the game activity is set up before the crash; with it in place,
        // the launched activity must be ChannelSplashActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GameActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(ChannelSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The kill record is cleared at once so later wasKilled checks start clean; the upload is
        // awaited last because it completes asynchronously.
        ShadowProcess.clearKilledProcesses();
        Await.until("crash upload", () -> !server.requests(HnmgServer.REPORT_HOST, "/reportLog").isEmpty());
    }

    @Test
    public void gameInitLoadsPluginsAndReportsTheDeviceWhoseReplySetsTheEmulatorLimit() {
        // The stub's activation reply will carry the limit. The flag starts false, so the wait
        // below can end only once that reply is applied.
        server.hnmg.emulatorLimit = true;
        HNMGUser.isEmulatorLimit = false;
        GameActivity activity = startGame();
        assertEquals(activity, HNMGSDK.getInstance().getActivity());
        assertFalse(HNMGAnalytics.getInstance().isSupport("login"));
        Await.until("activation", () -> HNMGUser.isEmulatorLimit);
        // The activation request sends the app id loaded at start-up as its gameid.
        assertEquals("2001", server.requests(HnmgServer.ORDER_HOST, "/api/deviceActive.html").get(0).params.get("gameid"));
    }
}
