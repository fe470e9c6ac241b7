/*
 * Robolectric tests of the login paths: register, account, guest, phone code, auto login after a
 * restart and password reset. The await helpers poll up to 20 times, 0.1 s apart, until a
 * condition holds, and then assert it, so server answers that arrive late still count. The log and
 * toast records kept by Robolectric are read to check order and messages.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import harness.FreshStatics;
import harness.GameTest;
import stub.server.StandInServer.Request;

/** The YiHao login paths, from the game's `login` to the `loginsuccess` its script receives. */
public class LoginTest extends GameTest {

    private static final String PHONE = "13800138000";

    /** Lets the answers under way arrive until the condition holds (or 10 s pass). */
    private void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each wait, so one that already holds costs no waiting.
        // Each caller's own assert then reports a condition that is still false.
        for (int i = 0; i < 20 && !done.call(); i++) {
            host.waitSeconds(0.1);
        }
    }

    private void awaitLogins(int count) throws Exception {
        await(() -> received("loginsuccess").size() >= count);
        // Waits for at least count logins, then asserts the exact number, so an extra login also
        // fails the test.
        assertEquals(count, received("loginsuccess").size());
    }

    private void awaitToast(String text) throws Exception {
        await(() -> ShadowToast.showedToast(text));
        assertTrue(text, ShadowToast.showedToast(text));
    }

    private void awaitScreen(String name) throws Exception {
        await(() -> screen().equals(name));
        assertEquals(name, screen());
    }

    /** Starts the game and registers a new account; with the real-name switch off it logs straight in. */
    private void registered(String account, String password) throws Exception {
        server.setSwitch("real_name", false);
        startAgreed();
        register(account, password);
    }

    private JSONObject login(int i) throws Exception {
        return received("loginsuccess").get(i);
    }

    /**
     * Returns the index of the first log entry with that tag and message start, or -1, so two
     * indexes can be compared for order.
     */
    private int logIndex(String tag, String start) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).tag.equals(tag) && logs.get(i).msg.startsWith(start)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void accountLoginAfterRegisteringGivesTheGameTheServersUserId() throws Exception {
        registered("tom001", "pw123456");
        awaitLogins(1);
        call("logout", "{}");

        accountLogin("tom001", "pw123456");

        awaitLogins(2);
        assertEquals("tom001", server.requests("/api/yh/login").get(0).params.get("account"));
        assertEquals(100001, login(1).getInt("user_id")); // the stand-in's id for its first user
        // A login to an existing account carries is_reg 0.
        assertEquals(0, login(1).getInt("is_reg"));
        assertEquals("GameActivity", screen());
        // only the new account's login sent the register event
        assertEquals(1, login(0).getInt("is_reg"));
        assertEquals(1, server.requests("/api/sys/check_cb_ad").size());
    }

    @Test
    public void aNewAccountSendsTheRegisterEventBeforeTheLoginEvent() throws Exception {
        registered("tom001", "pw123456");

        // Waits for the first logged ad action; the first member of each logged entry names the
        // action.
        await(() -> !BaiduAction.loggedActions.isEmpty());
        assertEquals("REGISTER", BaiduAction.loggedActions.get(0).first);
        Request check = server.requests("/api/sys/check_cb_ad").get(0);
        assertEquals("100001", check.params.get("user_id"));
        int registerSent = logIndex("RalroVexHttp", "okhttp_url =https://ad-server.example/api/sys/check_cb_ad");
        int loginEvent = logIndex("xcc_tortazo", "onLoginEvent");
        // The register request must be found, and the login event must be logged after it, which
        // fixes the order of the two.
        assertTrue(registerSent >= 0 && loginEvent > registerSent);
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersMessageAndKeepsTheDialog() throws Exception {
        registered("tom001", "pw123456");
        awaitLogins(1);
        call("logout", "{}");

        accountLogin("tom001", "wrong");

        awaitToast("密码错误");
        // Only one request, the one with the wrong password: the first login came from
        // registering, not from /api/yh/login.
        assertEquals(1, server.requests("/api/yh/login").size());
        assertEquals("RalroVexAccountLogin", screen());
        assertEquals(1, received("loginsuccess").size());
    }

    @Test
    public void guestLoginShowsTheGuestAccountThenRealNameThenLogsIn() throws Exception {
        startAgreed();
        call("login", "{}");
        host.tap("yl_cb");
        host.tap("yh_tv_guest");
        awaitScreen("RalroVexGuestAccount");
        // The guest account is read now, before this screen closes, so it can be compared with the
        // account that the real-name request carries.
        String shown = ((TextView) host.find("yh_tv_account")).getText().toString();

        host.tap("yh_tv_enter");
        awaitScreen("RalroVexRealName");
        realName("张三", "110101199001011234");

        awaitLogins(1);
        // The shown text is the account with 账号: and a space in front of it.
        assertEquals("账号: " + server.requests("/api/yh/real_name").get(0).params.get("account"), shown);
    }

    @Test
    public void phoneCodeLoginSendsAType4CodeAndLogsInWithIt() throws Exception {
        server.setSwitch("real_name", false);
        startAgreed();
        call("login", "{}");
        host.tap("yl_cb");
        host.type("yh_et_phone", PHONE);
        host.tap("yh_code_part");

        awaitScreen("RalroVexPhoneCode");
        // A code for logging in is asked for with type 4; the reset below asks with type 2.
        assertEquals("4", server.requests("/api/yh/phone_code").get(0).params.get("type"));
        host.type("yh_et_code", server.lastCode(PHONE));
        host.tap("yh_tv_submit");

        awaitLogins(1);
        assertEquals(PHONE, server.requests("/api/yh/phone_login").get(0).params.get("phone"));
    }

    @Test
    public void aTenDigitPhoneIsRefusedBeforeAnyRequest() throws Exception {
        startAgreed();
        call("login", "{}");
        host.tap("yl_cb");
        // Ten digits fail the check on the client, so no code request is made and the main dialog
        // stays on top.
        host.type("yh_et_phone", "1380013800");
        host.tap("yh_code_part");

        awaitToast("请输入正确的手机号码");
        assertTrue(server.requests("/api/yh/phone_code").isEmpty());
        assertEquals("RalroVexMain", screen());
    }

    @Test
    public void theFirstLinkOfTheRulesInTheMainDialogOpensTheUserAgreementPage() throws Exception {
        startAgreed();
        call("login", "{}");
        Object main = host.topScreen();

        // Taps the link at index 1 of yl_tv_rules; the page loaded must be the one in the main
        // dialog's ruleUrl field.
        host.tapLink("yl_tv_rules", 1);

        assertEquals("RalroVexRuleWeb", screen());
        assertEquals(ReflectionHelpers.getField(main, "ruleUrl"), shadowOf(host.web()).getLastLoadedUrl());
    }

    @Test
    public void theRememberedAccountLogsInThroughAutoLoginAfterARestart() throws Exception {
        registered("tom001", "pw123456");
        awaitLogins(1);
        // a new process: every static (the engine's record too) starts over, the stored preferences stay
        new FreshStatics().onSetupApplicationState();
        host.startGame();

        call("login", "{}");

        awaitLogins(1);
        // The remembered account goes to auto_login, which logs in without any dialog, so the game
        // stays on top.
        assertEquals("tom001", server.requests("/api/yh/auto_login").get(0).params.get("account"));
        assertEquals("GameActivity", screen());
    }

    @Test
    public void findPasswordByTheBoundPhonesCodeLetsTheNewPasswordLogIn() throws Exception {
        server.setSwitch("bind_phone", true);
        registered("tom001", "pw123456");
        // With bind_phone on, registering leads to the bind screen, and binding PHONE there gives
        // the reset codes a phone to go to.
        awaitScreen("RalroVexBindPhone");
        host.type("yh_et_phone", PHONE);
        host.tap("yh_tv_code");
        host.type("yh_et_code", server.lastCode(PHONE));
        host.tap("yh_tv_submit");
        awaitLogins(1);
        call("logout", "{}");

        openAccountLogin();
        host.tap("yh_tv_forget");
        // The reset is asked for by account name, while the code still goes to the bound PHONE.
        host.type("yh_et_phone", "tom001");
        host.type("yh_et_code", "000000"); // no code was sent for this reset: the server refuses it
        host.type("yh_et_password", "newpw789");
        host.tap("yh_tv_submit");
        // A refused code keeps the reset screen open.
        assertEquals("RalroVexFindPassword", screen());
        host.tap("yh_tv_code");
        // Index 1, because the bind code was the first request to phone_code.
        assertEquals("2", server.requests("/api/yh/phone_code").get(1).params.get("type"));
        host.type("yh_et_code", server.lastCode(PHONE));
        host.type("yh_et_password", "newpw789");
        host.tap("yh_tv_submit");
        awaitScreen("RalroVexAccountLogin");
        host.type("yh_et_phone", "tom001");
        host.type("yh_et_password", "newpw789");
        host.tap("yh_tv_submit");

        awaitLogins(2);
        // The first /api/yh/login request carries the new password, since the earlier login came
        // through registering.
        assertEquals("newpw789", server.requests("/api/yh/login").get(0).params.get("password"));
    }
}
