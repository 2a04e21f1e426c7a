/*
 * Exercises single SDK screens, directly or through login: the splash timer, the real-name form's
 * checks, the overlay permission hint, the login mask, the real-name prompt after login and the
 * once-a-day login ad. Dialogs are found in ShadowDialog's list of shown dialogs, and pages among
 * the activity's started intents. Timed behaviour is driven by idling Robolectric's main looper
 * instead of waiting in real time.
 */
package com.ch.sys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.ch.sys.sdk.dialog.ADPopwindowDialog;
import com.ch.sys.sdk.dialog.JurisdictionDialog;
import com.ch.sys.sdk.dialog.LoginingDialog;
import com.ch.sys.sdk.dialog.SplashDialog;
import com.ch.sys.sdk.dialog.VAuthenDialog;
import com.ch.sys.sdk.dialog.VersionAndAuthenticationDialog;
import com.torvotra.banma.Await;
import com.torvotra.banma.R;
import com.torvotra.banma.stub.AccountServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ChScreensTest extends ChTestBase {

    /**
     * Keeps the shown dialogs of the given type, in the order ShadowDialog lists them.
     */
    private static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found.add(type.cast(d));
            }
        }
        return found;
    }

    private Intent nextPage() {
        // Works like ChSDKTest.nextStarted: intents with no component are skipped, and null means
        // none is left.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void splashClosesAfterItsDelayAndTellsTheGame() {
        final int[] completed = {0};
        ChSDK.setSplashListener(() -> completed[0]++);
        SplashDialog splash = new SplashDialog(activity);
        // 1500 ms is the delay passed to show; idling the main looper for exactly that long must
        // close the splash and call the listener once.
        splash.show(1500);
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isShowing());
        assertEquals(1, completed[0]);
    }

    @Test
    public void realNameFormChecksNameAndIdNumber() {
        VAuthenDialog dialog = new VAuthenDialog(activity, null);
        dialog.show(false);
        // Each row is name, ID number and the toast expected after submitting. A Latin-letter name
        // fails the name check. Changing the final X of a passing number to 1 fails, and so does a
        // 13-digit number. A lowercase x passes, and so does a 15-digit number with a name
        // containing a middle dot.
        String[][] cases = {
                {"Li Lei", "11010519491231002X", "请输入正确姓名"},
                {"张三", "110105194912310021", "身份证号错误，请重新输入"},
                {"张三", "1101051949123", "身份证号错误，请重新输入"},
                {"张三", "11010519491231002x", "正常"},
                {"阿依·古丽", "110105491231002", "正常"},
        };
        for (String[] c : cases) {
            type(dialog, R.id.yh_main_use_name, c[0]);
            type(dialog, R.id.yh_main_use_nums, c[1]);
            click(dialog, R.id.yh_main_req_entry);
            // The assertion message names the row, since every row shares one assertion.
            assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        click(dialog, R.id.pj_main_title_close);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void overlayPermissionHintOpensSettingsOrCloses() {
        final List<String> calls = new ArrayList<>();
        JurisdictionDialog.JurisdHintListener listener = new JurisdictionDialog.JurisdHintListener() {
            @Override
            public void open() {
                calls.add("open");
            }

            @Override
            public void over() {
                calls.add("over");
            }
        };
        new JurisdictionDialog(activity, listener).initView();
        click(latestDialog(), R.id.tv_open);
        // The open button starts the system overlay-permission settings for this package through
        // startActivityForResult.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // A fresh dialog is needed for the close case, and calls must then show open followed by
        // over, each once.
        new JurisdictionDialog(activity, listener).initView();
        click(latestDialog(), R.id.iv_delete);
        assertEquals("[open, over]", calls.toString());
    }

    @Test
    public void loginMaskShowsTheAccountOrGuest() {
        // LOGIN_USERNAME is read when the mask is built, so each mask is created after setting it;
        // an empty name shows the guest label.
        Consts.LOGIN_USERNAME = "player21";
        LoginingDialog mask = new LoginingDialog(activity);
        assertEquals("帐号：player21", ((TextView) mask.findViewById(R.id.pj_tv_title)).getText().toString());
        Consts.LOGIN_USERNAME = "";
        mask = new LoginingDialog(activity);
        assertEquals("帐号：游客", ((TextView) mask.findViewById(R.id.pj_tv_title)).getText().toString());
    }

    @Test
    public void loginWithoutRealNamePromptsAndOpensTheRealNamePage() {
        server.account.realNameRequired = true;
        register("player22", "secret22");
        // The prompt is taken without waiting, so it must already be shown by the time register
        // returns.
        VersionAndAuthenticationDialog prompt = shown(VersionAndAuthenticationDialog.class).get(0);
        assertTrue(prompt.isShowing());
        click(prompt, R.id.but_ch_prompt_go);
        Intent page = nextPage();
        assertEquals("实名认证", page.getStringExtra("title"));
        assertEquals(AccountServer.BASE_URL + "pages/authentication.htm", page.getStringExtra("url"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void loginAdShowsOnceADayAndOpensItsPage() throws Exception {
        // Served by the server after login; the ad dialog's subtitle and click target come from
        // these fields.
        server.account.ad = new JSONObject().put("id", 3).put("adTitle", "新服开启").put("adSubTitle", "今日开服")
                .put("advUrl", AccountServer.BASE_URL + "pages/ad3.htm").put("adLitImage", "");
        register("player23", "secret23");
        Await.until("ad", () -> !shown(ADPopwindowDialog.class).isEmpty());
        ADPopwindowDialog ad = shown(ADPopwindowDialog.class).get(0);
        assertEquals("今日开服", ((TextView) ad.findViewById(R.id.tv_ch_ad_subtitle)).getText().toString());
        click(ad, R.id.tv_ch_ad_title);
        assertEquals(AccountServer.BASE_URL + "pages/ad3.htm", nextPage().getStringExtra("url"));
        // A second login on the same day requests the ad again, and the test must show that no
        // second dialog appears.
        ChSDK.doLogout();
        register("player24", "secret24");
        Await.until("second ad request", () -> server.requests(AccountServer.HOST, "/sdk/adShow").size() == 2);
        // Idling runs any main-thread work still pending from the second reply, so a late dialog
        // would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(ADPopwindowDialog.class).size());
    }
}
