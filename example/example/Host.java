/*
 * Acts as the Android system and the player around the game under Robolectric. A list of
 * ActivityController objects stands for the back stack, top last: startGame pushes the game
 * activity, and settle keeps running the main looper and startAndFinishActivities, which pushes
 * activities the app asked to start and pops finished ones. The find, type, tap, link, back and js
 * methods act on the screen on top, a showing dialog of the top activity before the activity
 * itself, and all but type end in settle. The new... methods hand out only what appeared since
 * their previous call.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServer;

/**
 * The host's part under Robolectric: starts the game activity with the stand-in server, plays
 * the system (starts the activities the SDK asks for, runs the main looper) and finds the screen
 * on top, its views and its web page. The console and the tests drive the SDK through it.
 */
public class Host {

    /**
     * Starts with the Host, so requests from the game's start-up are recorded too.
     */
    public final StandInServer server = StandInServer.start();
    /**
     * Index 0 is the game activity, which startAndFinishActivities never pops.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Implicit starts waiting for newSystemScreens.
     */
    private final List<String> systemScreens = new ArrayList<>();
    /**
     * Cursors into the toast list and the engine's evaluated list.
     */
    private int shownToasts;
    private int evaluated;
    /**
     * Wall-clock time of the last paced action or of the last settle that went quiet; paced waits
     * until 600 ms after it.
     */
    private long lastAction;

    /** Builds the game activity, which creates SDKClass_eeyoo and calls its init. */
    public GameActivity startGame() {
        // setup takes the activity through create, start and resume, so the SDK's init, onStart
        // and onResume have run before settle.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        stack.add(game);
        settle();
        return game.get();
    }

    /**
     * Runs the main looper until it is idle, the activities asked for are started, no OkHttp
     * call is under way and the server has seen no new request for a while.
     */
    public void settle() {
        // quietSince restarts on every change; settle returns after 400 ms with none, or gives up
        // after 15 s in all and then leaves lastAction unchanged.
        long quietSince = System.currentTimeMillis();
        int seen = server.requests().size();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the posted work that is due now; delayed work is left for waitSeconds.
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startAndFinishActivities();
            int now = server.requests().size();
            // A new request, a pushed or popped activity, a busy OkHttp thread or queued
            // main-looper work each restart the quiet time, e.g. a request 300 ms into a quiet
            // spell moves the earliest return to about 700 ms.
            if (now != seen || changed || callsUnderWay() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                lastAction = System.currentTimeMillis();
                return;
            }
            // Polling every 20 ms gives background threads time to post to the looper and reach
            // the server.
            sleep(20);
        }
    }

    /** OkHttp runs each call on a thread named after it; an idle dispatcher thread waits. */
    private static boolean callsUnderWay() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State state = t.getState();
            // A thread blocked in a socket read reports RUNNABLE, so a call waiting on the server
            // still counts.
            if (t.getName().startsWith("OkHttp") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Lets time pass for the main looper's delayed work and for the threads that sleep. */
    public void waitSeconds(double seconds) {
        // Each round moves the main looper's clock on by 100 ms and sleeps 100 ms of real time, so
        // 2 seconds gives about 20 rounds with activity changes handled in each.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            startAndFinishActivities();
            sleep(100);
        }
        // Lets work set off in the last round finish.
        settle();
    }

    private boolean startAndFinishActivities() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // getNextStartedActivity removes each intent it returns, so this drains every start asked
        // for since the last call.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // Kept as action and data, e.g. a VIEW intent with no data gives
                // "android.intent.action.VIEW null".
                systemScreens.add(next.getAction() + " " + next.getDataString());
                continue; // a system screen, such as a permission request or a browser: the test answers it
            }
            try {
                // The activity below is paused and stopped first, and the new one is built from
                // the same intent so it can read its extras.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top().pause().stop();
                stack.add(Robolectric.buildActivity(cls, next).setup());
                changed = true;
            } catch (ClassNotFoundException e) {
                // A component class that cannot be loaded ends the run rather than being skipped.
                throw new IllegalStateException(e);
            }
        }
        // Pops finishing activities from the top but never index 0; each uncovered one is
        // restarted and resumed, as after a back press.
        while (stack.size() > 1 && top().get().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            top().restart().resume();
            changed = true;
        }
        return changed;
    }

    /**
     * Throws on an empty stack, so startGame must run before any screen method.
     */
    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity topActivity() {
        return top().get();
    }

    /** The dialog of the top activity that was shown last and still shows, else null. */
    public Dialog topDialog() {
        // Shown dialogs are kept in showing order, so scanning from the end finds the newest; a
        // dismissed one fails isShowing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // Dialogs of activities lower in the stack are skipped.
            if (d.isShowing() && activityOf(d.getContext()) == topActivity()) {
                return d;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrappers such as a dialog's theme wrapper until an Activity turns up; an
        // application context ends the walk with null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The screen on top: its name and root view. */
    public Object topScreen() {
        Dialog d = topDialog();
        return d != null ? d : topActivity();
    }

    public View root() {
        Object screen = topScreen();
        // The decor view is the window's root, so a search from it covers the whole screen.
        return screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView()
                : ((Activity) screen).getWindow().getDecorView();
    }

    private static int idOf(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public View find(String idName) {
        int id = idOf(idName);
        // Id 0 is not searched for but reported as a missing view.
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + topScreen().getClass().getSimpleName());
        }
        return v;
    }

    /**
     * Sets the text directly, with no key events, pacing or settle, so work it posts waits for the
     * next settling command.
     */
    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
    }

    /**
     * Taps at a player's pace: the SDK drops a tap that comes within 500 ms of its last guarded
     * action (a tap, a login or a pay).
     */
    public void tap(String idName) {
        paced(find(idName)::performClick);
    }

    private void paced(Runnable click) {
        // With lastAction at 10,000 and now 10,250 this sleeps 350 ms; once 600 ms have passed the
        // wait is negative and skipped. Setting lastAction after the click makes the next paced
        // action wait again.
        sleep(lastAction + 600 - System.currentTimeMillis());
        click.run();
        lastAction = System.currentTimeMillis();
        settle();
    }

    /** The float button as it sits on a window of the top activity, or null when it is not shown. */
    public View floatButton() {
        // A floating window is added through the window manager, not the activity's view tree, so
        // it is found among the views the shadow recorded.
        WindowManager wm = (WindowManager) topActivity().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View ll = v.findViewById(idOf("float_ll"));
            // Attached and made with the top activity's context, so a button left by an activity
            // lower in the stack is not returned.
            if (ll != null && ll.isAttachedToWindow() && activityOf(ll.getContext()) == topActivity()) {
                return ll;
            }
        }
        return null;
    }

    /** A player's tap on the float button: down and up at the same spot. */
    public void tapFloat() {
        View ll = floatButton();
        if (ll == null) {
            throw new IllegalArgumentException("no float button");
        }
        long t = SystemClock.uptimeMillis();
        // Both events land at (5, 5) in the view's coordinates, 80 ms apart, with no move between
        // them; unlike tap, this is not paced.
        ll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ll.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    /** Taps link n (1-based, in text order) of a text on the screen on top, as the link movement does. */
    public void tapLink(String idName, int n) {
        TextView view = (TextView) find(idName);
        CharSequence text = view.getText();
        // Text without spans has no links, so any n then fails the range check.
        ClickableSpan[] links = text instanceof Spanned
                ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (n < 1 || n > links.length) {
            throw new IllegalArgumentException(idName + " has " + links.length + " links");
        }
        // getSpans promises no order, so links are sorted by start offset: with links starting at
        // 12 and 3, n = 1 picks the one at 3.
        Arrays.sort(links, (a, b) -> ((Spanned) text).getSpanStart(a) - ((Spanned) text).getSpanStart(b));
        // Calls onClick with the view directly, as LinkMovementMethod does for a tap on the span.
        paced(() -> links[n - 1].onClick(view));
    }

    public void back() {
        Object screen = topScreen();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Down and up are both sent because Activity and Dialog act on back at the up event that
        // follows a tracked down.
        if (screen instanceof Dialog) {
            ((Dialog) screen).dispatchKeyEvent(down);
            ((Dialog) screen).dispatchKeyEvent(up);
        } else {
            ((Activity) screen).dispatchKeyEvent(down);
            ((Activity) screen).dispatchKeyEvent(up);
        }
        settle();
    }

    /** The WebView of the screen on top. */
    public WebView web() {
        // Searches depth first; the first WebView in child order wins.
        WebView found = findWeb(root());
        if (found == null) {
            throw new IllegalArgumentException("no web page on " + topScreen().getClass().getSimpleName());
        }
        return found;
    }

    private static WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Calls the page bridge's @JavascriptInterface method as the page script would. */
    public Object js(String name, String... args) throws Exception {
        // The shadow keeps objects passed to addJavascriptInterface by name; the page's bridge is
        // the one under RalroVex.
        Object bridge = shadowOf(web()).getJavascriptInterface("RalroVex");
        for (Method m : bridge.getClass().getMethods()) {
            // If two annotated methods share name and count, whichever getMethods lists first is
            // called.
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    // Words become int or boolean for those parameter types and stay Strings
                    // otherwise: for (int, boolean), 3 and yes give 3 and false, since only true
                    // in any case parses as true. A non-number for an int throws
                    // NumberFormatException.
                    values[i] = t == int.class ? (Object) Integer.parseInt(args[i])
                            : t == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
                }
                Object result = m.invoke(bridge, values);
                // Dialogs, activity starts and requests set off by the call have happened before
                // it returns.
                settle();
                return result;
            }
        }
        throw new IllegalArgumentException("the page has no " + name + " with " + args.length + " arguments");
    }

    /** What the engine stand-in evaluated since the last call. */
    public List<String> newEvaluated() {
        List<String> all = Cocos2dxJavascriptJavaBridge.evaluated;
        // Copied because subList is a view of a static list that later evaluations change.
        List<String> fresh = new ArrayList<>(all.subList(Math.min(evaluated, all.size()), all.size()));
        evaluated = all.size();
        return fresh;
    }

    /** The system screens (action and data) the SDK asked for since the last call. */
    public List<String> newSystemScreens() {
        // Each screen is handed out once: copied, then cleared.
        List<String> fresh = new ArrayList<>(systemScreens);
        systemScreens.clear();
        return fresh;
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> all = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> fresh = new ArrayList<>();
        for (Toast t : all.subList(Math.min(shownToasts, all.size()), all.size())) {
            // The text is read from the shadow's private text field; String.valueOf turns a
            // missing text into "null".
            fresh.add(String.valueOf(ReflectionHelpers.<CharSequence>getField(shadowOf(t), "text")));
        }
        shownToasts = all.size();
        return fresh;
    }

    /** Each view with an id on the screen on top: id, type, text and checked state. */
    public String describe() {
        StringBuilder sb = new StringBuilder("[" + topScreen().getClass().getName() + "]\n");
        describe(root(), sb, "");
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb, String indent) {
        // Invisible and gone views are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String next = indent;
        // Only app resource ids, which lie above 0x7f000000, are printed, not framework ids. A
        // view without one is not listed, but its children are, at the same indent.
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            sb.append(indent).append(v.getResources().getResourceEntryName(v.getId()))
                    .append(" (").append(v.getClass().getSimpleName()).append(")");
            if (v instanceof TextView && ((TextView) v).length() > 0) {
                sb.append(" \"").append(((TextView) v).getText()).append("\"");
            }
            if (v instanceof CompoundButton) {
                sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
            if (v instanceof WebView) {
                // The last URL loaded, as Robolectric recorded it.
                sb.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
            }
            sb.append('\n');
            next = indent + "  ";
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb, next);
            }
        }
    }

    /** Draws the screen on top into a PNG file and returns it. */
    public File snapshot(File file) throws IOException {
        View root = root();
        // A width of 0 means the tree was never laid out; it is then laid out at exactly 720 by
        // 1280 so the bitmap has a size.
        if (root.getWidth() == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY);
            root.measure(w, h);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long ms) {
        // Zero or negative waits return at once, which paced relies on.
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Thread.sleep cleared the interrupt flag; setting it again lets the caller still see
            // it.
            Thread.currentThread().interrupt();
        }
    }
}
