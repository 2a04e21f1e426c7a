package com.rendavia.hn.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.torvotra.banma.GameActivity;
import com.torvotra.banma.stub.SdkServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app started as a player starts it, up to the game activity, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HnTestBase {
    protected SdkServer server;
    protected ActivityController<GameActivity> game;

    @Before
    public void startApp() throws Exception {
        server = SdkServer.get();
        // Each test starts from a cleared server and a logged-out SDK. HNMGSDK.isLogin is static,
        // so without this a login from an earlier test would carry over.
        server.reset();
        HNMGSDK.isLogin = false;
    }

    protected GameActivity startGame() {
        // The controller is kept in game so tests can later pause, stop and destroy this activity.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        return game.get();
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Clicks a button of the latest alert dialog and runs what it posts. */
    protected static void clickAlert(int which) {
        latestAlert().getButton(which).performClick();
        // Idling runs what the click posted to the main looper. Without it, callbacks sent through
        // the looper are missing when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE;
    /**
     * CANCEL is the neutral button, not BUTTON_NEGATIVE.
     */
    protected static final int CANCEL = DialogInterface.BUTTON_NEUTRAL;
}
