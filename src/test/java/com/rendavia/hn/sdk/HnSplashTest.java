/*
 * Tests the consent flow of SplashActivity. launch() builds the splash and idles past its fade-in.
 * The consent value stored under PhoneInfoUtil's preference key then decides whether the agreement
 * dialog shows or the game starts at once: it is 1 after accepting and 2 after refusing, and
 * consent() reads 0 when nothing is stored.
 */
package com.rendavia.hn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rendavia.hn.sdk.utils.PhoneInfoUtil;
import com.rendavia.hn.sdk.view.SplashActivity;
import com.torvotra.banma.ExitTrap;
import com.torvotra.banma.GameActivity;
import com.torvotra.banma.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class HnSplashTest extends HnTestBase {

    /** Launches the splash and lets its fade-in end. */
    private Activity launch() {
        // Resetting dialogs first lets getLatestAlertDialog return null when this launch shows
        // none.
        ShadowAlertDialog.reset();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2.1 seconds of main-looper time, so the dialog or game launch that follows the fade-in
        // has already happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return splash;
    }

    private int consent(Activity activity) {
        return activity.getSharedPreferences(PhoneInfoUtil.SP_FLAG, Context.MODE_PRIVATE).getInt(PhoneInfoUtil.isOpenP, 0);
    }

    @Test
    public void firstLaunchAsksConsentThenStartsTheGame() {
        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.chsys_splash_img).getVisibility());
        String text = ((TextView) ((android.view.ViewGroup) shadowOf(latestAlert()).getView()).getChildAt(0)).getText().toString();
        assertTrue(text.contains("《服务协议》") && text.contains("《隐私协议》"));
        clickAlert(OK);
        assertEquals(1, consent(splash));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Once consent is 1, a second launch shows no dialog and starts the game directly.
        Activity again = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingQuitsAndTheNextLaunchAsksAgain() {
        Activity splash = launch();
        // Refusing runs an exit that ExitTrap.run intercepts; the value it returns is expected to
        // be 0.
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> clickAlert(DialogButtons.REFUSE)));
        assertEquals(2, consent(splash));
        assertTrue(splash.isFinishing());
        Activity again = launch();
        assertTrue(latestAlert().isShowing());
        // A stored consent of 2 does not count as agreement, so the next launch asks again and
        // starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static final class DialogButtons {
        static final int REFUSE = android.content.DialogInterface.BUTTON_NEGATIVE;
    }
}
