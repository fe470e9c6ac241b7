/*
 * Shows a full-screen form, opened from the user center, that binds a phone number to the
 * logged-in account. The code button checks the number, requests a code and, on success, starts a
 * 60-second countdown that locks the button. Submit sends account, token, phone and code. On
 * success it saves the phone into the stored login data and closes, with no real-name step or
 * login callback. The back icon only dismisses. The close icon dismisses and also reports
 * "close_opencenter" to a callback that the caller sets beforehand.
 */
package sdk.yihao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.R;
import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.interfaces.OpenUserCenterCallback;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexLocalUser;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexCenterBindPhone extends Dialog {

    private ImageView ivBack;
    private Context mContext;
    private ImageView ivClose ;
    private EditText etPhone;
    private EditText etCode;
    private RalroVexTextView tvCode;
    private RalroVexTextView tvSubmit;
    /**
     * This is set through setOpenUserCenterCallback and used only by the close icon, so it must be
     * set before that icon is clicked.
     */
    private OpenUserCenterCallback mOpenUserCenterCallback;
    /**
     * Counts down 60 seconds with one-second ticks, showing whole seconds left, so 42500 ms shows
     * "42s", with the button gray and unclickable meanwhile.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvCode.setText(String.valueOf(Integer.valueOf((int) (millisUntilFinished / 1000)))+"s");
            tvCode.setBackgroundResource(YiHaoResourcesManager.getDrawableId(mContext, "yh_button_shape_gray"));
            tvCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button regains its normal background and resend label
            // and can be clicked again.
            tvCode.setBackgroundResource(R.drawable.yh_button_shape);
            tvCode.setText("重新获取");
            tvCode.setClickable(true);
        }
    };

    public RalroVexCenterBindPhone(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_bind_phone"));
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog cannot be cancelled, so only its own buttons close it.
        setCancelable(false);
        ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
        etPhone = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_phone"));
        etCode = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_code"));
        tvCode = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_code"));
        tvSubmit = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
        ivClose = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
        ivClose.setOnClickListener(new tvCloseListener());
        ivBack.setOnClickListener(new ivBackListener());
        tvCode.setOnClickListener(new tvCodeListener());
        tvSubmit.setOnClickListener(new tvSubmitListener());
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    /** Dismissing stops the code button's countdown, so it no longer holds this dialog. */
    @Override
    protected void onStop() {
        super.onStop();
        countDownTimer.cancel();
    }

    private class ivBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) return;

            // Back only closes this dialog and, unlike the close icon, sends nothing to the
            // user-center callback.
            dismiss();
        }
    }

    public void setOpenUserCenterCallback(OpenUserCenterCallback callback){
        mOpenUserCenterCallback = callback;
    }

    private class tvCloseListener  implements  View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) return;
            dismiss();

            // The callback receives "close_opencenter" with null data after the dialog is
            // dismissed.
            mOpenUserCenterCallback.onResult("close_opencenter", null);
        }
    }
    private class tvSubmitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) return;

            // Without user info the click does nothing and the form stays open.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null ) {
                return;
            }

            final String phoneNumber = etPhone.getText().toString();
            String code = etCode.getText().toString();

            // The number must be exactly 11 characters, all digits. The code field is sent as
            // typed, even if empty.
            if (phoneNumber.length() != 11 || !YiHaoUtil.isNumeric(phoneNumber)) {
                YiHaoUtil.showToast(mContext, "请输入正确的手机号码");
                return;
            }

            YiHaoUtil.showToast(mContext, "绑定登录中...");
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_BIND_PHONE, RalroVexHttpParms.bindPhone(
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount(),
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmToken(),
                    phoneNumber,
                    code
            ), new RalroVexCallback() {
                @Override
                public void onResult(String res, final JSONObject data) {
                    // The server's msg is toasted for every result that carries one, before the
                    // result is checked.
                    try {
                        String msg = data.getString("msg");
                        YiHaoUtil.showToast(mContext, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only success has a case here, so other results leave the form open for
                    // another try.
                    switch (res) {
                        case "HTTP_REQUEST_SUCCESS": {
                            try {
                                String msg = data.getString("msg");
                                YiHaoUtil.showToast(mContext, msg);
                                // The bound phone is added to the login data bundle before it is
                                // saved, so the stored local user carries the number. The cast
                                // needs an Activity context.
                                final Bundle bundle = RalroVexSDKPlatform.getInstance().getUserInfo().getLoginDataBundle();
                                bundle.putString("phone", phoneNumber);
                                RalroVexLocalUser.writeLocalUser((Activity)mContext, bundle);
                                // On success this dialog only dismisses. It opens no real-name
                                // step and fires no login callback.
                                RalroVexCenterBindPhone.this.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            });
        }
    }

    private class tvCodeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (YiHaoUtil.isFastClick()) return;

            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null ) {
                return;
            }

            final String phoneNumber = etPhone.getText().toString();

            if (phoneNumber.length() != 11 || !YiHaoUtil.isNumeric(phoneNumber)) {
                YiHaoUtil.showToast(mContext, "请输入正确的手机号码");
                return;
            }


            // Requests a code for the entered number with the current account and token.
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_PHONE_CODE, RalroVexHttpParms.code(
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount(),
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmToken(),
                    phoneNumber ,
                    1
            ), new RalroVexCallback() {
                @Override
                public void onResult(String res, final JSONObject data) {
                    try {
                        // If the reply lacks msg, getString throws before the result check, so the
                        // timer does not start even on success.
                        String msg = data.getString("msg");
                        YiHaoUtil.showToast(mContext, msg);
                        if (res.equals("HTTP_REQUEST_SUCCESS")) {
                            countDownTimer.start();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
