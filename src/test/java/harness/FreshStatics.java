/*
 * Restores the main classes' static fields between Robolectric tests. snapshotOnce, called from
 * each test's setup, records every static value on its first call only. onSetupApplicationState, a
 * Robolectric lifecycle hook, writes those values back for the tests after that. Collections and
 * maps are copied when recorded, so later changes to the live ones leave the snapshot as it was.
 */
package harness;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Every test shares one Robolectric sandbox, so the SDK's singletons and static flags would
 * carry over from test to test. Before each test's application is created, this puts every static
 * field of the main classes back to the value it had when the first test began (taken once the
 * main looper exists, since some static initialisers make a Handler).
 */
public class FreshStatics implements TestEnvironmentLifecyclePlugin {

    /**
     * Null until the first snapshot. While it is null, restoring does nothing, so the first test
     * runs on the statics as they were loaded.
     */
    private static Map<Field, Object> initial;

    static void snapshotOnce() {
        if (initial == null) {
            initial = snapshot();
        }
    }

    @Override
    public void onSetupApplicationState() {
        if (initial == null) {
            return;
        }
        for (Map.Entry<Field, Object> e : initial.entrySet()) {
            try {
                Field f = e.getKey();
                Object now = f.get(null);
                // A Timer held in a static field is cancelled before the field is replaced, so its
                // scheduled tasks from an earlier test stop.
                if (now instanceof Timer) {
                    ((Timer) now).cancel();
                }
                // A final field cannot be set. A final collection or map is therefore emptied and
                // refilled from the snapshot in place, and any other final value is left alone.
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, e.getValue());
                } else if (now instanceof Collection) {
                    ((Collection<Object>) now).clear();
                    ((Collection<Object>) now).addAll((Collection<Object>) e.getValue());
                } else if (now instanceof Map) {
                    ((Map<Object, Object>) now).clear();
                    ((Map<Object, Object>) now).putAll((Map<Object, Object>) e.getValue());
                }
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static Map<Field, Object> snapshot() {
        Map<Field, Object> values = new HashMap<>();
        for (String name : mainClasses()) {
            try {
                // The true argument initialises each class as it is loaded, so the value recorded
                // is the one its static initialiser left.
                for (Field f : Class.forName(name, true, FreshStatics.class.getClassLoader()).getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object v = f.get(null);
                    values.put(f, v instanceof Collection ? new ArrayList<>((Collection<?>) v)
                            : v instanceof Map ? new HashMap<>((Map<?, ?>) v) : v);
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException(name, e);
            }
        }
        return values;
    }

    private static List<String> mainClasses() {
        try {
            String anchor = "ralrovex/middle/module/RalroVexSDK.class";
            // The four getParentFile calls climb from RalroVexSDK.class past module, middle and
            // ralrovex to the root folder of the compiled main classes.
            File root = new File(FreshStatics.class.getClassLoader().getResource(anchor).toURI()).getParentFile()
                    .getParentFile().getParentFile().getParentFile();
            List<String> names = new ArrayList<>();
            collect(root, "", names);
            return names;
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(File dir, String pkg, List<String> names) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                collect(f, pkg + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class") && !pkg.startsWith("com.tencent.")) {
                names.add(pkg + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
