/*
 * Shows a full-screen form, reached during login, that binds a phone number to the logged-in
 * account. The code button checks the number, asks the server for a code and, on success, starts a
 * 60-second countdown that locks the button. Submit sends account, token, phone and code. On
 * success it saves the phone into the stored login data and then opens real-name entry or fires
 * the login callback, depending on the user's show-id-card flag. The back and close icons skip
 * binding but take that same next step, and every action first checks for fast clicks and for user
 * info.
 */
package sdk.yihao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexLocalUser;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexBindPhone extends Dialog {

    private ImageView ivBack;
    private Context mContext;
    private ImageView ivClose ;
    private EditText etPhone;
    private EditText etCode;
    private RalroVexTextView tvCode;
    private RalroVexTextView tvSubmit;
    /**
     * Runs for 60 seconds with one tick per second, and is started only after the server accepts a
     * code request.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42500 ms left shows "42s", and the button
            // stays gray and unclickable while the countdown runs.
            tvCode.setText(String.valueOf(Integer.valueOf((int) (millisUntilFinished / 1000)))+"s");
            tvCode.setBackgroundResource(YiHaoResourcesManager.getDrawableId(mContext, "yh_button_shape_gray"));
            tvCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets its normal background and the resend label
            // back and becomes clickable again.
            tvCode.setBackgroundResource(YiHaoResourcesManager.getDrawableId(mContext, "yh_button_shape"));
            tvCode.setText("重新获取");
            tvCode.setClickable(true);
        }
    };

    public RalroVexBindPhone(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_bind_phone"));
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog cannot be cancelled, so it can be left only through its own buttons.
        setCancelable(false);
        ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
        etPhone = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_phone"));
        etCode = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_code"));
        tvCode = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_code"));
        tvSubmit = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
        ivClose = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
        // The close icon uses the back handler, so it too moves on to real-name entry or the login
        // callback rather than only dismissing.
        ivClose.setOnClickListener(new ivBackListener());
        ivBack.setOnClickListener(new ivBackListener());
        tvCode.setOnClickListener(new tvCodeListener());
        tvSubmit.setOnClickListener(new tvSubmitListener());
    }

    @Override
    public void show() {
        // A repeated show call while the dialog is visible does nothing.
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

            // Without user info the click does nothing and the dialog stays open.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null ) {
                return;
            }
            // Leaving without binding still finishes the login path: a show-id-card flag of "1"
            // opens real-name entry next, and any other value reports login through the callback.
            if (RalroVexSDKPlatform.getInstance().getUserInfo().getmShowIdCard().equals("1")) {
                RalroVexModel.showRealName(mContext);
            } else {
                RalroVexSDKPlatform.getInstance().doLoginCallback();
            }
            dismiss();
        }
    }

    private class ivCloseListener  implements  View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) return;

            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null ) {
                return;
            }
            RalroVexBindPhone.this.dismiss();
            Log.d("xcc_test","响应关闭按钮");
        }
    }
    private class tvSubmitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) return;

            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null ) {
                return;
            }

            final String phoneNumber = etPhone.getText().toString();
            String code = etCode.getText().toString();

            // The number must be exactly 11 characters, all digits, so a 10-digit entry is
            // rejected. The code field is not checked, so whatever is typed, even empty, goes to
            // the server.
            if (phoneNumber.length() != 11 || !YiHaoUtil.isNumeric(phoneNumber)) {
                YiHaoUtil.showToast(mContext, "请输入正确的手机号码");
                return;
            }

            YiHaoUtil.showToast(mContext, "绑定中...");
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_BIND_PHONE, RalroVexHttpParms.bindPhone(
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount(),
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmToken(),
                    phoneNumber,
                    code
            ), new RalroVexCallback() {
                @Override
                public void onResult(String res, final JSONObject data) {
                    // A failure shows the server's "msg" and leaves the form open for another try;
                    // a success dismisses, and the success branch below shows the msg and goes on.
                    try {
                        String msg = data.getString("msg");
                        if (!res.equals("HTTP_REQUEST_SUCCESS")) {
                            YiHaoUtil.showToast(mContext, msg);
                        } else {
                            RalroVexBindPhone.this.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the success result has a case here, so any other result ends after the
                    // toast above.
                    switch (res) {
                        case "HTTP_REQUEST_SUCCESS": {
                            try {
                                String msg = data.getString("msg");
                                YiHaoUtil.showToast(mContext, msg);
                                // The phone is added to the login data bundle before the bundle is
                                // written, so the saved local user carries the bound number.
                                final Bundle bundle = RalroVexSDKPlatform.getInstance().getUserInfo().getLoginDataBundle();
                                bundle.putString("phone", phoneNumber);
                                // This cast requires the dialog's context to be an Activity.
                                RalroVexLocalUser.writeLocalUser((Activity)mContext, bundle);
                                // This is the same next step as leaving without binding: real-name
                                // entry when the flag is "1", otherwise the login callback.
                                if (RalroVexSDKPlatform.getInstance().getUserInfo().getmShowIdCard().equals("1")) {
                                    RalroVexModel.showRealName(mContext);
                                } else {
                                    RalroVexSDKPlatform.getInstance().doLoginCallback();
                                }
                                dismiss();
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


            // Asks the server to send a code to the entered number for the current account and
            // token.
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_PHONE_CODE, RalroVexHttpParms.code(
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount(),
                    RalroVexSDKPlatform.getInstance().getUserInfo().getmToken(),
                    phoneNumber ,
                    1
            ), new RalroVexCallback() {
                @Override
                public void onResult(String res, final JSONObject data) {
                    try {
                        // msg is read before the result is checked, so a reply without msg throws
                        // here and neither starts the timer nor shows a toast.
                        String msg = data.getString("msg");
                        if (res.equals("HTTP_REQUEST_SUCCESS")) {
                            countDownTimer.start();
                        }
                        YiHaoUtil.showToast(mContext, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
