// Stand-in for org.cocos2dx.lib.Cocos2dxHelper of the Cocos engine (the host, not rebuilt here):
// only runOnGLThread, which runs the task on the main looper since there is no GL thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
