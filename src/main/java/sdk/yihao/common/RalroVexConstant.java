/*
 * Collects the string values used as SDK callback codes and as HTTP request parameter names. The
 * callback codes are static final. Many parameter keys are plain public static fields, so any code
 * can reassign them at runtime, and every later lookup sees the new key.
 */
package sdk.yihao.common;

public class RalroVexConstant {
    /**
     * Key names for looking up the appkey and the game id; they are not final, so they can be
     * changed before use.
     */
    public static String META_DATA_APPKEY = "RALROVEX_APPKEY";
    public static String META_DATA_GAME_ID = "RALROVEX_GAME_ID";
    /**
     * Result codes for pay, login, logout and user-center closing, passed as the first argument of
     * a callback.
     */
    public static final String PAY_SUCCESS_CALLBACK = "pay_success_callback";//支付成功 ,
    public static final String PAY_FAIL_CALLBACK = "pay_fail_callback";//支付失败 ,
    public static final String LOGIN_SUCCESS_CALLBACK = "login_success_callback";//登录成功 ,
    public static final String LOGIN_FAIL_CALLBACK = "login_fail_callback";//登录失败 ,
    public static final String LOGOUT_SUCCESS_CALLBACK = "logout_success_callback";//登出成功 ,
    public static final String LOGOUT_FAIL_CALLBACK = "logout_fail_callback";//登出失败 ,
    public static final String CLOSE_OPENCENTER = "close_opencenter";//关闭用户中心 ,
    /**
     * RalroVexUpDataEventsHttp passes one of these two values as the code argument of onSuccess or
     * onFail, so a listener that checks the code must compare against these exact strings.
     */
    public static final String HTTP_REQUEST_SUCCESS = "HTTP_REQUEST_SUCCESS";
    public static final String HTTP_REQUEST_FAIL = " HTTP_REQUEST_FAIL";
    /**
     * Payment request keys for the game's trade number, amount and goods.
     */
    public static String GAME_TRADE_NO = "game_trade_no";
    public static String AMOUNT = "amount";
    public static String GOODS_ID = "goods_id";
    public static String GOODS_NAME = "goods_name";

    /**
     * Role and server keys that identify the player's character in a request.
     */
    public static String ROLE_ID = "role_id";
    public static String ROLE_NAME = "role_name";
    public static String ROLE_LEVEL = "role_level";
    public static String SERVER_ID = "server_id";
    public static String SERVER_NAME = "server_name";

    public static String PASSWORD = "password";
    public static String ACCOUNT = "account";
    public static String AUTH_TYPE = "auth_type";//实名认证参数名称

    /**
     * PHONE_CODE_TYPE and ID_CARD_NAME resolve to the short keys type and name, so they share a
     * name with any other parameter called type or name placed in the same map.
     */
    public static String PHONE_CODE_TYPE = "type";//短信验证码参数名称
    public static String PHONE_CODE = "code";//短信验证码参数名称
    public static String PHONE_NUMBER = "phone";//短信验证码参数名称
    public static String OLD_PASSWORD = "old_password";
    public static String ID_CARD_NUMBER = "card";//实名认证参数名称
    public static String ID_CARD_NAME = "name";//实名认证参数名称
    public static String USER_ID = "user_id";
    public static String TOKEN = "token";
    /**
     * Matches the literal time key that RalroVexClientEventsParams.getEventsData adds before
     * signing.
     */
    public static String TIME = "time";

    /**
     * Device parameter keys match the RalroVexDeviceInfo field names one to one, except for MAC.
     */
    public static String PACKAGE_NAME = "package_name";
    public static String APP_VERSION_NAME = "app_version_name";
    public static String APP_VERSION_CODE = "app_version_code";
    public static String GAME_ID = "game_id";
    public static String PACKAGE_ID = "package_id";
    public static String SIGN = "sign";
    public static String SIGN_MD5 = "sign_md5";
    public static String UUID = "uuid";
    public static String DEVICE_TYPE = "device_type";
    public static String API_SOURCE = "api_source";
    public static String DEVICE_OS = "device_os";
    public static String DEVICE_FACTORY = "device_factory";
    public static String DEVICE_SYSTEM = "device_system";
    public static String DEVICE_SCREEN = "device_screen";
    public static String SDK_VERSION = "sdk_version";
    public static String NET_WORK = "net_work";
    public static String DEVICE_NUM = "device_num";
    public static String ANDROID_ID = "android_id";//android id
    public static String MAC = "MAC";//MAC
    public static String OAID = "oaid";//OAID
    public static String IMEI = "imei";//IMEI
    public static String MEID = "meid";//MEID
    public static String IMEI2 = "imei2";//IMEI2
}
