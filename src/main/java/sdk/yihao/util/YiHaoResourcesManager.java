/*
 * Adds view-id and style lookups on top of ResUtil; both go through getIdentifier in the app's own
 * package, so a missing name gives 0 like every other lookup.
 */
package sdk.yihao.util;

import android.content.Context;

/**
 * The names the YiHao dialogs use for their resource lookups; getLayoutId and getDrawableId come
 * from ResUtil.
 */
public class YiHaoResourcesManager extends ResUtil {

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, "style", name);
    }
}
