/*
 * Runs the web checkout in its own activity. onCreate loads the order's pay url into a WebView
 * with JavaScript enabled and exposes the activity itself to page scripts. The web client keeps
 * http and https navigation inside the view, hands every other scheme to the system, and records
 * each started page in pageUrl. A result reaches RalroVexSDKPlatform.doPayCallback either from the
 * page, once isPayPage matches the hosts, or from the back key; both paths finish the activity.
 */
package sdk.yihao.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.util.YiHaoResourcesManager;

/**
 * YiHao web pay: shows the pay page of the order (extras "url"). The page reports the result
 * through RalroVex.onPayResult(code, msg), heard only from a page on the pay page's host; leaving
 * with back before that counts as code -1.
 */
public class RalroVexPayWeb extends Activity {

    private String TAG = "RalroVexPayWeb";
    private WebView webView;
    private String payUrl;
    /* 当前加载的页面，只有支付页所在主机的页面可以回报支付结果 */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(YiHaoResourcesManager.getLayoutId(this, "ralrovex_activity_webview"));
        webView = (WebView) findViewById(YiHaoResourcesManager.getViewId(this, "ralrovex_web_view"));
        // An intent with no extras makes getExtras() null, so onCreate throws here.
        payUrl = getIntent().getExtras().getString("url");
        Log.d(TAG, "WebView_url= " + payUrl);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(false);  //不支持缩放
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Page scripts call the bridge by this name, for example RalroVex.onPayResult(0, "ok").
        // Every @JavascriptInterface method is reachable from any page loaded in this view, which
        // is why onPayResult checks the host.
        webView.addJavascriptInterface(this, "RalroVex");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own: http
                // and https pages are loaded into this view explicitly, and anything else becomes
                // an Intent.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    //拉起外部支付应用
                    try {
                        // With no app for the scheme, startActivity throws
                        // ActivityNotFoundException, which is caught so the pay page stays open.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Written here on the UI thread and read in onPayResult, which the WebView calls
                // on its own bridge thread; the field is volatile so that read sees the latest
                // page.
                pageUrl = url;
            }
        });
        // Set before loadUrl so a call arriving before the first onPageStarted still sees the pay
        // page's own URL.
        pageUrl = payUrl;
        webView.loadUrl(payUrl);
    }

    private boolean isPayPage() {
        // Only the hosts are compared, not the scheme, port or path, so http and https pages on
        // the same host both pass. A URL without a host, such as about:blank, fails the check.
        String host = Uri.parse(pageUrl).getHost();
        return host != null && host.equals(Uri.parse(payUrl).getHost());
    }

    @JavascriptInterface
    public void onPayResult(int code, String msg) {
        Log.d(TAG, "onPayResult code =" + code + " msg =" + msg);
        // A rejected call is only logged; it makes no callback and leaves the activity open.
        if (!isPayPage()) return;
        payCallback(code, msg);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so even when the WebView could go back a page, back
        // ends the payment with code -1.
        payCallback(-1, "支付失败");
    }

    private void payCallback(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        // Runs on whichever thread called it: the JavaScript bridge thread for page results, or
        // the UI thread for back. finish() is then called from that same thread.
        RalroVexSDKPlatform.getInstance().doPayCallback(bundle);
        finish();
    }
}
