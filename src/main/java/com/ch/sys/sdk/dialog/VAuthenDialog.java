/*
 * Real-name registration form that asks for a name and an ID card number. The constructor sets the
 * layout and calls initView, which finds the widgets, hides and disables the user-type field,
 * attaches the listeners and then calls initData to label the submit button. Submitting checks
 * both fields and only shows a toast with the outcome.
 */
package com.ch.sys.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.sys.sdk.listener.VersionAuthenListener;
import com.ch.sys.sdk.utils.ResourceUtils;
import com.ch.sys.sdk.utils.StringUtils;

import java.io.Serializable;

/**
 * 实名注册认证界面
 */
public class VAuthenDialog extends BaseDialog implements Serializable{


	private EditText mUserName;	//姓名
	private EditText mUserNums;	//身份证号
	private EditText mUserType;	//用户类型，已禁用并隐藏
	private TextView tvRequest;	//提交按钮
	private ImageButton imgBtnClose; //关闭按钮

	public VAuthenDialog(Context context, VersionAuthenListener versionAuthenListener) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(mContext, "yh_dialog_authen"));

		//在此处进行数据初始化
		initView();

	}

	/*数据初始化*/
	private void initData(){
		tvRequest.setText("提交注册");

	}

	//初始化控件
	private void initView() {
		mUserName = (EditText)findViewById(ResourceUtils.getId(mContext, "yh_main_use_name"));
		mUserNums = (EditText)findViewById(ResourceUtils.getId(mContext, "yh_main_use_nums"));
		mUserType = (EditText)findViewById(ResourceUtils.getId(mContext, "yh_main_type"));
		tvRequest = (TextView)findViewById(ResourceUtils.getId(mContext, "yh_main_req_entry"));
		imgBtnClose = (ImageButton)findViewById(ResourceUtils.getId(mContext, "pj_main_title_close"));

		mUserType.setEnabled(false);
		mUserType.setVisibility(View.GONE);
		// The listener fields are set by field initializers, which run before the constructor
		// body, so they are already non-null here.
		tvRequest.setOnClickListener(requestListener);
		imgBtnClose.setOnClickListener(closeListener);

		//完成以上内容之后开始初始化内容的些许内容。
		initData();
	}


	//提交按钮监听，校验姓名和身份证号
	private View.OnClickListener requestListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both values are trimmed before the StringUtils checks, so surrounding spaces are
			// accepted.
			boolean isNameValid = StringUtils.isChina(mUserName.getText().toString().trim());
			boolean isIdCardValid = StringUtils.isIdentityCard(mUserNums.getText().toString().trim());
			// When both fields are wrong, only the name message appears, since the name check
			// comes first.
			if(isNameValid&&isIdCardValid){
				Toast.makeText(getContext(), "正常", Toast.LENGTH_SHORT).show();
			}else if(!isNameValid){
				Toast.makeText(getContext(), "请输入正确姓名", Toast.LENGTH_SHORT).show();
			}else if(!isIdCardValid){
				Toast.makeText(getContext(), "身份证号错误，请重新输入", Toast.LENGTH_SHORT).show();
			}
		}
	};

	//关闭按钮监听
	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    dismiss();
		}
	};

	public void show(boolean isNetRequest){

		super.show();
	}
}
