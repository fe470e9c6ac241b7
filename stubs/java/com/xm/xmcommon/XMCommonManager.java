// Stand-in for com.xm.xmcommon.XMCommonManager of the XM analytics SDK (a service not rebuilt here):
// it only remembers the config from preInit and whether init ran.
package com.xm.xmcommon;

import android.content.Context;
import android.util.Log;

public class XMCommonManager {

    private static final XMCommonManager sInst = new XMCommonManager();
    private XMCommonConfig mConfig;
    private boolean mInit;

    public static XMCommonManager getInstance() {
        return sInst;
    }

    public void preInit(Context context, XMCommonConfig config) {
        Log.d("XMCommonManager", "preInit " + config.appTypeId + " " + config.appQid);
        mConfig = config;
    }

    public void init() {
        Log.d("XMCommonManager", "init");
        mInit = true;
    }

    public XMCommonConfig getConfig() {
        return mConfig;
    }

    public boolean isInit() {
        return mInit;
    }
}
