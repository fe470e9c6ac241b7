/*
 * Shows a full-screen anti-addiction notice that the user cannot cancel and can leave only through
 * its confirm button. The message text and a logout flag come from the JSON passed to the
 * constructor. If the message is still empty when the views are built, both values are taken from
 * the logged-in user's info instead. Confirming dismisses the dialog, and when the flag is "1" it
 * first logs the user out and reopens the main dialog.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexAntiAddiction extends Dialog {

    private ImageView ivBack;
    private Context mContext;
    private RalroVexTextView tvRealName;
    private RalroVexTextView tvMsg;
    private RalroVexTextView tvconfirm;
    private JSONObject antiData;

    /**
     * Both fields start empty, and an empty message when initview runs is what triggers the
     * fallback to user info.
     */
    private String mOpenWinIsLogout = "";
    private String mOpenWinMsg = "";
    /**
     * Without data both fields stay empty, so initview always takes the message and flag from the
     * user's info.
     */
    public RalroVexAntiAddiction(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        mContext = context;
        Log.d("xcc", "anit_data" + antiData);
    }

    public RalroVexAntiAddiction(Context context, JSONObject data) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        mContext = context;
        antiData = data;
        try {

            // getString throws if the key is absent, which also skips the flag line, so a missing
            // message leaves both fields empty and sends initview to the fallback.
            mOpenWinMsg = antiData.getString("open_win_msg");
            // The int is turned into text, so a value of 1 becomes "1" and matches the confirm
            // check; if only this key is missing, the message is kept and the flag stays empty.
            mOpenWinIsLogout = antiData.getInt("open_win_is_logout") + "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("xcc", "anit_data" + antiData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_anit_addiction"));
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        // initview looks views up by id, so it must run after setContentView.
        initview();
    }


    private void initview() {

        // Fall back to the message stored on the logged-in user
        if (mOpenWinMsg.equals("")) {
            mOpenWinMsg = RalroVexSDKPlatform.getInstance().getUserInfo().getmOpenWinMsg();
            mOpenWinIsLogout = RalroVexSDKPlatform.getInstance().getUserInfo().getmOpenWinIsLogout();
        }
        tvconfirm = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_confirm"));
        tvMsg = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_title"));
        tvMsg.setText(mOpenWinMsg);
        tvconfirm.setOnClickListener(new tvConfirmListener());
    }

    @Override
    public void show() {
        if (!isShowing()) {
        	super.show();
        }
    }

    private class tvConfirmListener  implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (YiHaoUtil.isFastClick()) return;
            Log.d("xcc","anitaddiction_eixt_button  chicked");

            // Any other flag value, including empty, only dismisses.
            if (mOpenWinIsLogout.equals("1")) {
                // 直接退出

                RalroVexSDKPlatform.getInstance().doLogout(mContext);
                RalroVexModel.showMainDialog(mContext);
            }
            dismiss();
        }
    }
}
