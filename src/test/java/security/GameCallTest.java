/*
 * Robolectric tests for the game calls other than login: role reports, logout, switch and exit,
 * the string queries, and the SDK's Authorize, verify and capture calls. The helpers build the
 * submit JSON and push a channel answer straight into the SDK's private callback by reflection.
 * They also run calls on the UI thread and then settle the host, so each assertion sees what
 * reached the server or the game's script.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import harness.GameTest;
import ralrovex.middle.module.RalroVexSDK;
import ralrovex.middle.module.callback.RalroVexSDKCallback;

/** The game's other calls: role data, logout, switch and exit, its queries, and the extra SDK calls. */
public class GameCallTest extends GameTest {

    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String CAMERA = "android.permission.CAMERA";

    private void logIn() throws Exception {
        startAgreed();
        register("player01", "secret123");
        realName("张三", "110101199001011234");
        assertEquals(1, received("loginsuccess").size());
    }

    /**
     * Every field but eventType is fixed, so the submits differ only in which role endpoint, if
     * any, they reach.
     */
    private void submit(int eventType) {
        call("submit", "{\"eventType\":" + eventType + ",\"channel_openid\":\"o1\",\"token\":\"t\",\"user_id\":100001,"
                + "\"role_id\":\"r1\",\"role_name\":\"hero\",\"level\":3,\"server_id\":\"1\",\"server_name\":\"s1\","
                + "\"viplevel\":0,\"yuanbao\":5,\"create_time\":\"1700000000\",\"currtime\":\"1700000100\",\"online\":\"100\"}");
    }

    /** The SDK's own callback into the game, as the channel answers reach it. */
    private void sdkAnswers(String action, JSONObject data) {
        // Reads the private field sdkCallbackToCP by reflection, so a channel answer can be played
        // without a channel.
        RalroVexSDKCallback toGame = ReflectionHelpers.getField(RalroVexSDK.getsInst(), "sdkCallbackToCP");
        toGame.onResult(action, data);
        host.settle();
    }

    private void onUi(Runnable r) {
        host.topActivity().runOnUiThread(r);
        host.settle();
    }

    @Test
    public void roleCreateLoginAndLogoutReachTheirEndpointsAndOtherTypesSendNothing() throws Exception {
        startAgreed();
        submit(1);
        submit(2);
        submit(5);

        // Types 1, 2 and 5 reach create, login and logout. login_time is the JSON's currtime and
        // online_time is its online.
        assertEquals("1", server.requests("/api/role/create").get(0).params.get("data_type"));
        assertEquals("1700000100", server.requests("/api/role/login").get(0).params.get("login_time"));
        assertEquals("100", server.requests("/api/role/logout").get(0).params.get("online_time"));

        submit(6);
        // Type 6 adds no request, so the count of /api/role/ requests stays at three.
        assertEquals(3, server.requests().stream().filter(r -> r.path.startsWith("/api/role/")).count());
    }

    @Test
    public void logoutSwitchAndExitAnswerTheGame() throws Exception {
        logIn();

        call("logout", "{}");
        assertEquals(1, received("logoutsuccess").size());
        // The siwch call also answers with logoutsuccess, so the count rises to two.
        call("siwch", "{}");
        assertEquals(2, received("logoutsuccess").size());
        call("exit", "{}");
        assertEquals("1", received("exitsuccess").get(0).getString("exit_existed"));
    }

    @Test
    public void aLogoutWithExitExistedOtherThanOneSwallowsExactlyTheNextLogin() throws Exception {
        startAgreed();
        // With exit_existed 0, the first login call after it leaves the game on top, and only the
        // second one opens the main dialog.
        sdkAnswers("LOGOUT_SUCCESS", new JSONObject().put("exit_existed", "0"));

        call("login", "{}");
        assertEquals("GameActivity", screen());
        call("login", "{}");
        assertEquals("RalroVexMain", screen());
    }

    @Test
    public void theGamesQueriesAnswerAndSetUserIdReachesBugly() throws Exception {
        startAgreed();

        assertEquals("android_ralrovex1057", call("sdkchannel", "{}"));
        assertEquals("1057", call("appid", "{}"));
        // Under the test environment the device-id query returns its fallback text, and an unknown
        // flag returns the empty string.
        assertEquals("no deviceid", call("deviceid", "{}"));
        assertEquals("", call("nosuchflag", "{}"));

        assertEquals("", call("setuserid", "{\"userid\":\"u42\"}"));
        assertEquals("u42", CrashReport.getUserId());
        // A setuserid call without userid leaves the Bugly user id as it was.
        call("setuserid", "{}");
        assertEquals("u42", CrashReport.getUserId());
    }

    /** Authorize as the game calls it; a request the stub makes is answered by the system with this result. */
    private void authorize(String permission, boolean refuse, int answer) {
        Activity game = host.topActivity();
        game.runOnUiThread(() -> RalroVexSDK.getsInst().Authorize(permission, refuse));
        // Runs the queued UI task, so any permission request the SDK makes is recorded as a
        // started activity before the code looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null request means the SDK asked for nothing. Otherwise the system's answer is faked
        // with this permission and the given result.
        if (request != null) {
            shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {answer}));
        }
        host.settle();
    }

    @Test
    public void authorizeReportsAGrantedPermissionAndADeniedRequest() throws Exception {
        startAgreed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // LOCATION was granted beforehand, so the denial passed in is never delivered and the call
        // reports success.
        authorize(LOCATION, false, PackageManager.PERMISSION_DENIED);
        assertEquals(1, received("authorizationsuccess").size());

        authorize(CAMERA, false, PackageManager.PERMISSION_DENIED);
        // CAMERA is not granted, so the denied answer gives authorizationfail while the success
        // count stays at one.
        assertEquals(1, received("authorizationfail").size());
        assertEquals(1, received("authorizationsuccess").size());
    }

    @Test
    public void withRefuseOnlyADenialForGoodReportsAuthorizationFail() throws Exception {
        startAgreed();
        // With refuse set, a denial while the rationale may still be shown reports nothing;
        // authorizationfail arrives only once the rationale is off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        authorize(CAMERA, true, PackageManager.PERMISSION_DENIED);
        assertTrue(received("authorizationfail").isEmpty());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        authorize(CAMERA, true, PackageManager.PERMISSION_DENIED);
        assertEquals(1, received("authorizationfail").size());
    }

    @Test
    public void verifyGivesTheLoggedInPlayersRealNameAndCaptureAnswers() throws Exception {
        logIn();
        call("logout", "{}");
        // Logging in again by account means verify answers from that login's data.
        accountLogin("player01", "secret123");
        onUi(() -> RalroVexSDK.getsInst().verify(host.topActivity()));
        JSONObject v = received("verifyresult").get(0);
        assertEquals("张三", v.getString("idCard_name"));
        assertEquals("110101199001011234", v.getString("idCard_number"));

        // A 2x2 bitmap is enough for startCpaturer to answer with startcapturer.
        onUi(() -> RalroVexSDK.getsInst().startCpaturer(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        assertEquals(1, received("startcapturer").size());
    }
}
