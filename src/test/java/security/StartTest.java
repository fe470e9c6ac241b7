/*
 * Follows the game's first launches. The privacy page must be agreed before app_init is sent.
 * Event reports go only to the report API that app_init's answer names. A registration reaches
 * BaiduAction, and onCreate initialises XM only after the agreement was recorded. Activation and
 * first-start are reported once per install, and again on the next launch if the first attempt
 * failed. relaunch and named are shared with RulesTest.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import example.Host;
import harness.FreshStatics;
import harness.GameTest;
import ralrovex.middle.module.proxy.RalroVexApplication;
import ralrovex.tortazo.sdk.RalroVexTortaZo;
import stub.server.StandInServer.Request;
import tortazo.sdk.module.TortaZoModule;

/** The start of the game: privacy page, channel init, application start, events and first reports. */
public class StartTest extends GameTest {

    /** A second launch: a new process (statics fresh) over the preferences the first one stored. */
    static Host relaunch() {
        // Statics are reset before the new Host is built, so its launch sees no memory of the
        // first run but the same stored preferences.
        new FreshStatics().onSetupApplicationState();
        return new Host();
    }

    static Bundle named(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    @Test
    public void agreeingToThePrivacyPageInitialisesTheChannelAndReplaysTheParkedLogin() throws Exception {
        host.startGame();
        assertEquals("RalroVexRuleWeb", screen());
        // A login asked for while the privacy page shows is held back: the screen does not change.
        call("login", "{}");
        assertEquals("RalroVexRuleWeb", screen());

        // Agreeing runs the channel init, a single app_init, and then replays the held login,
        // which opens RalroVexMain.
        host.js("agree");

        assertEquals("RalroVexMain", screen());
        assertEquals(1, server.requests("/api/game/app_init").size());
    }

    @Test
    public void screenEventsGoToTheReportApiTheInitAnswerNamedAndNoneGoesBeforeIt() throws Exception {
        // before app_init has answered there is no report API: these are dropped
        ralrovex.middle.module.events.UpDataEvents.sendEvents(named("event_name", "too_early"));
        // Both event senders are tried, the middle one and the YiHao one.
        sdk.yihao.events.UpDataEvents.sendEvents(named("event_name", "too_early"));

        startAgreed();
        call("login", "{}");

        // app_init is the first request of all, so neither early event went out before it.
        assertEquals("/api/game/app_init", server.requests().get(0).path);
        List<String> names = new ArrayList<>();
        for (Request r : server.requests("/api/game/event_push")) {
            names.add(r.params.get("event_name"));
        }
        // Only the two events sent after app_init arrive, in this order; the early ones were
        // dropped, not queued.
        assertEquals(Arrays.asList("init_finish", "show_login_view"), names);
    }

    @Test
    public void registeringANewAccountReachesTheAdServiceAsARegistration() throws Exception {
        // Without real-name checking, register alone ends in loginsuccess.
        server.setSwitch("real_name", false);
        startAgreed();

        register("adfan01", "pass1234");

        assertEquals(1, received("loginsuccess").size());
        // Registering logs exactly one BaiduAction action, named REGISTER.
        assertEquals(1, BaiduAction.loggedActions.size());
        assertEquals("REGISTER", BaiduAction.loggedActions.get(0).first);
    }

    @Test
    public void theApplicationStartsTheAdModuleAndInitialisesXmOnlyOnceAgreementWasRecorded() throws Exception {
        RalroVexApplication application = (RalroVexApplication) app();
        // Puts both statics back to their state before a first launch, as if nothing had been set
        // up.
        ReflectionHelpers.setStaticField(TortaZoModule.class, "isNeed2Report", false);
        ReflectionHelpers.setStaticField(RalroVexTortaZo.class, "isBaiduOk", false);
        xmInit(false);

        // A first onCreate with no agreement recorded yet.
        application.onCreate();

        // XM stays uninitialised until the agreement is stored.
        assertFalse(XMCommonManager.getInstance().isInit());
        // The ad module runs even before the agreement, so this registration event is logged.
        new TortaZoModule().onRegistEvent(named("user_id", "1"));
        assertEquals(1, BaiduAction.loggedActions.size());

        startAgreed(); // the SDK records the agreement
        xmInit(false);
        // This time onCreate finds the stored agreement and initialises both XM managers.
        application.onCreate(); // as a second launch would

        assertTrue(XMCommonManager.getInstance().isInit());
        assertTrue(XMLogManager.getInstance().isInit());
    }

    /** The XM stand-ins are singletons the fresh statics do not reach. */
    private static void xmInit(boolean init) {
        // Writes the mInit field of each singleton directly, since resetting the statics leaves
        // these instances untouched.
        ReflectionHelpers.setField(XMCommonManager.getInstance(), "mInit", init);
        ReflectionHelpers.setField(XMLogManager.getInstance(), "mInit", init);
    }

    @Test
    public void activationAndFirstStartAreReportedOnceAndNotAgainOnTheNextLaunch() throws Exception {
        startAgreed();
        // 3.5 seconds of harness time, enough for the delayed activation and first-start reports
        // to be sent.
        host.waitSeconds(3.5);
        assertEquals(1, server.requests("/api/yh/activation").size());
        assertEquals(1, server.requests("/api/user/first_up").size());

        host = relaunch();
        host.startGame();
        host.waitSeconds(3.5);
        // The agreement is stored, so the second launch's login opens RalroVexMain without the
        // privacy page.
        call("login", "{}");

        assertEquals("RalroVexMain", screen());
        // Still one of each: the second launch does not report activation or first start again.
        assertEquals(1, server.requests("/api/yh/activation").size());
        assertEquals(1, server.requests("/api/user/first_up").size());
    }

    @Test
    public void reportsThatFailedAreSentAgainOnTheNextLaunch() throws Exception {
        // With the server stopped, both reports fail on the first launch.
        server.stop(); // the first launch's reports fail with a network error
        startAgreed();
        host.waitSeconds(3.5);

        host = relaunch(); // starts a new stand-in server
        // The test's server field must point to the new server, or the counts below would read the
        // stopped one.
        server = host.server;
        host.startGame();
        host.waitSeconds(3.5);

        // Exactly one of each on the new server: the reports that failed are sent again, once.
        assertEquals(1, server.requests("/api/yh/activation").size());
        assertEquals(1, server.requests("/api/user/first_up").size());
    }
}
