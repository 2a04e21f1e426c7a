/*
 * Runs a login request and applies its result to the SDK's global state and UI. On success it
 * builds a UserBean from the reply's data, marks the SDK logged in, and sets Consts' current user
 * and the stored token. It then notifies the LoginListener, requests an ad popup, may open the
 * real-name dialog, and shows the floating view. On failure or no reply it blanks the current
 * user's token, marks the SDK logged out and shows a toast. mDialog hosts the progress dialog for
 * the whole request.
 */
package com.ch.sys.sdk.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ch.sys.sdk.AFSDK;
import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.Consts;
import com.ch.sys.sdk.bean.AdPopBean;
import com.ch.sys.sdk.bean.NoticeBean;
import com.ch.sys.sdk.bean.UserBean;
import com.ch.sys.sdk.dialog.ADPopwindowDialog;
import com.ch.sys.sdk.dialog.BaseDialog;
import com.ch.sys.sdk.dialog.LoginingDialog;
import com.ch.sys.sdk.dialog.MainDialog;
import com.ch.sys.sdk.dialog.QuickRegisterSuccessDialog;
import com.ch.sys.sdk.dialog.VersionAndAuthenticationDialog;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.listener.ADShowListener;
import com.ch.sys.sdk.listener.LoginListener;
import com.ch.sys.sdk.utils.AdDao;
import com.ch.sys.sdk.utils.Logger;
import com.ch.sys.sdk.utils.NoticeDao;
import com.ch.sys.sdk.utils.UtilTools;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆异步任务
 */
public class LoginTask implements BaseTask {
	private Context mContext;
	private String url;
	private Map<String, String> params;
	private LoginListener loginListener;
	private BaseDialog mDialog;
	private NoticeDao mNoticeDao;
	private AdDao mAdDao;
	private boolean isQuickLogin;
	/**
	 * type picks the analytics calls after login: 2 reports a registration and a login, any other
	 * value a login only; the isQuickLogin constructor leaves it at 0.
	 */
	private int type = 0;
	private boolean isChangeAccount;

	/**
	 * For ordinary logins with an explicit type; isQuickLogin stays false.
	 */
	public LoginTask(Context mContext, String url, Map<String, String> params, LoginListener loginListener, BaseDialog mDialog, int type) {
		super();
		this.mContext = mContext;
		this.url = url;
		this.params = params;
		this.loginListener = loginListener;
		this.mDialog = mDialog;
		this.type = type;
		mNoticeDao = new NoticeDao(mContext);
		mAdDao = new AdDao(mContext);
	}

	/**
	 * For a login right after quick registration; success then forces type 2 and shows the new
	 * credentials.
	 */
	public LoginTask(Context mContext, boolean isQuickLogin, String url, Map<String, String> params, LoginListener loginListener, BaseDialog mDialog) {
		super();
		this.isQuickLogin = isQuickLogin;
		this.mContext = mContext;
		this.url = url;
		this.params = params;
		this.loginListener = loginListener;
		this.mDialog = mDialog;
		mNoticeDao = new NoticeDao(mContext);
		mAdDao = new AdDao(mContext);
	}

	@Override
	public void end() {
	}

	@Override
	public void start() {
		doLogin();
	}

	/**
	 * Runs on every failed or unanswered login: the stored token of Consts.CUR_USERNAME, the
	 * previously current name, is blanked and the SDK marked logged out.
	 */
	private void cleanUserInfo() {
		UtilTools.saveUserToken(Consts.CUR_USERNAME, "");
		ChSDK.setLogined(false);
		if (mDialog != null && mDialog instanceof MainDialog) {
			((MainDialog) mDialog).cleanPassword();
		}
	}

	/**
	 * 登录请求
	 */
	private void doLogin() {
		// onFinish runs after every outcome, an empty url included, so the progress dialog and
		// IS_THIRD_PART are reset whatever happens; onStart runs only when a request is actually
		// sent.
		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onExcetion(String msg) {
				super.onExcetion(msg);
				if (LoginTask.this.loginListener != null) {
					loginListener.onFailure();
				}
				cleanUserInfo();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(String result, String errorMsg) {
				super.onFailure(result, errorMsg);
				if (LoginTask.this.loginListener != null) {
					loginListener.onFailure();
				}
				cleanUserInfo();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Consts.IS_THIRD_PART = false;// 归零
				mDialog.dismissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				mDialog.buildProgressDialog(new LoginingDialog(mDialog.getContext())).show();
			}

			@Override
			public void onSuccess(JSONObject result, String errorMsg) throws JSONException {
				super.onSuccess(result, errorMsg);
				JSONObject jsondata = result.optJSONObject("data");
				// A success code without a data object takes the else branch and is handled as a
				// failure.
				if (jsondata != null) {
					mDialog.dismiss();
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					Logger.i("Consts.data==" + jsondata.toString());
					int userId = jsondata.optInt("userId");
					String token = jsondata.optString("token");

					UserBean userBean = new UserBean();
					userBean.setUserName(jsondata.optString("userName"));
					userBean.setToken(token);
					userBean.setUid(jsondata.optString("uid"));
					userBean.setUserID(userId);
					userBean.setNickname(jsondata.optString("niceName"));
					userBean.setEmail(jsondata.optString("email"));
					userBean.setActiveTime(jsondata.optString("activeTime"));
					userBean.setCreatedTime(jsondata.optString("createdTime"));
					userBean.setMobile(jsondata.optString("mobile"));
					// The password from the reply is kept only for the quick-register dialog below
					// and cleared before the bean reaches the listener.
					userBean.setPassword(jsondata.optString("password"));
					AFSDK.getInstance().setCustomerUserId(String.valueOf(userId));
					ChSDK.setLogined(true);
					// Every branch stores type on the bean; only type 2 also reports a
					// registration.
					if (type == 2) {
						AFSDK.getInstance().registerInfo(userId, token);
						AFSDK.getInstance().logoInfo(userId);
						userBean.setType(type);
					} else if (type == 1) {
						AFSDK.getInstance().logoInfo(userId);
						userBean.setType(type);
					} else {
						AFSDK.getInstance().logoInfo(userId);
						userBean.setType(type);
					}
					// Overrides the type set above with 2; a null ChSDK.getContext() skips both
					// the override and the dialog.
					if (isQuickLogin && ChSDK.getContext() != null) {// 在登录成功后如果是快速注册，弹出提示框
						userBean.setType(2);
						QuickRegisterSuccessDialog registerSuccess = new QuickRegisterSuccessDialog(ChSDK.getContext(), userBean.getUserName(), userBean.getPassword());
						registerSuccess.show();
					}
					userBean.setPassword("");
					userBean.getMobile().isEmpty();

					Logger.i("Consts.CUR_UID==" + userBean.getUid());
					// The global current user is set here; a later failed login clears the token
					// under this CUR_USERNAME.
					Consts.CUR_USERNAME = userBean.getUserName();
					Consts.CUR_UID = userBean.getUid();
					Consts.LOGIN_USEID = userBean.getUserID();
					String localToken = UtilTools.getTokenByUserName(userBean.getUserName());
					// The token is written, and the name added to the saved list, only when none
					// is stored for this name or it differs, e.g. a first login or a renewed
					// token.
					if (TextUtils.isEmpty(localToken) || !TextUtils.equals(userBean.getToken(), localToken)) {// 保存token
						UtilTools.saveUserToken(userBean.getUserName(), userBean.getToken());
						UtilTools.updateUserNameList(userBean.getUserName());
					}
					// The listener runs once the login state above is updated, so a game that acts in
					// onSuccess acts for this player.
					if (loginListener != null) {
						loginListener.onSuccess(userBean);
					}
					// The userId argument is only logged; the ad request itself is keyed by
					// channel and app ids.
					getADV(jsondata.optString("userId"));
					int isBindCard = jsondata.optInt("isBindCard");
					int statusIDC = jsondata.optInt("statusIDC");
					Logger.e("isBindCard==" + isBindCard);
					Logger.e("statusIDC==" + statusIDC);
					// The real-name dialog opens only when isBindCard is 0 and statusIDC is 1;
					// missing fields read as 0, so an absent statusIDC skips it.
					if (isBindCard == 0 && statusIDC == 1) {
						realverify();
					}
					ChSDK.showFloatingView();
				} else {
					// Goes through this listener's own onFailure, so the user sees the fixed
					// server-error toast and the login state is cleared as for a failed code;
					// HttpTask still calls onFinish afterward.
					this.onFailure("-1", "服务器异常");
				}
			}
		});
	}

	private void getADV(String userId) {
		try {
			Logger.d("------登录成功 getADV()-------");
			Logger.d("------userId-------" + userId);
			Logger.d("------gameId-------" + ChSDK.getAppId());
			Logger.i("先请求AD广告图" + ChSDK.getChannelId() + "  " + ChSDK.getAppId());
			ADShowTask adShow = new ADShowTask(Api.AD_SHOW, ChSDK.getChannelId() + "", ChSDK.getAppId() + "", new ADShowListener() {

				@Override
				public void onSucess(AdPopBean adBean) {
					ADPopwindowDialog adPop = new ADPopwindowDialog(ChSDK.getContext(), adBean);
					// The popup is built from the reply but shown only if
					// ADPopwindowDialog.canShow allows it for mContext.
					if (ADPopwindowDialog.canShow(mContext)) {
						adPop.show();
					}
				}

				@Override
				public void onFailure() {

				}

				@Override
				public void onError() {

				}
			});
			adShow.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实名验证
	 */
	private void realverify() {
		// Any exception while building or showing the dialog is printed and swallowed, so the rest
		// of the success handling continues.
		try {
			VersionAndAuthenticationDialog dialog = new VersionAndAuthenticationDialog(ChSDK.getContext());
			dialog.setPromptType(VersionAndAuthenticationDialog.PROMPT_AUTHEN_URL);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A notice is added only when the DAO finds no record for the current user with the same
	 * navId, id and time, so repeated lists do not create duplicates.
	 */
	private void saveNotice(ArrayList<NoticeBean> msgs) {
		for (NoticeBean n : msgs) {
			if (mNoticeDao.query(Consts.CUR_USERNAME, n.navId, n.id, n.time) <= 0) {
				mNoticeDao.add(Consts.CUR_USERNAME, n.id, n.navId, n.time);
			}
		}
	}
}
