/*
 * Robolectric tests that drive the account screens through the host and check what reaches the
 * server and the game's script. Each test sets server switches first and logs in by registering or
 * by phone code. It then taps through a screen and asserts on the request parameters, the top
 * screen, the toasts and the loginsuccess or logoutsuccess payloads.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import harness.GameTest;
import ralrovex.middle.module.RalroVexSDK;
import sdk.yihao.RalroVexSDKPlatform;
import stub.server.StandInServer;

/** Bind phone, real name, anti-addiction, heartbeat and the user centre behind the float button. */
public class AccountTest extends GameTest {

    /**
     * Digits seven to fourteen hold a birth date far enough back for an adult; minor() fills the
     * same slot with a date ten years ago.
     */
    private static final String ADULT = "110101199001011234";
    private static final String PHONE = "13812345678";

    /** An 18-digit ID of someone born ten years ago. */
    private static String minor() {
        // BASIC_ISO_DATE gives eight digits (yyyyMMdd), so the result has 6 + 8 + 4 = 18 digits.
        return "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Asks for an SMS code for the phone typed in yh_et_phone and types the code the server sent. */
    private void typeCode(String codeButton) {
        host.tap(codeButton);
        // The code typed is the one the server last recorded for PHONE, not one read from the
        // screen, so the phone typed before this must be PHONE.
        host.type("yh_et_code", server.lastCode(PHONE));
    }

    /** Logs in with the phone and its SMS code from the main dialog. */
    private void phoneLogin() {
        call("login", "{}");
        host.tap("yl_cb");
        host.type("yh_et_phone", PHONE);
        // yh_code_part on the main dialog asks for the code and opens the code-login screen, where
        // yh_et_code and yh_tv_submit are then found.
        typeCode("yh_code_part");
        host.tap("yh_tv_submit");
    }

    /** A player's tap on the float button opens the user centre. */
    private void tapFloat() {
        host.tapFloat();
        assertEquals("RalroVexUserCenter", screen());
    }

    private StandInServer.Request last(String path) {
        // Throws when no request has reached that path.
        return server.requests(path).get(server.requests(path).size() - 1);
    }

    // ---------------------------------------------------------------- 7. bind phone

    @Test
    public void bindPhoneInTheLoginFlowBindsWithTheSmsCodeThenGoesOnToRealName() throws Exception {
        server.setSwitch("bind_phone", true);
        startAgreed();
        register("binder", "pw123456");
        assertEquals("RalroVexBindPhone", screen());

        host.type("yh_et_phone", PHONE);
        host.type("yh_et_code", "000000"); // no code was sent yet: the server refuses it
        host.tap("yh_tv_submit");
        assertEquals("RalroVexBindPhone", screen());
        assertTrue(host.newToasts().contains("验证码错误"));
        // yh_tv_code is the code button on the bind screen, unlike yh_code_part on the main
        // dialog.
        typeCode("yh_tv_code");
        host.tap("yh_tv_submit");

        assertEquals(PHONE, last("/api/yh/bind_phone").params.get("phone"));
        assertEquals("RalroVexRealName", screen());
        realName("张三", ADULT);
        // Exactly one loginsuccess: binding and real name together end in a single login callback.
        assertEquals(1, received("loginsuccess").size());
    }

    @Test
    public void bindPhoneFromTheUserCentreBindsAndStoresThePhoneWithoutANewLogin() throws Exception {
        startAgreed();
        register("centre", "pw123456");
        realName("张三", ADULT);
        tapFloat();
        host.tap("yh_tv_bind");
        assertEquals("RalroVexCenterBindPhone", screen());

        host.type("yh_et_phone", PHONE);
        typeCode("yh_tv_code");
        host.tap("yh_tv_submit");

        assertEquals(PHONE, last("/api/yh/bind_phone").params.get("phone"));
        assertEquals("RalroVexUserCenter", screen());
        // getPreferences(0) reads the activity's private preferences, where the stored account
        // info now includes the bound phone.
        assertTrue(host.topActivity().getPreferences(0).getString("userAccountsInfo", "").contains(PHONE));
        // Still one, from registering: binding from the centre sends no further loginsuccess.
        assertEquals(1, received("loginsuccess").size());
        host.tap("yh_tv_bind"); // the phone is the user's now: the centre shows it
        assertEquals("RalroVexCenterPhoneInfo", screen());
    }

    // ---------------------------------------------------------------- 8. real name

    @Test
    public void realNameInTheLoginFlowSendsNameAndIdAndLogsTheGameIn() throws Exception {
        startAgreed();
        register("named", "pw123456");
        assertEquals("RalroVexRealName", screen());

        realName("张三", ADULT);

        StandInServer.Request sent = last("/api/yh/real_name");
        assertEquals(ADULT, sent.params.get("card"));
        assertEquals("张三", sent.params.get("name"));
        assertEquals(1, received("loginsuccess").size());
    }

    @Test
    public void aRealNameGivenInTheLoginFlowIsTheUsersForVerifyAndTheUserCentre() throws Exception {
        startAgreed();
        register("named", "pw123456");
        realName("张三", ADULT);

        // verify runs on the UI thread and the host is then settled, so verifyresult has reached
        // the script before it is read.
        host.topActivity().runOnUiThread(() -> RalroVexSDK.getsInst().verify(host.topActivity()));
        host.settle();

        JSONObject v = received("verifyresult").get(0);
        assertEquals("张三", v.getString("idCard_name"));
        assertEquals(ADULT, v.getString("idCard_number"));
        tapFloat();
        host.tap("yh_tv_realname");
        assertEquals("RalroVexCenterRealNameInfo", screen());
    }

    @Test
    public void leavingRealNameShowsThePromptWhoseLogoutReturnsToTheMainDialog() throws Exception {
        startAgreed();
        register("leaver", "pw123456");
        // Going back from the real-name screen opens a prompt instead of returning to the main
        // dialog.
        host.tap("yh_iv_back");
        assertEquals("RalroVexRealNamePoint", screen());

        host.tap("yh_tv_logout");

        assertEquals("RalroVexMain", screen());
        assertEquals(1, received("logoutsuccess").size());
        // The account never finished logging in, so logoutsuccess arrives without any loginsuccess
        // before it.
        assertTrue(received("loginsuccess").isEmpty());
    }

    // ---------------------------------------------------------------- 9. anti-addiction

    @Test
    public void aMinorsLoginShowsTheAntiAddictionDialogWhoseConfirmLogsOut() throws Exception {
        startAgreed();
        register("young", "pw123456");
        // The ID's birth date is ten years back, so the login ends in the anti-addiction dialog
        // instead of loginsuccess.
        realName("小明", minor());

        assertEquals("RalroVexAntiAddiction", screen());
        assertTrue(text("yh_tv_title").startsWith("根据国家防沉迷规定"));
        assertTrue(received("loginsuccess").isEmpty());

        host.tap("yh_tv_confirm");

        assertEquals("RalroVexMain", screen());
        assertEquals(1, received("logoutsuccess").size());
    }

    // ---------------------------------------------------------------- 10. heartbeat

    @Test
    public void heartbeatEventShowsItsDialogOnceAndConfirmLogsOutAndStopsTheBeat() throws Exception {
        // With the real-name switch off, registering logs straight in, and the heartbeat runs
        // every second.
        server.setSwitch("real_name", false);
        server.setHeartbeatSec(1);
        startAgreed();
        register("beater", "pw123456");
        assertEquals(1, received("loginsuccess").size());

        // Waiting 3.5 s at a one-second period leaves room for at least two beats, which the next
        // line requires.
        host.waitSeconds(3.5);

        assertTrue(server.requests("/api/yh/heartbeat").size() >= 2);
        assertEquals("RalroVexHeartBeatAntiAddiction", screen());
        assertEquals("您尚未完成实名认证，请先完成实名认证", text("yh_tv_title"));
        // Counting the shown dialogs of that class shows that repeated beats did not stack a
        // second copy.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.getClass().getSimpleName().equals("RalroVexHeartBeatAntiAddiction")).count());

        host.tap("yh_tv_confirm");

        assertEquals(1, received("logoutsuccess").size());
        // The count is taken after the confirm; another 1.5 s must bring no new beat, which shows
        // the beat has stopped.
        int beats = server.requests("/api/yh/heartbeat").size();
        host.waitSeconds(1.5);
        assertEquals(beats, server.requests("/api/yh/heartbeat").size());
    }

    // ---------------------------------------------------------------- 11. user centre

    @Test
    public void userCentreFromTheFloatButtonChangesThePassword() throws Exception {
        startAgreed();
        register("changer", "old12345");
        realName("张三", ADULT);
        tapFloat();
        // The centre's account field shows the name that was registered.
        assertEquals("changer", text("yh_et_account"));

        host.tap("yh_tv_password");
        host.type("yh_et_original", "old12345");
        host.type("yh_et_new", "new12345");
        host.tap("yh_tv_submit");

        StandInServer.Request sent = last("/api/yh/mod_password");
        assertEquals("old12345", sent.params.get("old_password"));
        assertEquals("new12345", sent.params.get("password"));
        assertEquals("RalroVexUserCenter", screen());
        assertTrue(host.newToasts().contains("密码修改成功"));
    }

    @Test
    public void userCentreShowsTheMaskedIdThePhoneAndTheServersKefu() throws Exception {
        server.setKefu("QQ 123456");
        startAgreed();
        phoneLogin();
        realName("张三", ADULT);
        call("logout", "{}");
        phoneLogin(); // the login answer now carries the phone and the ID
        assertEquals(2, received("loginsuccess").size());
        tapFloat();

        host.tap("yh_tv_realname");
        assertEquals("张三", text("yh_tv_name"));
        // The centre masks the ID to its first four digits and PHONE to its first four and last
        // three digits, with four stars in each.
        assertEquals("1101****", text("yh_tv_identification"));
        host.tap("yh_iv_back");
        host.tap("yh_tv_bind");
        assertEquals("1381****678", text("yh_tv_phone"));
        host.tap("yh_iv_back");
        host.tap("yh_tv_help");

        assertEquals("RalroVexHelpCenter", screen());
        assertEquals("QQ 123456", text("yh_tv_kefu"));
    }

    @Test
    public void aLoginThatEndsWhileTheGameIsClosingShowsNoFloatButton() throws Exception {
        server.setSwitch("real_name", false);
        startAgreed();
        openAccountLogin();
        host.tap("yh_tv_register");
        host.type("yh_et_phone", "closer");
        host.type("yh_et_password", "pw123456");
        // The activity finishes before submit, so the login completes while the game is closing;
        // waitSeconds lets the answer arrive.
        host.topActivity().finish();
        host.tap("yh_tv_submit");
        host.waitSeconds(2);

        assertEquals(1, received("loginsuccess").size());
        // loginsuccess still reaches the script, but no float button is added.
        assertNull(host.floatButton());
    }

    @Test
    public void switchAccountInTheUserCentreLogsTheGameOutAndRemovesTheFloat() throws Exception {
        startAgreed();
        register("switcher", "pw123456");
        realName("张三", ADULT);
        tapFloat();

        host.tap("yh_tv_switch");

        assertEquals(1, received("logoutsuccess").size());
        assertNull(host.floatButton());
        // The switch closes the user centre and leaves the game activity on top.
        assertEquals("GameActivity", screen());
    }

    @Test
    public void thePlatformsShowUserCenterOpensTheAccountsCentreWhoseSwitchLogsTheGameOut() throws Exception {
        startAgreed();
        register("opener", "pw123456");
        realName("张三", ADULT);

        // This path is called directly instead of through the float button, and it opens a
        // different class, OpenRalroVexUserCenter.
        RalroVexSDKPlatform.getInstance().showUserCenter(host.topActivity());
        host.settle();

        assertEquals("OpenRalroVexUserCenter", screen());
        assertEquals("opener", text("yh_et_account"));
        host.tap("yh_tv_switch");
        assertEquals(1, received("logoutsuccess").size());
    }
}
