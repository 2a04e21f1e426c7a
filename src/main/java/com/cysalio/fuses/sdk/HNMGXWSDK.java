/*
 * Connects the host game SDK (HNMGSDK) to the JzUnionSDK channel. It forwards the host activity's
 * lifecycle events, runs login, payment, logout, exit and role reporting through JzUnionSDK, and
 * reports each outcome back to HNMGSDK as a numeric result code, plus a JSON login payload. One
 * shared instance tracks progress in an ordered state enum: login() needs at least StateInited and
 * pay() needs StateLogined. initSDK(CHSYSParams) must run first, because it reads the debug flag,
 * registers the callbacks and listeners, and marks the instance inited. Three paths report a
 * login: the normal login listener, the SDK logout listener and the trumpet-switch listener. All
 * three build the same userid/token/typecz JSON.
 */
package com.cysalio.fuses.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.OnTrumpetSwitchListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.bean.CHPayParamsBean;
import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.facilitators.ActivityCallbackAdapter;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.verify.CHSYSParams;
import com.rendavia.hn.sdk.verify.CHSYSTools;

import org.json.JSONException;
import org.json.JSONObject;

public class HNMGXWSDK {
    /**
     * sdk 状态，默认：未初始化，初始化中，初始化完成，登陆中，登陆完成
     */
    enum SDKState {StateDefault, StateIniting, StateInited, StateLogin, StateLogined}
    /**
     * login and pay compare states by ordinal(), so the declaration order of SDKState decides
     * which calls are allowed. Default 0, Initing 1, Inited 2, Login 3, Logined 4.
     */
    public SDKState state = SDKState.StateDefault;
    
    /**
    * APP的横竖屏
    */
    public static  boolean APP_Orientation = true;
    
    protected static String nLoginUID = "" ;
    protected static String GAMENAME = "";
    /**
     * Shared role record filled by submitExtraData and handed to exitSdk. It stays null until
     * submitExtraData first runs.
     */
    public  static RoleInfo nRoleInfo;
    /**
     * login() sets this before it restarts init, and initQuDaoSDK sets it after reporting that
     * init succeeded.
     */
    private boolean loginAfterInit = false;
    
    /**
     * Holder-class singleton: INSTANCE is built when this nested class is first loaded, which
     * happens on the first getInstance() call, and the JVM makes that class initialization
     * thread-safe.
     */
    public static class QuickChSDKInstance {
        private static final HNMGXWSDK INSTANCE = new HNMGXWSDK();
    }
    
    public static HNMGXWSDK getInstance() {
        return QuickChSDKInstance.INSTANCE;
    }
    
    public void initSDK(CHSYSParams cs) {
        // The params are parsed first so that DEBUG_MODES is already set when initSDK copies it
        // into LogUtils.
        parseSDKParams(cs);
        initSDK();
    }
    
    private boolean DEBUG_MODES = false;
    
    private void parseSDKParams(CHSYSParams cs) {
        try {
           // If the key is missing or getBoolean throws, the exception is only printed and the
           // flag keeps its default of false.
           DEBUG_MODES = cs.getBoolean("DEBUG_MODES");
        } catch (Exception e) {
    
            e.printStackTrace();
        }
    }
    
    private void loginQuDaoSDK() {
        // The result does not come back here; it arrives later through mOnLoginListener.
        JzUnionSDK.login(HNMGSDK.getInstance().getActivity(),mOnLoginListener);
    }
    
    /**
     * Makes no JzUnionSDK call. It only moves the state to StateInited and sends result code 1 to
     * the host.
     */
    private void initQuDaoSDK() {
        state = SDKState.StateInited;
    
        Log.i("test","准备了1");
        HNMGSDK.getInstance().onResult(1, "INIT OK.gogo");
        Log.i("test","准备了2");
        loginAfterInit = true;
    }
    
    /**
     * Registers the lifecycle adapter and both JzUnionSDK listeners, asks for READ_PHONE_STATE,
     * then reaches StateInited through initQuDaoSDK. login() calls this again whenever the state
     * is below StateInited, so it can run more than once.
     */
    private void initSDK() {
        if (DEBUG_MODES) {
            // LogUtils.DEBUG_MODES is static, so this switches logging for the whole process, not
            // just for this instance.
            LogUtils.DEBUG_MODES = true;
        } else {
            LogUtils.DEBUG_MODES = false;
        }
        LogUtils.getInstance().d("--initSDK()--");
        state = SDKState.StateIniting;
        try {
            // Each override except onCreate calls super, then passes the same event with HNMGSDK's
            // current activity to the matching JzUnionSDK method. onConfigurationChanged only
            // calls super.
            HNMGSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    JzUnionSDK.onActivityResult(HNMGSDK.getInstance().getActivity(),requestCode, resultCode, data);
                }

                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    JzUnionSDK.onBackPressed(HNMGSDK.getInstance().getActivity());
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                }

                @Override
                public void onCreate() {
                    JzUnionSDK.onCreate(HNMGSDK.getInstance().getActivity());
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    JzUnionSDK.onDestroy(HNMGSDK.getInstance().getActivity());
                }

                @Override
                public void onNewIntent(Intent intent) {
                    super.onNewIntent(intent);
                    JzUnionSDK.onNewIntent(HNMGSDK.getInstance().getActivity(), intent);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    JzUnionSDK.onPause(HNMGSDK.getInstance().getActivity());
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    Log.i("test", "onRequestPermissionsResult code=>" + requestCode);

                    JzUnionSDK.onRequestPermissionsResult(HNMGSDK.getInstance().getActivity(),requestCode, permissions, grantResults);
                    // Only the first grant result is checked, and the outcome is only logged. An
                    // empty grantResults array falls into the else branch, and neither branch
                    // changes the state.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {        //SDK自己申请的权限，和SDK无关##
                        Log.i("test", "Y饺子SDK自己申请的权限，和SDK无关##");
                    } else {        //SDK自己申请的权限，和SDK无关##
                        Log.i("test", "N饺子SDK自己申请的权限，和SDK无关##");

                    }
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                    JzUnionSDK.onRestart(HNMGSDK.getInstance().getActivity());
                }

                @Override
                public void onResume() {
                    super.onResume();
                    JzUnionSDK.onResume(HNMGSDK.getInstance().getActivity());
                }

                @Override
                public void onStart() {
                    super.onStart();
                    JzUnionSDK.onStart(HNMGSDK.getInstance().getActivity());
                }

                @Override
                public void onStop() {
                    super.onStop();
                    JzUnionSDK.onStop(HNMGSDK.getInstance().getActivity());
                }
            });
            JzUnionSDK.setOnSdkLogoutListener(new OnLogoutListener() {
                @Override
                public void onLogout(Bundle extra) {
                    // switchLogin returns early when there is no network, but the lines after it
                    // still run, so the login payload is sent either way.
                    switchLogin();
                    String mUserID = extra.getString("key_user_id");
                    String mToken = extra.getString("key_token");
                    // A logout event is treated as a new login: the bundle's user id and token
                    // become the JSON payload, which is sent before result code 4.
                    state = SDKState.StateLogined;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("userid", mUserID);
                        obj.put("token", mToken);
                        obj.put("typecz", "0");
                        //登录成功
                        HNMGSDK.getInstance().onLoginResult(obj.toString());
                        HNMGSDK.getInstance().onResult(4, "LOGIN SUCCESS");
                    }catch (JSONException e){
                        Log.e("test", " login is json error.");
                    }
                }
            });
            // The null check keeps a single listener across repeated initSDK calls, so the same
            // object is registered again each time.
            if (mOnTrumpetSwitchListener == null) {
                mOnTrumpetSwitchListener = new OnTrumpetSwitchListener() {
                    @Override
                    public void onTrumpetSwitch(Bundle extra) {
                        switchLoginXHao(extra);
                    }
                };
            }
            JzUnionSDK.setOnTrumpetSwitchListener(mOnTrumpetSwitchListener);
            // Runtime permission APIs exist only from API 23; this asks from that level on, with
            // request code 10008 seen again in onRequestPermissionsResult.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                // Asked only when the permission is not already granted. requestPermissions is
                // asynchronous, so init carries on without waiting for the user's answer.
                if(HNMGSDK.getInstance().getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    HNMGSDK.getInstance().getActivity().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},10008);
                }
            }
            // State is set to StateIniting just before the check below, so the check always passes
            // and initQuDaoSDK runs on every initSDK call that gets this far.
            state = SDKState.StateIniting;
            LogUtils.getInstance().e("======初始化开始======");
            if (state != SDKState.StateInited) {
                Log.i("test","iiiiiiiiiii");
                LogUtils.getInstance().e("======初始化Go======");
                try {
                    initQuDaoSDK();
                }catch ( Exception e){
                    // If initQuDaoSDK throws, this requests phone-state and storage permissions
                    // with request code 1 instead of reporting a failure. The state stays wherever
                    // initQuDaoSDK left it.
                    ActivityCompat.requestPermissions(HNMGSDK.getInstance().getActivity(),new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },1);
                }

            }
        } catch (Exception e) {
            // Catches exceptions from the earlier steps, such as a failed listener or permission
            // call. Resetting to StateDefault lets the next login() run initSDK again.
            LogUtils.getInstance().d("初始化失败=>" + e.getMessage());
            state = SDKState.StateDefault;
            HNMGSDK.getInstance().onResult(2, "初始化失败");
        }
    }
    
    public void login() {
        // Example: called during StateIniting (ordinal 1, below 2), login() only restarts init and
        // returns; this call starts no login.
        if (state.ordinal() < HNMGXWSDK.SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK();
            return;
        }
        if (!CHSYSTools.isNetworkAvailable(HNMGSDK.getInstance().getActivity())) {
            // Result code 0 with no state change, so the caller can simply call login() again.
            HNMGSDK.getInstance().onResult(0,"The network now is unavailable");
            return;
        }
        try {
            // State is set before calling out. If the call throws, the catch rolls it back to
            // StateInited and reports code 5 with the exception message.
            state = HNMGXWSDK.SDKState.StateLogin;
            Log.d("test", "=======>login");
            loginQuDaoSDK();
        } catch (Exception e) {
            state = HNMGXWSDK.SDKState.StateInited;
            LogUtils.getInstance().i("Login Exception..." + e.getMessage());
            HNMGSDK.getInstance().onResult(5, e.getMessage() + "Login onError...");
        }
    }
    
    /**
     * A single final listener shared by every login call.
     */
    private final OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginFailed(String msg) {
            // After a failure the state stays at StateLogin (ordinal 3). login() can run again,
            // but pay() is still refused.
            state = HNMGXWSDK.SDKState.StateLogin;
            HNMGSDK.getInstance().onResult(5, "LOGIN FAILED");
            Toast.makeText(HNMGSDK.getInstance().getActivity(), "登录失败：" + msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoginSuccess(Bundle extra) {
            String mUserID = extra.getString("key_user_id");
            String mToken = extra.getString("key_token");
            state = HNMGXWSDK.SDKState.StateLogined;
            // Result code 4 is sent before the JSON payload, so a JSON error below still leaves
            // code 4 reported.
            HNMGSDK.getInstance().onResult(4, "LOGIN SUCCESS");
            try {
                JSONObject obj = new JSONObject();
                obj.put("userid", mUserID);
                obj.put("token", mToken);
                obj.put("typecz", "0");
                //登录成功
                HNMGSDK.getInstance().onLoginResult(obj.toString());
            }catch (JSONException e){
                Log.e("test", "zhijian login is json error.");
            }
        }
    };
    
    public void pay(CHPayParamsBean params) {
        // Every state below StateLogined gets code 2, including StateLogin while a login is still
        // pending.
        if (state.ordinal() < HNMGXWSDK.SDKState.StateLogined.ordinal()) {
            HNMGSDK.getInstance().onResult(2,"The sdk is not inited.");
            return;
        }
        if (!CHSYSTools.isNetworkAvailable(HNMGSDK.getInstance().getActivity())) {
            HNMGSDK.getInstance().onResult(0,"The network now is unavailable");
            return;
        }
        try {
            LogUtils.getInstance().e("CpOrderID="+params.getOrderID());
            LogUtils.getInstance().e("Extension="+params.getExtension());
            LogUtils.getInstance().e("Price="+params.getPrice());
            LogUtils.getInstance().e("ProductName="+params.getProductName());
            LogUtils.getInstance().e("ProductDesc="+params.getProductDesc());
      
            LogUtils.getInstance().e("ServerId="+params.getServerId());
            LogUtils.getInstance().e("ServerName="+params.getServerName());
            
            LogUtils.getInstance().e("RoleId="+params.getRoleId());
            LogUtils.getInstance().e("RoleName="+params.getRoleName());
            
            LogUtils.getInstance().e("getProductId="+params.getProductId());
            
            LogUtils.getInstance().e("=======支付测试========");
            String  money = ""+params.getPrice();
            if(TextUtils.isEmpty(money)){
                Toast.makeText(HNMGSDK.getInstance().getActivity(),"金额错误，请联系客服",Toast.LENGTH_SHORT).show();
               return;
            }
            PayInfo info = new PayInfo();
            // parseInt needs a whole-number string. For example, a price of 6 gives 6, but a price
            // rendered with a decimal point throws NumberFormatException, which the catch reports
            // as code 11.
            info.setPrice(Integer.parseInt(money));
            info.setOrderId(params.getOrderID());
            info.setProductName(params.getProductName());

            //当前玩家的角色ID
            info.setRoleId(params.getRoleId());
            //当前玩家的角色名称
            info.setRoleName(params.getRoleName());
            //当前玩家的角色等级
            info.setRoleLevel(""+params.getRoleLevel());
            //当前玩家角色所属的服务器ID
            info.setServerId( params.getServerId());
            //当前玩家角色所属的服务器名称
            info.setServerName(params.getServerName());
            // The same extension string fills both ext and roleLevelExt.
            info.setExt(params.getExtension());
            info.setRoleLevelExt(params.getExtension());


            // The payment outcome arrives through mOnPayListener, not as a return value.
            JzUnionSDK.pay(HNMGSDK.getInstance().getActivity(),info, mOnPayListener);
            


        } catch (Exception e) {
            e.printStackTrace();
            HNMGSDK.getInstance().onResult(11,e.getMessage() + "--pay error");
        }
    }
    
    /**
     * Cancel and failure both send code 11 with "PAY FAIL", so the host sees no difference between
     * them. Success sends code 10.
     */
    private final OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPayCancel() {
            HNMGSDK.getInstance().onResult(11,"PAY FAIL");
        }

        @Override
        public void onPayFailed(String msg) {
            HNMGSDK.getInstance().onResult(11,"PAY FAIL");
        }

        @Override
        public void onPaySuccess(Bundle extra) {
            extra.getString("key_order_id");
            HNMGSDK.getInstance().onResult(10,"PAY SUCCESS");
        }
    };
    
    public void exit() {
        try {
    
            Log.i("hnmg", "exit..............exit();");
            // Passes nRoleInfo as submitExtraData last set it, or null if that was never called.
            // The exit callback is empty, so this path sends no result to the host.
            JzUnionSDK.exitSdk(HNMGSDK.getInstance().getActivity(), nRoleInfo, new OnExitListener() {
                @Override
                public void onSdkExit() {
                }
            });
            

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void logout() {
        try {

            // The state is not changed here. The logout listener registered in initSDK is where
            // this class reacts to a logout event.
            JzUnionSDK.logout(HNMGSDK.getInstance().getActivity());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void submitExtraData(UserExtraBean ueb) {
        try {
            Log.i("test","data 1->"+ ueb.getDataType());
            LogUtils.getInstance().e("getDataType="+ueb.getDataType());
            LogUtils.getInstance().e("getGameName="+ueb.getGameName());
            LogUtils.getInstance().e("getMroleCTime="+ueb.getMroleCTime());
            LogUtils.getInstance().e("getRoleGameName="+ueb.getRoleGameName());
            LogUtils.getInstance().e("getRoleID="+ueb.getRoleID());
            LogUtils.getInstance().e("getRoleLevel="+ueb.getRoleLevel());
            LogUtils.getInstance().e("getRoleName="+ueb.getRoleName());
            LogUtils.getInstance().e("getRoleVIP="+ueb.getRoleVIP());
            LogUtils.getInstance().e("getServerName="+ueb.getServerName());
            LogUtils.getInstance().e("getMoneyNum="+ueb.getMoneyNum());
            LogUtils.getInstance().e("getOthers="+ueb.getOthers());
            LogUtils.getInstance().e("getServerID="+ueb.getServerID());
            // Created on the first report and then updated in place, so its fields are still set
            // when exit() hands the object to exitSdk.
            if(nRoleInfo == null){
                nRoleInfo  = new RoleInfo();
            }
            nRoleInfo.setRoleId(ueb.getRoleID());
            nRoleInfo.setRoleName(ueb.getRoleName());

            nRoleInfo.setRoleLevel(ueb.getRoleLevel());
            // The server id is converted to a string by concatenation before it is stored.
            nRoleInfo.setServerId(""+ueb.getServerID());
            nRoleInfo.setServerName(ueb.getServerName());
            // Maps host data types to channel types: create role to 1, enter game to 2, level-up to
            // 3, exit to 5; other types keep the previous type.
            if(ueb.getDataType()==UserExtraBean.TYPE_CREATE_ROLE){
                nRoleInfo.setType(1);
            }else if(ueb.getDataType()==UserExtraBean.TYPE_EXIT_GAME){
                nRoleInfo.setType(5);
            }else if(ueb.getDataType()==UserExtraBean.TYPE_ENTER_GAME){
                nRoleInfo.setType(2);
            }else if(ueb.getDataType()==UserExtraBean.TYPE_LEVEL_UP){
                nRoleInfo.setType(3);
            }
            JzUnionSDK.reportRoleInfo(nRoleInfo);
            
        } catch (Exception e) {
            // Failures are only logged; the host gets no result code.
            LogUtils.getInstance().e("扩展参数提交失败" + e.getMessage());
        }
    }
    
    /**
     * Null until initSDK first runs; after that the same instance is reused.
     */
    private OnTrumpetSwitchListener mOnTrumpetSwitchListener;
    
    /**
     * Without a network it reports code 0 and stops. Otherwise it only tells HNMGSDK to switch
     * account and leaves the state unchanged.
     */
    public void switchLogin() {
        if (!CHSYSTools.isNetworkAvailable(HNMGSDK.getInstance().getActivity())) {
            HNMGSDK.getInstance().onResult(0,"WARNING:The network now is unavailable");
            return;
        }
        try {
            HNMGSDK.getInstance().onSwitchAccount();
        } catch (Exception e) {
            LogUtils.getInstance().e("切换账号失败" + e.getMessage());
        }
    }
    /**
     * Called from the trumpet-switch listener. Unlike the logout path, the network check here
     * stops the whole step. It then treats the bundle's user id and token as a completed login:
     * state StateLogined, the JSON payload, then code 4.
     */
    public void switchLoginXHao(Bundle extra) {
        if (!CHSYSTools.isNetworkAvailable(HNMGSDK.getInstance().getActivity())) {
            HNMGSDK.getInstance().onResult(0,"WARNING:The network now is unavailable");
            return;
        }
        try {
            HNMGSDK.getInstance().onSwitchAccount();
            String mUserID = extra.getString("key_user_id");
            String mToken = extra.getString("key_token");
            state = SDKState.StateLogined;
            try {
                JSONObject obj = new JSONObject();
                obj.put("userid", mUserID);
                obj.put("token", mToken);
                obj.put("typecz", "0");
                //登录成功
                HNMGSDK.getInstance().onLoginResult(obj.toString());
                HNMGSDK.getInstance().onResult(4, "LOGIN SUCCESS");
            }catch (JSONException e){
                Log.e("test", " login is json error.");
            }
        } catch (Exception e) {
            LogUtils.getInstance().e("切换账号失败" + e.getMessage());
        }
    }
}
