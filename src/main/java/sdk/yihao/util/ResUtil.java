/*
 * Maps a resource name and type to its generated int id at run time through
 * Resources.getIdentifier, always looking in the context's own package. The typed helpers only fix
 * the type argument; for example, getLayoutId(ctx, "x") looks up layout/x.
 */
package sdk.yihao.util;

import android.content.Context;

/**
 * Finds resources by name in the context's package, so the ids need not be known at compile time.
 * Every lookup gives 0 when no resource of that name and type exists.
 */
public class ResUtil {

    public static int getId(Context context, String type, String name) {
        // getIdentifier takes its arguments in the order name, type, package, unlike this method.
        // A 0 result is returned unchecked, so a missing resource only shows up where the id is
        // used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getId(context, "id", name);
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, "anim", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, "drawable", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }
}
