/*
 * Entry point for event reporting. sendEvents builds the signed event string and sends it to the
 * configured report URL only when that URL is non-empty, and it logs the outcome. upDataEvents
 * stores a bundle and sets the privacy flag to 1.
 */
package sdk.yihao.events;

import android.os.Bundle;
import android.util.Log;

import sdk.yihao.interfaces.RalroVexSDKCallback;

public class UpDataEvents {
    private static Bundle privacyBundle;
    private static String isShowPrivacy = "0";
    static String TAG = "xcc_event_";


    public static void sendEvents(Bundle extras) {
        // equals is called on the field itself, so EVENT_REPORT_api must not be null; any
        // non-empty value is used as the base URL, followed by "?" and the parameters.
        if (RalroVexIsOpenEventsBean.EVENT_REPORT_api.equals("")) {
            //事件接口为空不上报
            return;
        } else {
            //上报事件
            new RalroVexUpDataEventsHttp().setParams(RalroVexIsOpenEventsBean.EVENT_REPORT_api, RalroVexClientEventsParams.getEventsData(extras), new RalroVexSDKCallback() {
                @Override
                public void onSuccess(String code, Bundle data) {
                    Log.d(TAG, data.toString() + " update success");
                }

                @Override
                public void onFail(String code, Bundle data) {
                    Log.d(TAG, data.toString());
                }
            });
        }

    }


    /**
     * 判断是否隐私   1隐私
     */
    public static void upDataEvents(Bundle bundle) {
        isShowPrivacy = "1";
        privacyBundle=bundle;

    }


    public static void getOpenEvents() {
        new RalroVexUpDataEventsHttp();
    }
}
