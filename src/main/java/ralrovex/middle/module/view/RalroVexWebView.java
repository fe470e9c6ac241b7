/*
 * Hosts the payment web page in a WebView and turns its outcome into a call to RalroVexSDK's
 * doCpPayCallback followed by finish. onCreate reads the start url from the intent extra "url"
 * into payUrl. showWebView enables JavaScript, exposes this activity to pages as "RalroVex", and
 * picks one of two WebViewClient subclasses by Android release. The clients hand non-http schemes
 * to external apps through ACTION_VIEW intents and share mutable flags (isCancle, isJumpAliPay,
 * isReferrerLoaded, payMethod) with onResume and onBackPressed. Page scripts report results
 * through onPayResult and onBack, which act only while the current page's host matches payUrl's
 * host.
 */
package ralrovex.middle.module.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import ralrovex.middle.module.RalroVexSDK;
import ralrovex.middle.module.events.UpDataEvents;
import ralrovex.middle.module.util.RalroVexResFinder;
import ralrovex.middle.module.util.RalroVexUtil;

/**
 * @Description 唤醒第三方支付WEB容器
 */

public class RalroVexWebView extends Activity{

    private int count = 0;
    private static final int SDK_PAY_FLAG = 1;
    private WebView webView;
    private static String orderInfo = "";
    private static String client_url = "";

    /**
     * The entry url from the intent. Reloads after an external app returns or after a back press
     * go back here, and its host decides which pages may report results.
     */
    private String payUrl;
    /* 当前加载的页面，只有支付页所在主机的页面可以回报支付结果 */
    private volatile String pageUrl;

    /*
     * 标记微信支付页已加载，返回本页面时重新加载支付页
     * */
    private boolean isReferrerLoaded;
    
    private String payMethod = "";
    private boolean isFor443Or444;
    /**
     * Set only by code 0 in onPayResult; it lets onBackPressed close without sending a failure.
     */
    private boolean isPayState = false;
    
    private String realm = "http://pay-server.example";
    
    /**
     * Becomes true once an external app has been started for a non-http url. Later non-http urls
     * then reload payUrl instead of launching again, and nothing in this class resets it.
     */
    private boolean isCancle = false; 
    
    /**
     * Marks that an alipays link was sent out, so the next mobile cashier page load returns to
     * payUrl once.
     */
    private boolean isJumpAliPay = false;
    private String TAG = "RalroVexWebView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are resolved by name at run time; if the view is not found, webView
        // stays null and the activity stays open with nothing loaded.
        setContentView(RalroVexResFinder.getId(this, "layout", "ralrovex_activity_webview"));
        webView = (WebView) findViewById(RalroVexResFinder.getId(getBaseContext(), "id", "ralrovex_web_view"));
        if( webView == null){
            Log.i(TAG, "webView null");
            return ;
        }
        Log.i(TAG, "webView load");
        Bundle bundle = getIntent().getExtras();
        // getExtras is null when the intent carries no extras, so callers must always pass "url".
        payUrl = bundle.getString("url");
        Log.i(TAG, "WebView_url= "+payUrl);
        showWebView(payUrl);
    }

    private void showWebView(String url){
        // 检查网络
        boolean isOpenNetWork = RalroVexUtil.isNetworkConnected(RalroVexWebView.this);
        // Without a connection nothing loads and no callback is sent; a back press then reports
        // failure because getUrl returns null.
        if (!isOpenNetWork) {
            Log.i(TAG, "请检查网络是否连接 ");
            return;
        }

        Bundle eventBundle = new Bundle();
        eventBundle.putString("event_name", "click_pull_up_pay_view");
        UpDataEvents.sendEvents(eventBundle);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(false);  //不支持缩放
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Pages can call only the methods marked @JavascriptInterface: onPayResult, onBack,
        // isExistedWx and page.
        webView.addJavascriptInterface(this, "RalroVex");
        webView.setWebChromeClient(new WebChromeClient());
        String versionName = Build.VERSION.RELEASE;//获取Android版本号
        // This is an exact string match on the release: "4.4.4" picks for443Or444Client, while
        // "4.4" or "5.0" get commonClient.
        if (("4.4.3".equals(versionName))||("4.4.4".equals(versionName))) {  //4.4.3和4.4.4需要特殊处理
            webView.setWebViewClient(new for443Or444Client());
        } else {
            webView.setWebViewClient(new commonClient());
        }
        // Set before loading so isPayPage has a value even before onPageStarted fires.
        pageUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Compares hosts only, so any path on payUrl's host passes. A page on another host, or a url
     * with no host, gives false.
     */
    private boolean isPayPage() {
        String host = Uri.parse(pageUrl).getHost();
        return host != null && host.equals(Uri.parse(payUrl).getHost());
    }
    
    @JavascriptInterface
    public void onPayResult(int code, String msg){
        Log.d("XCC", "onPayResult----isPayState =:" +isPayState + "---code =" + code + "---msg ="  + msg);
        // Calls from pages on other hosts are ignored and cannot end the flow.
        if (!isPayPage()) return;
        // Any non-zero code is still forwarded to the SDK; only 0 lets a later back press close
        // without a failure callback.
        if( code == 0 ){
            isPayState = true;
        }
        RalroVexSDK.getsInst().doCpPayCallback(code,msg);
        finish();
    }
    
    @JavascriptInterface
    public void onBack(int code, String msg){
        Log.d("XCC", "onBack----isPayState =:" +isPayState + "---code =" + code + "---msg ="  + msg);
        if (!isPayPage()) return;
        RalroVexSDK.getsInst().doCpPayCallback(code,msg);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        Log.d("xcc_onBackPressed" ,"webView.getUrl()="+webView.getUrl());
        Log.d("xcc_onBackPressed" ,"payUrl" +payUrl);
        if(isPayState){
            finish();
        }else{
            String currentUrl = webView.getUrl();
            // 页面未加载（如无网络）时也按支付失败处理
            if (currentUrl == null || currentUrl.equals(payUrl)) {
               RalroVexSDK.getsInst().doCpPayCallback(-1,"支付失败");
               finish();
            } else {
                // Back from any page other than payUrl returns to the payment page instead of
                // leaving.
                webView.loadUrl(payUrl);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("XCC", "onResume =");
        Log.d("XCC", "p="+isReferrerLoaded);
        // Cleared on every resume, so a later failed external launch finishes with the install
        // message only if a wx payment url has been seen again since then.
        payMethod = "";
        // The wx page was loaded with a Referer header. On return the flow restarts from payUrl,
        // and the flag is cleared so the next wx url gets the header again.
        if (isReferrerLoaded == true) {
            webView.loadUrl(payUrl);
            isReferrerLoaded = false;
        }
    }
    
    @JavascriptInterface
    public boolean isExistedWx(){
        return true;
    }
    
    @JavascriptInterface
    public String page(){
        return "pay";
    }
    
    
    /**
     * The default client. Returning true from shouldOverrideUrlLoading means every navigation is
     * handled here, either by loading it explicitly in this view or by handing it to another app.
     */
    class commonClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("XCC", "commonClient_shouldOverrideUrlLoading =" + url);
            if ((url.startsWith("http:") || url.startsWith("https:")) == false){
                if( url.startsWith("alipays://platformapi/startApp") ){    //判断支付宝
                    isJumpAliPay = true;
                    Intent a = new Intent();
                    a.setData(Uri.parse(url));
                    a.setAction(Intent.ACTION_VIEW);
                    // An empty activity query means no app can open the link, so only a toast is
                    // shown and the page stays where it is.
                    if (getPackageManager().queryIntentActivities(a, 0).size() == 0) {
                        RalroVexUtil.showToast(RalroVexWebView.this, "请您安装支付宝后再进行支付");
                    }else{
                        startActivity(a);
                    }
                }else if( isCancle){   //若取消支付则重新加载
                    view.loadUrl(payUrl);
                }else{
                    // startActivity throws when no app handles the scheme. The activity then
                    // finishes with a failure callback only if payMethod is wx; otherwise the link
                    // is dropped and the page stays.
                    try {    //拉起外部支付应用
                        Log.d("XCC", "url =" + url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        isCancle = true;
                    } catch( Exception e ){
                        if("wx".equals(payMethod)){    //判断是微信支付
                            RalroVexSDK.getsInst().doCpPayCallback(-1,"用户未安装微信");
                            RalroVexUtil.showToast(RalroVexWebView.this, "请您安装微信后使用微信支付");
                            finish();
                        }
                        return true;
                    }
                }
            }else{
                if (url.startsWith("https://wx.tenpay.com/")) {
                    payMethod = "wx";   //标记微信支付
            		  // The first wx url is reloaded with a Referer header set to realm. While the
            		  // flag stays set, later wx urls are not loaded at all and the method still
            		  // returns true.
            		  if (isReferrerLoaded == false) {
            			  Map<String, String>  extraHeaders = new HashMap<String, String>();
            			  extraHeaders.put("Referer",realm);
            			  view.loadUrl(url, extraHeaders);
            			  isReferrerLoaded = true;
            		  }
            	  } else if ((url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) && (isJumpAliPay == true)) {
            		  view.loadUrl(payUrl);
            		  isJumpAliPay = false;
            	  } else {
                      view.loadUrl(url);
            	  }
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error reported through this callback ends the flow with code -1 and closes
            // the activity.
            RalroVexSDK.getsInst().doCpPayCallback(-1,"支付失败");
            RalroVexWebView.this.finish();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Tracks the latest page started, so isPayPage judges script calls by it.
            pageUrl = url;
        }
    }
    
    /**
     * Used only on 4.4.3 and 4.4.4. Unlike commonClient, it has no alipays branch, and it sends
     * the user to the wx url through an inline script page whose base url is realm.
     */
    class for443Or444Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("XCC", "for443Or444Client_shouldOverrideUrlLoading =" + url);
            if ((url.startsWith("http:") || url.startsWith("https:")) == false) {
            	  if (isCancle == true) {
            		  Log.d("XCC", "isCancle =" + payUrl);
            		  view.loadUrl(payUrl);
            	  } else {
                	  try {
    					  Intent intent = new Intent();
    					  intent.setAction(Intent.ACTION_VIEW);
    					  intent.setData(Uri.parse(url));
    					  startActivity(intent);
                          isCancle = true;
    				  } catch( Exception e ){
    					  if( "wx".equals(payMethod) ){
                              RalroVexSDK.getsInst().doCpPayCallback(-1,"用户未安装微信");
    						  RalroVexUtil.showToast(RalroVexWebView.this, "请您安装微信后使用微信支付");
                              finish();
    					  }
    					  return true;
    				  }
            	  }
            } else {
            	  if (url.startsWith("https://wx.tenpay.com/")) {
            		  payMethod = "wx";
            		  if (isReferrerLoaded == false) {
            			  //这里调用4.4.3和4.4.4版本特殊处理方法
            			  view.loadDataWithBaseURL(realm, "<script>\nwindow.location.href=\"" + url + "\";\n</script>",
            					  "text/html", "utf-8", null);
    					  // The script's navigation comes back through this method with the flag
    					  // set, so that second pass reaches the false return below and the
    					  // WebView loads the url itself.
    					  isReferrerLoaded = true;
            		  } else {
            			  return false;    //特殊处理后的跳转由WebView自己加载
            		  }
            	  } else {
                      view.loadUrl(url);
            	  }       		
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Same failure path as commonClient: code -1, then the activity closes.
            RalroVexSDK.getsInst().doCpPayCallback(-1,"支付失败");
            RalroVexWebView.this.finish();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageUrl = url;
        }
    }
}
