/*
 * Shows a full-screen, non-cancelable dialog with the signed-in user's phone number, masked in the
 * middle. onCreate reads the number from RalroVexSDKPlatform's user info, so a user must be signed
 * in before the dialog is created, and the back and close images both just dismiss it.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexCenterPhoneInfo extends Dialog {

    private Context mContext;
    private ImageView ivBack, ivClose;      //返回、关闭按钮
    private RalroVexTextView tvPhone;


    public RalroVexCenterPhoneInfo(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_phone_info"));
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setCancelable(false);


        //代码块
        {
            ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
            tvPhone = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_phone"));
            ivClose = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
        }


        //监听绑定区
        ivClose.setOnClickListener(new tvCloseListener());
        // Masking runs only when the phone's length is not 1, and otherwise tvPhone keeps the
        // layout's text. Characters at indices 4 to 7 become "****": for "12345678901", sub is
        // "5678" and the text shows "1234****901".
        if (RalroVexSDKPlatform.getInstance().getUserInfo().getmPhone().length() != 1) {
            String str = RalroVexSDKPlatform.getInstance().getUserInfo().getmPhone();
            String sub = str.substring(4, 8);
            tvPhone.setText(str.replace(sub, "****"));
        }
        ivBack.setOnClickListener(new ivBackListener());


    }

    private class tvCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            Log.d("xcc_text", "button checked");
            RalroVexCenterPhoneInfo.this.dismiss();
        }
    }


    @Override
    public void show() {
        // Skips super.show() while the dialog is already up, so repeated calls do not show it
        // twice.
        if (this.isShowing()) {
            return;
        }
        super.show();
    }


    private class ivBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Back and close behave the same here, and neither notifies any callback.
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            RalroVexCenterPhoneInfo.this.dismiss();
        }
    }

}
