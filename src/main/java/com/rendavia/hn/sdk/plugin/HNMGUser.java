/*
 * Routes account actions (login, server login, exit, account center, account switch, logout and
 * extra-data reporting) either to an ICHUser plugin from PluginFactory or, for login, exit and
 * switch, to simple built-in dialogs. Each action first asks HNMGSDK.isUserSupport for the method
 * name. When the answer is no, login, exit and switchLogin fall back to a mock dialog, while the
 * other actions just return. When isEmulatorLimit is set, login and switchLogin check
 * EmulatorDetectUtil and show showLimitDialog instead of calling the plugin on an emulator.
 * submitExtraData posts through ReQueenApi before forwarding to the plugin.
 */
package com.rendavia.hn.sdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.inter.ICHUser;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.WriterLogUp;
import com.rendavia.hn.sdk.utils.record.RecordGameTime;
import com.rendavia.hn.sdk.verify.PluginFactory;
import com.rendavia.hn.sdk.verify.ReQueenApi;
import com.snail.antifake.jni.EmulatorDetectUtil;

public class HNMGUser {
    /**
     * Created lazily in getInstance; it is public and non-final, so other code can read or replace
     * it directly.
     */
    public static HNMGUser instance;
    /**
     * Set by init; while it is null, every plugin-backed branch returns early.
     */
    private ICHUser userPlugin;
    
	/**
	 * Off by default; when true, both login methods and switchLogin run the emulator check before
	 * reaching the plugin.
	 */
	public static boolean isEmulatorLimit = false;

    public  static HNMGUser getInstance(){
        if(instance == null){
            instance = new HNMGUser();
        }
        return instance;
    }

    public void init(){
        // Requests plugin type 1 and casts it to ICHUser; the plugin paths do nothing until this
        // has run.
        userPlugin = (ICHUser)PluginFactory.getInstance().initPlugin(1);
    }

    public boolean isSupport(String methodName){
        if (userPlugin == null)
            return false;
        return userPlugin.isSupportMethod(methodName);
    }


    static public int Lee = 0;
    static public boolean flagOpen = true;

    public void login() {
        // When HNMGSDK reports login unsupported, a mock dialog stands in. Confirming sends a
        // constant name to onLoginResult, reports code 4 and sets HNMGSDK.isLogin; cancelling
        // reports code 5. Nothing reaches the plugin in this case.
        if(!HNMGSDK.getInstance().isUserSupport("login")){
            LogUtils.getInstance().d("-----------user login()-----------");
            LogUtils.getInstance().setTestString(3,"-----------CHSYSUser login()-----------");
            TextView tx = new TextView(HNMGSDK.getInstance().getActivity());
            tx.setText("测试");
            AlertDialog.Builder builder = new AlertDialog.Builder(HNMGSDK.getInstance().getActivity());
            builder.setTitle("登录");
            builder.setMessage("请输入账号");
            builder.setView(tx);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HNMGSDK.getInstance().onLoginResult("测试");
                    HNMGSDK.getInstance().onResult(4, "登录成功");
                    // switchLogin's fallback reads this flag to decide whether a switch is
                    // allowed.
                    HNMGSDK.isLogin = true;
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HNMGSDK.getInstance().onResult(5, "登录失败");
                    dialog.dismiss();
                }
            });
            builder.show();
            return ;
        }
        if (userPlugin == null) {
            return;
        }


        // On a detected emulator only the limit dialog is shown: neither the plugin login nor the
        // WriterLogUp LOGIN record happens. The non-limited branch repeats the same plugin call
        // and record.
        if (isEmulatorLimit) {
            if(EmulatorDetectUtil.isEmulator(HNMGSDK.getInstance().getActivity())) {
                Log.i("test", "PK IS NEED TO doing.010100101011110000");
                showLimitDialog();
            }else {
                LogUtils.getInstance().d("-----------user login()-----------");
                LogUtils.getInstance().setTestString(3, "-----------User login()-----------");
                userPlugin.login();
                WriterLogUp.getInstall().recordData(WriterLogUp.LOGIN);
            }
        }else {
            LogUtils.getInstance().d("-----------user login()-----------");
            LogUtils.getInstance().setTestString(3, "-----------User login()-----------");
            userPlugin.login();
            WriterLogUp.getInstall().recordData(WriterLogUp.LOGIN);
        }
    }
    /**
     * Server-specific variant: when login is unsupported it shows no mock dialog, and it writes no
     * WriterLogUp record after loginCustom.
     */
    public void login(String serverId) {
        if(!HNMGSDK.getInstance().isUserSupport("login")){
            Log.i("test", "dont't support login.HNMG");
            return;
        }

        if (userPlugin == null) {
            return;
        }

        if (isEmulatorLimit) {
            if(EmulatorDetectUtil.isEmulator(HNMGSDK.getInstance().getActivity())) {
                Log.i("test", "PK IS NEED TO doing.010100101011110000");
                showLimitDialog();
            }else {
                LogUtils.getInstance().d("-----------user login()-----------");
                LogUtils.getInstance().setTestString(3, "-----------User login()-----------");
                userPlugin.loginCustom(serverId);
            }
        }else {
            LogUtils.getInstance().d("-----------user login()-----------");
            LogUtils.getInstance().setTestString(3, "-----------User login()-----------");
            userPlugin.loginCustom(serverId);
        }
    }

    public void exit() {
        Log.i("hnmg", "rh..............<exit>");

        // Fallback exit dialog: confirming calls onAffirmQuit, finishes the activity and ends the
        // process with System.exit(0); cancelling calls onCancelQuit. show returns at once, so the
        // user's choice arrives later through the click callbacks.
        if(!HNMGSDK.getInstance().isUserSupport("exit")){
            LogUtils.getInstance().d("-----------user exit()-----------");
            LogUtils.getInstance().setTestString(3,"-----------User exit()-----------");

            AlertDialog.Builder builder = new AlertDialog.Builder(HNMGSDK.getInstance().getActivity());
            builder.setTitle("模拟退出框，实际效果会很漂亮");
            builder.setMessage("确定退出游戏吗？");
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HNMGSDK.getInstance().onAffirmQuit();
                    HNMGSDK.getInstance().getActivity().finish();
                    System.exit(0);
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HNMGSDK.getInstance().onCancelQuit();
                }
            });

            builder.show();
            return;
        }
        if (userPlugin == null) {
            return;
        }
        Log.i("hnmg", "rh..............user<exit>");
        LogUtils.getInstance().d("-----------user exit()-----------");
        LogUtils.getInstance().setTestString(3,"-----------User exit()-----------");
        userPlugin.exit();
    }

    /**
     * Support is checked twice, first through HNMGSDK and then through isUserSupport, which asks
     * this class's plugin. The plugin's exitGameOnExit runs only when both checks pass; otherwise
     * the game quits through onAffirmQuit and finishing the activity, without System.exit.
     * Exceptions are logged, not rethrown.
     */
    public void exitGameOnExits(){
        if(!HNMGSDK.getInstance().isUserSupport("exitGameOnExit")){
            return;
        }
        LogUtils.getInstance().d("-----------user exitGameOnExits()-----------");
        LogUtils.getInstance().setTestString(3,"-----------User exitGameOnExits()-----------");
        try {
            if(isUserSupport("exitGameOnExit")) {
                userPlugin.exitGameOnExit();
            }

            else {
                HNMGSDK.getInstance().onAffirmQuit();
                HNMGSDK.getInstance().getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.getInstance().e("----上报数据错误----");
            LogUtils.getInstance().setTestString(3, "--上报数据错误:--\n"+e.getMessage());
        }
    }




    /**
     * Goes through getInstance, so it consults the shared instance's plugin whichever instance it
     * is called on.
     */
    public boolean isUserSupport(String methodName){
        return getInstance().isSupport(methodName);
    }

    public void showAccountCenter() {
        if(!HNMGSDK.getInstance().isUserSupport("showAccountCenter")){
            return;
        }
        if (userPlugin == null) {
            return;
        }

        LogUtils.getInstance().d("-----------user showAccountCenter()-----------");
        LogUtils.getInstance().setTestString(3,"-----------User showAccountCenter()-----------");
        userPlugin.showAccountCenter();
    }

    public void switchLogin(){
        if(!HNMGSDK.getInstance().isUserSupport("switchLogin")){
            // The fallback refuses to switch until HNMGSDK.isLogin is true and shows a short toast
            // instead; the fallback login dialog above sets that flag.
            if(!HNMGSDK.isLogin) {
                Toast.makeText(HNMGSDK.getInstance().getActivity(),"切换账号前请先登录",Toast.LENGTH_SHORT).show();
                return;
            }
            LogUtils.getInstance().d("-----------user switchLogin()-----------");
            LogUtils.getInstance().setTestString(3,"-----------User switchLogin()-----------");
            TextView tx = new TextView(HNMGSDK.getInstance().getActivity());
            tx.setText("测试");
            AlertDialog.Builder builder = new AlertDialog.Builder(HNMGSDK.getInstance().getActivity());
            builder.setTitle("退出游戏界面，进行切换账号");
            builder.setMessage("新的账号");
            builder.setView(tx);
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming calls onSwitchAccount and then reports code 4; cancelling reports
                    // code 5.
                    HNMGSDK.getInstance().onSwitchAccount();
                    HNMGSDK.getInstance().onResult(4, "切换成功");
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HNMGSDK.getInstance().onResult(5, "切换失败");
                    dialog.dismiss();
                }
            });
            builder.show();
            return ;
        }
        if (userPlugin == null) {
            return;
        }



        // Same emulator gate as login: on a detected emulator the limit dialog replaces the
        // plugin's switchLogin.
        if (isEmulatorLimit) {
            if(EmulatorDetectUtil.isEmulator(HNMGSDK.getInstance().getActivity())) {
                Log.i("test", "PK IS NEED TO doing.010100101011110000");
                showLimitDialog();
            }else {
                LogUtils.getInstance().d("-----------user switchLogin()-----------");
                LogUtils.getInstance().setTestString(3, "-----------User switchLogin()-----------");
                userPlugin.switchLogin();
            }
        }else {
            LogUtils.getInstance().d("-----------user switchLogin()-----------");
            LogUtils.getInstance().setTestString(3, "-----------User switchLogin()-----------");
            userPlugin.switchLogin();
        }
    }

    public void logout(){
        if(!HNMGSDK.getInstance().isUserSupport("logout")){
            return;
        }
        if (userPlugin == null) {
            return;
        }

        LogUtils.getInstance().d("-----------user logout()-----------");
        LogUtils.getInstance().setTestString(3,"-----------uUser logout()-----------");
        userPlugin.logout();
    }

    /**
     * Each report goes first to ReQueenApi: level-up data goes to levelRequest and every other
     * type goes to allModePostRequest. The bean is then passed to the plugin if one is loaded. A
     * null param or any exception from these calls is caught and logged, not rethrown.
     */
    public void submitExtraData(UserExtraBean param) {
        LogUtils.getInstance().d("-----------user submitExtraData()-----------");
        LogUtils.getInstance().setTestString(3,"-----------YinHuUser submitExtraData()-----------");
        try {

            if (param.getDataType() != UserExtraBean.TYPE_LEVEL_UP) {
                ReQueenApi.allModePostRequest(param);

                if (param.getDataType() == UserExtraBean.TYPE_ENTER_GAME) {
                    LogUtils.getInstance().i("UPDATE SUC .TYPE_ENTER_GAME.");
                    // RecordGameTime starts on enter-game reports and ends on exit-game reports;
                    // select-server and create-role reports only log.
                    RecordGameTime.openByTime();
                }
                else if (param.getDataType() == UserExtraBean.TYPE_EXIT_GAME) {
                    LogUtils.getInstance().i("UPDATE SUC .TYPE_EXIT_GAME.");
                    RecordGameTime.goEnds();
                }
                else if (param.getDataType() == UserExtraBean.TYPE_SELECT_SERVER) {
                    LogUtils.getInstance().i("UPDATE SUC .TYPE_SELECT_SERVER.");
                }
                else if (param.getDataType() == UserExtraBean.TYPE_CREATE_ROLE) {
                    LogUtils.getInstance().i("UPDATE SUC .TYPE_CREATE_ROLE.");
                }

            }else {
                LogUtils.getInstance().i("UPDATE SUC .TYPE_LEVEL_UP.");
                ReQueenApi.levelRequest(param);
            }

            // The ReQueenApi reports above are sent even without a plugin; only this forwarding
            // step is skipped, and an error is logged.
            if(userPlugin != null) {
                userPlugin.submitExtraData(param);
            }else {
                LogUtils.getInstance().e(".please say teacher.");
            }
        } catch (Exception e) {
            LogUtils.getInstance().e("----上报数据错误----");
            LogUtils.getInstance().setTestString(3, "--上报数据错误:--\n"+e.getMessage());
        }

    }

    /**
     * Shown when the emulator gate trips. Its buttons behave like the fallback exit dialog:
     * confirming quits through onAffirmQuit, finish and System.exit(0); cancelling calls
     * onCancelQuit and does not log in.
     */
    public void showLimitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(HNMGSDK.getInstance().getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("限制模拟器登录，请联系客服QQ");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HNMGSDK.getInstance().onAffirmQuit();
                HNMGSDK.getInstance().getActivity().finish();
                System.exit(0);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HNMGSDK.getInstance().onCancelQuit();
            }
        });
        builder.show();
    }

}
