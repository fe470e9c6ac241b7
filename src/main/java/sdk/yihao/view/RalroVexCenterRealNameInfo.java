/*
 * Shows a full-screen, non-cancelable dialog with the signed-in user's verified name and ID
 * number, with the number partly hidden. onCreate reads both from RalroVexSDKPlatform's user info,
 * so a user must be signed in before the dialog is created. Back only dismisses, while close also
 * reports "close_opencenter" to the OpenUserCenterCallback.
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
import sdk.yihao.interfaces.OpenUserCenterCallback;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexCenterRealNameInfo extends Dialog {
    private Context mContext;
    /**
     * Set through setOpenUserCenterCallback, and the close listener calls it with no null check,
     * so it must be set before close is tapped.
     */
    private OpenUserCenterCallback mOpenUserCenterCallback;
    private ImageView ivBack, ivClose;             //返回、关闭按钮
    private RalroVexTextView tvName, tvIDCardNum;       //姓名、身份证号显示


    public void setOpenUserCenterCallback(OpenUserCenterCallback callback) {
        this.mOpenUserCenterCallback = callback;
    }

    public RalroVexCenterRealNameInfo(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name through YiHaoResourcesManager, as are the theme and every
        // view id, so renaming a resource means changing the matching string.
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_realname_info"));
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // With cancel off, only the back and close images dismiss the dialog.
        setCancelable(false);
        //代码块
        {
            ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
            tvName = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_name"));
            tvIDCardNum = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_identification"));
            ivClose = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_close"));
        }
        //监听绑定区
        ivClose.setOnClickListener(new tvCloseListener());
        ivBack.setOnClickListener(new ivBackListener());

        // A null name leaves tvName with whatever text the layout gives it, and the same holds for
        // a null ID number below.
        if (null != RalroVexSDKPlatform.getInstance().getUserInfo().getmIdCardName()) {
            tvName.setText(RalroVexSDKPlatform.getInstance().getUserInfo().getmIdCardName());
        }
        if (RalroVexSDKPlatform.getInstance().getUserInfo().getmIdCardNumber() != null) {
            String str = RalroVexSDKPlatform.getInstance().getUserInfo().getmIdCardNumber();
            // Keeps the first 4 characters and replaces characters 4 to 17 (or to the end of a
            // shorter number, such as a 15-digit one) with "****". Example: "123456789012345678"
            // shows as "1234****".
            String sub = str.substring(4, Math.min(18, str.length()));
            tvIDCardNum.setText(str.replace(sub, "****"));
        }

    }


    @Override
    public void show() {
        // Repeated show() calls while the dialog is up are ignored rather than passed to
        // Dialog.show().
        if (this.isShowing()) {
            return;
        }
        super.show();
    }

    private class tvCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            Log.d("xcc_text", "button checked");
            RalroVexCenterRealNameInfo.this.dismiss();
            // Close differs from back only by this call with status "close_opencenter" and no
            // data.
            mOpenUserCenterCallback.onResult("close_opencenter", null);
        }
    }

    private class ivBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            // Back dismisses without notifying any callback.
            RalroVexCenterRealNameInfo.this.dismiss();

        }
    }

}
