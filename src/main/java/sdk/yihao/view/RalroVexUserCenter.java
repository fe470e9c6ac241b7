/*
 * Shows a full-screen personal-center dialog with the signed-in account and buttons for switching
 * account, binding a phone, real-name verification, changing the password and opening help.
 * onCreate inflates the layout by resource name, attaches one listener class to each button and
 * fills the account field from the platform singleton's user info. Most buttons build a further
 * dialog on the UI thread and register an OpenUserCenterCallback on it, so a result from that
 * dialog can close this one. Switching account calls a logout method by reflection and then
 * dismisses.
 */
package sdk.yihao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;

import java.lang.reflect.Method;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.interfaces.OpenUserCenterCallback;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexUserCenter extends Dialog {

    /**
     * Context given to the constructor. It is used for every resource lookup and is cast to
     * Activity whenever a sub-dialog is opened, so it must be an Activity for those buttons to
     * work.
     */
    private Context mContext;

    private ImageView ivClose; //关闭
    private EditText etAccount;
    private RalroVexTextView tvSwitch, tvBind, tvRealName, tvPassword, tvHelpCenter;
    /**
     * Holds the most recent bind-phone dialog. Each tap on the bind button while no valid phone is
     * stored replaces it with a new instance.
     */
    private RalroVexCenterBindPhone ralroVexCenterBindPhone;

    public RalroVexUserCenter(Context context) {
        // The dialog theme is resolved by name through YiHaoResourcesManager, the same way every
        // view id in onCreate is found.
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("xcc", "yihaousercenter");
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_user_center"));
        // Stretches the dialog window to the full width and height of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        etAccount = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_account"));
        tvSwitch = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_switch"));
        tvBind = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_bind"));
        tvRealName = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_realname"));
        tvPassword = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_password"));
        tvHelpCenter = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_help"));

        ivClose = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
        // The close, switch, help, password and real-name listeners each begin by dropping taps
        // that YiHaoUtil.isFastClick reports as too quick.
        ivClose.setOnClickListener(new tvCloseListener());
        tvSwitch.setOnClickListener(new tvSwitchListener());
        tvBind.setOnClickListener(new tvBindListener());
        tvRealName.setOnClickListener(new tvRealNameListener());
        tvPassword.setOnClickListener(new tvPasswordListener());
        tvHelpCenter.setOnClickListener(new tvHelpCenterListener());
        // The account shown is read once, when onCreate runs for this dialog instance. Showing the
        // same instance again does not refresh it.
        etAccount.setText(RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount());

    }

    @Override
    public void show() {
        // Returning early keeps a repeat call from running super.show again on a dialog that is
        // already visible.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    //关闭页面
    private class tvCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            dismiss();
        }
    }

    //切换账号监听
    private class tvSwitchListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Logout runs before dismiss. Because logout_usercenter catches every exception, the
            // dialog closes even when the reflective call fails.
            logout_usercenter();
            dismiss();
        }
    }

    //帮助中心
    private class tvHelpCenterListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            RalroVexModel.showCenterQuestion(mContext);
            dismiss();
        }
    }

    //修改密码
    private class tvPasswordListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Without user info the tap does nothing. Otherwise the password dialog is built on
            // the UI thread. Its callback closes this center only for the result type
            // close_opencenter, and any other type leaves it open.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RalroVexCenterModPassword ralroVexCenterModPassword = new RalroVexCenterModPassword(mContext);
                        ralroVexCenterModPassword.show();
                        ralroVexCenterModPassword.setOpenUserCenterCallback(new OpenUserCenterCallback() {
                            @Override
                            public void onResult(String type, JSONObject jsonObject) {
                                if (type.equals("close_opencenter")) {
                                    dismiss();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    //修改实名认证
    private class tvRealNameListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            if (RalroVexSDKPlatform.getInstance().getUserInfo() != null) {
                // An ID number shorter than 15 characters opens the verification form; one with 15
                // or more characters opens the info dialog. Both callbacks dismiss this center on
                // any result type, unlike the password and bind callbacks.
                if (RalroVexSDKPlatform.getInstance().getUserInfo().getmIdCardNumber().length() < 15) {
                    //未实名
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RalroVexCenterRealName ralroVexCenterRealName = new RalroVexCenterRealName(mContext);
                            ralroVexCenterRealName.show();
                            ralroVexCenterRealName.setOpenUserCenterCallback(new OpenUserCenterCallback() {
                                @Override
                                public void onResult(String type, JSONObject jsonObject) {
                                    dismiss();
                                }
                            });
                        }
                    });
                } else {
                    //已实名
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RalroVexCenterRealNameInfo ralroVexCenterRealNameInfo = new RalroVexCenterRealNameInfo(mContext);
                            ralroVexCenterRealNameInfo.show();
                            ralroVexCenterRealNameInfo.setOpenUserCenterCallback(new OpenUserCenterCallback() {
                                @Override
                                public void onResult(String type, JSONObject jsonObject) {
                                    dismiss();
                                }
                            });
                        }
                    });
                }

            }
        }
    }

    //绑定手机号码
    private class tvBindListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (RalroVexSDKPlatform.getInstance().getUserInfo() != null) {
                // A phone value whose length is not exactly 11 opens the bind dialog on the UI
                // thread. An 11-character value instead shows the stored phone info through
                // RalroVexModel and leaves this dialog open.
                if (RalroVexSDKPlatform.getInstance().getUserInfo().getmPhone().length() != 11) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ralroVexCenterBindPhone = new RalroVexCenterBindPhone(mContext);
                            ralroVexCenterBindPhone.show();
                            ralroVexCenterBindPhone.setOpenUserCenterCallback(new OpenUserCenterCallback() {
                                @Override
                                public void onResult(String type, JSONObject jsonObject) {
                                    if (type.equals("close_opencenter")) {
                                        dismiss();
                                    }
                                }
                            });
                        }
                    });

                } else {
                    RalroVexModel.showCenterPhoneInfo(mContext);
                }
            }
        }
    }

    //切换账号
    public void logout_usercenter(){
        // Loads the class by name, creates a fresh instance through its no-argument constructor
        // and invokes that class's own no-argument UserCenterlogout method on it.
        // getDeclaredMethod finds only methods declared in that class itself, not inherited ones,
        // and invoke fails unless the method is accessible. A missing class, constructor or
        // method, or an exception thrown inside logout, is printed and ignored.
        Class sdkClass;
        try {
            sdkClass = Class.forName("ralrovex.middle.module.RalroVexSDK");
            Object newInstance = sdkClass.newInstance();
            Method logoutMethod = sdkClass.getDeclaredMethod("UserCenterlogout");
            logoutMethod.invoke(newInstance);
            Log.d("xcc", "  反射调用 logout 接口 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭个人中心
    public void dismissUsercenter(){
        // Public entry point so code holding this dialog can close it, like the close button but
        // without the fast-click check.
        dismiss();
    }

}
