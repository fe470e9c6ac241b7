/*
 * A full-screen dialog that shows the phone number it was given and takes the SMS code typed for
 * it. Submitting posts the phone and code to the phone-login URL. On a success answer it stores
 * the returned user data on the platform singleton, opens the bind-phone screen, the real-name
 * screen or the login callback, in that order of priority, and then dismisses itself. The back
 * arrow reopens the main dialog and dismisses this one. Both handlers ignore taps that
 * YiHaoUtil.isFastClick reports as too quick.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

/*
 * 验证码登录
 * */
public class RalroVexPhoneCode extends Dialog {
	private EditText etCode;
	private ImageView imBack;
	private RalroVexTextView tvPhone,tvSubmit;
	/**
	 * Kept for the resource lookups in onCreate, for the toasts and for the screens opened after
	 * the login answer.
	 */
	private Context mContext;
	private String mPhone;
	private String TAG="RalroVexPhoneCode";
	/**
	 * Code login for the phone the main dialog sent the code to. Non-cancelable, like the
	 * account login.
	 */
	public RalroVexPhoneCode(Context context, String phone) {
		super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
		mContext=context;
		mPhone=phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(YiHaoResourcesManager.getLayoutId(mContext,"ralrovex_phone_code"));
		// Sets both window dimensions to MATCH_PARENT, so the dialog fills the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setCancelable(false); //触摸屏幕和手机方向键，对话框都不消失

		tvPhone = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_phone"));
		etCode = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_code"));
		imBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
		tvSubmit = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
		// The number is only shown here; the login request reads mPhone, not this view.
		tvPhone.setText(mPhone);

		imBack.setOnClickListener(new ivBackListener());
		tvSubmit.setOnClickListener(new tvSubmitListener());
	}

	/**
	 * Returns early when the dialog is already showing, so a repeated show call does nothing.
	 */
	public void show() {
		if (isShowing()) {
			return;
		}
		super.show();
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
			// Only emptiness is checked here; the code's length and format are left to the server.
			String code = etCode.getText().toString();
			if (TextUtils.isEmpty(code)) {
				YiHaoUtil.showToast(mContext, "请输入验证码");
				return;
			}
			YiHaoUtil.showToast(mContext, "登录中...");

			new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_PHONE_LOGIN, RalroVexHttpParms.phoneLogin(mPhone, code), new RalroVexCallback() {

				@Override
				public void onResult(String response, JSONObject data) {
					switch (response) {

					case "HTTP_REQUEST_SUCCESS":
						try {
							Log.d(TAG, "request  "+data.toString());
							// The same branches as the account login: bind phone first, then
							// real name, else the login callback.
							JSONObject  userinfoData=new JSONObject(data.getString("data"));
							// The user data arrives as a JSON string under the data key and is
							// parsed on the line above. It is stored before the branching so that
							// the next screen or the login callback can read it.
							RalroVexSDKPlatform.getInstance().setUserInfo(userinfoData);
							// getString throws when either flag is missing; the catch below then
							// skips the dismiss, and the dialog stays open.
							String  show_bindphone=userinfoData.getString("show_bindphone");
							String  show_idcard=userinfoData.getString("show_idcard");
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
							// Reached in every branch, and only after the next screen or the
							// callback has been requested.
							RalroVexPhoneCode.this.dismiss();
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
	 * 回退视图
	 */
	private class ivBackListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			// The main dialog is requested first and this one is dismissed after it.
			RalroVexModel.showMainDialog(mContext);
			RalroVexPhoneCode.this.dismiss();
		}

	}
}
