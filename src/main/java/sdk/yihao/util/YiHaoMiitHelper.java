/*
 * Wraps a single MSA SDK request for the OAID. getDeviceIds starts the request, and the listener
 * stores the id in RalroVexDeviceInfo before forwarding it to the updater given at construction,
 * so the stored value is already set when the updater runs. The listener runs on whatever thread
 * the MSA SDK chooses; nothing here moves it.
 */
package sdk.yihao.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;

import sdk.yihao.bean.RalroVexDeviceInfo;

/**
 * Asks the MSA service for the device's OAID, stores it and hands it to the updater. Where the
 * device has no OAID the stored value and the answer are "".
 */
public class YiHaoMiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvailable(String ids);
    }

    /**
     * Set once in the constructor and never checked; a null updater throws when the answer
     * arrives.
     */
    private AppIdsUpdater mAppIdsUpdater;

    public YiHaoMiitHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, new MdidSdkHelper.IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, String oaid) {
                Log.d("xcc_oaid", "isSupport =" + isSupport);
                // The id is stored and forwarded whether isSupport is true or false. saveOaid is
                // protected so a subclass can store it elsewhere.
                saveOaid(oaid);
                mAppIdsUpdater.OnIdsAvailable(oaid);
            }
        });
    }

    /**
     * Stores the OAID where the YiHao request params read it.
     */
    protected void saveOaid(String oaid) {
        RalroVexDeviceInfo.oaid = oaid;
    }
}
