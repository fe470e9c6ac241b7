/*
 * Shows a full-screen prompt, which the back key cannot cancel, after the user leaves the
 * real-name dialog without finishing. It offers two ways out: go back to real-name entry, or log
 * out and return to the main login dialog. Each button sends its own analytics event, and show
 * sends one when the prompt appears.
 */
package sdk.yihao.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.events.UpDataEvents;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexRealNamePoint extends Dialog {


    private Context mContext;


    private RalroVexTextView tvEnter;
    private RalroVexTextView tvLogout;


    public RalroVexRealNamePoint(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_realnamepoint"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With the back key disabled, the user has to choose one of the two buttons to leave.
        setCancelable(false); //不可以用“返回键”取消

        tvEnter = (RalroVexTextView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_tv_enter"));
        tvLogout = (RalroVexTextView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yh_tv_logout"));
        tvEnter.setOnClickListener(new tvEnterListener());
        tvLogout.setOnClickListener(new tvLogoutListener());


    }


    /**
     * Leaves the logged-in session: it sends an event, removes this prompt, logs out and opens the
     * main login dialog.
     */
    private class tvLogoutListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //点击过快则不触发事件
            if (YiHaoUtil.isFastClick())
                return;

            Bundle bundle = new Bundle();
            bundle.putString("event_name", "click_compel_real_view_jump_to_main_login_btn");
            UpDataEvents.sendEvents(bundle);
            // Both the model-level hide and this instance's dismiss run, so the prompt is gone
            // before logout starts.
            RalroVexModel.hideRealNamePoint(mContext);
            dismiss();
            // Logout runs before the main dialog opens, so the login screen starts with no user
            // signed in.
            RalroVexSDKPlatform.getInstance().doLogout(mContext);
            RalroVexModel.showMainDialog(mContext);
        }
    }

    /**
     * Sends the user back to real-name entry.
     */
    private class tvEnterListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            //点击过快则不触发事件
            if (YiHaoUtil.isFastClick())
                return;

            Bundle bundle = new Bundle();
            bundle.putString("event_name", "click_compel_real_view_jump_to_real_neme_btn");
            UpDataEvents.sendEvents(bundle);

            // Dismissing first leaves only the real-name dialog on screen.
            dismiss();
            RalroVexModel.showRealName(mContext);
        }
    }


    @Override
    public void show() {
        // Returns early while visible, so repeated show calls send the show event only once per
        // display.
        if (isShowing()) {
            return;
        }
        super.show();
        Bundle bundle = new Bundle();
        bundle.putString("event_name", "show_compel_real_name");
        UpDataEvents.sendEvents(bundle);
    }

}
