/*
 * Checks the fixed rules that start and login depend on. Each request's sign is recomputed here
 * and compared with what was sent. RalroVexLocalUser must read back the account last written and
 * its newest token. The package id is derived from CabbageTortaZo.channel, and TortaZoModule's
 * sampling decides whether an ad event is forwarded. Most checks set statics directly and read
 * fields of RalroVexSDKPlatform, RalroVexSDKAPP and RalroVexDeviceInfo back.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import cabbage.tortazo.sdk.CabbageTortaZo;

import com.baidu.mobads.action.BaiduAction;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import harness.GameTest;
import ralrovex.base.module.RalroVexSDKAPP;
import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.bean.RalroVexDeviceInfo;
import sdk.yihao.model.RalroVexLocalUser;
import stub.server.StandInServer.Request;
import tortazo.sdk.module.TortaZoModule;

/** The rules the start and the login rest on: signing, the local user store, package id, ad sampling. */
public class RulesTest extends GameTest {

    @After
    public void noAdChannel() {
        // The package-id test sets this static; clearing it keeps later tests on the no-channel
        // path.
        CabbageTortaZo.channel = null;
    }

    /** The documented rule: md5 of "k=v&k=v" sorted by key (plain values, no sign) followed by the app key. */
    private static String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by String compareTo, so {b=2, a=1, sign=x} becomes "a=1&b=2" and
        // then has the app key appended.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                // The separator goes only between pairs. Values are appended raw, not URL-encoded,
                // and a null value would be written as "null".
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((text + "stand-in-app-key").getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so a digest whose first byte is 0 still yields 32 hex digits;
        // signum 1 keeps the number positive.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void eachRequestOfTheLoginCarriesTheMd5OfItsOtherParamsWithTheAppKey() throws Exception {
        // Without real-name checking, register ends in a login, so /api/user/login is sent too.
        server.setSwitch("real_name", false);
        startAgreed();
        register("signer01", "pass1234");

        List<String> checked = new ArrayList<>();
        for (Request r : server.requests()) {
            // Requests under /api/game/ are left out of the sign check.
            if (!r.path.startsWith("/api/game/")) {
                // The path is the failure message, naming the request whose sign differs.
                assertEquals(r.path, sign(r.params), r.params.get("sign"));
                checked.add(r.path);
            }
        }
        // Guards against a run that checked nothing: both the register and login requests must
        // have been verified.
        assertTrue(checked.toString(), checked.contains("/api/yh/register") && checked.contains("/api/user/login"));
    }

    private static Bundle user(String account, String token) {
        Bundle b = new Bundle();
        b.putString("account", account);
        b.putString("token", token);
        return b;
    }

    /** A new process: nothing remembered in memory. */
    private static void newRun() {
        // Clears only the two in-memory statics; what writeLocalUser stored stays for
        // readLocalUser to find.
        RalroVexSDKPlatform.sLastLoginAccount = null;
        RalroVexSDKPlatform.sLastToken = null;
    }

    private static void assertLast(String account, String token) {
        assertEquals(account, RalroVexSDKPlatform.sLastLoginAccount);
        assertEquals(token, RalroVexSDKPlatform.sLastToken);
    }

    @Test
    public void theLocalUserStoreGivesTheLastAccountSwitchedToWithItsNewestToken() {
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        // Nothing has been stored for this activity yet, so the read reports false.
        assertFalse(RalroVexLocalUser.readLocalUser(game));
        RalroVexLocalUser.writeLocalUser(game, user("alice", "t1"));

        newRun();
        assertTrue(RalroVexLocalUser.readLocalUser(game));
        assertLast("alice", "t1"); // no last login stored yet: the first stored account
        RalroVexLocalUser.writeLocalUser(game, user("bob", "t2"));

        newRun();
        RalroVexLocalUser.readLocalUser(game);
        assertLast("bob", "t2"); // the account switched to, not the first stored
        RalroVexLocalUser.writeLocalUser(game, user("bob", "t3"));

        newRun();
        RalroVexLocalUser.readLocalUser(game);
        // The same account written again with a new token reads back with that newest token.
        assertLast("bob", "t3");
    }

    @Test
    public void thePackageIdIsTheNumericHeadOfTheAdChannelElseThePropertiesValue() throws Exception {
        startAgreed(); // no ad channel: the properties value, not the fallback 9999
        assertEquals("2024", RalroVexSDKAPP.packageId);
        assertEquals("2024", RalroVexDeviceInfo.package_id);
        // "1234-ab" has a numeric head before the dash, giving 1234; "ab-1" has a non-numeric head
        // and "5678" has no dash, so both fall back to the properties value 2024.
        String[][] cases = {{"1234-ab", "1234"}, {"ab-1", "2024"}, {"5678", "2024"}};
        for (String[] c : cases) {
            CabbageTortaZo.channel = c[0];
            // A fresh launch for each case, so the package id is worked out again from the new
            // channel.
            host = StartTest.relaunch();
            host.startGame();
            // The channel is the message, naming the case that failed.
            assertEquals(c[0], c[1], RalroVexSDKAPP.packageId);
            assertEquals(c[0], c[1], RalroVexDeviceInfo.package_id);
        }
    }

    private static boolean sample(TortaZoModule module, String reportPer) {
        // Calls the private getRandom with the report share string and returns its boolean draw.
        return ReflectionHelpers.callInstanceMethod(module, "getRandom", ClassParameter.from(String.class, reportPer));
    }

    @Test
    public void aLaunchOutsideTheReportShareForwardsNoAdEvent() {
        TortaZoModule module = new TortaZoModule();
        Bundle user = StartTest.named("user_id", "1");

        // The draw stays in the module: after "-1" draws false, onRegistEvent logs nothing; after
        // "9999" draws true, it logs one action.
        assertFalse(sample(module, "-1"));
        module.onRegistEvent(user);
        assertTrue(BaiduAction.loggedActions.isEmpty());

        assertTrue(sample(module, "9999"));
        module.onRegistEvent(user);
        assertEquals(1, BaiduAction.loggedActions.size());
    }
}
