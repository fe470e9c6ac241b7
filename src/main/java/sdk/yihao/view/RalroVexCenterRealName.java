/*
 * Shows a full-screen, non-cancelable real-name dialog where the user types a name and ID number,
 * with a notice text whose middle part opens an outside page. Submit sends both with the account
 * and token through YiHaoHttp, and the callback toasts the server's msg. On HTTP_REQUEST_SUCCESS
 * the callback stores the name and number in the user's login bundle, saves it through
 * RalroVexLocalUser and dismisses. mContext must be an Activity, since both the link tap and the
 * save cast it. Close also reports "close_opencenter" to the OpenUserCenterCallback.
 */
package sdk.yihao.view;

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
import sdk.yihao.model.RalroVexLocalUser;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexCenterRealName extends Dialog {
    private String url = "";
    private Context mContext;
    /**
     * Close calls this with no null check, so setOpenUserCenterCallback must run before the close
     * image is tapped.
     */
    private OpenUserCenterCallback mOpenUserCenterCallback;
    private ImageView ivBack, ivClose;       //返回、关闭按钮
    private EditText etName, etIDCardNum; //姓名和身份证号码输入框
    private RalroVexTextView tvContent;    //提示语
    private RalroVexTextView tvSubmit;             //提交按钮
    private RalroVexRuleWeb ruleWeb;

    public void setOpenUserCenterCallback(OpenUserCenterCallback callback) {
        this.mOpenUserCenterCallback = callback;
    }

    public RalroVexCenterRealName(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_real_name"));
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // With cancel off, system back and outside touches do not close the dialog, so only the
        // back and close images can.
        setCancelable(false);

        //代码块
        {
            ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
            etName = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_name"));
            // etIDCardNum is bound to the view id yh_et_password, so the layout must define that
            // id.
            etIDCardNum = (EditText) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_et_password"));
            tvSubmit = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_submit"));
            ivClose = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
            tvContent = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_msg"));


        }

        //监听绑定区
        ivClose.setOnClickListener(new tvCloseListener());
        ivBack.setOnClickListener(new ivBackListener());
        tvSubmit.setOnClickListener(new tvSubmitListener());

        // The span offsets below are character indices into this exact sentence, so any change to
        // its wording must move them too.
        SpannableStringBuilder ssb = new SpannableStringBuilder("响应国家新闻出版署下发的《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，您需要先实名认证再体验游戏");
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体字见（前闭后开区间）
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 44, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体字见（前闭后开区间）
        // Only characters 13 to 38 are clickable, and with INCLUSIVE_EXCLUSIVE, text inserted at
        // index 13 would join the span while text at 39 would not.
        ssb.setSpan(new agreementClickListener(), 13, 39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps on the ClickableSpan reach its onClick, and without
        // it the text would render but not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);
    }

    @Override
    public void show() {
        if (this.isShowing()) {
            return;
        }
        super.show();
    }


    private class agreementClickListener extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("http://www.nppa.gov.cn/nppa/contents/719/98785.shtml");
                    // An ACTION_VIEW intent on the notice page's URI, so whichever app handles
                    // such links opens it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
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
            Log.d("xcc_text", "button checked");
            RalroVexCenterRealName.this.dismiss();
            // Unlike back, close also notifies the callback with "close_opencenter" and no data.
            mOpenUserCenterCallback.onResult("close_opencenter", null);
        }
    }

    private class tvSubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // With no signed-in user nothing happens, since the request needs that user's account
            // and token.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
                return;
            }
            // Declared final so the anonymous callback below can still read both values when the
            // reply arrives.
            final String name = etName.getText().toString(); //输入姓名框获取值
            final String IDCardNum = etIDCardNum.getText().toString(); //输入身份证框获取值

            // Both fields must be non-empty, and no format check on the ID number is made here, so
            // the server judges it.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(IDCardNum)) {

                // This progress toast appears before the request goes out, and the reply's msg
                // follows in a second toast.
                YiHaoUtil.showToast(mContext, "认证中...");

                //---------------发出http请求------------------------------
                new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_CERTIFICATION,
                        RalroVexHttpParms.realName(
                                RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount(),
                                RalroVexSDKPlatform.getInstance().getUserInfo().getmToken(),
                                IDCardNum,
                                name
                        ), new RalroVexCallback() {
                            @Override
                            public void onResult(String status, JSONObject response) {
                                try {
                                    // Failures show the server's msg here; a success shows it in
                                    // its branch below.
                                    String msg = response.getString("msg");
                                    if (!status.equals("HTTP_REQUEST_SUCCESS")) {
                                        YiHaoUtil.showToast(mContext, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only HTTP_REQUEST_SUCCESS acts here, and every other status
                                // falls to the empty default, leaving the dialog open with the
                                // typed values.
                                switch (status) {
                                    case "HTTP_REQUEST_SUCCESS":
                                        try {
                                            // A reply without msg throws here, before the bundle
                                            // is touched, so such a success saves nothing and
                                            // leaves the dialog open.
                                            String msg = response.getString("msg");
                                            YiHaoUtil.showToast(mContext, msg);
                                            // The verified name and number are added to the login
                                            // bundle and written through RalroVexLocalUser, which
                                            // again needs mContext to be an Activity.
                                            Bundle dataBundle = RalroVexSDKPlatform.getInstance().getUserInfo().getLoginDataBundle();
                                            dataBundle.putString("idcard_name",name);
                                            dataBundle.putString("idcard_num",IDCardNum);
                                            RalroVexLocalUser.writeLocalUser((Activity) mContext,dataBundle);
                                            RalroVexCenterRealName.this.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                }
                            }
                        });

            } else {
                // Shown when either field is empty, and no request is made.
                YiHaoUtil.showToast(mContext, "请输入正确的身份证号码或者姓名");
            }
        }
    }

    private class ivBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // With no signed-in user, back does nothing and the dialog stays open, while close
            // still works.
            if (RalroVexSDKPlatform.getInstance().getUserInfo() == null) {
                return;
            }
            RalroVexCenterRealName.this.dismiss();
        }
    }

}
