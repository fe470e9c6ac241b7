/*
 * Blocking notice that shows a message given to its constructor and offers one confirm button.
 * Confirm looks up a logout method on a class in another module by reflection, calls it, then
 * dismisses the dialog. With setCancelable(false), the confirm button is the only way the user can
 * close it.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;

import java.lang.reflect.Method;

import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexHeartBeatAntiAddiction extends Dialog {

    private Context mContext;
    private ImageView ivBack;
    private String mOpenWinIsLogout = "";
    private String mOpenWinMsg = "";

    private JSONObject antiData;
    private RalroVexTextView tvconfirm;
    private RalroVexTextView tvRealName;
    private RalroVexTextView tvMsg;

    public RalroVexHeartBeatAntiAddiction(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
        Log.d("xcc","anit_data"+antiData);
    }
    /**
     * The message given here becomes the title text. The one-argument constructor leaves it as an
     * empty string.
     */
    public RalroVexHeartBeatAntiAddiction(Context context,String msg) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
        this.mOpenWinMsg = msg;
        Log.d("xcc","anit_data"+antiData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_heartbeat_anit_addiction"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        initview();
    }

    private void initview() {
        tvconfirm = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_confirm"));
        tvMsg = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_title"));
        // The text is set once in onCreate, so the message is fixed for the life of the dialog.
        tvMsg.setText(mOpenWinMsg);
        tvconfirm.setOnClickListener(new tvConfirmListener());
    }
         /*点击关闭*/
    private class tvConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }
            Log.d("xcc", "anitaddiction_eixt_button  chicked");
            try {
                // The class is loaded by name and a fresh instance is made with its no-argument
                // constructor. Then the declared no-argument UserCenterlogout method is invoked on
                // that instance. A missing class or method, or an exception thrown by the call,
                // lands in the catch and is only printed.
                Class<?> clazz = Class.forName("ralrovex.middle.module.RalroVexSDK");
                Object obj = clazz.newInstance();
                Method logoutMethod = clazz.getDeclaredMethod("UserCenterlogout");
                logoutMethod.invoke(obj);
                Log.d("xcc", "  反射调用 logout 接口 ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissal runs whether or not the reflective logout succeeded.
            RalroVexHeartBeatAntiAddiction.this.dismiss();
        }
    }


    @Override
    public void show() {
        // Calling show() on a dialog already on screen returns without showing it again.
        if (isShowing()) {
            return;
        }
        super.show();
    }


}
