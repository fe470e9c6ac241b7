/*
 * Reads the activity's current display metrics for screen width and height, and converts dp values
 * to pixels.
 */
package sdk.yihao.util;

import android.app.Activity;
import android.content.Context;

/**
 * Screen sizes in pixels for the float view.
 */
public class ToolUtil {

    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
