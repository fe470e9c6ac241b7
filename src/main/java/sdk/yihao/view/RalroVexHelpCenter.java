/*
 * Opens full-screen and cannot be cancelled, so the back icon is the only control wired up to
 * close it. Each onStart copies the static RalroVexDeviceInfo.kefu into the contact label, so a
 * value changed elsewhere appears the next time the dialog starts. getKeFu requests the contact
 * from the server, stores tel_code in that same static field, then refreshes the label.
 */
package sdk.yihao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.bean.RalroVexDeviceInfo;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

/**
 * Full-screen, non-cancelable dialog showing the customer service contact kept in the static
 * RalroVexDeviceInfo.kefu.
 */
public class RalroVexHelpCenter extends Dialog {

    private Context mContext;
    private ImageView ivBack;
    private RalroVexTextView tvKefu;
    public RalroVexHelpCenter(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_help_center"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With cancel disabled, the back key and outside taps do nothing, and the user leaves
        // through ivBack.
        setCancelable(false);
        ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
        ivBack.setOnClickListener(new ivBackListener());
        tvKefu = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_kefu"));
    }

    private class tvCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            RalroVexHelpCenter.this.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check guards the label in case the view id lookup found nothing.
                if(tvKefu != null) {
                    tvKefu.setText(RalroVexDeviceInfo.kefu);
                }

            }
        });
    }

    private void getKeFu() {
        new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_KEFU, RalroVexHttpParms.kefu(), new RalroVexCallback() {
            @Override
            public void onResult(String result, JSONObject object) {
                // Only HTTP_REQUEST_SUCCESS changes anything. Every other status leaves the stored
                // contact and the label as they were.
                switch (result) {
                    case "HTTP_REQUEST_SUCCESS":
                        try {
                            // The data field holds JSON as a string and is parsed a second time.
                            // If it is missing or malformed, the JSONException is printed and kefu
                            // keeps its old value.
                            JSONObject data = new JSONObject(object.getString("data"));
                            // When data has no tel_code, the literal default string is stored
                            // instead.
                            RalroVexDeviceInfo.kefu =  data.optString("tel_code", "QQ100000000");
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(tvKefu != null) {
                                        tvKefu.setText(RalroVexDeviceInfo.kefu);
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case " HTTP_REQUEST_FAIL":
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void show() {
        // The isShowing guard makes repeated show() calls harmless while the dialog is visible.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    private class ivBackListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Closing only dismisses. Nothing else is opened, so whatever lies beneath becomes
            // visible again.
            RalroVexHelpCenter.this.dismiss();
        }
    }
}
