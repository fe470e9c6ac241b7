/*
 * Builds the signed query strings for the YiHao account, phone, real-name and order calls. Each
 * public builder takes the device map from getExtraParams and adds its call's fields. It then
 * passes the map to sign, which appends time and a sign from YiHaoMd5, flattens the map with
 * YiHaoMap2String and logs it. The builders hold no URL, so the caller pairs each string with its
 * endpoint.
 */
package sdk.yihao.common;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.yihao.bean.RalroVexDeviceInfo;
import sdk.yihao.bean.RalroVexOrderInfo;
import sdk.yihao.util.YiHaoMap2String;
import sdk.yihao.util.YiHaoMd5;
import sdk.yihao.util.YiHaoUtil;

/**
 * Query strings of the YiHao server calls, one per call site. Each carries the device fields,
 * the call's own fields, time and, last, the sign over all of them (key RalroVexDeviceInfo.appkey).
 */
public class RalroVexHttpParms {

    /**
     * 公用参数: the device fields, named as in RalroVexConstant. Each builder starts a new map, so
     * builders on different threads do not share one.
     */
    private static Map<String, Object> getExtraParams() {
        // LinkedHashMap keeps insertion order, so the map iterates as device fields, call fields,
        // time, then sign.
        Map<String, Object> httpReqData = new LinkedHashMap<>();
        // Values are read from RalroVexDeviceInfo's statics at this moment, so a value set
        // afterwards appears only in later requests.
        httpReqData.put(RalroVexConstant.PACKAGE_NAME, RalroVexDeviceInfo.package_name);
        httpReqData.put(RalroVexConstant.APP_VERSION_NAME, RalroVexDeviceInfo.app_version_name);
        httpReqData.put(RalroVexConstant.APP_VERSION_CODE, RalroVexDeviceInfo.app_version_code);
        httpReqData.put(RalroVexConstant.GAME_ID, RalroVexDeviceInfo.game_id);
        httpReqData.put(RalroVexConstant.PACKAGE_ID, RalroVexDeviceInfo.package_id);
        httpReqData.put(RalroVexConstant.SIGN_MD5, RalroVexDeviceInfo.sign_md5);
        httpReqData.put(RalroVexConstant.UUID, RalroVexDeviceInfo.uuid);
        httpReqData.put(RalroVexConstant.DEVICE_TYPE, RalroVexDeviceInfo.device_type);
        httpReqData.put(RalroVexConstant.API_SOURCE, RalroVexDeviceInfo.api_source);
        httpReqData.put(RalroVexConstant.DEVICE_OS, RalroVexDeviceInfo.device_os);
        httpReqData.put(RalroVexConstant.DEVICE_FACTORY, RalroVexDeviceInfo.device_factory);
        httpReqData.put(RalroVexConstant.DEVICE_SYSTEM, RalroVexDeviceInfo.device_system);
        httpReqData.put(RalroVexConstant.DEVICE_SCREEN, RalroVexDeviceInfo.device_screen);
        httpReqData.put(RalroVexConstant.SDK_VERSION, RalroVexDeviceInfo.sdk_version);
        httpReqData.put(RalroVexConstant.NET_WORK, RalroVexDeviceInfo.net_work);
        httpReqData.put(RalroVexConstant.DEVICE_NUM, RalroVexDeviceInfo.device_num);
        httpReqData.put(RalroVexConstant.ANDROID_ID, RalroVexDeviceInfo.android_id);
        httpReqData.put(RalroVexConstant.MAC, RalroVexDeviceInfo.mac);
        httpReqData.put(RalroVexConstant.OAID, RalroVexDeviceInfo.oaid);
        httpReqData.put(RalroVexConstant.IMEI, RalroVexDeviceInfo.imei);
        // meid and imei2 follow imei, so the three phone ids end the device block.
        httpReqData.put(RalroVexConstant.MEID, RalroVexDeviceInfo.meid);
        httpReqData.put(RalroVexConstant.IMEI2, RalroVexDeviceInfo.imei2);
        return httpReqData;
    }

    /**
     * Adds time, then the md5 sign of everything before it, and gives the query string.
     */
    private static String sign(Map<String, Object> httpReqData) {
        httpReqData.put(RalroVexConstant.TIME, Long.toString(YiHaoUtil.getTimeStamp()));
        // The sign has to be the last entry: a field put after this line would travel without
        // being signed.
        httpReqData.put(RalroVexConstant.SIGN, YiHaoMd5.md5(httpReqData));
        String params = YiHaoMap2String.mapToString(httpReqData);
        // Logged with Log.d on every call, independent of RalroVexLog's showLog switch.
        Log.d("RalroVexHttpParms", "requestParams :" + params);
        return params;
    }

    /** 激活 */
    public static String activation() {
        // Activation, customer service and guest login send only the device fields, so their
        // strings differ only by time and sign.
        return sign(getExtraParams());
    }

    /** 客服 */
    public static String kefu() {
        return sign(getExtraParams());
    }

    /** 游客登录 */
    public static String guest() {
        return sign(getExtraParams());
    }

    /** 账号登录 */
    public static String accountLogin(String account, String password) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put(RalroVexConstant.ACCOUNT, account);
        httpReqData.put(RalroVexConstant.PASSWORD, password);
        return sign(httpReqData);
    }

    /** 注册 */
    public static String accountRegister(String account, String password) {
        // Registration sends the same fields as account login; only the endpoint the caller uses
        // tells them apart.
        return accountLogin(account, password);
    }

    /** 自动登录, also the heartbeat */
    public static String autoLogin(String account, String token) {
        // Takes the stored token in place of the password.
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put(RalroVexConstant.ACCOUNT, account);
        httpReqData.put(RalroVexConstant.TOKEN, token);
        return sign(httpReqData);
    }

    /** 获取验证码; type 1 bind phone, 2 find password (the account's phone), 4 code login */
    public static String code(String account, String token, String phone, int type) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put(RalroVexConstant.ACCOUNT, account);
        httpReqData.put(RalroVexConstant.TOKEN, token);
        httpReqData.put(RalroVexConstant.PHONE_NUMBER, phone);
        // type is put as an Integer, and the builder does not check it against the listed values.
        httpReqData.put(RalroVexConstant.PHONE_CODE_TYPE, type);
        return sign(httpReqData);
    }

    /** 验证码登录 */
    public static String phoneLogin(String phone, String code) {
        Map<String, Object> httpReqData = getExtraParams();
        // Code login names the user by phone only, with no account or token.
        httpReqData.put(RalroVexConstant.PHONE_NUMBER, phone);
        httpReqData.put(RalroVexConstant.PHONE_CODE, code);
        return sign(httpReqData);
    }

    /** 绑定手机 */
    public static String bindPhone(String account, String token, String phone, String code) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put(RalroVexConstant.ACCOUNT, account);
        // Binding needs the logged-in user's account and token as well as the phone and its code.
        httpReqData.put(RalroVexConstant.TOKEN, token);
        httpReqData.put(RalroVexConstant.PHONE_NUMBER, phone);
        httpReqData.put(RalroVexConstant.PHONE_CODE, code);
        return sign(httpReqData);
    }

    /** 实名认证 */
    public static String realName(String account, String token, String idCardNumber, String idCardName) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put(RalroVexConstant.ACCOUNT, account);
        httpReqData.put(RalroVexConstant.TOKEN, token);
        httpReqData.put(RalroVexConstant.ID_CARD_NUMBER, idCardNumber);
        // Real-name data is sent with the account and token, so it applies to that logged-in
        // account.
        httpReqData.put(RalroVexConstant.ID_CARD_NAME, idCardName);
        return sign(httpReqData);
    }

    /** 修改密码 */
    public static String modPassword(String account, String token, String oldPassword, String newPassword) {
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put(RalroVexConstant.ACCOUNT, account);
        httpReqData.put(RalroVexConstant.TOKEN, token);
        httpReqData.put(RalroVexConstant.OLD_PASSWORD, oldPassword);
        // The new password goes under the same PASSWORD key that login uses, next to OLD_PASSWORD.
        httpReqData.put(RalroVexConstant.PASSWORD, newPassword);
        return sign(httpReqData);
    }

    /** 找回密码 */
    public static String findPassword(String account, String code, String newPassword, int type) {
        // Unlike modPassword, this needs no token or old password: the phone code and its type
        // stand in for them.
        Map<String, Object> httpReqData = getExtraParams();
        httpReqData.put(RalroVexConstant.ACCOUNT, account);
        httpReqData.put(RalroVexConstant.PHONE_CODE, code);
        httpReqData.put(RalroVexConstant.PASSWORD, newPassword);
        httpReqData.put(RalroVexConstant.PHONE_CODE_TYPE, type);
        return sign(httpReqData);
    }

    /** 下单 */
    public static String createPay(RalroVexOrderInfo order) {
        Map<String, Object> httpReqData = getExtraParams();
        // Every order field is read through its getter at this moment, so the order must be filled
        // before this is called.
        httpReqData.put(RalroVexConstant.GAME_TRADE_NO, order.getGameTradeNo());
        httpReqData.put(RalroVexConstant.AMOUNT, order.getAmount());
        httpReqData.put(RalroVexConstant.GOODS_ID, order.getGoodsId());
        httpReqData.put(RalroVexConstant.GOODS_NAME, order.getGoodsName());
        httpReqData.put(RalroVexConstant.ROLE_ID, order.getRoleId());
        httpReqData.put(RalroVexConstant.ROLE_NAME, order.getRoleName());
        // roleLevel is a String in the order, so it is sent as text.
        httpReqData.put(RalroVexConstant.ROLE_LEVEL, order.getRoleLevel());
        httpReqData.put(RalroVexConstant.SERVER_ID, order.getServerId());
        httpReqData.put(RalroVexConstant.SERVER_NAME, order.getServerName());
        // This is the only key here not taken from RalroVexConstant, and a null jh trade number is
        // put as null.
        httpReqData.put("jh_trade_no", order.getJhTradeNo());
        return sign(httpReqData);
    }
}
