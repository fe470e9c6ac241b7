// Plain stand-in for the MSA OAID SDK (com.bun.miitmdid): the call that asks the vendor service for
// the OAID. This machine has no vendor service, so it answers at once that no OAID is supported,
// with an empty OAID.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /**
     * Answers the OAID request.
     */
    public interface IIdentifierListener {
        void OnSupport(boolean isSupport, String oaid);
    }

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // Answers at once, on the calling thread, before InitSdk returns; the real SDK's answer
        // can come later.
        listener.OnSupport(false, "");
    }
}
