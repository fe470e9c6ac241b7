/*
 * Full-screen, non-cancelable dialog that shows a guest's account and password, read from
 * RalroVexSDKPlatform's user info when the dialog is created. Each real show() and each button tap
 * reports a named event through UpDataEvents before acting. Enter either opens the real-name
 * dialog or finishes login through doLoginCallback, depending on the user's show-id-card flag.
 * Bind opens the bind-phone dialog. Both paths then dismiss this dialog.
 */
package sdk.yihao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.events.UpDataEvents;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexGuestAccount extends Dialog {

    private Context mContext;
    private ImageView ivBack;
    private RalroVexTextView tvAccount, tvPassword, tvEnter, tvBindPhone;

    public RalroVexGuestAccount(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_guest_account"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        ivBack = (ImageView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_iv_back"));
        tvAccount = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_account"));
        tvPassword = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_password"));
        tvEnter = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_enter"));
        tvBindPhone = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_bind"));

        // When no user info exists, the account and password labels keep whatever text the layout
        // gives them.
        if(RalroVexSDKPlatform.getInstance().getUserInfo() != null) {
            tvAccount.setText("账号: " + RalroVexSDKPlatform.getInstance().getUserInfo().getmAccount());
            tvPassword.setText("密码: " + RalroVexSDKPlatform.getInstance().getUserInfo().getmPassword());
        }

        ivBack.setOnClickListener(new ivBackListener());
        tvEnter.setOnClickListener(new tvEnterListener());
        tvBindPhone.setOnClickListener(new tvBindPhoneListener());
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        // The show_guest_view event is sent only after the visibility guard, so repeated show()
        // calls on a visible dialog do not report it twice.
        super.show();
        Bundle bundle = new Bundle();
        bundle.putString("event_name", "show_guest_view");
        UpDataEvents.sendEvents(bundle);
    }

    private class ivBackListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }

        }
    }

    private class tvEnterListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }

            // The click event is reported before any navigation, so it is sent on both branches
            // below.
            Bundle bundle = new Bundle();
            bundle.putString("event_name", "click_guest_view_jump_to_enter_game");
            UpDataEvents.sendEvents(bundle);

            // A flag of exactly "1" hands login completion to the real-name dialog. Any other
            // value finishes login here through doLoginCallback.
            if (RalroVexSDKPlatform.getInstance().getUserInfo().getmShowIdCard().equals("1")) {
                RalroVexModel.showRealName(mContext);
            }else {
                Log.d("xcc_f","guestAccount  callback");
                RalroVexSDKPlatform.getInstance().doLoginCallback();
            }
            // The dialog is dismissed on both branches once the next step has been started.
            RalroVexGuestAccount.this.dismiss();
        }
    }

    private class tvBindPhoneListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (YiHaoUtil.isFastClick()) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("event_name", "click_guest_view_jump_to_bind_phone");
            UpDataEvents.sendEvents(bundle);

            // The bind-phone dialog is opened first, then this one is closed.
            RalroVexModel.showBindPhone(mContext);
            RalroVexGuestAccount.this.dismiss();
        }
    }
}
