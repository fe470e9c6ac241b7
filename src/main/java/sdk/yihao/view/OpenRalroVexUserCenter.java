/*
 * Full-screen user-center dialog that shows the signed-in account and routes taps to switch
 * account, bind phone, real-name check, password change, help, or close. Most handlers ignore
 * rapid repeat taps through YiHaoUtil.isFastClick. Several also return early when
 * RalroVexSDKPlatform has no user info, then open the next dialog on the UI thread of the given
 * activity. Child dialogs report back through OpenUserCenterCallback, and depending on the handler
 * this dialog closes on any result or only on close_opencenter. mContext must be an Activity,
 * since handlers cast it for runOnUiThread.
 */
package sdk.yihao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.reflect.Method;

import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.interfaces.OpenUserCenterCallback;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class OpenRalroVexUserCenter extends Dialog {

	private EditText        etAccount;
	private RalroVexTextView   tvSwitch,tvBind,tvRealName,tvPassword,tvHelpCenter;
	private ImageView 		ivClose;
	private Context mContext;
	String TAG="xcc_OPCent";
	private OpenUserCenterCallback mOpenUserCenterCallback;
	/**
	 * The theme is a style looked up by name at runtime; onCreate resolves the layout and every
	 * view the same way.
	 */
	public OpenRalroVexUserCenter(Context context) {
		super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
		mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "yihaousercenter");
		super.onCreate(savedInstanceState);
		// Views are found by resource name, so the layout must define each yh_ id used below, or
		// findViewById returns null and setting the listener fails.
		setContentView(YiHaoResourcesManager.getLayoutId(mContext,"ralrovex_user_center"));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		etAccount = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext,"yh_et_account"));
		tvSwitch = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext,"yh_tv_switch"));
		tvBind = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext,"yh_tv_bind"));
		tvRealName = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext,"yh_tv_realname"));
		tvPassword = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext,"yh_tv_password"));
		tvHelpCenter = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext,"yh_tv_help"));
		
		ivClose=(ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext,"yh_iv_close"));
		
		ivClose.setOnClickListener(new tvCloseListener());
		tvSwitch.setOnClickListener(new tvSwitchListener());
		tvBind.setOnClickListener(new tvBindListener());
		tvRealName.setOnClickListener(new tvRealNameListener());
		tvPassword.setOnClickListener(new tvPasswordListener());
		tvHelpCenter.setOnClickListener(new tvHelpCenterListener());
		
		// Reads user info with no null check, so a logged-in user is expected before the dialog is
		// shown.
		etAccount.setText(RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount());
	}
	
	/**
	 * Repeat calls while the dialog is already visible do nothing.
	 */
	public void show() {
		if (!isShowing()) {
			super.show();
		}
	}

	/**
	 * Finds the logout entry point reflectively by class and method name, creates a fresh instance
	 * through the no-arg constructor and invokes it. Any lookup or invocation failure is only
	 * printed.
	 */
	public void logout_usercenter(){
		//调用  logout  接口
		Class c;
		try {
			c = Class.forName("ralrovex.middle.module.RalroVexSDK");
			Method method =c.getDeclaredMethod("UserCenterlogout");
			method.invoke(c.newInstance());
			Log.d("xcc", "  反射调用 logout 接口 ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void dismissOpenRalroVexUserCenter(){
		this.dismiss();
	}
	/**
	 * 切换账号
	 *
	 */
	private class tvSwitchListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			
			// Logout runs before dismiss, and the dialog closes even if the reflective call
			// failed.
			logout_usercenter();
			OpenRalroVexUserCenter.this.dismiss();
			
			
		}
	}
	/**
	 * 实名认证
	 *
	 */
	private class tvRealNameListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}

			if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
				
				return;
			}
			// An ID number shorter than 15 characters counts as not verified and opens the entry
			// form; otherwise the saved details are shown. Example: an empty string has length 0
			// and goes to the form.
			if (RalroVexSDKPlatform.getInstance().getUserInfo().getmIdCardNumber().length() < 15) {
				
				((Activity) mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						RalroVexCenterRealName mRalroVexCenterRealName= new RalroVexCenterRealName(mContext);
						mRalroVexCenterRealName.show();
						// Any result from the child dialog closes the user center, whatever the
						// response.
						mRalroVexCenterRealName.setOpenUserCenterCallback(new OpenUserCenterCallback() {
							
							@Override
							public void onResult(String response, JSONObject data) {
								OpenRalroVexUserCenter.this.dismiss();
							}
						});
					}
				});
				return;
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					RalroVexCenterRealNameInfo mRalroVexCenterRealNameInfo =new RalroVexCenterRealNameInfo(mContext);
					mRalroVexCenterRealNameInfo.show();
					mRalroVexCenterRealNameInfo.setOpenUserCenterCallback(new OpenUserCenterCallback() {
						
						@Override
						public void onResult(String response, JSONObject data) {
							OpenRalroVexUserCenter.this.dismiss();
						}
					});
				}
			});
			
		}
	}
	/**
	 * 修改绑定手机号
	 *
	 */
	private class tvBindListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
				
				return;
			}
			
			// Only a phone string of exactly 11 characters counts as bound. Anything else opens
			// the binding dialog, while a bound number goes to the phone info screen.
			if (RalroVexSDKPlatform.getInstance().getUserInfo().getmPhone().length() != 11) {
				
				((Activity) mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The binding dialog is kept in a field, replacing the previous reference
						// on each tap.
						ralroVexCenterBindPhone = new RalroVexCenterBindPhone(mContext);
						ralroVexCenterBindPhone.show();
						ralroVexCenterBindPhone.setOpenUserCenterCallback(new OpenUserCenterCallback() {
							
							@Override
							public void onResult(String response, JSONObject data) {
								// Only close_opencenter closes the user center; any other result
								// leaves it open beneath the child dialog.
								if(response.equals("close_opencenter")){
									OpenRalroVexUserCenter.this.dismiss();
								}
							}
						});
					}
				});
				return;
			}
			RalroVexModel.showCenterPhoneInfo(mContext);
			
		}
		
	}
	/**
	 *  修改密码
	 *
	 */
	private class tvPasswordListener implements android.view.View.OnClickListener {

	
		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
				
				return;
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The password dialog is created fresh on each tap and is not stored.
					RalroVexCenterModPassword mRalroVexModPassword=new RalroVexCenterModPassword(mContext);
					mRalroVexModPassword.show();
					mRalroVexModPassword.setOpenUserCenterCallback(new OpenUserCenterCallback() {
						
						@Override
						public void onResult(String response, JSONObject data) {
							// As with phone binding, only close_opencenter closes this dialog.
							if(response.equals("close_opencenter")){
								OpenRalroVexUserCenter.this.dismiss();
							}
						}
					});
				}
			});
			
		}
	
	}
	/**
	 * 帮助中心
	 *
	 */
	private class tvHelpCenterListener implements android.view.View.OnClickListener {

		
		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Help opens over this dialog with no callback, so the user center stays open
					// underneath.
					RalroVexHelpCenter mRalroVexHelpCenter = new RalroVexHelpCenter(mContext);
					mRalroVexHelpCenter.show();
				}
			});
			
		}
	
	}
	
	private class tvCloseListener implements android.view.View.OnClickListener {


		@Override
		public void onClick(View v) {
			if (YiHaoUtil.isFastClick()) {
				return;
			}
			OpenRalroVexUserCenter.this.dismiss();
		}
		
	}
	 /**
	  * Of these four fields, only ralroVexCenterBindPhone is assigned in this class.
	  */
	 private RalroVexCenterBindPhone ralroVexCenterBindPhone;
	 private RalroVexCenterRealName ralroVexCenterRealName;
	 private RalroVexCenterRealNameInfo ralroVexCenterRealNameInfo;
	 private RalroVexCenterModPassword ralroVexCenterModPassword;
}
