/*
 * Drives the game's sdkpay call from start to finish and checks four things: which screen opens,
 * which server requests go out, whether paysuccess or payfail reaches the game, and which PURCHASE
 * actions BaiduAction records. By default an order goes through /api/pay/create and
 * /api/yh/create_order and opens RalroVexPayWeb. With the web_pay switch on, RalroVexWebView opens
 * instead, and a paid order is found by polling /api/pay/orders_call_client. Page results are
 * fired with host.js and count only while the WebView shows a page on the pay page's own host.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import harness.GameTest;

/** Payment as the game asks for it (sdkpay): the YiHao pay page, and the web pay with its order poll. */
public class PayTest extends GameTest {

    /** Starts the game and logs a new adult player in; returns the player's channel openid. */
    private String loggedIn() throws Exception {
        // With the real_name switch left as it is, loginsuccess is expected only after realName,
        // and exactly once, so the size check fails if register alone had already logged in.
        startAgreed();
        register("payer01", "secret123");
        realName("张三", "110101199001011234");
        assertEquals(1, received("loginsuccess").size());
        // This openid is what pay later sends as channel_openid; any other value makes the servers
        // refuse the order.
        return received("loginsuccess").get(0).getString("channel_openid");
    }

    private void pay(String openid) {
        pay(openid, "6");
    }

    private void pay(String openid, String money) {
        // The JSON is built by concatenation, so openid and money go in unescaped and must hold no
        // quote or backslash. The oid G-1 is what later comes back as game_trade_no.
        call("sdkpay", "{\"channel_openid\":\"" + openid + "\",\"server_id\":\"1\",\"server_name\":\"s1\","
                + "\"role_id\":\"r1\",\"role_name\":\"hero\",\"level\":10,\"oid\":\"G-1\",\"pname\":\"gems\","
                + "\"goods_id\":\"g1\",\"money\":\"" + money + "\"}");
    }

    /** The pay page's WebView starts loading this URL, as after a link or redirect. */
    private void pageStarts(String url) {
        WebView web = host.web();
        // Calls the client's onPageStarted by hand, as the WebView would on a redirect; this
        // decides which host the pay page believes it is showing.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    private List<Double> purchases() throws Exception {
        List<Double> money = new ArrayList<>();
        // The list is a synchronized list, so copying it first reads it under its lock; iterating
        // it directly could meet a concurrent add.
        for (Pair<String, JSONObject> a : new ArrayList<>(BaiduAction.loggedActions)) {
            if (a.first.equals("PURCHASE")) {
                // Only PURCHASE actions count here; REGISTER and others are skipped. getDouble
                // throws if purchase_money is absent.
                money.add(a.second.getDouble("purchase_money"));
            }
        }
        // For pay(openid), which sends money "6", this holds [600.0]: the yuan amount times 100.
        return money;
    }

    @Test
    public void aPaymentThePayPageReportsPaidReachesTheGameAsPaySuccess() throws Exception {
        pay(loggedIn());

        // The game's oid passes through unchanged as the middle order's game_trade_no.
        assertEquals("G-1", server.requests("/api/pay/create").get(0).params.get("game_trade_no"));
        // The YiHao order number, which the game later receives as paysuccess's msg.
        String jhTradeNo = server.requests("/api/yh/create_order").get(0).params.get("jh_trade_no");
        assertEquals("RalroVexPayWeb", screen());
        assertTrue(received("paysuccess").isEmpty());
        // Kept so the page can be put back on its own host after the detour below.
        String payUrl = shadowOf(host.web()).getLastLoadedUrl();
        // A page on another host: its onPayResult must be ignored.
        pageStarts("https://elsewhere.example/pay");
        host.js("onPayResult", "0", "ok"); // another host's page: not heard
        assertTrue(received("paysuccess").isEmpty());
        // Back on the pay page's URL, so the next result is heard.
        pageStarts(payUrl);

        host.js("onPayResult", "0", "ok");

        assertEquals(jhTradeNo, received("paysuccess").get(0).getString("msg"));
        assertEquals("0", received("paysuccess").get(0).getString("result"));
        // Money "6" gives one purchase of 600.0, recorded only once the page reports paid.
        assertEquals(List.of(600.0), purchases());
        assertEquals("GameActivity", screen());
    }

    @Test
    public void aPaymentWhoseAmountIsNoNumberReachesTheGameButNotTheAdModule() throws Exception {
        // "6元" cannot be read as a number: the game still gets paysuccess, but no PURCHASE is
        // logged.
        pay(loggedIn(), "6元");

        host.js("onPayResult", "0", "ok");

        assertEquals("0", received("paysuccess").get(0).getString("result"));
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void anOrderTheServersRefuseShowsTheirMessageInTheHint() throws Exception {
        startAgreed();
        pay("nobody"); // nobody logged in: the middle refuses, then the YiHao order is refused too

        // The refusal opens the hint screen instead of any pay page, with the servers' message as
        // a non-empty title.
        assertEquals("RalroVexHint", screen());
        assertFalse(((TextView) host.find("yh_tv_title")).getText().toString().isEmpty());
        // Confirming the hint returns to the game.
        host.tap("yh_tv_confirm");
        assertEquals("GameActivity", screen());
    }

    @Test
    public void leavingThePayPageWithBackReportsPayFail() throws Exception {
        pay(loggedIn());

        // Back on the pay page counts as cancelled: payfail with result -1, and nothing recorded.
        host.back();

        assertEquals("-1", received("payfail").get(0).getString("result"));
        assertTrue(received("paysuccess").isEmpty());
        assertTrue(purchases().isEmpty());
        assertEquals("GameActivity", screen());
    }

    @Test
    public void anOrderPaidAfterThePayPageWasLeftReachesTheAdModuleOnceAtTheNextLogin() throws Exception {
        pay(loggedIn());
        host.back();
        // Marked paid only after the page was left, so no purchase is recorded yet.
        server.markPaid(server.requests("/api/yh/create_order").get(0).params.get("jh_trade_no"));
        assertTrue(purchases().isEmpty());

        // Two more logins: the paid order must be reported at the first of them and not again at
        // the second.
        call("logout", "{}");
        accountLogin("payer01", "secret123");
        call("logout", "{}");
        accountLogin("payer01", "secret123");

        // One loginsuccess from loggedIn plus one for each of the two account logins.
        assertEquals(3, received("loginsuccess").size());
        // A single 600.0 proves the late order was reported once, not once per login.
        assertEquals(List.of(600.0), purchases());
    }

    @Test
    public void withWebPayAnOrderMarkedPaidReachesTheAdModuleThroughTheOrderPoll() throws Exception {
        server.setSwitch("web_pay", true);
        String openid = loggedIn();
        // Counted after login, since the start may already have polled; pay must add exactly one
        // poll.
        int polls = server.requests("/api/pay/orders_call_client").size();
        pay(openid);

        assertEquals("RalroVexWebView", screen());
        // Web pay skips the YiHao order creation altogether.
        assertTrue(server.requests("/api/yh/create_order").isEmpty());
        assertEquals(polls + 1, server.requests("/api/pay/orders_call_client").size());
        assertTrue(purchases().isEmpty());

        // The order number is taken from the jh_trade_no query parameter of the URL the web page
        // loaded.
        server.markPaid(Uri.parse(shadowOf(host.web()).getLastLoadedUrl()).getQueryParameter("jh_trade_no"));
        // 20 seconds of harness time bring one more poll, which finds the order paid and logs the
        // purchase.
        host.waitSeconds(20);

        assertEquals(polls + 2, server.requests("/api/pay/orders_call_client").size());
        assertEquals(List.of(600.0), purchases());

        // The page's own result still reaches the game, even though the poll has already logged
        // the purchase.
        host.js("onPayResult", "0", "ok");
        assertEquals("0", received("paysuccess").get(0).getString("result"));
    }

    @Test
    public void onlyAPageOfThePayPagesHostReportsTheWebPaymentsResult() throws Exception {
        server.setSwitch("web_pay", true);
        pay(loggedIn());
        String payUrl = shadowOf(host.web()).getLastLoadedUrl();

        pageStarts("https://elsewhere.example/pay");
        host.js("onPayResult", "0", "ok");
        // onBack from the foreign host is ignored as well: no payfail, and the web page stays
        // open.
        host.js("onBack", "-1", "cancel");
        assertTrue(received("paysuccess").isEmpty());
        assertTrue(received("payfail").isEmpty());
        assertEquals("RalroVexWebView", screen());

        pageStarts(payUrl);
        host.js("onPayResult", "0", "ok");
        assertEquals("0", received("paysuccess").get(0).getString("result"));
    }

    @Test
    public void aWebPayPageThatFailsToLoadReportsPayFail() throws Exception {
        server.setSwitch("web_pay", true);
        pay(loggedIn());
        WebView web = host.web();

        // Fires a connection error for the very URL the page loaded, as the WebView would report a
        // failed load.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
                shadowOf(web).getLastLoadedUrl());
        // Lets the work posted by the error handler run before the checks.
        host.settle();

        assertEquals("-1", received("payfail").get(0).getString("result"));
        assertEquals("GameActivity", screen());
    }

    @Test
    public void onAndroid444TheWebPayPageLoadsALinkOnlyOnce() throws Exception {
        // Only the Android version string is changed, to 4.4.4, before the pay page is opened.
        ShadowBuild.setVersionRelease("4.4.4");
        server.setSwitch("web_pay", true);
        pay(loggedIn());
        WebView web = host.web();

        // true tells the WebView not to load the link itself; the page loads it through its own
        // loadUrl, so it is loaded once and becomes the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay-server.example/next"));
        assertEquals("https://pay-server.example/next", shadowOf(web).getLastLoadedUrl());
    }
}
