/*
 * Runs the SDK's login dialog: one layout holds a home page, a phone-code page, a quick-register
 * page and a customer-service page, and the click listeners switch between them by changing
 * visibility while mCurrentPage records which page is showing. Account login, guest quick login,
 * registration, phone-code login and token verification each build a parameter map and hand it to
 * a LoginTask, together with mLoginListener and this dialog. Remembered accounts are prefilled
 * from UtilTools, and a remembered token is re-verified instead of sending a password. Third-party
 * login results arrive through a broadcast receiver that show(boolean) registers and dismiss()
 * unregisters, so callers should open the dialog through show(boolean).
 */
package com.ch.sys.sdk.dialog;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.Consts;
import com.ch.sys.sdk.H5WebViewActivity;
import com.ch.sys.sdk.bean.ConfigurationBean;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.http.response.ConfigurationResponse;
import com.ch.sys.sdk.listener.LoginListener;
import com.ch.sys.sdk.listener.PJWebViewDownLoadListener;
import com.ch.sys.sdk.task.LoginTask;
import com.ch.sys.sdk.utils.AppCacheUtils;
import com.ch.sys.sdk.utils.FormVerifyUtils;
import com.ch.sys.sdk.utils.ImageLoaderFactory;
import com.ch.sys.sdk.utils.Logger;
import com.ch.sys.sdk.utils.ResourceUtils;
import com.ch.sys.sdk.utils.StringUtils;
import com.ch.sys.sdk.utils.UtilTools;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainDialog extends BaseDialog implements Serializable {
    private EditText mLoginUserName;
    private EditText mLoginPassword;

    private EditText mRegistUserName;
    private EditText mRegistPassword;
    private EditText mRegistRePassword;

    private EditText mFindPhone;
    private EditText mFindAuthcode;

    private EditText mMotifyPassword;
    private EditText mMotifyRepassword;

    private RadioButton mLoginButton;
    private ImageView mLoginExpand;
    private CheckBox mLoginRemeber;
    private TextView mLoginForget;
    private ListView mLoginHistory;
    private TextView mLoginEntry;

    private RadioButton mRegistButton;
    private CheckBox mRegistAgreenment;
    private TextView mRegistProtect;
    private Button mRegistOnkey;
    private Button mRegistEntry;

    private Button mFindCheckPhone;
    private Button mFindGetCode;

    private Button mMotifyEntry;

    private RelativeLayout mLoginLayout;
    private RelativeLayout mRegistLayout;
    private RelativeLayout mFindLayout;
    private RelativeLayout mMotifyLayout;


    private RadioButton mRecommendButton;
    private RelativeLayout mRecommendLayout;
    private WebView mRecommendWebView;
    private ProgressBar mRecommendProgressBar;
    private boolean isFirstShowRecommend = true;
    private LinearLayout mThirdPartLogin;
    private TextView mThirdPartTips;

    private LinearLayout mTitleContent;
    private ImageView mTitleIcon;
    private TextView mTitleText;
    ///////////////////// 新布局///////////////////////////////////////////////////////////////
    private LinearLayout mFrameHomePage;
    /**
     * These page containers share the single content layout. Only their visibility changes, so
     * text typed on one page is still there when the user comes back to it.
     */
    private LinearLayout mLinearPhoneRegPage;
    private LinearLayout mLinearCustomerServicePage;
    private LinearLayout mLinearRegPage;
    private int mCurrentPage = 0; // 0表示为首页，1表示为电话登陆，2表示为电话注册，3表示为客服中心，4表示快速注册
    //快速注册
    private Button mButtonQuickReg;
    //电话登陆
    private Button mButtonPhoneLogin;
    private TextView mTextViewContract;
    //客户中心
    private Button mButtonCustomerService;
    //电话登陆／注册
    private Button mButtonPhoneRegBack;
    private EditText mEditTextPhoneNumber;
    private EditText mEditTextAuthCode;
    private Button mButtonRemove;
    private Button mButtonPhoneReg;
    private Button mButtonRegRegister;
    private Button mButtonRegistEntry;
    private Button mButtonOneKeyReg;
    private Button mButtonPhoneRegPa;
    private LinearLayout mLinearAuthCode;
    private TextView mTextViewCountDown;
    private View mViewBelowLine;

    //游客注册／登陆
    private EditText mEditTextRegAccount;
    private Button mButtonRegisterGetBack;
    private EditText mEditTextRegPassword;
    private EditText mEditTextAgainRegPassword;

    //客服中心返回
    private Button mButtonCustSerBack;
    //游戏登陆／忘记密码
    private EditText mEditTextAccount;
    private EditText mEditTextPassword;
    private Button mButtonLoginGame;
    private ImageView mImageViewHistoryAccount;
    private Button mButtonForPass;
    private TextView mTextViewCustomerPhone;
    private TextView mTextViewCustomerQQ;
    private ArrayAdapter<String> mHistoryUserNameAdapter;
    /**
     * Remembered user names from UtilTools. initData, the account login check and the history
     * popup all read this same list, so the popup shows the names that were loaded when the view
     * was built.
     */
    private List<String> mHistoryUserNameList;
    private ImageLoader mImageLoader;
    private TextView mTvCustomer;
    private ImageButton mTitleClose;
    /**
     * Result callback passed unchanged into every LoginTask this dialog starts. The dialog itself
     * does not read login results.
     */
    private LoginListener mLoginListener;
    /**
     * Non-null only between show(boolean) and dismiss(). dismiss() uses the null check to avoid
     * unregistering twice.
     */
    private DoThirdLoginReceiver mReceiver;
    /**
     * Shared by the code-request handler, which starts the countdown, and the phone submit
     * handler, which stops it early.
     */
    private CountDownTimer timer;
    /**
     * Views are looked up by resource name through ResourceUtils, not by R ids. This only works
     * after the constructor's setContentView, because before that findViewById has nothing to
     * search.
     */
    private void initView() {
        //命名布局
        mFrameHomePage = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "fl_ch_home_page"));
        mLinearPhoneRegPage = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_ch_phone_register_page"));
        mLinearRegPage = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_ch_register_page"));
        mLinearCustomerServicePage = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_ch_customer_service_page"));
        //快速注册
        mButtonQuickReg = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_register"));
        //电话登陆
        mButtonPhoneLogin = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_phone_login"));
        mTextViewContract = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_main_login_contract"));
        //客服中心
        mButtonCustomerService = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_customer_service"));

        mButtonQuickReg.setOnClickListener(mQuickRegListener);
        mButtonCustomerService.setOnClickListener(mCustomerServiceListener);
        mButtonPhoneLogin.setOnClickListener(mPhoneLoginListener);


        //账号登陆
        mEditTextAccount = (EditText) findViewById(ResourceUtils.getId(mContext, "et_account"));
        mEditTextPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "et_password"));
        mButtonLoginGame = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_login_game"));
        mImageViewHistoryAccount = (ImageView) findViewById(ResourceUtils.getId(mContext, "iv_history_account"));
        mButtonForPass = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_forget_password"));

        mImageViewHistoryAccount.setOnClickListener(mLoginExpandListener);
        mButtonLoginGame.setOnClickListener(mLoginGameListener);
        mButtonForPass.setOnClickListener(mForPassListener);
        //返回 电话注册,电话登陆
        mButtonPhoneRegBack = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_phone_get_back"));
        mEditTextPhoneNumber = (EditText) findViewById(ResourceUtils.getId(mContext, "et_ch_phone_number"));
        mEditTextAuthCode = (EditText) findViewById(ResourceUtils.getId(mContext, "et_ch_auth_code"));
        mButtonRemove = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_remove"));
        mButtonPhoneReg = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_phone_register"));
        mLinearAuthCode = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_ch_auth_code_click"));
        mTextViewCountDown = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_count_down"));
        mViewBelowLine = findViewById(ResourceUtils.getId(mContext, "v_below_line"));

        mButtonPhoneRegBack.setOnClickListener(mPhoneRegBackListener);
        // The watcher shows the clear button only while the phone field has text, so the clear
        // click and this watcher stay in step.
        mEditTextPhoneNumber.addTextChangedListener(mTextPhoneNumber);
        mButtonRemove.setOnClickListener(mRemoveListener);
        mButtonPhoneReg.setOnClickListener(mPhoneRegListener);
        mLinearAuthCode.setOnClickListener(mAuthCodeListener);

        //游客注册界面
        mButtonRegisterGetBack = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_register_get_back"));
        mEditTextRegAccount = (EditText) findViewById(ResourceUtils.getId(mContext, "et_reg_account"));
        mEditTextRegPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "et_reg_password"));
        mEditTextAgainRegPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "et_again_reg_password"));
        mButtonRegRegister = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_reg_register"));
        mButtonOneKeyReg = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_one_key_regr"));
        mButtonPhoneRegPa = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_phone_reg"));

        mButtonRegRegister.setOnClickListener(mRegRegisterListener);
        mButtonOneKeyReg.setOnClickListener(mRegistOnkeyListener);
        mButtonPhoneRegPa.setOnClickListener(mPhoneRegPaListener);
        // The back buttons on the register and customer-service pages share the phone page's back
        // listener. That listener picks its target from mCurrentPage, not from which button was
        // pressed.
        mButtonRegisterGetBack.setOnClickListener(mPhoneRegBackListener);

        //客服中心
        mButtonCustSerBack = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_cust_ser_get_back"));
        mTextViewCustomerPhone = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_customer_phone"));
        mTextViewCustomerQQ = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_customer_qq"));
        mButtonCustSerBack.setOnClickListener(mPhoneRegBackListener);

        // Must run after the account and password fields above are assigned, because initData
        // writes into both of them.
        initData();
        mTextViewContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                intent.putExtra("url", "https://api.sdk-host.example/pages/agreement.htm");
                intent.putExtra("url_type", 6);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start even when mContext is not an
                // Activity. Without it, Android rejects startActivity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "服务协议");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 快速注册
     */
    private View.OnClickListener mQuickRegListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Page 4 tells the shared back listener to return to the home page from here.
            mCurrentPage = 4;
            mFrameHomePage.setVisibility(View.GONE);
            mLinearRegPage.setVisibility(View.VISIBLE);
        }
    };
    /**
     * 电话登录
     */
    //在电话登录界面点击获取验证码
    private View.OnClickListener mAuthCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String mUserMobile = mEditTextPhoneNumber.getText().toString();
            // An invalid number returns here, before the request and before the countdown. The
            // countdown therefore starts only for numbers that pass checkMobile.
            if (!FormVerifyUtils.checkMobile(mUserMobile)) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            } else {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mUserMobile);
                    params.put("gameId", ChSDK.getAppId() + "");
                    params.put("udid", ChSDK.getUDID());
                    Logger.d("开始获取验证码=====");
                    // The response is only logged. The countdown below starts whether or not the
                    // server accepted the request.
                    HttpUtils.post(Api.AUTH_CODE, params, new HttpListener() {
                        @Override
                        public void onSuccess(JSONObject jsonobj, String data) {
                            Logger.d("获取验证码=====" + jsonobj.toString());
                        }
                    });
                } catch (Exception e) {
                    // An exception while building or sending the request is only printed.
                    // Execution then continues into the countdown, just as it does after a
                    // successful request.
                    e.printStackTrace();
                }
            }
            mTextViewCountDown.setTextColor(Color.parseColor("#ff0000"));
            mViewBelowLine.setBackgroundColor(Color.parseColor("#ff0000"));
            // Disabling the clickable container blocks repeat code requests until onFinish enables
            // it again.
            mLinearAuthCode.setEnabled(false);
            // Runs for 60 seconds with a one-second tick. onTick shows whole seconds by integer
            // division, so 42500 ms remaining displays as "42s". The instance is kept in timer so
            // the phone submit handler can stop it.
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onFinish() {
                    mLinearAuthCode.setEnabled(true);
                    mTextViewCountDown.setText("获取验证码?");
                    mTextViewCountDown.setTextColor(Color.parseColor("#99999999"));
                    mViewBelowLine.setBackgroundColor(Color.parseColor("#99999999"));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    mTextViewCountDown.setText(
                            millisUntilFinished / 1000 + "s");
                }
            }.start();

        }
    };
    //未注册进入注册界面获取验证码
    private View.OnClickListener mPhoneRegPaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reached from the quick-register page, so that page is hidden as well. Page 2 makes
            // the back button return to the quick-register page rather than to home.
            mFrameHomePage.setVisibility(View.GONE);
            mLinearPhoneRegPage.setVisibility(View.VISIBLE);
            mLinearRegPage.setVisibility(View.GONE);
            mButtonPhoneReg.setText("注  册");
            mCurrentPage = 2;
        }
    };
    //进入电话登陆界面
    private View.OnClickListener mPhoneLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same phone page as registration; only the button label differs. Page 1 makes the
            // back button return to home.
            mFrameHomePage.setVisibility(View.GONE);
            mLinearPhoneRegPage.setVisibility(View.VISIBLE);
            mButtonPhoneReg.setText("登  陆");
            mCurrentPage = 1;
        }
    };
    /**
     * 电话注册
     */
    //返回
    private View.OnClickListener mPhoneRegBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Page 1 and page 3 return to home. Page 2 returns to the quick-register page and
            // switches mCurrentPage to 4, so the next back press goes home. Page 4 returns to
            // home. Any other value, such as the initial 0, changes nothing.
            if (mCurrentPage == 1) {//登陆状态
                mLinearPhoneRegPage.setVisibility(View.GONE);
                mFrameHomePage.setVisibility(View.VISIBLE);
            } else if (mCurrentPage == 2) {//注册状态
                mCurrentPage = 4;
                mLinearPhoneRegPage.setVisibility(View.GONE);
                mFrameHomePage.setVisibility(View.GONE);
                mLinearRegPage.setVisibility(View.VISIBLE);
            } else if (mCurrentPage == 3) {//客服中心
                mLinearCustomerServicePage.setVisibility(View.GONE);
                mFrameHomePage.setVisibility(View.VISIBLE);
            } else if (mCurrentPage == 4) {//游客注册 更换
                mFrameHomePage.setVisibility(View.VISIBLE);
                mLinearRegPage.setVisibility(View.GONE);
            }
        }
    };

    //游戏登录
    private View.OnClickListener mLoginGameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String userName = mEditTextAccount.getText().toString();
            String password = mEditTextPassword.getText().toString();
            if (!FormVerifyUtils.checkUserName(userName)) {
                Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!FormVerifyUtils.checkPassword(password)) {
                Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored token for this name from UtilTools. If it is empty, the branch below cannot
            // take the token path.
            String token = UtilTools.getTokenByUserName(userName);
            // This global flag is set before either path, so both token verification and password
            // login run with it on.
            Consts.IS_REMEMBER_PASSWORD = true;
            // The token path is taken only when all three hold: the name is remembered, the
            // password field still holds the fixed text that initData or the history popup put
            // there, and a stored token exists. If the user types any other password for a
            // remembered name, the ordinary login path runs with that password.
            if (mHistoryUserNameList.contains(userName) && TextUtils.equals(password, "YHSDKPWD") && !StringUtils.isEmpty(token)) {
                Consts.LOGIN_USERNAME = userName;
                doTokenVerify(token);
            } else {
                // false selects the account endpoint with name and password, not the guest quick
                // login.
                doLogin(false, userName, password);
            }
        }
    };
    //游客忘记密码
    private View.OnClickListener mForPassListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url", Api.FORGET_PASSWORD);
            intent.putExtra("url_type", 6);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "忘记密码");
            Logger.d("---------------忘记密码");
            mContext.startActivity(intent);
        }
    };
    /**
     * 电话登陆
     */
    //手机登陆
    private View.OnClickListener mPhoneRegListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both inputs are trimmed here, unlike in the code-request handler above.
            String mPhoneNumber = mEditTextPhoneNumber.getText().toString().trim();
            String mAuthCode = mEditTextAuthCode.getText().toString().trim();
            if (!FormVerifyUtils.checkMobile(mPhoneNumber)) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mAuthCode)) {
                Toast.makeText(mContext, "请输入验证码!", Toast.LENGTH_SHORT).show();
            } else {

                // cancel() alone does not call onFinish. onFinish is called by hand so the code
                // button is re-enabled and its colours are restored before the reference is
                // dropped.
                if (timer != null) {
                    timer.cancel();
                    timer.onFinish();
                    timer = null;
                }
                // The same call is made whether the page is in login mode (1) or register mode
                // (2). Only the button label set on entry differs.
                authLogin(mPhoneNumber, mAuthCode);
            }

        }
    };

    //清空输入的手机号
    private View.OnClickListener mRemoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting empty text fires afterTextChanged, which then hides this button.
            mEditTextPhoneNumber.setText("");
        }
    };
    private TextWatcher mTextPhoneNumber = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString())) {
                mButtonRemove.setVisibility(View.GONE);
            } else {
                mButtonRemove.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 注册
     */
    private View.OnClickListener mRegRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three inputs are trimmed, so spaces around a name or password are ignored both
            // in the checks and in what is sent.
            String userName = mEditTextRegAccount.getText().toString().trim();
            String password = mEditTextRegPassword.getText().toString().trim();
            String rePassword = mEditTextAgainRegPassword.getText().toString().trim();
            if (!FormVerifyUtils.checkUserName(userName)) {
                Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            // After the length check, the name may contain only letters, digits, comma,
            // underscore, at sign, dot and hyphen. For example, "user_01" passes and "user 01" is
            // rejected.
            Pattern pattern = Pattern.compile("[A-Za-z0-9,_@\\.-]+");
            if (!pattern.matcher(userName).matches()) {
                Toast.makeText(mContext, "账号包含不合法字符", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!FormVerifyUtils.checkPassword(password)) {
                Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The password must be letters and digits only. For example, "abc123" passes and
            // "abc!23" is rejected.
            pattern = Pattern.compile("[A-Za-z0-9]+");
            if (!pattern.matcher(password).matches()) {
                Toast.makeText(mContext, "密码不能包含特殊字符", Toast.LENGTH_SHORT).show();
                return;
            }
            // TextUtils.equals compares null-safely. Because both values were trimmed, "abc123 "
            // and "abc123" count as equal.
            if (!TextUtils.equals(rePassword, password)) {
                Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            doReg(userName, password);
        }
    };

    /**
     * 客服中心
     */
    //进入客服中心
    private View.OnClickListener mCustomerServiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Page 3 makes back return home. postCenter runs on every entry, so the contact
            // details are fetched again each time the page opens.
            mCurrentPage = 3;
            mFrameHomePage.setVisibility(View.GONE);
            mLinearCustomerServicePage.setVisibility(View.VISIBLE);
            postCenter();
        }
    };


    /**
     * Posts a fixed parameter to the customer-center API. On success it reads data.qq and data.tel
     * into the two text views and makes the phone number clickable to place a call. A missing key
     * makes getJSONObject or getString throw JSONException out of onSuccess before either view is
     * updated.
     */
    private void postCenter() {
        Map<String, String> params = new HashMap<>();
        params.put("MD5", "6666");
        HttpUtils.post(Api.CUSTOMER_CENTER, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonobj, String data) throws JSONException {
                Logger.i("----客服中心---JSONObject--------->"+jsonobj.toString());
                JSONObject jsonOB=jsonobj.getJSONObject("data");
                Logger.i("jsonOB->"+jsonOB);
                String qq=jsonOB.getString("qq");
                // Declared final so the click listener below can capture it.
                final String tel=jsonOB.getString("tel");
                mTextViewCustomerQQ.setText(qq);
                mTextViewCustomerPhone.setText(tel);
                mTextViewCustomerPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL places the call directly and needs the CALL_PHONE
                        // permission. The permission is checked first, and a toast explains where
                        // to grant it when it is missing.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (UtilTools.checkPermission(mContext, Manifest.permission.CALL_PHONE)) {
                            mContext.startActivity(intent);
                        } else {
                            UtilTools.showToast("请到设置里面进行应用的授权");
                        }
                    }
                });
            }
        });
    }


    private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private View.OnClickListener mFindCheckPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mLoginLayout.setVisibility(View.GONE);
            mFindLayout.setVisibility(View.GONE);
            mMotifyLayout.setVisibility(View.VISIBLE);
            mRegistLayout.setVisibility(View.GONE);
            mRecommendLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Wired to the one-key button on the quick-register page. It starts the guest quick login,
     * which needs no name or password.
     */
    private View.OnClickListener mRegistOnkeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doLogin(true, null, null);
        }
    };
    private View.OnClickListener mRegistProtectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url", Api.BASE_URL + "pages/agreement.htm");
            intent.putExtra("params", "?");
            intent.putExtra("url_type", 5);
            intent.putExtra("title", "用户协议");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    };

    /**
     * setContentView must come before initView, which finds its views in this layout. The key
     * listener returns true for KEYCODE_BACK, consuming both its down and up events so the back
     * key never closes the dialog; other keys are not consumed.
     */
    public MainDialog(Context context, LoginListener listener) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(mContext, "ch_dialog_main"));
        mLoginListener = listener;
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        mImageLoader = ImageLoaderFactory.getImageLoader(mContext);

        initView();
    }

    public void hideTitleClose() {
        if (mTitleClose != null) {
            mTitleClose.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the account field with the first remembered name. The password field gets the fixed
     * placeholder text only when that name has a stored token. An empty list leaves both fields
     * blank.
     */
    private void initData() {
        mHistoryUserNameList = UtilTools.getUserNameList();
        if (mHistoryUserNameList.size() > 0) {
            String userName = mHistoryUserNameList.get(0);
            mEditTextAccount.setText(userName);
            if (!TextUtils.isEmpty(UtilTools.getTokenByUserName(userName))) {
                mEditTextPassword.setText("YHSDKPWD");
            }
        }
    }

    private boolean isShowHistoryAcc = false;
    private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new non-modal popup is built on every click over the current history list and
            // anchored under the account field.
            final ListPopupWindow listpop = new ListPopupWindow(mContext);
            ArrayAdapter<String> mHistoryUserNameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mHistoryUserNameList);
            listpop.setAdapter(mHistoryUserNameAdapter);
            listpop.setAnchorView(mEditTextAccount);
            listpop.setModal(false);
            listpop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String text = (String) adapterView.getItemAtPosition(i);
                    mEditTextAccount.setText(text);
                    String token = UtilTools.getTokenByUserName(text);
                    // Picking a name without a token clears the password, so a placeholder left
                    // from an earlier choice cannot send this account down the token path.
                    if (!TextUtils.isEmpty(token)) {
                        mEditTextPassword.setText("YHSDKPWD");
                    } else {
                        mEditTextPassword.setText("");
                    }
                    listpop.dismiss();
                }
            });
            // Dismissing the popup restores the expand icon. The collapse icon below is set only
            // if show() actually displayed the popup.
            listpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mImageViewHistoryAccount.setImageResource(ResourceUtils.getDrawableId(mContext, "ch_expand_large_holo_light"));
                }
            });
            listpop.show();
            if (listpop.isShowing()) {
                mImageViewHistoryAccount.setImageResource(ResourceUtils.getDrawableId(mContext, "ch_collapse_large_holo_light"));
            }
        }
    };
    private View.OnClickListener mLoginForgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url_type", 4);
            intent.putExtra("url", Api.RESET_PWD);
            intent.putExtra("title", "忘记密码");
            intent.putExtra("params", "?");
            mContext.startActivity(intent);
        }
    };
    private View.OnClickListener mRecommendButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mLoginLayout.setVisibility(View.GONE);
            mFindLayout.setVisibility(View.GONE);
            mMotifyLayout.setVisibility(View.GONE);
            mRegistLayout.setVisibility(View.GONE);
            mRecommendLayout.setVisibility(View.VISIBLE);
            if (isFirstShowRecommend) {
                url = Api.BASE_URL + "wap/sdk4/recomand.do?" + UtilTools.getPublicParams();
                url = url + "sign=" + UtilTools.getSignByParams(url);
                mRecommendWebView.loadUrl(url);
            }
            isFirstShowRecommend = false;
        }
    };
    String url;

    private void configurationView() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(ResourceUtils.getDrawableId(mContext, "pj_icon_default"))
                .build();
        String configuration = AppCacheUtils.get(mContext).getString("configuration");
        if (!TextUtils.isEmpty(configuration)) {
            ConfigurationResponse response = new Gson().fromJson(configuration, ConfigurationResponse.class);
            if (response!=null) {
                if (response.getData()!=null && response.getData().title != null) {
                    String titleImageUrl = response.getData().title.img;
                    Logger.i("response=>"+titleImageUrl);
                    String titleStringUrl = response.getData().title.text;
                    if (!ChSDK.mShowSplash) {
                        titleImageUrl = null;
                    }
                    if (!TextUtils.isEmpty(titleImageUrl)) {
                        mTitleIcon.setVisibility(View.VISIBLE);
                        mTitleText.setVisibility(View.GONE);
                        mImageLoader.displayImage(titleImageUrl, mTitleIcon, options);
                    } else if (!TextUtils.isEmpty(titleStringUrl)) {
                        mTitleText.setVisibility(View.VISIBLE);
                        mTitleIcon.setVisibility(View.GONE);
                        mTitleText.setText(titleStringUrl);
                    }
                }
                if (response.getData()!=null) {
                    ArrayList<ConfigurationBean.ThridPartInfo> list = response.getData().thirdPartyLogins;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = UtilTools.dip2px(mContext, 20f);
                    layoutParams.leftMargin = UtilTools.dip2px(mContext, 20f);
                    if (list != null && list.size() > 0) {
                        mThirdPartLogin.setVisibility(View.VISIBLE);
                        mThirdPartTips.setVisibility(View.VISIBLE);
                        ImageView imageView;
                        for (int i = 0, size = list.size(); i < size; i++) {
                            final ConfigurationBean.ThridPartInfo info = list.get(i);
                            imageView = new ImageView(mContext);
                            imageView.setLayoutParams(layoutParams);
                            mImageLoader.displayImage(info.logo, imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, H5WebViewActivity.class);
                                    intent.putExtra("url", info.url);
                                    intent.putExtra("params", "?");
                                    intent.putExtra("url_type", 6);
                                    intent.putExtra("title", info.name);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            });
                            mThirdPartLogin.addView(imageView);
                        }
                    } else {
                        mThirdPartLogin.setVisibility(View.GONE);
                        mThirdPartTips.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Receives a third-party login result as username and token extras, marks the login as
     * third-party in Consts, and verifies the token the same way as a remembered account. It is
     * registered in show(boolean) with a permission built from the package name, so only senders
     * holding that permission can deliver to it.
     */
    public class DoThirdLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String username = intent.getStringExtra("username");
            String token = intent.getStringExtra("token");
            Consts.LOGIN_USERNAME = username;
            Consts.IS_THIRD_PART = true;
            doTokenVerify(token);
        }
    }

    private void configWebview() {
        mRecommendWebView.getSettings().setJavaScriptEnabled(true);
        mRecommendWebView.getSettings().setUseWideViewPort(true);
        mRecommendWebView.getSettings().setLoadWithOverviewMode(true);
        mRecommendWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mRecommendWebView.setVerticalScrollBarEnabled(false);
        mRecommendWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mRecommendProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mRecommendWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    mRecommendProgressBar.setVisibility(View.GONE);
                } else {
                    mRecommendProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        MyJavascriptInterface jsInterface = new MyJavascriptInterface();
        mRecommendWebView.addJavascriptInterface(jsInterface, "pjsdk");
        mRecommendWebView.setDownloadListener(new PJWebViewDownLoadListener(mContext));
    }

    /**
     * Token verification through LoginTask with trailing argument 1. The dialog passes itself to
     * the task, as every login path here does.
     */
    private void doTokenVerify(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        LoginTask task = new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, this, 1);
        task.start();
    }

    /**
     * Guest quick login sends an empty parameter map and records the guest label as the login
     * name. Account login sends userName and password. The constructor that takes the boolean is
     * used here, while the other paths use the form with a trailing integer.
     */
    private void doLogin(boolean isQuickLogin, String username, String password) {
        Map<String, String> params = new HashMap<>();
        String url = null;
        if (isQuickLogin) {
            url = Api.QUICK_LOGIN;
            Consts.LOGIN_USERNAME = "游客";
        } else {
            url = Api.LOGIN;
            Consts.LOGIN_USERNAME = username;
            params.put("userName", username);
            params.put("password", password);
        }
        LoginTask task = new LoginTask(mContext, isQuickLogin, url, params, mLoginListener, this);
        task.start();
    }

    /**
     * Registration through LoginTask with trailing argument 2, sending the trimmed name and
     * password already checked by the register listener.
     */
    private void doReg(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", username);
        params.put("password", password);
        LoginTask task = new LoginTask(mContext, Api.REG, params, mLoginListener, this, 2);
        task.start();
    }

    /**
     * Phone login or registration sends the number, the SMS code, and the game and channel ids
     * from ChSDK as strings. LoginTask gets trailing argument 0.
     */
    private void authLogin(String mobile, String vcode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vcode", vcode);//验短

        params.put("gameId", ChSDK.getAppId() + "");
        params.put("cid", ChSDK.getChannelId() + "");
        LoginTask task = new LoginTask(mContext, Api.PHONE_REG_LOGIN, params, mLoginListener, this, 0);
        task.start();
    }


    /**
     * Unregisters the receiver added by show(boolean) before closing. The null check keeps a
     * dismiss without a prior show(boolean), or a second dismiss, from unregistering again;
     * Android throws IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void dismiss() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.dismiss();
    }

    public class MyJavascriptInterface {
        @JavascriptInterface
        public void openDetail(String url2) {
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url", url2);
            intent.putExtra("params", "?");
            intent.putExtra("url_type", 5);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "推荐详情");
            mContext.startActivity(intent);
        }
    }

    /**
     * Lets outside callers empty the password field, which also removes any placeholder so the
     * next account login cannot take the token path.
     */
    public void cleanPassword() {
        if (mEditTextPassword != null) {
            mEditTextPassword.setText("");
        }
    }

    /**
     * Each call creates a new receiver for Consts.DO_THIRD_LOGIN and registers it before showing.
     * The registration stays active until dismiss() releases it.
     */
    public void show(boolean isShowFloatButton) {
        mReceiver = new DoThirdLoginReceiver();
        mContext.registerReceiver(mReceiver, new IntentFilter(Consts.DO_THIRD_LOGIN), mContext.getPackageName() + ".permission.DO_THIRD_LOGIN", null);
        super.show();
    }


}
