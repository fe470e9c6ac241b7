/*
 * Base class for the Robolectric tests that drive the SDK as the game would. Each test gets a new
 * Host with its server reset. Helpers then call the SDK's game entry point, tap and type into the
 * dialogs by view id, and read back the script calls recorded by the engine bridge. call settles
 * the host after each game call, so its effects are visible to the next assertion.
 */
package harness;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.service.SDKClass_eeyoo;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.GameActivity;
import example.Host;
import stub.server.StandInServer;

/**
 * The game's side for the tests: the example's host with a clean stand-in server, and what the
 * game's script receives through the engine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected Host host;
    protected StandInServer server;

    @Before
    public void cleanServer() {
        // Takes the snapshot before the host is built, and only in the first test; later calls
        // keep the snapshot as it is.
        FreshStatics.snapshotOnce();
        host = new Host();
        server = host.server;
        server.reset();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the game and agrees to the privacy page. */
    protected GameActivity startAgreed() throws Exception {
        GameActivity game = host.startGame();
        host.js("agree");
        return game;
    }

    protected String call(String flag, String json) {
        String result = SDKClass_eeyoo.OnGameCall(flag, json);
        host.settle();
        return result;
    }

    /** The JSON payloads the game's script received for this flag, in order. */
    protected List<JSONObject> received(String flag) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String head = "GAMEPLGIN.OnPlatformCall('" + flag + "|||";
        // The list is copied before it is scanned. From each match the head and the last two
        // characters are cut off, and the escaped quotes and backslashes are turned back, which
        // leaves the JSON the script was given.
        for (String js : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
            if (js.startsWith(head)) {
                found.add(new JSONObject(js.substring(head.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\")));
            }
        }
        return found;
    }

    /** Opens the account login from the main dialog (agreeing to the rules first). */
    protected void openAccountLogin() {
        call("login", "{}");
        host.tap("yl_cb");
        host.tap("yh_tv_account");
    }

    /** Logs in with an account and password from the main dialog. */
    protected void accountLogin(String account, String password) {
        openAccountLogin();
        host.type("yh_et_phone", account);
        host.type("yh_et_password", password);
        host.tap("yh_tv_submit");
    }

    /** Registers a new account through the dialogs; the real-name screen follows. */
    protected void register(String account, String password) {
        openAccountLogin();
        host.tap("yh_tv_register");
        host.type("yh_et_phone", account);
        host.type("yh_et_password", password);
        host.tap("yh_tv_submit");
    }

    protected void realName(String name, String card) {
        host.type("yh_et_name", name);
        // The ID number is typed into the view with id yh_et_password, which the real-name layout
        // uses for it.
        host.type("yh_et_password", card);
        host.tap("yh_tv_submit");
    }

    protected String screen() {
        // Names the topmost screen by its class's simple name, which the tests compare as plain
        // strings.
        return host.topScreen().getClass().getSimpleName();
    }
}
