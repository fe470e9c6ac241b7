/*
 * Builds the signed query strings of the middle layer's server calls. Each builder reads the
 * shared RalroVexSDKAPP values at the moment it runs and then writes its own fields over them. A
 * field that a builder puts under a common key, such as channel_openid or user_id, replaces the
 * common value. sign then turns the map into the string that RalroVexHttp sends.
 */
package ralrovex.middle.module.http;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ralrovex.base.module.RalroVexSDKAPP;
import ralrovex.middle.module.model.RalroVexSDKACHV;
import ralrovex.middle.module.util.RalroVexLog;
import ralrovex.middle.module.util.RalroVexMD5;
import ralrovex.middle.module.util.RalroVexMap2String;
import ralrovex.middle.module.util.RalroVexUtil;

/**
 * 组装中间层服务器请求参数. Each request carries the common fields, its own fields, then time and
 * sign. Every call builds its own map, so requests built on different threads do not mix.
 */
public class RalroVexClientParams {

    /**
     * 公用参数: the game, the package and the device from RalroVexSDKAPP, and the user once the
     * server login has answered.
     */
    private static Map<String, Object> getExtraParams() {
        // A HashMap keeps no insertion order, so the puts below do not fix the order in which the
        // map is iterated.
        Map<String, Object> httpReqData = new HashMap<String, Object>();
        httpReqData.put("game_id", RalroVexSDKAPP.gameID);
        httpReqData.put("package_id", RalroVexSDKAPP.packageId);
        httpReqData.put("package_name", RalroVexSDKAPP.packageName);
        httpReqData.put("sign_md5", RalroVexSDKAPP.signMd5);
        httpReqData.put("imei", RalroVexSDKAPP.imei);
        httpReqData.put("android_id", RalroVexSDKAPP.androidID);
        httpReqData.put("oaid", RalroVexSDKAPP.oaid);
        httpReqData.put("mac", RalroVexSDKAPP.mac);
        httpReqData.put("ip", RalroVexSDKAPP.ip);
        httpReqData.put("serial", RalroVexSDKAPP.serial);
        httpReqData.put("uuid", RalroVexSDKAPP.uuid);
        httpReqData.put("device_num", RalroVexSDKAPP.device_num);
        httpReqData.put("device_os", RalroVexSDKAPP.device_os);
        httpReqData.put("device_system", RalroVexSDKAPP.device_system);
        httpReqData.put("device_factory", RalroVexSDKAPP.device_factory);
        httpReqData.put("device_screen", RalroVexSDKAPP.device_screen);
        httpReqData.put("net_work", RalroVexSDKAPP.net_work);
        // jh_userid starts as the empty string, so requests made before it is set send an empty
        // user_id.
        httpReqData.put("user_id", RalroVexSDKAPP.jh_userid);
        // This is the common channel_openid; getPayData and roleData put their own value under
        // this key, which replaces it.
        httpReqData.put("channel_openid", RalroVexSDKAPP.channel_openid);
        return httpReqData;
    }

    /**
     * Adds time, then the sign over every entry, time included; sign itself is added last.
     */
    private static String sign(Map<String, Object> httpReqData) {
        httpReqData.put("time", Long.toString(RalroVexUtil.getTimeStamp()));
        httpReqData.put("sign", RalroVexMD5.md5(httpReqData, RalroVexSDKAPP.appKey));
        RalroVexLog.debug("JEDI_XCC", "requestParams :" + RalroVexMap2String.mapToString(httpReqData));
        return RalroVexMap2String.mapToString(httpReqData);
    }

    /**
     * 下单参数, from the game's pay bundle.
     */
    public static String getPayData(Bundle bundle) {
        // Bundle.getString gives null for a key the bundle lacks, so an absent string field is put
        // as null rather than skipped.
        Map<String, Object> httpReqData = getExtraParams();
        // Replaces the common channel_openid with the one the game passed in the bundle.
        httpReqData.put("channel_openid", bundle.getString("channel_openid"));
        httpReqData.put("server_id", bundle.getString("server_id"));
        httpReqData.put("server_name", bundle.getString("server_name"));
        httpReqData.put("role_id", bundle.getString("role_id"));
        httpReqData.put("role_name", bundle.getString("role_name"));
        // role_level is read with getInt, so the game must store it as an int; an absent or
        // non-int value gives 0.
        httpReqData.put("role_level", bundle.getInt("role_level"));
        httpReqData.put("game_trade_no", bundle.getString("game_trade_no"));
        httpReqData.put("goods_name", bundle.getString("goods_name"));
        httpReqData.put("goods_id", bundle.getString("goods_id"));
        httpReqData.put("amount", bundle.getString("amount"));
        return sign(httpReqData);
    }

    /**
     * 登录参数, from the channel's LOGIN_SUCCESS bundle (userId, token, time, sign).
     */
    public static String getLoginData(Bundle bundle) {
        // The channel's login fields get channel_-prefixed keys, which keeps them apart from this
        // request's own time and sign.
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put("channel_user_id", bundle.getString("userId"));
        httpReqData.put("channel_token", bundle.getString("token"));
        httpReqData.put("channel_time", bundle.getString("time"));
        httpReqData.put("channel_sign", bundle.getString("sign"));
        return sign(httpReqData);
    }

    /**
     * 查询已支付未上报的订单 of the logged-in user (user_id is a common field).
     */
    public static String ordersCallClient() {
        // Only the common fields are sent, so the lookup rests on the user_id and channel_openid
        // among them.
        return sign(getExtraParams());
    }

    /**
     * 支付结果校验参数.
     */
    public static String questPayResult(Bundle bundle) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put("jh_trade_no", bundle.getString("jh_trade_no"));
        httpReqData.put("sdk_info", bundle.getString("sdk_info"));
        httpReqData.put("purchase_data", bundle.getString("purchase_data"));
        httpReqData.put("signature", bundle.getString("signature"));
        httpReqData.put("v", bundle.getString("v"));
        return sign(httpReqData);
    }

    /**
     * 上报错误: every key of the bundle as it is.
     */
    public static String reportError(Bundle bundle) {
        Map<String, Object> httpReqData = getExtraParams();
        // Every bundle key is copied with its own value type, and a key that matches a common
        // field, such as user_id, replaces that field.
        for (String key : bundle.keySet()) {
            // A bundle key named time or sign is overwritten later by sign(), so the game cannot
            // set either one.
            httpReqData.put(key, bundle.get(key));
        }
        return sign(httpReqData);
    }

    /**
     * 广告上报查询参数.
     */
    public static String reportADData(Bundle bundle) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put("type", bundle.getString("type"));
        // Replaces the common user_id with the bundle's value, which is null if the bundle lacks
        // it.
        httpReqData.put("user_id", bundle.getString("user_id"));
        return sign(httpReqData);
    }

    /**
     * 角色上报参数: the role data, with the times of its event type.
     */
    public static String roleData(RalroVexSDKACHV achv) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put("data_type", achv.getDataType());
        // The ACHV's int user_id replaces the common string user_id, and an unset one is sent as
        // 0.
        httpReqData.put("user_id", achv.getUser_id());
        httpReqData.put("channel_openid", achv.getOpenUID());
        httpReqData.put("token", achv.getToken());
        httpReqData.put("role_id", achv.getRoleId());
        httpReqData.put("role_name", achv.getRoleName());
        httpReqData.put("role_level", achv.getLevel());
        httpReqData.put("server_id", achv.getServerID());
        httpReqData.put("server_name", achv.getServerName());
        httpReqData.put("vip", achv.getVip());
        httpReqData.put("yuanbao", achv.getYuanbao());
        httpReqData.put("create_time", achv.getRoleCTime());
        // Only types 2 and 5 carry extra times. A type 2 report adds login_time, a type 5 report
        // adds logout_time and online_time, and type 1 sends only create_time.
        if (achv.getDataType() == 2) {
            httpReqData.put("login_time", achv.getLoginTime());
        } else if (achv.getDataType() == 5) {
            httpReqData.put("logout_time", achv.getLogoutTime());
            httpReqData.put("online_time", achv.getOnlineTime());
        }
        return sign(httpReqData);
    }
}
