/*
 * Shows a full-screen, non-cancelable dialog whose WebView loads a consent page, and lets page
 * script report the user's choice. Call setUrl before the dialog starts, because onStart loads
 * whatever URL is stored at that moment. Agreeing saves a flag in shared preferences, dismisses
 * the dialog and calls beforeAgree(true) on the RalroVexSDK singleton; refusing dismisses it and
 * calls finish on the singleton. Links in the page open in the same WebView.
 */
package ralrovex.middle.module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ralrovex.middle.module.callback.RalroVexSDKCallback;

public class RalroVexRuleWeb extends Dialog {

    private Context mContext;
    private WebView ylRuleWeb;
    private String loadUrl;
    protected RalroVexSDKCallback callListener;

    public RalroVexRuleWeb(Context context) {
        super(context, RalroVexResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        mContext = context;
    }

    /**
     * Static, so all instances share one preferences handle; only agree assigns it.
     */
    static SharedPreferences sp_saveagree; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style, layout and view ids are found by name through RalroVexResourcesManager rather
        // than through generated constants.
        setContentView(RalroVexResourcesManager.getLayoutId(mContext, "ralrovex_rule_web"));

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Back presses can't close the dialog, so the page has to call agree or refuse to leave
        // it.
        setCancelable(false);
        ylRuleWeb = (WebView) findViewById(RalroVexResourcesManager.getViewId(mContext, "yl_web_rule"));
        ylRuleWeb.getSettings().setJavaScriptEnabled(true);
        ylRuleWeb.getSettings().setUseWideViewPort(true);
        ylRuleWeb.getSettings().setLoadWithOverviewMode(true);
        ylRuleWeb.getSettings().setBuiltInZoomControls(false);
        ylRuleWeb.getSettings().setTextZoom(100);
        ylRuleWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        ylRuleWeb.getSettings().setSupportZoom(false);

        ylRuleWeb.setHorizontalScrollBarEnabled(false); // 设置水平不显示
        // Turns on localStorage and sessionStorage for the page's script.
        ylRuleWeb.getSettings().setDomStorageEnabled(true);

        ylRuleWeb.setScrollContainer(true);
        ylRuleWeb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ylRuleWeb.setVerticalScrollBarEnabled(true);

        // Exposes agree() and refuse() to page script as RalroVex.agree() and RalroVex.refuse().
        ylRuleWeb.addJavascriptInterface(this, "RalroVex");
        ylRuleWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each navigated URL in this view and returns true, so the link does not
                // leave the dialog.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
    }

    @Override
    public void show() {
        // Makes repeated show calls harmless while the dialog is visible.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    public void setUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so showing the dialog again reloads the page.
        ylRuleWeb.loadUrl(loadUrl);
    }

    @SuppressLint("ApplySharedPref")
    @JavascriptInterface
    public void agree() {
        Log.d("xcc ", "agree checked   ");
        // Stores "1" under "is_agree" in "FIRST_agree". commit writes synchronously, so the flag
        // is saved before beforeAgree(true) runs.
        sp_saveagree = mContext.getSharedPreferences("FIRST_agree", Context.MODE_PRIVATE);
        sp_saveagree.edit().putString("is_agree","1").commit();
        dismiss();
        RalroVexSDK.getsInst().beforeAgree(true);
    }

    @JavascriptInterface
    public void refuse() {
        Log.d("xcc ", "refuse checked   ");

        dismiss();
        RalroVexSDK.getsInst().finish();
    }
}
