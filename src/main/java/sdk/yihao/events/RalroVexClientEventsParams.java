/*
 * Builds query strings for event reporting and other SDK requests from static device and event
 * fields. Each builder clears and refills one shared static map, httpReqData. getEventsData then
 * adds event_name and time, signs the map with YiHaoMd5 and serializes it through YiHaoMap2String.
 * The map returned by getExtraParams or getEventsParams is the same instance that the next call
 * clears, so a caller must finish using one result before any builder runs again.
 */
package sdk.yihao.events;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sdk.yihao.bean.RalroVexDeviceInfo;
import sdk.yihao.util.YiHaoMap2String;
import sdk.yihao.util.YiHaoMd5;
import sdk.yihao.util.YiHaoUtil;

public class RalroVexClientEventsParams {


    /**
     * Scratch map used for every request; each public method fills, returns or serializes this
     * same instance, not a copy.
     */
    private static Map<String, Object> httpReqData = new HashMap<>();

    /**
     * 公用参数
     *
     * @return
     */
    public static Map<String, Object> getExtraParams() {
        // Clearing removes keys left from the previous request, such as event_name or content,
        // which would otherwise go out in this one.
        if (!httpReqData.isEmpty()) {
            httpReqData.clear();
        }
        httpReqData.put("package_name", RalroVexDeviceInfo.package_name);
        httpReqData.put("game_id", RalroVexDeviceInfo.game_id);
        httpReqData.put("sign_md5", RalroVexDeviceInfo.sign_md5);
        httpReqData.put("__debug__", "1");
        return httpReqData;
    }


    /**
     * SDK上报事件的参数
     *
     * @return
     */
    public static Map<String, Object> getEventsParams() {
        if (!httpReqData.isEmpty()) {
            httpReqData.clear();
        }
        // Identifiers come from RalroVexDeviceInfo; the remaining descriptive fields come from
        // EventsBean.
        httpReqData.put("event_iid", RalroVexIsOpenEventsBean.EVENT_iid);
        httpReqData.put("user_id", EventsBean.user_id);
        httpReqData.put("channel_openid", EventsBean.channel_openid);
        httpReqData.put("game_id", RalroVexDeviceInfo.game_id);
        httpReqData.put("channel", EventsBean.channel);
        httpReqData.put("package_id", RalroVexDeviceInfo.package_id);
        httpReqData.put("package_name", RalroVexDeviceInfo.package_name);
        httpReqData.put("game_version", EventsBean.game_version);
        httpReqData.put("device_type", EventsBean.device_type);

        httpReqData.put("imei", RalroVexDeviceInfo.imei);
        httpReqData.put("android_id", RalroVexDeviceInfo.android_id);
        httpReqData.put("oaid", RalroVexDeviceInfo.oaid);

        httpReqData.put("device_os", EventsBean.device_os);
        httpReqData.put("device_factory", EventsBean.device_factory);
        httpReqData.put("device_system", EventsBean.device_system);
        httpReqData.put("sdk_version", EventsBean.sdk_version);
        httpReqData.put("device_screen", EventsBean.device_screen);
        httpReqData.put("net_work", RalroVexDeviceInfo.net_work);
        httpReqData.put("app_version_name", EventsBean.app_version_name);
        httpReqData.put("app_version_code", EventsBean.app_version_code);
        httpReqData.put("platform", EventsBean.platform);
        httpReqData.put("sign_md5", RalroVexDeviceInfo.sign_md5);
        httpReqData.put("__debug__", "1");
        return httpReqData;
    }


    /**
     * SDK上报事件参数
     *
     * @param extras
     * @return
     */
    public static String getEventsData(Bundle extras) {
        //公共参数
        getEventsParams();
        //自定义参数
        httpReqData.put("event_name", extras.getString(RalroVexIsOpenEventsBean.EVENT_NAME));
        // event_name is null when extras lacks that key. time is YiHaoUtil's timestamp as a
        // decimal string; it is added before hashing, so sign covers it.
        httpReqData.put("time", Long.toString(YiHaoUtil.getTimeStamp()));
        //md5签名
        // sign is added after hashing, so it is not among the hashed entries.
        httpReqData.put("sign", YiHaoMd5.md5(httpReqData));
        // The map is serialized twice, once for the log and once for the return, and both strings
        // include sign.
        Log.d("XCC", "Login_requestParams :" + YiHaoMap2String.mapToString(httpReqData));
        return YiHaoMap2String.mapToString(httpReqData);
    }


    /**
     * 认证参数
     *
     * @return
     */
    public static String submitCertificationInfo() {
        //公共参数
        getExtraParams();
        // Returns only package_name, game_id, sign_md5 and __debug__, with no sign.
        return YiHaoMap2String.mapToString(httpReqData);
    }


    /**
     * Adds event as an int from extras, which is 0 when the key is absent, and content, to the
     * common parameters; no sign is added.
     */
    public static String reportError(Bundle extras) {
        //公共参数
        getExtraParams();
        httpReqData.put("event", extras.getInt("event"));
        httpReqData.put("content", extras.getString("content"));
        return YiHaoMap2String.mapToString(httpReqData);
    }


}
