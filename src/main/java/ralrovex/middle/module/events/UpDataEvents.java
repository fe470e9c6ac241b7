/*
 * Reports SDK events in two stages: getOpenEvents asks the init endpoint for the event id and
 * report URL and stores them in RalroVexIsOpenEventsBean, and sendEvents sends an event to that
 * URL only once it is known. An event handed to upDataEvents before then is kept and sent after a
 * successful init reply.
 */
package ralrovex.middle.module.events;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.interfaces.RalroVexSDKCallback;

public class UpDataEvents {

    static String TAG = "xcc_event_";

    private static String isShowPrivacy = "0";
    private static Bundle privacyBundle;



    //bundle中需包含event_name，可选time
    public static void sendEvents(Bundle b) {

        // Until getOpenEvents succeeds the URL is empty and the event is dropped; OPEN_events is
        // not consulted here.
        if(RalroVexIsOpenEventsBean.EVENT_REPORT_api_JH.equals("")) return;

        new RalroVexUpDataEventsHttp().setParams(RalroVexIsOpenEventsBean.EVENT_REPORT_api_JH, RalroVexClientEventsParams.getEventsData(b), new RalroVexSDKCallback() {
            @Override
            public void onSuccess(String msg, Bundle extraData) {
                Log.d(TAG, extraData.toString()+" update success");
            }

            @Override
            public void onFail(String error, Bundle extraData) {
                Log.d(TAG, extraData.toString());
            }
        });
    }

    /**
     * Only records the bundle; nothing is sent until the next successful getOpenEvents, and a
     * second call replaces the first bundle.
     */
    public static void upDataEvents(Bundle b) {
        isShowPrivacy = "1";
        privacyBundle = b;
    }

    /**
     * 获取开关是否上报数据
     */
    public static void getOpenEvents() {

        new RalroVexUpDataEventsHttp().setParams("https://sdk-server.example/api/game/app_init", RalroVexClientEventsParams.firstActivation(), new RalroVexSDKCallback() {
            @Override
            public void onSuccess(String msg, Bundle extraData) {
                Log.d(TAG, extraData.toString());
                try {
                    JSONObject j = new JSONObject(extraData.getString("data"));
                     // getString throws on a missing key, so a missing later key leaves earlier
                     // fields already changed and skips the platform update and the pending send.
                     RalroVexIsOpenEventsBean.OPEN_events=j.getString("event_report");
                      RalroVexIsOpenEventsBean.EVENT_iid_JH=j.getString("event_iid");
                      RalroVexIsOpenEventsBean.EVENT_REPORT_api_JH=j.getString("event_report_api");

                    Bundle bundle = new Bundle();
                    bundle.putString("event_iid", RalroVexIsOpenEventsBean.EVENT_iid_JH);
                    bundle.putString(sdk.yihao.events.RalroVexIsOpenEventsBean.EVENT_REPORT_API, RalroVexIsOpenEventsBean.EVENT_REPORT_api_JH);

                    RalroVexSDKPlatform.getInstance().setInitUpDataEventParam(bundle);
                    // The flag is never reset, so each later successful init reply sends
                    // privacyBundle again.
                    if(isShowPrivacy.equals("1")){
                        sendEvents(privacyBundle);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG,"  getOpenEvents "+RalroVexIsOpenEventsBean.EVENT_iid_JH+"   "+RalroVexIsOpenEventsBean.OPEN_events+"    "+RalroVexIsOpenEventsBean.EVENT_REPORT_api_JH);
            }

            @Override
            public void onFail(String error, Bundle extraData) {
                Log.d(TAG, extraData.toString());
            }
        });
    }
}
