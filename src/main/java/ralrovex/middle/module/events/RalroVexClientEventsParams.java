/*
 * Builds the query strings the SDK sends to its server: either a base set of app identifiers, or a
 * full event report that merges app values from RalroVexSDKAPP with device fields from EventsBean.
 * Every builder clears and refills one static map, then serializes it through RalroVexMap2String,
 * so a map handed out earlier changes on the next call. Where a signature is used, it is computed
 * from the map just before "sign" is added.
 */
package ralrovex.middle.module.events;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ralrovex.base.module.RalroVexSDKAPP;
import ralrovex.middle.module.util.RalroVexLog;
import ralrovex.middle.module.util.RalroVexMD5;
import ralrovex.middle.module.util.RalroVexMap2String;
import ralrovex.middle.module.util.RalroVexUtil;

/**
 * 组装事件上报相关参数
 */
public class RalroVexClientEventsParams {
    private static Map<String, Object> httpReqData = new HashMap<String, Object>();

    /**
     * Fills the four app identifiers plus the "__debug__" flag; firstActivation,
     * submitCertificationInfo and reportError all start from this set.
     */
    public static Map<String, Object> getExtraParams() {
        if (!httpReqData.isEmpty()) {
            httpReqData.clear();
        }
        httpReqData.put(RalroVexIsOpenEventsBean.PACKAGE_NAME, RalroVexSDKAPP.packageName);
        httpReqData.put(RalroVexIsOpenEventsBean.PACKAGE_ID, RalroVexSDKAPP.packageId);
        httpReqData.put(RalroVexIsOpenEventsBean.GAME_ID,RalroVexSDKAPP.gameID);
        httpReqData.put(RalroVexIsOpenEventsBean.SIGN_MD5,RalroVexSDKAPP.signMd5);
        httpReqData.put("__debug__","1");
        return httpReqData;
    }

    /**
     * 事件上报参数
     * @return
     */
    public static Map<String, Object> getEventsParams() {
        if (!httpReqData.isEmpty()) {
            httpReqData.clear();
        }
        // Device ids are copied from RalroVexSDKAPP on every call, so the values last stored there
        // win over any direct write to EventsBean.
        EventsBean.oaid=RalroVexSDKAPP.oaid;
        EventsBean.imei=RalroVexSDKAPP.imei;
        EventsBean.android_id=RalroVexSDKAPP.androidID;

        // event_iid comes from the init response, and user_id, game_id, channel, package_id and
        // package_name come from RalroVexSDKAPP; the EventsBean fields of the same names are never
        // read here.
        httpReqData.put(RalroVexIsOpenEventsBean.EVENT_IID, RalroVexIsOpenEventsBean.EVENT_iid_JH);
        httpReqData.put(RalroVexIsOpenEventsBean.USER_ID, RalroVexSDKAPP.jh_userid);
        httpReqData.put(RalroVexIsOpenEventsBean.CHANNEL_OPENID, EventsBean.channel_openid);
        httpReqData.put(RalroVexIsOpenEventsBean.GAME_ID, RalroVexSDKAPP.gameID);
        httpReqData.put(RalroVexIsOpenEventsBean.CHANNEL, RalroVexSDKAPP.thirdChannelFlag);
        httpReqData.put(RalroVexIsOpenEventsBean.PACKAGE_ID, RalroVexSDKAPP.packageId);
        httpReqData.put(RalroVexIsOpenEventsBean.PACKAGE_NAME, RalroVexSDKAPP.packageName);
        httpReqData.put(RalroVexIsOpenEventsBean.GAME_VERSION, EventsBean.game_version);
        httpReqData.put(RalroVexIsOpenEventsBean.DEVICE_TYPE, EventsBean.device_type);
        httpReqData.put(RalroVexIsOpenEventsBean.IMEI, EventsBean.imei);
        httpReqData.put(RalroVexIsOpenEventsBean.ANDROID_ID, EventsBean.android_id);
        httpReqData.put(RalroVexIsOpenEventsBean.OAID, EventsBean.oaid);
        httpReqData.put(RalroVexIsOpenEventsBean.DEVICE_OS, EventsBean.device_os);
        httpReqData.put(RalroVexIsOpenEventsBean.DEVICE_FACTORY, EventsBean.device_factory);
        httpReqData.put(RalroVexIsOpenEventsBean.DEVICE_SYSTEM, EventsBean.device_system);
        httpReqData.put(RalroVexIsOpenEventsBean.SDK_VERSION,EventsBean.sdk_version);
        httpReqData.put(RalroVexIsOpenEventsBean.DEVICE_SCREEN,EventsBean.device_screen);
        httpReqData.put(RalroVexIsOpenEventsBean.NET_WORK,EventsBean.net_work);
        httpReqData.put(RalroVexIsOpenEventsBean.APP_VERSION_NAME,EventsBean.app_version_name);
        httpReqData.put(RalroVexIsOpenEventsBean.APP_VERSION_CODE,EventsBean.app_version_code);
        httpReqData.put(RalroVexIsOpenEventsBean.PLATFORM,EventsBean.platform);
        httpReqData.put(RalroVexIsOpenEventsBean.SIGN_MD5,RalroVexSDKAPP.signMd5);

        httpReqData.put("__debug__","1");

        return httpReqData;
    }


    /**
     * 首次激活
     *
     * @return
     */
    public static String firstActivation() {
        getExtraParams();
        // time is added after the base set and sign after time, so the signature covers the
        // identifiers plus time but not itself.
        httpReqData.put("time", Long.toString(RalroVexUtil.getTimeStamp()));
        httpReqData.put("sign", RalroVexMD5.md5(httpReqData, RalroVexSDKAPP.appKey));
        RalroVexLog.debug("JEDI_XCC", "First_requestParams :" + RalroVexMap2String.mapToString(httpReqData));
        return RalroVexMap2String.mapToString(httpReqData);
    }

    /**
     * 组装事件上报请求参数，time未传时取当前时间戳
     */
    public static String getEventsData(Bundle b) {
        getEventsParams();

        // Bundle.getString gives null for a missing key, so a bundle holding only
        // {event_name:"login"} is sent with time set to RalroVexUtil.getTimeStamp().
        String time = b.getString("time") != null ? b.getString("time") : Long.toString(RalroVexUtil.getTimeStamp());

        httpReqData.put("event_name", b.getString("event_name"));
        httpReqData.put("time", time);

        // Must stay after event_name and time are put, since the signature is taken from the map
        // as it stands here.
        httpReqData.put("sign", RalroVexMD5.md5(httpReqData, RalroVexSDKAPP.appKey));
        RalroVexLog.debug("JEDI_XCC", "Login_requestParams :" + RalroVexMap2String.mapToString(httpReqData));

        return RalroVexMap2String.mapToString(httpReqData);
    }

    /**
     * 提交实名信息
     */
    public static String submitCertificationInfo(){
        // Only the base set is sent, with no time and no sign.
        return RalroVexMap2String.mapToString(getExtraParams());
    }



    /**
     * 上报错误
     *
     * @return
     */
    public static String reportError(Bundle bundle) {
        getExtraParams();
        // getInt returns 0 when "event" is absent; this request carries no time or sign.
        httpReqData.put("event",bundle.getInt("event"));
        httpReqData.put("content", bundle.getString("content"));
        return RalroVexMap2String.mapToString(httpReqData);
    }
}
