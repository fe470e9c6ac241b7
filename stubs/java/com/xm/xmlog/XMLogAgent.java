// Stand-in for com.xm.xmlog.XMLogAgent of the XM analytics SDK (a service not rebuilt here):
// page tracking, only logged.
package com.xm.xmlog;

import android.util.Log;

public class XMLogAgent {

    public static void onResume(String pageName) {
        Log.d("XMLogAgent", "onResume " + pageName);
    }

    public static void onPause(String pageName) {
        Log.d("XMLogAgent", "onPause " + pageName);
    }
}
