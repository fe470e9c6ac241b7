/*
 * Shows a web page in a full-screen dialog. The URL is given through setUrl and loaded each time
 * the dialog starts. The dialog registers itself as a JavaScript object named RalroVex, so the
 * page can call close() to dismiss it. All link navigation stays inside the same WebView.
 */
package sdk.yihao.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.yihao.util.YiHaoResourcesManager;

public class RalroVexRuleWeb extends Dialog {
    private WebView ylRuleWeb;
    private Context mContext;
    /**
     * Read in onStart, so setUrl has to be called before show for the intended page to load.
     */
    private String loadUrl;

    public RalroVexRuleWeb(Context context) {
        super(context, YiHaoResourcesManager.getStyleId(context, "ralrovex_ui_style"));
        this.mContext = context;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(YiHaoResourcesManager.getLayoutId(mContext, "ralrovex_rule_web"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ylRuleWeb = (WebView) findViewById(
                YiHaoResourcesManager.getViewId(mContext, "yl_web_rule"));
        // JavaScript is needed both for the page itself and for calling the RalroVex bridge.
        ylRuleWeb.getSettings().setJavaScriptEnabled(true);
        ylRuleWeb.getSettings().setUseWideViewPort(true);
        ylRuleWeb.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        ylRuleWeb.getSettings().setBuiltInZoomControls(false); //不使用内置的缩放控件
        ylRuleWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持js弹出
        ylRuleWeb.getSettings().setSupportZoom(false);  //设置是否支持缩放
        ylRuleWeb.setHorizontalScrollBarEnabled(false); //不显示水平滚动条
        ylRuleWeb.getSettings().setDomStorageEnabled(true); //启用DOM存储
        ylRuleWeb.setScrollContainer(true);
        ylRuleWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        ylRuleWeb.setVerticalScrollBarEnabled(true);

        // Exposes this dialog to page scripts as RalroVex. On API 17 and above, only methods
        // marked @JavascriptInterface, here close, can be called from the page.
        ylRuleWeb.addJavascriptInterface(this, "RalroVex");
        ylRuleWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads inside this WebView, and returning true stops the system
                // from handing the link to another app.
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
        if (isShowing()) {
            return;
        }
        super.show();
    }

    public void setUrl(String url) {
        loadUrl = url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads on every start, so showing the dialog again reloads the page from loadUrl.
        ylRuleWeb.loadUrl(loadUrl);
    }

    @JavascriptInterface
    public void close() {
        dismiss();
    }

}
