/*
 * Looks up a string resource by its name rather than by its generated id.
 */
package ralrovex.middle.module;

import android.content.Context;

import sdk.yihao.util.YiHaoResourcesManager;

/**
 * Resource lookups by name for the middle layer; the ids come from YiHaoResourcesManager.
 */
public class RalroVexResourcesManager extends YiHaoResourcesManager {

    /**
     * The value of the named string resource.
     */
    public static String getString(Context context, String name) {
        // getId turns the name into an id of type string, and Context.getString then gives its
        // text for the current configuration.
        return context.getString(getId(context, "string", name));
    }
}
