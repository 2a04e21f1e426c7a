/*
 * Works through the login MainDialog one page at a time. It covers account login checks and token
 * memory, login by remembered token and failed logins. It also covers the register page's checks,
 * quick registration and its success dialog, and phone login with SMS codes. The customer-service
 * page, the web links, the account history drop-down and login by broadcast follow. Each test
 * opens the dialog with doLogin, types into fields by view id, and checks toasts, callbacks or
 * server requests. Server replies arrive later, so outcomes are awaited on logins, loginFailures
 * or the latest toast.
 */
package com.ch.sys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ch.sys.sdk.dialog.MainDialog;
import com.ch.sys.sdk.dialog.QuickRegisterSuccessDialog;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.utils.UtilTools;
import com.torvotra.banma.Await;
import com.torvotra.banma.R;
import com.torvotra.banma.stub.AccountServer;

import org.junit.Test;

import java.io.File;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

public class MainDialogTest extends ChTestBase {

    /**
     * Returns the latest dialog after doLogin, which the tests use as the login MainDialog.
     */
    private Dialog openLogin() {
        ChSDK.doLogin(loginListener);
        return latestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void login(Dialog dialog, String name, String password) {
        type(dialog, R.id.et_account, name);
        type(dialog, R.id.et_password, password);
        click(dialog, R.id.but_ch_login_game);
    }

    @Test
    public void accountLoginChecksLengthsThenLogsInAndRemembersTheToken() {
        register("player11", "secret11");
        Dialog dialog = openLogin();
        // A 5-letter name fails the 6-15 check, and then a 5-character password fails the 6-30
        // check.
        login(dialog, "short", "secret11");
        assertEquals("请输入6-15位用户名", ShadowToast.getTextOfLatestToast());
        login(dialog, "player11", "12345");
        assertEquals("请输入6-30位密码", ShadowToast.getTextOfLatestToast());
        login(dialog, "player11", "secret11");
        // logins already holds the register login, so the account login is the second entry.
        Await.until("login", () -> logins.size() == 2);
        assertEquals("player11", logins.get(1).getUserName());
        // The token from this login is stored under the account name, where later token logins
        // read it.
        assertEquals(logins.get(1).getToken(), UtilTools.getTokenByUserName("player11"));
        assertEquals("player11", Consts.CUR_USERNAME);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rememberedAccountLogsInByToken() {
        register("player12", "secret12");
        Dialog dialog = openLogin();
        // After register, the dialog comes up filled with the last account and a fixed password
        // text; logging in then goes through exactly one token check.
        assertEquals("player12", text(dialog, R.id.et_account));
        assertEquals("YHSDKPWD", text(dialog, R.id.et_password));
        click(dialog, R.id.but_ch_login_game);
        Await.until("token login", () -> logins.size() == 2);
        assertEquals(1, server.requests(AccountServer.HOST, "/sdk/tokenVerify").size());
        assertEquals("player12", logins.get(1).getUserName());
    }

    @Test
    public void failedLoginReportsFailureClearsTokenAndToastsServerMessage() {
        register("player13", "secret13");
        Dialog dialog = openLogin();
        login(dialog, "player13", "wrongpass");
        Await.until("login failure", () -> loginFailures == 1);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed password login clears the saved token for that account, and the dialog stays
        // open for another try.
        assertEquals("", UtilTools.getTokenByUserName("player13"));
        assertTrue(dialog.isShowing());
        // With the server down the failure count rises again, and the network message is toasted
        // instead of the server's own.
        server.down = true;
        login(dialog, "player13", "secret13");
        Await.until("unreachable server", () -> loginFailures == 2);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerPageChecksNamePasswordAndRepeat() {
        Dialog dialog = openLogin();
        click(dialog, R.id.but_ch_register);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_ch_register_page).getVisibility());
        // Each row is name, password, repeat and expected toast, with one check failing per row: a
        // short name, a space in the name, a short password, a symbol in the password, and
        // passwords that differ.
        String[][] cases = {
                {"abc", "secret01", "secret01", "请输入6-15位用户名"},
                {"player 14", "secret01", "secret01", "账号包含不合法字符"},
                {"player14", "123", "123", "请输入6-30位密码"},
                {"player14", "secret!01", "secret!01", "密码不能包含特殊字符"},
                {"player14", "secret01", "secret02", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            type(dialog, R.id.et_reg_account, c[0]);
            type(dialog, R.id.et_reg_password, c[1]);
            type(dialog, R.id.et_again_reg_password, c[2]);
            click(dialog, R.id.but_ch_reg_register);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the invalid forms reached the server: no register request was recorded.
        assertTrue(server.requests(AccountServer.HOST, "/sdk/register").isEmpty());
        click(dialog, R.id.but_ch_register_get_back);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_ch_home_page).getVisibility());
    }

    @Test
    public void quickRegisterShowsTheNewAccountAndSendsItToAPhone() {
        Dialog dialog = openLogin();
        click(dialog, R.id.but_ch_register);
        click(dialog, R.id.but_ch_one_key_regr);
        Await.until("quick register", () -> logins.size() == 1);
        Dialog win = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof QuickRegisterSuccessDialog) {
                win = d;
            }
        }
        String name = logins.get(0).getUserName();
        assertEquals(name, text(win, R.id.tv_ch_win_account));
        String password = text(win, R.id.tv_ch_win_pass);
        // The generated password shown in the dialog has 8 characters, and the send request must
        // carry that same text.
        assertEquals(8, password.length());
        // "123" fails the phone check, while an 11-digit number is accepted and sent.
        type(win, R.id.et_ch_quick_regist_phone, "123");
        click(win, R.id.but_ch_send);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(win, R.id.et_ch_quick_regist_phone, "13800000000");
        click(win, R.id.but_ch_send);
        Await.until("account sent", () -> "账号信息已发送您的手机，请注意查收并保管！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(password, server.requests(AccountServer.HOST, "/sdk/sendAccountInfo").get(0).params.get("password"));
        // The screenshot is expected under DCIM/Camera on external storage; the first pass runs
        // with no DCIM folder, the second after creating it.
        File gallery = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        for (int i = 0; i < 2; i++) {
            // Resetting toasts makes the null check on the first pass mean that this save showed
            // no toast at all.
            ShadowToast.reset();
            QuickRegisterSuccessDialog again = new QuickRegisterSuccessDialog(activity, name, password);
            again.show();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            click(again, R.id.but_ch_printscreen_save);
            File[] saved = new File(gallery, "Camera").listFiles();
            if (i == 0) {
                // no gallery folder on this device: nothing is saved, and no success is shown
                assertNull(saved);
                assertNull(ShadowToast.getTextOfLatestToast());
                // mkdirs must succeed so the second pass has a gallery folder to save into.
                assertTrue(gallery.mkdirs());
            } else {
                assertEquals("截屏成功,请在相册目录下查看", ShadowToast.getTextOfLatestToast());
                assertEquals(1, saved.length);
            }
        }
    }

    @Test
    public void phoneLoginChecksMobileAndCodeAndCountsDown() {
        Dialog dialog = openLogin();
        click(dialog, R.id.but_ch_phone_login);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_ch_phone_register_page).getVisibility());
        // A 10-digit number starting with 2 is rejected, while an 11-digit one starting with 13 is
        // accepted.
        type(dialog, R.id.et_ch_phone_number, "2380000000");
        click(dialog, R.id.ll_ch_auth_code_click);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_ch_phone_number, "13800000001");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.but_ch_remove).getVisibility());
        click(dialog, R.id.ll_ch_auth_code_click);
        // Requesting a code disables the code button while the countdown runs.
        assertFalse(dialog.findViewById(R.id.ll_ch_auth_code_click).isEnabled());
        Await.until("sms code", () -> server.account.smsCode("13800000001") != null);
        // After two seconds of main-looper time the label must be 5, one more digit and s, for
        // example 58s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(text(dialog, R.id.tv_ch_count_down).matches("5\\ds"));
        click(dialog, R.id.but_ch_phone_register);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_ch_auth_code, "000000");
        click(dialog, R.id.but_ch_phone_register);
        Await.until("wrong code", () -> loginFailures == 1);
        // A wrong code counts as a login failure and enables the code button again.
        assertTrue(dialog.findViewById(R.id.ll_ch_auth_code_click).isEnabled());
        type(dialog, R.id.et_ch_auth_code, server.account.smsCode("13800000001"));
        click(dialog, R.id.but_ch_phone_register);
        Await.until("phone login", () -> logins.size() == 1);
        // The phone login's user name is the number with an m in front.
        assertEquals("m13800000001", logins.get(0).getUserName());
    }

    @Test
    public void customerServiceShowsTheServersQqAndPhone() {
        Dialog dialog = openLogin();
        click(dialog, R.id.but_ch_customer_service);
        // The QQ field fills once the customer-service reply arrives, so the test waits until it
        // is non-empty.
        Await.until("customer service", () -> !text(dialog, R.id.tv_ch_customer_qq).isEmpty());
        assertEquals(server.account.customerQQ, text(dialog, R.id.tv_ch_customer_qq));
        assertEquals(server.account.customerTel, text(dialog, R.id.tv_ch_customer_phone));
        click(dialog, R.id.but_ch_cust_ser_get_back);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_ch_home_page).getVisibility());
    }

    @Test
    public void forgetPasswordAndAgreementOpenWebPages() {
        Dialog dialog = openLogin();
        click(dialog, R.id.but_ch_forget_password);
        // These intents are read straight from the queue, without skipping those that have no
        // component.
        Intent forget = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals(Api.FORGET_PASSWORD, forget.getStringExtra("url"));
        click(dialog, R.id.tv_main_login_contract);
        assertEquals(AccountServer.BASE_URL + "pages/agreement.htm", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void historyDropDownFillsTheChosenAccount() {
        register("player15", "secret15");
        ChSDK.doLogout();
        register("player16", "secret16");
        Dialog dialog = openLogin();
        // The most recent account, player16, is filled in, and the history list holds both
        // accounts with player15 at position 1.
        assertEquals("player16", text(dialog, R.id.et_account));
        click(dialog, R.id.iv_history_account);
        android.widget.ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals(2, popup.getListView().getCount());
        popup.performItemClick(1);
        assertEquals("player15", text(dialog, R.id.et_account));
        // Choosing from history also fills the same fixed password text that a remembered account
        // gets.
        assertEquals("YHSDKPWD", ((EditText) dialog.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void thirdPartyBroadcastLogsInByToken() {
        register("player17", "secret17");
        String token = UtilTools.getTokenByUserName("player17");
        Dialog dialog = openLogin();
        assertTrue(dialog instanceof MainDialog);
        // The third-login broadcast with a user name and saved token logs in while MainDialog is
        // open, and tokenVerify must receive the token saved at register.
        activity.sendBroadcast(new Intent(Consts.DO_THIRD_LOGIN).putExtra("username", "player17").putExtra("token", token));
        Await.until("third-party login", () -> logins.size() == 2);
        assertEquals(token, server.requests(AccountServer.HOST, "/sdk/tokenVerify").get(0).params.get("token"));
    }
}
