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

import org.cocos2dx.javascript.service.SDKClass_eeyoo;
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
 * call FLAG JSON | screen | type ID TEXT | tap ID | back | js NAME ARGS... | wait SECONDS | quit
 */
public class GameConsole {

    public static void main(String[] args) throws IOException {
        // The SDK's and Robolectric's own logging goes to a file, so the console shows the game's view.
        File log = new File("target/console.log");
        System.setErr(new PrintStream(new FileOutputStream(log), true));
        System.out.println("logs: " + log.getAbsolutePath());
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        private Host host;
        private int screens;
        private int requests;

        @Test
        public void run() throws Exception {
            host = new Host();
            host.startGame();
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            System.out.println("ready: call FLAG JSON | screen | type ID TEXT | tap ID | back | js NAME ARGS | wait SECONDS | quit");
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
                    run(line.split("\\s+", 3));
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                report();
            }
        }

        private void run(String[] w) throws Exception {
            switch (w[0]) {
                case "call":
                    String answer = SDKClass_eeyoo.OnGameCall(w[1], w.length > 2 ? w[2] : "{}");
                    host.settle();
                    if (!answer.isEmpty()) {
                        System.out.println("returned: " + answer);
                    }
                    break;
                case "screen":
                    System.out.print(host.describe());
                    File png = host.snapshot(new File("target/screens/screen-" + (++screens) + ".png"));
                    System.out.println("picture: " + png.getAbsolutePath());
                    break;
                case "type":
                    host.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "tap":
                    host.tap(w[1]);
                    break;
                case "back":
                    host.back();
                    break;
                case "js":
                    String[] parts = (w[1] + (w.length > 2 ? " " + w[2] : "")).split("\\s+");
                    if (parts[0].equals("onPayResult")) {
                        System.out.println("the payment result comes from the billing service; only a test gives it");
                        break;
                    }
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
            for (StandInServer.Request r : all.subList(Math.min(requests, all.size()), all.size())) {
                System.out.println("server: " + r.host + r.path);
            }
            requests = all.size();
            for (String js : host.newEvaluated()) {
                System.out.println("engine: " + js);
            }
            for (String toast : host.newToasts()) {
                System.out.println("toast: " + toast);
            }
        }
    }
}
