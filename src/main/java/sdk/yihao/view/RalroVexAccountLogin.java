/*
 * Full-screen, non-cancelable dialog for logging in with account and password. Submitting posts
 * the credentials through YiHaoHttp. On success it stores the returned user info on
 * RalroVexSDKPlatform, then opens phone binding, opens the real-name check or fires the login
 * callback, and closes itself. Other buttons go to registration, password recovery or the main
 * dialog, each closing this one afterwards, and several steps send analytics events through
 * UpDataEvents.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.events.UpDataEvents;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

/*
 * 账号登录
 * */
public class RalroVexAccountLogin extends Dialog {
	private EditText etAccount,etPassword;
	private CheckBox cbEye; //密码是否可见
	private ImageView imBack;
	private RalroVexTextView tvForgetPassword,tvRegister,tvSubmit;
	private Context mContext;
	private String TAG="RalroVexAccountLogin";
	public RalroVexAccountLogin(Context context) {
		super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
		mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(YiHaoResourcesManager.getLayoutId(mContext,"ralrovex_account_login"));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setCancelable(false); //触摸屏幕和手机方向键，对话框都不消失
		
		etAccount = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_phone"));
		etPassword = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_password"));
		// The password starts masked; cbEyeListener swaps the transformation when the box is
		// toggled.
		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		cbEye = (CheckBox) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_cb_eye"));
		imBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
		
		tvForgetPassword = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_forget"));
		tvRegister = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_register"));
		tvSubmit = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
		cbEye.setOnCheckedChangeListener(new cbEyeListener());
		
		imBack.setOnClickListener(new ivBackListener());
		tvForgetPassword.setOnClickListener(new tvForgetPasswordListener());
		tvRegister.setOnClickListener(new tvRegisterListener());
		tvSubmit.setOnClickListener(new tvSubmitListener());
	
	
	}
	/**
	 * The show event is sent only when the dialog actually becomes visible, not on repeat calls.
	 */
	public void show() {
		if (isShowing()) {
			return;
		}
		super.show();
		Bundle bundle=new Bundle();
		bundle.putString("event_name","show_account_login_view");
		UpDataEvents.sendEvents(bundle);
	}
	
	/*
	 * 登陆
	 * */
	private class tvSubmitListener implements android.view.View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
            // The click event is sent before validation, so empty submissions are counted too.
            Bundle bundle=new Bundle();
            bundle.putString("event_name","click_account_view_login_btn");
            UpDataEvents.sendEvents(bundle);
			String account = etAccount.getText().toString();
			String password = etPassword.getText().toString();

			// TextUtils.isEmpty treats null and empty text as missing; whitespace-only input
			// passes and is sent.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				YiHaoUtil.showToast(mContext, "账号密码不能为空");
				return;
			}
			YiHaoUtil.showToast(mContext, "登录中...");
				
			// The request is asynchronous: the result arrives later in onResult, and this handler
			// returns right after starting it.
			new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_LOGIN,RalroVexHttpParms.accountLogin(account,password) , new RalroVexCallback() {		
					
				@Override
				public void onResult(String response, JSONObject data) {
					switch (response) {
					
					case "HTTP_REQUEST_SUCCESS":
						try {
							Log.d("xcc", "request  "+data.toString());
							// The user object comes as a JSON string under data, so it is parsed a
							// second time before use.
							JSONObject  userinfoData=new JSONObject(data.getString("data")); 
							RalroVexSDKPlatform.getInstance().setUserInfo(userinfoData);
							String  show_bindphone=userinfoData.getString("show_bindphone");
							String  show_idcard=userinfoData.getString("show_idcard");
							// These values are not kept, but getString throws JSONException when a
							// key is missing. The response must contain both keys for the routing
							// and the dismiss below to run.
							userinfoData.getString("float_show_now");
							userinfoData.getString("is_open_win");
							// Phone binding takes priority over the real-name check, and the login
							// callback fires only when neither flag is 1. Example: show_bindphone
							// 0 and show_idcard 1 opens the real-name dialog.
							if(show_bindphone.equals("1")){
								//绑定手机号
								RalroVexModel.showBindPhone(mContext);
								
							}else if(show_idcard.equals("1")){
								//身份证信息
								RalroVexModel.showRealName(mContext);
								
							}else{
								//发送登陆成功通知
								RalroVexSDKPlatform.getInstance().doLoginCallback();
							}
							// Closes the login dialog in all three branches, after the next screen
							// has been asked to open.
							RalroVexAccountLogin.this.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case " HTTP_REQUEST_FAIL":
						    //提示错误信息
						try {
							String msg=data.getString("msg");
							YiHaoUtil.showToast(mContext, msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
					break;
					}
				}
			});
		}
	
	}
	
	/**
	 * 注册
	 */
	private class tvRegisterListener implements android.view.View.OnClickListener {

		
		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			 Bundle bundle=new Bundle();
	            bundle.putString("event_name","click_account_view_jump_to_regist_btn");
	            UpDataEvents.sendEvents(bundle);
			// Each navigation handler opens the target screen first and then dismisses this
			// dialog.
			RalroVexModel.showRegister(mContext);
			RalroVexAccountLogin.this.dismiss();
		}
		
	}

	/**
	 * 忘记密码
	 */
	private class tvForgetPasswordListener implements android.view.View.OnClickListener {

	
		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			RalroVexModel.showFindPassword(mContext);
			RalroVexAccountLogin.this.dismiss();
			
		}
		
	}
	
	/**
	 * 回退视图
	 */
	private class ivBackListener implements android.view.View.OnClickListener {

		
		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			// Back returns to the main dialog rather than only closing this one.
			RalroVexModel.showMainDialog(mContext);
			RalroVexAccountLogin.this.dismiss();
			
		}
		
	}
	/**
	 * 密码眼睛开关
	 */
	private class cbEyeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.d(TAG, "isChecked ="+isChecked);
			// Checked means visible: HideReturnsTransformationMethod shows plain text, and
			// unchecking restores the mask.
			if (isChecked) {
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	
	}
}
