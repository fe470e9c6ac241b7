// Plain stand-in for the MSA OAID SDK (com.bun.miitmdid): its entry point, which on a device
// loads the vendor library. This machine has no vendor service, so there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
