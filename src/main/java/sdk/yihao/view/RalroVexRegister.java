/*
 * Shows a full-screen registration dialog that the back key cannot cancel. It reads an account and
 * password and posts them to the register endpoint. On success it stores the returned user data,
 * then routes to phone binding, to real-name entry, or straight to the login callback, based on
 * two flags in the reply. A checkbox toggles password masking, and back returns to the account
 * dialog.
 */
package sdk.yihao.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.events.UpDataEvents;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexRegister extends Dialog {

    /**
     * Log tag used for the checkbox state messages.
     */
    private String TAG = "RalroVexRegister";

    private Context mContext;
    private EditText etAccount;
    private EditText etPassword;
    private RalroVexTextView tvSubmit;
    private ImageView ivBack;
    private CheckBox cbEye;


    public RalroVexRegister(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_account_register"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false); //不可以用“返回键”取消

        ivBack = (ImageView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
        etAccount = (EditText) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_et_phone"));
        etPassword = (EditText) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_et_password"));
        // The password starts masked; cbEyeListener switches between masked and plain text
        // afterwards.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        cbEye = (CheckBox) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_cb_eye"));
        tvSubmit = (RalroVexTextView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));

        ivBack.setOnClickListener(new ivBackListener());
        cbEye.setOnCheckedChangeListener(new cbEyeListener());
        tvSubmit.setOnClickListener(new tvSubmitListener());

    }

    /**
     * Returns to the account dialog; it opens that dialog before dismissing this one.
     */
    private class ivBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            RalroVexModel.showAccountDialog(mContext);
            dismiss();
        }
    }

    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    private class cbEyeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "isChecked =" + isChecked);
            if (isChecked) {
                // HideReturnsTransformationMethod leaves the characters readable, so the password
                // becomes visible.
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }

        }
    }


    private class tvSubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //点击过快则不触发事件
            if (YiHaoUtil.isFastClick())
                return;
            String account = etAccount.getText().toString();
            String password = etPassword.getText().toString();
            // Both fields must be non-empty. The analytics event and the request happen only in
            // that case, so empty submissions send no event.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {

                Bundle bundle = new Bundle();
                bundle.putString("event_name", "click_regist_btn");
                UpDataEvents.sendEvents(bundle);

                YiHaoUtil.showToast(mContext, "注册中...");
                new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_REGISTER, RalroVexHttpParms.accountRegister(account, password)
                        , new RalroVexCallback() {
                            @Override
                            public void onResult(String response, JSONObject jsonObject) {
                                // Replies are matched against the two case strings exactly; a
                                // reply matching neither does nothing, with no toast and no
                                // dismiss.
                                switch (response) {
                                    case " HTTP_REQUEST_FAIL":
                                        String msg = null;
                                        try {
                                            // If msg is missing, the exception is only logged and
                                            // no toast appears.
                                            msg = jsonObject.getString("msg");
                                            YiHaoUtil.showToast(mContext, msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "HTTP_REQUEST_SUCCESS":
                                        try {
                                            // data is a JSON string nested under "data", so it is
                                            // parsed again into an object.
                                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                                            // The user info is stored before routing, so the
                                            // bind-phone dialog, the real-name dialog and the
                                            // login callback all see the new user.
                                            RalroVexSDKPlatform.getInstance().setUserInfo(data);


                                            String showBindPhone = data.getString("show_bindphone");
                                            String showIdCard = data.getString("show_idcard");
                                            // Phone binding takes priority over real-name entry.
                                            // For example, show_bindphone "0" with show_idcard "1"
                                            // opens real-name entry, and both "0" go straight to
                                            // the login callback.
                                            if (showBindPhone.equals("1")) {
                                                RalroVexModel.showBindPhone(mContext);
                                            } else if (showIdCard.equals("1")) {
                                                RalroVexModel.showRealName(mContext);
                                            } else {
                                                RalroVexSDKPlatform.getInstance().doLoginCallback();
                                            }
                                            // Dismisses only after the next dialog has been opened
                                            // or the callback has run.
                                            dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        });

            } else {
                // Shown when either field is empty.
                YiHaoUtil.showToast(mContext, "账号密码不能为空");
            }
        }


    }

    @Override
    public void show() {
        // Returns early while visible, so the show event is sent only once per display.
        if (isShowing()) {
            return;
        }
        super.show();
        Bundle bundle = new Bundle();
        bundle.putString("event_name", "show_regist_view");
        UpDataEvents.sendEvents(bundle);
    }

}
