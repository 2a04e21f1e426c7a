/*
 * Gives every SDK test a freshly initialized game. Before each test the shared SdkServer is reset,
 * the static login state in Consts and ChSDK is cleared, and a FloatViewService binder is
 * registered with the shadow application. A plain Activity then initializes ChSDK with app id
 * 1001. Login results are collected through loginListener, and register walks the login dialog's
 * register page. The resets must come before initialize, because the SDK reads that static state.
 */
package com.ch.sys.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.widget.EditText;

import com.ch.sys.sdk.bean.UserBean;
import com.ch.sys.sdk.listener.LoginListener;
import com.ch.sys.sdk.service.FloatViewService;
import com.torvotra.banma.Await;
import com.torvotra.banma.R;
import com.torvotra.banma.stub.SdkServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A game activity that has initialized ChSDK, with the server stand-in running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ChTestBase {
    protected static final String APP_KEY = "ch-app-key-1001";
    protected SdkServer server;
    protected Activity activity;
    /**
     * Each init callback code, in arrival order; ChSDKTest expects a single 0.
     */
    protected final List<Integer> initCodes = new ArrayList<>();
    protected final List<UserBean> logins = new ArrayList<>();
    protected int loginFailures;
    /** What the game does in the login listener's onSuccess. */
    protected Runnable afterLogin = () -> { };
    protected final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(UserBean userBean) {
            logins.add(userBean);
            afterLogin.run();
        }

        @Override
        public void onFailure() {
            loginFailures++;
        }
    };

    @Before
    public void startGame() throws Exception {
        server = SdkServer.get();
        server.reset();
        Consts.CUR_UID = "";
        Consts.CUR_USERNAME = "";
        Consts.LOGIN_USERNAME = "";
        ChSDK.setLogined(false);
        Application app = RuntimeEnvironment.getApplication();
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        // Without this registration, binding to FloatViewService during initialize would have no
        // binder to connect to; ChSDKTest counts the resulting connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class), service.onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChSDK.initialize(activity, 1001, APP_KEY, initCodes::add);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Registers an account through the login dialog and waits for the login. */
    protected UserBean register(String name, String password) {
        // Comparing with the earlier count lets register work after earlier logins in the same
        // test.
        int before = logins.size();
        ChSDK.doLogin(loginListener);
        Dialog dialog = latestDialog();
        click(dialog, R.id.but_ch_register);
        type(dialog, R.id.et_reg_account, name);
        type(dialog, R.id.et_reg_password, password);
        type(dialog, R.id.et_again_reg_password, password);
        click(dialog, R.id.but_ch_reg_register);
        // Registration completes later, so the test waits until loginListener records a new user.
        Await.until("register login", () -> logins.size() > before);
        // Returns the newest login, the one this call caused.
        return logins.get(logins.size() - 1);
    }
}
