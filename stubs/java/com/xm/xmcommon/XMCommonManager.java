// Stand-in for com.xm.xmcommon.XMCommonManager of the XM analytics SDK (a service not rebuilt here):
// it only logs preInit and remembers whether init ran.
package com.xm.xmcommon;

import android.content.Context;
import android.util.Log;

public class XMCommonManager {

    private static final XMCommonManager sInst = new XMCommonManager();
    private boolean mInit;

    public static XMCommonManager getInstance() {
        return sInst;
    }

    public void preInit(Context context, XMCommonConfig config) {
        Log.d("XMCommonManager", "preInit " + config.appTypeId + " " + config.appQid);
    }

    public void init() {
        Log.d("XMCommonManager", "init");
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }
}
