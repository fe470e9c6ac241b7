/*
 * Shows a full-screen login dialog that cannot be cancelled. It logs in on its own with a saved
 * account and token, or lets the user choose phone-code, account or guest login. Each login choice
 * first needs the agreement checkbox, reports an event through UpDataEvents and then either opens
 * another dialog or sends a YiHaoHttp request. On success it opens the next step through
 * RalroVexModel and dismisses itself. Server user data is stored with
 * RalroVexSDKPlatform.setUserInfo, and flags in that data choose between phone binding, real-name
 * checks, anti-addiction or the final login callback.
 */
package sdk.yihao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.bean.RalroVexDeviceInfo;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.events.UpDataEvents;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

/**
 * 登录主界面，
 * 存在上次登录的账号和令牌时自动登录
 */
public class RalroVexMain extends Dialog {
    /**
     * Context given to the constructor; it is used for resource lookups and toasts, and it is
     * passed to every dialog opened through RalroVexModel.
     */
    private Context mContext;
    private EditText etPhone;
    /**
     * Tap target that asks for a phone verification code; it is made unclickable in onCreate when
     * an automatic login starts.
     */
    private View codeView;
    /**
     * Agreement checkbox; phone-code, account and guest login each return early with a toast while
     * it is unchecked.
     */
    private CheckBox checkBox;
    private RalroVexTextView tvGuest;
    private ImageView ivQuestion;
    private ImageView ivBack;
    private RalroVexTextView yltvAccount;
    private RalroVexTextView ylTvContent;

    /**
     * These URLs read game_id and package_id when the dialog is constructed. Later changes to
     * RalroVexDeviceInfo do not reach an existing instance.
     */
    private String privacyUrl = "https://sdk-server.game-portal.example/agreement/privacy_policy?game_id="+ RalroVexDeviceInfo.game_id+"&channel=1&package_id="+RalroVexDeviceInfo.package_id;
    private String ruleUrl = "https://sdk-server.game-portal.example/agreement/user_agreement?game_id="+ RalroVexDeviceInfo.game_id+"&channel=1&package_id="+RalroVexDeviceInfo.package_id;
    private String thirdRuleUrl = "https://sdk-server.game-portal.example/agreement/sdk_list?game_id="+ RalroVexDeviceInfo.game_id+"&channel=1&package_id="+RalroVexDeviceInfo.package_id;

    /**
     * The theme id is looked up by resource name through YiHaoResourcesManager, not through a
     * generated R constant.
     */
    public RalroVexMain(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id below are found by name at runtime, so a renamed resource
        // only fails when the dialog is created.
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_main"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The back key and outside taps cannot close the dialog; it closes only through the
        // dismiss calls in the login flows below.
        setCancelable(false);
        etPhone = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_phone"));
        codeView = findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_code_part"));
        tvGuest = (RalroVexTextView)findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_guest"));
        ivQuestion = (ImageView)findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_question"));
        ylTvContent = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yl_tv_rules"));
        yltvAccount = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_account"));
        checkBox = (CheckBox) findViewById(YiHaoResourcesManager.getViewId(mContext, "yl_cb"));

        codeView.setOnClickListener(new codeViewListener());
        yltvAccount.setOnClickListener(new accountViewListener());
        tvGuest.setOnClickListener(new guestViewListener());
        ivQuestion.setOnClickListener(new ivQuestionListener());

        // Span offsets index this string by character: "《" sits at 13, so 14 to 18 covers the four
        // characters of the user agreement title. Likewise 21 to 25 covers the privacy policy
        // title and 28 to 36 covers the eight-character SDK list title. Editing the text means
        // recounting all three ranges.
        SpannableStringBuilder ssb = new SpannableStringBuilder("我已详细阅读并同意星游平台《用户协议》&《隐私政策》&《第三方SDK清单》");
        ssb.setSpan(new ruleClickListener(), 14, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new privacyClickListener(), 21, 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new thirdClickListener(), 28, 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ylTvContent.setText(ssb);
        // Without LinkMovementMethod the TextView does not send touches to the ClickableSpans, and
        // the three links would not respond.
        ylTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Auto login runs only when both the saved account and the saved token are non-empty; if
        // either is null or empty, the user has to pick a method by hand.
        if (!TextUtils.isEmpty(RalroVexSDKPlatform.sLastLoginAccount)&&!TextUtils.isEmpty(RalroVexSDKPlatform.sLastToken)){
            // This must come after setOnClickListener on that view, because setting a click
            // listener makes a view clickable again.
            codeView.setClickable(false);
            YiHaoUtil.showToast(mContext,"自动登录中...");
            autoLogin();
        } else {
            codeView.setClickable(true);
        }
        // The support-contact lookup runs on every onCreate, whether or not auto login started.
        getKeFu();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // 如果已经有dialog实例，然后dialog显示中我们重复调用show方法，则直接返回，不重复show。
        if (isShowing()) {
            return;
        }
        super.show();
        // The show_login_view event is sent only when the dialog goes from hidden to shown,
        // because the guard above returns before this point.
        Bundle bundle = new Bundle();
        bundle.putString("event_name","show_login_view");
        UpDataEvents.sendEvents(bundle);
    }

    /**
     * Sends the saved account and token to the auto-login endpoint; nothing changes on screen
     * until the callback runs.
     */
    private void autoLogin() {
        new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_AUTO_LOGIN, RalroVexHttpParms.autoLogin(RalroVexSDKPlatform.sLastLoginAccount, RalroVexSDKPlatform.sLastToken), new RalroVexCallback() {
            @Override
            public void onResult(String requestStatus, JSONObject response) {
                switch (requestStatus) {
                    case "HTTP_REQUEST_SUCCESS":
                        try {
                            // The response holds "data" as a JSON string, so it is parsed a second
                            // time to get the user object.
                            JSONObject data = new JSONObject(response.getString("data"));
                            // User info is stored before the flags are read, so the dialogs opened
                            // next can already use it.
                            RalroVexSDKPlatform.getInstance().setUserInfo(data);
                            Log.d("xcc", "autologin  userinfo " + data.toString());
                            // getString throws if any of these four keys is missing; control then
                            // jumps to the catch, before any dialog opens or dismiss runs.
                            String showbindphone = data.getString("show_bindphone");//0 不显示,1显示
                            String showIdcard = data.getString("show_idcard");//0 不显示,1显示
                            String float_show_now = data.getString("float_show_now");//0 不显示,1显示
                            String is_open_win = data.getString("is_open_win");//0 不显示,1显示
                            // Phone binding wins over real-name checks: with show_bindphone "1"
                            // and show_idcard "1", only the bind dialog opens. doLoginCallback
                            // runs only when neither flag is "1".
                            if (showbindphone.equals("1")) {
                                //如果后台开关是开的
                                RalroVexModel.showBindPhone(mContext);
                            } else {
                                if (showIdcard.equals("1")) {
                                    RalroVexModel.showRealName(mContext);
                                } else {
                                    RalroVexSDKPlatform.getInstance().doLoginCallback();
                                }
                            }

                            // Dismisses after whichever next step was chosen, so this dialog never
                            // stays under the follow-up dialog.
                            RalroVexMain.this.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case " HTTP_REQUEST_FAIL":
                        try {
                            //msg
                            String msg = response.getString("msg");
                            YiHaoUtil.showToast(mContext, msg);
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    codeView.setClickable(true);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

    }

    //获得客服QQ 号码
    private void getKeFu() {
        // Fetches the support contact and stores it; the result is not shown in this dialog.
        new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_KEFU, RalroVexHttpParms.kefu(), new RalroVexCallback() {
            @Override
            public void onResult(String requestStatus, JSONObject response) {
                switch (requestStatus) {
                    case "HTTP_REQUEST_SUCCESS":
                        try {
                            JSONObject data = new JSONObject(response.getString("data"));
                            // optString falls back to the given default when tel_code is absent.
                            // The value goes into a static field, so it is shared outside this
                            // dialog.
                            RalroVexDeviceInfo.kefu = data.optString("tel_code","QQ100000000");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case " HTTP_REQUEST_FAIL":
                        break;
                }
            }
        });
    }


    //获取验证码
    private class codeViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d("xcc_test","获取验证码被点击");
            // isFastClick guards every click handler in this class against repeated taps in quick
            // succession.
            if (YiHaoUtil.isFastClick()) {
                return;
            }

            // This event is sent before the checkbox and number checks, so it is recorded even
            // when the tap is then rejected. The account and guest handlers send theirs only after
            // the checkbox passes.
            Bundle bundle = new Bundle();
            bundle.putString("event_name","click_jump_to_get_phone_code_btn");
            UpDataEvents.sendEvents(bundle);

            // Declared final so the request callback below can pass the same number on to the
            // code-entry dialog.
            final String phoneNumber = etPhone.getText().toString();

            if (!checkBox.isChecked()) {
                YiHaoUtil.showToast(mContext, "请先勾选同意后登录");
                Log.d("xcc_test","点击获取验证码但被隔断");
                return;
            }

            // The number must be exactly 11 characters and pass isNumeric; for example "12345"
            // fails the length test and no request is sent.
            if (phoneNumber.length() != 11 || !YiHaoUtil.isNumeric(phoneNumber)) {
                YiHaoUtil.showToast(mContext, "请输入正确的手机号码");
                return;
            }

            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_PHONE_CODE, RalroVexHttpParms.code("", "", phoneNumber, 4), new RalroVexCallback() {
                @Override
                public void onResult(String requestStatus, JSONObject response) {
                    switch (requestStatus) {
                        case "HTTP_REQUEST_SUCCESS":
                            // On success the number goes to the code-entry dialog, and this dialog
                            // closes.
                            RalroVexModel.showPhoneCodeDialog(mContext, phoneNumber);
                            RalroVexMain.this.dismiss();
                            break;
                        case " HTTP_REQUEST_FAIL":
                            try {
                                String msg = response.getString("msg");
                                YiHaoUtil.showToast(mContext, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });

        }
    }

    //账号登录
    private class accountViewListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Account login sends no request here; after the checks it only opens the account
            // dialog and closes this one.
            if (YiHaoUtil.isFastClick()) {
                return;
            }

            if (!checkBox.isChecked()) {
                YiHaoUtil.showToast(mContext,"请先勾选同意后登录");
                Log.d("xcc_test","点击账号登录但被隔断");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("event_name","click_jump_to_account_login_btn");
            UpDataEvents.sendEvents(bundle);

            RalroVexModel.showAccountDialog(mContext);
            dismiss();

        }
    }

    //游客登录
    private class guestViewListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            if (!checkBox.isChecked()) {
                YiHaoUtil.showToast(mContext,"请先勾选同意后登录");
                Log.d("xcc_test","点击游客登录但被隔断");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("event_name","click_jump_to_guest_view_btn");
            UpDataEvents.sendEvents(bundle);

            // The toast appears before the request is sent, so it shows even if the request later
            // fails.
            YiHaoUtil.showToast(mContext,"游客登录中...");
            YiHaoHttp http = new YiHaoHttp();
            // guest() is called once for this log line and again for the request parameters on the
            // next call.
            Log.d("xcc", "guest login params " + RalroVexHttpParms.guest().toString());
            http.setParams(RalroVexUrl.RALROVEX_GUEST, RalroVexHttpParms.guest(),
                    new RalroVexCallback() {
                        @Override
                        public void onResult(String requestStatus, JSONObject response) {
                            switch (requestStatus) {
                                case "HTTP_REQUEST_SUCCESS":
                                    try {
                                        JSONObject data = new JSONObject(response.getString("data"));

                                        // User info is saved first, because the branch below reads
                                        // the open-win and id-card flags back through getUserInfo.
                                        RalroVexSDKPlatform.getInstance().setUserInfo(data);

                                        // show_userinfo is read before branching, so a missing key
                                        // throws and skips every branch, even the anti-addiction
                                        // one that does not use it.
                                        String showuserinfo = data.getString("show_userinfo");
                                        //显示本地防沉迷
                                        if (RalroVexSDKPlatform.getInstance().getUserInfo().getmIsOpenWin().equals("1")) {
                                            RalroVexModel.anti_addiction(mContext);
                                        } else if (showuserinfo.equals("0")) {
                                            //显示后台请求防沉迷
                                            if (RalroVexSDKPlatform.getInstance().getUserInfo().getmShowIdCard().equals("1")) {
                                                RalroVexModel.showRealName(mContext);
                                            } else {
                                                RalroVexSDKPlatform.getInstance().doLoginCallback();
                                            }
                                        } else {
                                            //显示游客角色信息
                                            RalroVexModel.showGuestInfo(mContext);
                                        }
                                        // Dismisses only after a next step was chosen; a
                                        // JSONException above skips this, and the dialog stays
                                        // open.
                                        RalroVexMain.this.dismiss();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case " HTTP_REQUEST_FAIL":
                                    try {
                                        //msg
                                        String msg = response.getString("msg");
                                        YiHaoUtil.showToast(mContext, msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
        }
    }

    //帮助
    private class ivQuestionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Help opens without the agreement checkbox check that the login handlers require.
            RalroVexModel.showQuestion(mContext);
        }
    }

    //返回
    private class ivBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            RalroVexMain.this.dismiss();
        }
    }

    //用户协议
    private class ruleClickListener extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Each of the three link spans opens its URL through showRule, and each is throttled
            // by isFastClick in the same way.
            RalroVexModel.showRule(mContext, ruleUrl);
            Log.d("xcc_test", ruleUrl+"");
        }
    }

    //隐私政策
    private class privacyClickListener extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Opens the privacy policy URL, which was built from game_id and package_id when the
            // dialog was constructed.
            RalroVexModel.showRule(mContext, privacyUrl);

        }
    }

    //第三方SDK清单
    private class thirdClickListener extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Opens the third-party SDK list URL, built with the same game_id and package_id query
            // parameters as the other two links.
            RalroVexModel.showRule(mContext, thirdRuleUrl);

        }
    }
}
