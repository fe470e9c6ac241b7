/*
 * Shows a full-screen dialog that the back key cannot cancel, where the logged-in user enters a
 * name and ID number and submits them for certification. getInstance keeps one dialog per
 * Activity. onCreate wires the views and builds the notice text, which has bold ranges and one
 * tappable range. Submit sends an event and posts the fields through YiHaoHttp. On success it
 * saves the identity into the stored login bundle, passes the returned anti-addiction fields to
 * the platform, runs the login callback and dismisses. The close and back buttons both open the
 * real-name prompt dialog instead.
 */
package sdk.yihao.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.events.UpDataEvents;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.model.RalroVexLocalUser;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexRealName extends Dialog {

    /**
     * Cached dialog handed out by getInstance; it is replaced whenever a different Activity asks
     * for it.
     */
    private static RalroVexRealName instance = null;

    private Activity mActivity;
    private Context mContext;
    private EditText etName;
    private EditText etIDCardNum;
    private RalroVexTextView tvSubmit;
    private ImageView ivClose;
    private ImageView ivBack;
    private RalroVexTextView tvContent;
    private RalroVexRuleWeb ruleWeb;
    private String url = "";

    private boolean isBackToLogin = false;

    public RalroVexRealName(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException when the dialog is constructed.
        mActivity = (Activity) mContext;
    }

    /**
     * Reuses the cached dialog only for the same Activity. For any other Activity it dismisses the
     * old dialog and builds a new one, so the returned dialog always belongs to the Activity
     * passed in.
     */
    public static RalroVexRealName getInstance(Activity activity) {
        if (instance == null)
            instance = new RalroVexRealName(activity);
        if (instance.mActivity != activity) {
            instance.dismiss();
            instance = new RalroVexRealName(activity);
        }
        return instance;
    }


    /**
     * The context argument is ignored; this only dismisses the dialog.
     */
    public void hide(Context context) {
        dismiss();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_real_name"));
        // Set after setContentView so the dialog window fills the screen rather than wrapping its
        // layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false); //不可以用“返回键”取消
        ivBack = (ImageView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
        etName = (EditText) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_et_name"));
        // The ID number field is looked up by the layout id yh_et_password.
        etIDCardNum = (EditText) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_et_password"));

        tvSubmit = (RalroVexTextView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
        ivClose = (ImageView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
        tvContent = (RalroVexTextView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_tv_msg"));

        // Close and back share one listener class, so both buttons lead to the same
        // prompt-then-dismiss path.
        ivClose.setOnClickListener(new ivBackListener());
        ivBack.setOnClickListener(new ivBackListener());
        tvSubmit.setOnClickListener(new tvSubmitListener());

        // The span offsets below are character indices into this exact literal. Changing the
        // wording requires recomputing every start and end.
        SpannableStringBuilder builder = new SpannableStringBuilder("响应国家新闻出版署下发的《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您需要先实名认证再体验游戏");
        //粗体
        builder.setSpan(new StyleSpan(Typeface.BOLD), 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // End offsets are exclusive, so this bold range covers characters 44 through 53.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 44, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The tappable range covers characters 13 through 38. Its span opens the notice page
        // through agreementClickListener.
        builder.setSpan(new agreementClickListener(), 13, 39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan, and
        // the link would do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(builder);

    }


    /**
     * Handles both close and back: it swaps this dialog for the real-name prompt, which offers
     * either returning here or logging out.
     */
    private class ivBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //点击过快则不触发事件
            if (YiHaoUtil.isFastClick())
                return;

            // With no logged-in user the tap is ignored and the dialog stays open, because the
            // dialog cannot be left.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
                return;
            }
            // The prompt is shown before this dialog is dismissed, so some dialog is always on
            // screen in between.
            RalroVexModel.showRealNamePoint(mContext);
            dismiss();

        }
    }

    /**
     * Validates the two fields, submits them with the current user's account and token, and
     * handles the server reply.
     */
    private class tvSubmitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //点击过快则不触发事件
            if (YiHaoUtil.isFastClick())
                return;

            // The user info is required because the account and token are read from it below;
            // without a user nothing happens.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("event_name", "click_real_name_finish");
            // Sent on every accepted tap, including taps where the fields are empty and no request
            // is made.
            UpDataEvents.sendEvents(bundle);


            final String name = etName.getText().toString();
            final String idCardNum = etIDCardNum.getText().toString();
            // Only emptiness is checked here; whether the ID number is valid is decided by the
            // server reply.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCardNum)) {
                YiHaoUtil.showToast(mContext, "认证中...");

                new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_CERTIFICATION, RalroVexHttpParms.realName(RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount(), RalroVexSDKPlatform.getInstance().getUserInfo().getmToken(), idCardNum, name)
                        , new RalroVexCallback() {
                            @Override
                            public void onResult(String response, JSONObject jsonObject) {
                                // msg is read for every reply. If msg is missing, the
                                // JSONException is only logged and the switch below still runs.
                                try {
                                    // A success shows the msg in its branch below.
                                    String msg = jsonObject.getString("msg");
                                    // Failure replies show the server message here; a success
                                    // reply shows it inside its own case.
                                    if (!response.equals("HTTP_REQUEST_SUCCESS")) {
                                        YiHaoUtil.showToast(mContext, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only the success string is handled; any other reply ends after
                                // the toast above and leaves the dialog open.
                                switch (response) {

                                    case "HTTP_REQUEST_SUCCESS":
                                        try {
                                            Log.d("xcc", "request  " + jsonObject.toString());

                                            String msg = jsonObject.getString("msg");
                                            // data arrives as a JSON string nested under "data",
                                            // so it is parsed a second time into an object.
                                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                                            YiHaoUtil.showToast(mContext, msg);
                                            // Adding the name and number to the login bundle and
                                            // writing it back makes the stored local user carry
                                            // the verified identity.
                                            Bundle userBundle = RalroVexSDKPlatform.getInstance().getUserInfo().getLoginDataBundle();
                                            userBundle.putString("idcard_name", name);
                                            userBundle.putString("idcard_num", idCardNum);
                                            RalroVexLocalUser.writeLocalUser((Activity) mContext, userBundle);


                                            // Each put reads a key and stores it again as a
                                            // string. If any key is missing, the JSONException
                                            // skips setAntiAddictionInfo, the login callback and
                                            // dismiss, so the dialog stays open after the success
                                            // toast.
                                            data.put("is_open_win", data.getString("is_open_win"));
                                            data.put("open_win_msg", data.getString("open_win_msg"));
                                            data.put("open_win_is_logout", data.getString("open_win_is_logout"));
                                            data.put("heartbeat_sec", data.getString("heartbeat_sec"));
                                            data.put("is_open_heartbeat", data.getString("is_open_heartbeat"));


                                            RalroVexSDKPlatform.getInstance().setAntiAddictionInfo(data);

                                            // The login callback runs only after the
                                            // anti-addiction data has been handed to the platform.
                                            RalroVexSDKPlatform.getInstance().doLoginCallback();
                                            dismiss();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                }
                            }
                        });
            } else {
                YiHaoUtil.showToast(mContext, "请输入正确的身份证号码或者姓名");
            }

        }

    }

    /**
     * Tappable span over the notice title; it opens a fixed web page outside the SDK.
     */
    private class agreementClickListener extends ClickableSpan {

        @Override
        public void onClick(View view) {
            Log.d("xcc", "agreementClickListener");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("http://www.nppa.gov.cn/nppa/contents/719/98785.shtml");
                    // ACTION_VIEW with an http Uri goes to whichever app handles web links. If
                    // none is installed, startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public void show() {
        // Returns early while the dialog is visible, so the show event is sent only once per
        // display.
        if (isShowing()) {
            return;
        }
        super.show();

        Bundle bundle = new Bundle();
        bundle.putString("event_name", "show_real_name_view");
        UpDataEvents.sendEvents(bundle);


    }


}
