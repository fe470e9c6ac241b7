/*
 * Password-reset dialog where the user enters an account, asks the server for a verification code,
 * then submits the code with a new password. The code button's request callback starts the shared
 * countDownTimer field, which greys out and locks the button for sixty seconds. onStop cancels
 * that same timer. A successful reset, or the back icon, swaps this dialog for the account dialog
 * from RalroVexModel. Because setCancelable(false) is used, the back key and outside taps do not
 * close it.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexFindPassword extends Dialog{

    private Context mContext;
    private CheckBox cbEye;
    private EditText etAccount, etNewPassword, etCode;
    private RalroVexTextView tvCode, tvSubmit;
    private ImageView ivBack;
    private String TAG = "RalroVexFindPassword";

    public RalroVexFindPassword(Context context){
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_password_find"));
        // The window is stretched to fill the screen, and setCancelable(false) blocks the back
        // key, so only the back icon or a successful reset closes the form.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
        etAccount = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_phone"));
        etNewPassword = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_password"));
        // The password starts masked, and cbEyeListener toggles between masked and plain text
        // afterwards.
        etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etCode =(EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_code"));
        tvCode = (RalroVexTextView)findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_code"));
        tvSubmit = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
        cbEye = (CheckBox) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_cb_eye"));
        ivBack.setOnClickListener(new ivBackListener());
        tvCode.setOnClickListener(new tvCodeListener());
        cbEye.setOnCheckedChangeListener(new cbEyeListener());
        tvSubmit.setOnClickListener(new tvSubmitListener());
    }

    @Override
    public void show() {
        // A second show() while already visible returns at once.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    /** Dismissing stops the code button's countdown, so it no longer holds this dialog. */
    @Override
    protected void onStop() {
        super.onStop();
        countDownTimer.cancel();
    }

    private class cbEyeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Log.d(TAG, "isChecked =" + isChecked);
            // HideReturnsTransformationMethod shows the typed characters as they are, and
            // unchecking puts the dot mask back.
            if(isChecked == true) {
                etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    private class tvCodeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tap is ignored when YiHaoUtil.isFastClick returns true.
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            String account = etAccount.getText().toString();
            // Only emptiness is checked here, so any non-empty text is sent as the account.
            if(TextUtils.isEmpty(account)) {
                YiHaoUtil.showToast(mContext, "请输入正确的账号");
                return;
            }


            // The response's msg is toasted whatever the status, but the countdown starts only on
            // HTTP_REQUEST_SUCCESS. If msg is absent, getString throws before the status check, so
            // neither the toast nor the timer happens.
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_PHONE_CODE, RalroVexHttpParms.code(account, "", "",2), new RalroVexCallback() {
                @Override
                public void onResult(String status, JSONObject object) {
                    try {
                        String msg = object.getString("msg");
                        YiHaoUtil.showToast(mContext, msg);
                        if(status.equals("HTTP_REQUEST_SUCCESS")) {
                            countDownTimer.start();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The timer is built with the dialog and reused for each request: 60000 ms in total, ticking
     * every 1000 ms. During the count the button is grey and not clickable, and onFinish restores
     * the normal shape with retry text.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds, e.g. 59 999 ms left gives 59999/1000 = 59
            // and the label "59s".
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            tvCode.setText(time + "s");
            tvCode.setBackgroundResource(YiHaoResourcesManager.getDrawableId(mContext, "yh_button_shape_gray"));
            // Clickability is switched off again on every tick, so the button stays locked for the
            // whole countdown.
            tvCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            tvCode.setBackgroundResource(YiHaoResourcesManager.getDrawableId(mContext, "yh_button_shape"));
            tvCode.setText("重新获取");
            tvCode.setClickable(true);
        }

    };

    private class tvSubmitListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }

            String account = etAccount.getText().toString();
            String code = etCode.getText().toString();
            String newPassword = etNewPassword.getText().toString();
            // All three fields must be non-empty before any request is sent, otherwise a toast is
            // shown and the method returns.
            if(TextUtils.isEmpty(account) || TextUtils.isEmpty(code) || TextUtils.isEmpty(newPassword)) {
                YiHaoUtil.showToast(mContext, "请输入正确的账号和密码以及验证码");
                return;
            }

            // The server's msg is shown; only a reset that worked opens the account dialog and
            // closes this one, a failure leaves the form open for another try.
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_FIND_PASSWORD, RalroVexHttpParms.findPassword(account, code, newPassword, 1), new RalroVexCallback() {
                @Override
                public void onResult(String result, JSONObject object) {
                    try {
                        // If the response lacks msg, the JSONException skips both the toast and
                        // the navigation, so the form stays open.
                        String msg = object.getString("msg");
                        YiHaoUtil.showToast(mContext, msg);
                        if (result.equals("HTTP_REQUEST_SUCCESS")) {
                            // The account dialog is shown before this one is dismissed, so there
                            // is no gap with neither dialog on screen.
                            RalroVexModel.showAccountDialog(mContext);
                            RalroVexFindPassword.this.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private class ivBackListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            Log.d("xcc", "findpassword chicked");
            // No request is made; the user simply returns to the account dialog.
            RalroVexModel.showAccountDialog(mContext);
            RalroVexFindPassword.this.dismiss();
        }
    }
}
