/*
 * Full-screen, non-cancelable message dialog: the text given to the constructor is put into the
 * title view, and the confirm button only dismisses the dialog. Unlike the anti-addiction dialog,
 * confirming triggers no logout or other action.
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

import sdk.yihao.util.YiHaoResourcesManager;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexHint extends Dialog {

    private Context mContext;
    private ImageView ivBack;
    private String mOpenWinIsLogout = "";
    private String mOpenWinMsg = "";

    private JSONObject antiData;
    private RalroVexTextView tvconfirm;
    private RalroVexTextView tvRealName;
    private RalroVexTextView tvMsg;

    public RalroVexHint(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
        Log.d("xcc","hint_data"+antiData);
    }
    /**
     * The message given here becomes the title text. With the one-argument constructor the title
     * is set to an empty string.
     */
    public RalroVexHint(Context context,String msg) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
        this.mOpenWinMsg = msg;
        Log.d("xcc","hint_data"+antiData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_hint"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        initview();
    }

    private void initview() {
        tvconfirm = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_confirm"));
        tvMsg = (RalroVexTextView) findViewById(YiHaoResourcesManager.getViewId(mContext, "yh_tv_title"));
        // The title is set once at creation, so a message cannot be changed after the dialog is
        // built.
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
            Log.d("xcc", "eixt_button  chicked");
            // Confirming only closes this dialog, and the caller gets no result or callback.
            RalroVexHint.this.dismiss();
        }
    }

    @Override
    public void show() {
        // A repeat show() on a visible dialog is ignored.
        if (isShowing()) {
            return;
        }
        super.show();
    }
}
