/*
 * Shows a full-screen, non-cancelable dialog where the signed-in user types the current and a new
 * password, with an eye checkbox per field that switches it between masked and plain text.
 * onCreate must run before any listener fires, because it looks up every view by resource name and
 * binds the five listeners. Submit reads the account and token from RalroVexSDKPlatform's user
 * info and sends them with both passwords through YiHaoHttp. Back only dismisses, while close also
 * reports "close_opencenter" to the OpenUserCenterCallback.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.interfaces.OpenUserCenterCallback;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexCenterModPassword extends Dialog {
    private String TAG = "RalroVexCenterModPassword";
    private Context mContext;
    /**
     * Set only through setOpenUserCenterCallback, and the close listener calls it with no null
     * check, so it must be set before the close image is tapped.
     */
    private OpenUserCenterCallback mOpenUserCenterCallback;
    private ImageView ivBack, ivClose;       //返回、关闭按钮
    private EditText etOldPassword, etNewPassword; //新旧密码输入框
    private CheckBox cbOld, cbNew;         //新旧密码明文密文状态切换
    private RalroVexTextView tvSubmit;             //提交按钮

    public void setOpenUserCenterCallback(OpenUserCenterCallback callback) {
        this.mOpenUserCenterCallback = callback;
    }

    public RalroVexCenterModPassword(Context context) {
        // The theme is resolved by name at run time through YiHaoResourcesManager, as are the
        // layout and every view id below, so renaming a resource means changing the matching
        // string here.
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_set_password"));
        // Both dimensions are MATCH_PARENT, so the dialog fills the screen whatever size the theme
        // would give it.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // With cancel off, the system back key and outside touches do not close the dialog, so
        // only the back and close images can dismiss it.
        setCancelable(false);

        //代码块
        {
            ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
            etOldPassword = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_original"));
            etNewPassword = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_new"));
            // Both password fields start masked, and the eye checkboxes swap the transformation
            // method to show or hide the text.
            etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvSubmit = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
            cbOld = (CheckBox) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_im_original_eye"));
            cbNew = (CheckBox) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_im_new_eye"));
            ivClose = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
        }

        //监听绑定区
        {
            // Each view found above must be non-null here or binding throws, so an id missing from
            // the layout fails at this point rather than on a click.
            ivClose.setOnClickListener(new tvCloseListener());
            cbOld.setOnCheckedChangeListener(new cbOldListener());
            cbNew.setOnCheckedChangeListener(new cbNewListener());
            ivBack.setOnClickListener(new ivBackListener());
            tvSubmit.setOnClickListener(new tvSubmitListener());
        }


    }

    private class tvCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A repeat click that YiHaoUtil.isFastClick() reports as too fast is dropped, so close
            // runs once.
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            RalroVexCenterModPassword.this.dismiss();
            // Closing reports status "close_opencenter" with no data, unlike the back image, which
            // only dismisses.
            mOpenUserCenterCallback.onResult("close_opencenter", null);
        }
    }

    private class cbOldListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "isChecked =" + isChecked);
            // Checked shows the old password as plain text through
            // HideReturnsTransformationMethod, and unchecked masks it again.
            if (isChecked) {
                etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    private class cbNewListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "isChecked =" + isChecked);
            // The same toggle as for the old password, applied to the new-password field.
            if (isChecked) {
                etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    private class ivBackListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d("xcc_pass", "     pass     ");
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Back dismisses without calling mOpenUserCenterCallback.
            RalroVexCenterModPassword.this.dismiss();
        }
    }

    private class tvSubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // With no signed-in user the click does nothing, since the request needs that user's
            // account and token.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
                return;
            }
            // Neither field is checked here, so any value, empty included, is sent and the
            // server's reply decides the outcome.
            String oldpass = etOldPassword.getText().toString();
            String newpass = etNewPassword.getText().toString();
            //---------------发出http请求------------------------------
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_MOD_PASSWORD,
                    RalroVexHttpParms.modPassword(
                            RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount(),
                            RalroVexSDKPlatform.getInstance().getUserInfo().getmToken(),
                            oldpass,
                            newpass
                    ), new RalroVexCallback() {
                        @Override
                        public void onResult(String status, JSONObject response) {
                            // The server's msg is shown; only a change that worked closes the
                            // dialog. A reply without "msg" throws before dismiss, so the dialog
                            // stays open.
                            try {
                                String msg = response.getString("msg");
                                YiHaoUtil.showToast(mContext, msg);
                                // The status is compared as a string, and any value other than
                                // HTTP_REQUEST_SUCCESS keeps the typed passwords so the user can
                                // correct them.
                                if (status.equals("HTTP_REQUEST_SUCCESS")) {
                                    RalroVexCenterModPassword.this.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


}
