// Stand-in for com.xm.xmlog.XMLogManager of the XM analytics SDK (a service not rebuilt here):
// it only remembers whether init ran.
package com.xm.xmlog;

import android.util.Log;

public class XMLogManager {

    private static final XMLogManager sInst = new XMLogManager();
    private boolean mInit;

    public static XMLogManager getInstance() {
        return sInst;
    }

    public void init() {
        Log.d("XMLogManager", "init");
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }
}
