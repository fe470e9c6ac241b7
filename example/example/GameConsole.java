/*
 * Runs an interactive session against the game under Robolectric. main sends stderr to a log file
 * and runs Session through JUnitCore, so the Robolectric runner sets up Android before Session.run
 * starts a Host and reads commands from standard input. Each line is split and sent to Host or to
 * SDKClass_eeyoo.OnGameCall. After every line, report prints only what is new, using counters kept
 * as cursors into the server's, engine's, toasts' and ad service's lists.
 */
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.util.Pair;

import com.baidu.mobads.action.BaiduAction;

import org.cocos2dx.javascript.service.SDKClass_eeyoo;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StandInServer;

/**
 * The start: a console that stands in for the game's script and its player. It starts the
 * stand-in server and the game activity under Robolectric, then reads lines:
 * call FLAG JSON | screen | type ID TEXT | tap ID | link ID N | float | back | js NAME ARGS... |
 * server bind_phone|real_name|web_pay on|off | server heartbeat SECONDS | wait SECONDS | quit
 * After each line it prints what the engine evaluated, the toasts, the server's requests and the
 * actions the ad service received.
 */
public class GameConsole {

    public static void main(String[] args) throws IOException {
        // The SDK's and Robolectric's own logging goes to a file, so the console shows the game's view.
        File log = new File("target/console.log");
        // The stream flushes on each write, so log lines reach the file before System.exit ends
        // the process. FileOutputStream does not create folders, so target must already exist.
        System.setErr(new PrintStream(new FileOutputStream(log), true));
        System.out.println("logs: " + log.getAbsolutePath());
        // The runner builds the Android environment the game code needs; a failure comes back in
        // the Result rather than being thrown.
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Exit status is 0 only when the session test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        /**
         * Host builds activities through Robolectric, so it is created inside the test method,
         * where the runner has set up the environment.
         */
        private Host host;
        /**
         * Numbers the pictures: the first screen command writes screen-1.png, the next
         * screen-2.png.
         */
        private int screens;
        /**
         * Counts of server requests already printed; report starts after them.
         */
        private int requests;
        private int adActions;

        @Test
        public void run() throws Exception {
            host = new Host();
            host.startGame();
            // Shows what start-up alone produced before any command is read.
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            System.out.println("ready: call FLAG JSON | screen | type ID TEXT | tap ID | link ID N | float | back"
                    + " | js NAME ARGS | server SWITCH on|off | server heartbeat SECONDS | wait SECONDS | quit");
            // Reading stops at quit or at the end of input; either way the test returns and
            // passes.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.equals("quit")) {
                    break;
                }
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    // The limit of three keeps a JSON argument with spaces whole: call F {"a": 1}
                    // gives F and {"a": 1}. A missing word throws ArrayIndexOutOfBoundsException,
                    // which the catch prints as an error, and the loop goes on.
                    run(line.split("\\s+", 3));
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                // Runs after an error too, since a failed command may already have reached the
                // SDK.
                report();
            }
        }

        private void run(String[] w) throws Exception {
            switch (w[0]) {
                case "call":
                    // With no JSON word the call gets {}. settle lets the looper, started
                    // activities and server calls finish before the answer prints.
                    String answer = SDKClass_eeyoo.OnGameCall(w[1], w.length > 2 ? w[2] : "{}");
                    host.settle();
                    if (!answer.isEmpty()) {
                        System.out.println("returned: " + answer);
                    }
                    break;
                case "screen":
                    System.out.print(host.describe());
                    // The float button is only looked for when no dialog is on top.
                    if (host.topScreen() instanceof Activity) {
                        System.out.println(host.floatButton() != null ? "float button: shows" : "float button: none");
                    }
                    File png = host.snapshot(new File("target/screens/screen-" + (++screens) + ".png"));
                    System.out.println("picture: " + png.getAbsolutePath());
                    break;
                case "type":
                    host.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "tap":
                    host.tap(w[1]);
                    break;
                case "link":
                    host.tapLink(w[1], Integer.parseInt(w[2]));
                    break;
                case "float":
                    if (host.floatButton() == null) {
                        System.out.println("no float button");
                    } else {
                        host.tapFloat();
                    }
                    break;
                case "server":
                    if (w[1].equals("heartbeat")) {
                        // The heartbeat value must be a whole number of seconds, else
                        // NumberFormatException.
                        host.server.setHeartbeatSec(Integer.parseInt(w[2]));
                    } else {
                        // Any word other than on turns the switch off.
                        host.server.setSwitch(w[1], w[2].equals("on"));
                    }
                    break;
                case "back":
                    host.back();
                    break;
                case "js":
                    // The three-way split left all arguments in w[2]; joining and splitting again
                    // gives one word each, so js NAME a b c becomes NAME with a, b and c.
                    String[] parts = (w[1] + (w.length > 2 ? " " + w[2] : "")).split("\\s+");
                    if (parts[0].equals("onPayResult")) {
                        System.out.println("the payment result comes from the billing service; only a test gives it");
                        break;
                    }
                    // Host.js picks the method by name and argument count and converts each word
                    // to its parameter type.
                    Object result = host.js(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                    if (result != null) {
                        System.out.println("returned: " + result);
                    }
                    break;
                case "wait":
                    host.waitSeconds(Double.parseDouble(w[1]));
                    break;
                default:
                    System.out.println("unknown command: " + w[0]);
            }
        }

        private void report() {
            List<StandInServer.Request> all = host.server.requests();
            // Math.min keeps the start inside the list if it is shorter than the cursor, so
            // subList cannot throw; the cursor then moves to the current size.
            for (StandInServer.Request r : all.subList(Math.min(requests, all.size()), all.size())) {
                System.out.println("server: " + r.host + r.path);
            }
            requests = all.size();
            // Host keeps its own cursors for these three lists.
            for (String js : host.newEvaluated()) {
                System.out.println("engine: " + js);
            }
            for (String screen : host.newSystemScreens()) {
                System.out.println("system: " + screen);
            }
            for (String toast : host.newToasts()) {
                System.out.println("toast: " + toast);
            }
            // loggedActions is a static list read directly, so its cursor lives in this class.
            List<Pair<String, JSONObject>> actions = BaiduAction.loggedActions;
            for (Pair<String, JSONObject> a : actions.subList(Math.min(adActions, actions.size()), actions.size())) {
                System.out.println("ad: " + a.first + " " + a.second);
            }
            adActions = actions.size();
        }
    }
}
