/*
 * Walks the app through one full start under Robolectric and prints each step without asserting
 * anything, so failures show only as exceptions or as an Await time-out. Each splash activity is
 * built from the intent the previous one started. Its timers run as the main looper's clock is
 * advanced, and its dialog is answered by button text. The game then logs in, reports a role, pays
 * and exits, and each step that is waited for is matched against the lines GameActivity records.
 */
package com.torvotra.banma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cysalio.fuses.sdk.HNMGXWSDK;
import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.plugin.HNMGUser;
import com.torvotra.banma.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Starts the app under Robolectric with the server stand-in, as a player would use it: the
 * application, the launcher (channel splash), the privacy splash, the game, then login, a role
 * report, a payment and the exit. The game prints every SDK callback ("[game] …").
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static void run(Duration time) {
        // Advances the main looper's virtual clock by the given time and runs every task due in
        // that span, so splash timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The next activity the app started, passing over the permission requests. */
    private static Intent nextStarted(Application app) {
        Intent intent;
        // Skips intents without a component, such as the permission requests; null means no
        // activity is left to start.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static void click(String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        say("dialog \"" + shadowOf(dialog).getTitle() + "\": " + button);
        // Clicks every button whose text matches, checking positive, then negative, then neutral.
        // If no button matches, nothing is clicked.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which) != null && button.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
            }
        }
        // Runs what the click posted to the main looper.
        run(Duration.ZERO);
    }

    private static void await(GameActivity game, String... prefixes) {
        Await.until(String.join(" or ", prefixes), () -> {
            // Scans every line recorded so far, so a matching line from an earlier step also ends
            // the wait.
            for (String line : game.callbacks) {
                for (String prefix : prefixes) {
                    if (line.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void start() throws Exception {
        SdkServer.get();
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());

        // The launcher comes from the manifest's launch intent, so its class is loaded by name.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("launcher " + launcher.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<? extends Activity> channelSplash = Robolectric.buildActivity(launcherClass, launcher).setup();
        // 1.5 seconds of looper time let the splash's timed tasks run before it is paused, stopped
        // and destroyed.
        run(Duration.ofMillis(1500));
        channelSplash.pause().stop().destroy();

        Intent privacy = nextStarted(app);
        say("then " + privacy.getComponent().getClassName());
        Robolectric.buildActivity(Class.forName(privacy.getComponent().getClassName()).asSubclass(Activity.class), privacy).setup().get();
        // 2.1 seconds of looper time pass before the agreement dialog is answered with 同意.
        run(Duration.ofMillis(2100));
        click("同意");

        Intent gameIntent = nextStarted(app);
        say("then " + gameIntent.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, gameIntent).setup().get();

        say("login");
        HNMGUser.getInstance().login();
        // Waits for result code 4, the code the login-success line carries in HnUserTest.
        await(game, "onResult 4");

        say("role report: enter game");
        UserExtraBean role = new UserExtraBean();
        role.setDataType(UserExtraBean.TYPE_ENTER_GAME);
        role.setRoleID("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("1");
        role.setServerID(1);
        role.setServerName("一区");
        // No wait follows the role report, so its upload may still be running when the payment
        // starts.
        HNMGUser.getInstance().submitExtraData(role);

        say("pay 6");
        CHPayParamsBean pay = new CHPayParamsBean();
        // The current time makes the order number differ between runs.
        pay.setOrderID("cp-" + System.currentTimeMillis());
        pay.setPrice(6);
        pay.setProductName("60元宝");
        pay.setRoleId("r1");
        pay.setServerId("1");
        HNMGXWSDK.getInstance().pay(pay);
        // Either result code ends the wait.
        await(game, "onResult 10", "onResult 11");

        say("exit");
        HNMGUser.getInstance().exit();
        click("退出");
        // Printed only, not asserted.
        say("game finishing: " + game.isFinishing() + ", process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
