/*
 * Prints debug lines to logcat, gated by a flag that is read on each call.
 */
package ralrovex.middle.module.util;

import android.util.Log;

import ralrovex.middle.module.conf.RalroVexConf;

public class RalroVexLog {

    /**
     * Logs only while RalroVexConf.showLog is on (RalroVexSDK.isShowLog).
     */
    public static void debug(String tag, String msg) {
        // The flag is read each time, so switching it affects the very next call.
        if (RalroVexConf.showLog) {
            Log.d(tag, msg);
        }
    }
}
