/*
 * Holds global SDK settings: log level, tag, path and switches, the SDK version string, an HTTP
 * connection timeout, and server endpoint URLs. Its non-final fields are public statics, so any
 * code can change them at runtime for every user of the class.
 */
package ralrovex.middle.module.conf;

import android.util.Log;

public class RalroVexConf {
    /**
     * Android's priority constant for info-level log messages.
     */
    public static int LOG_LEVEL = Log.INFO;
    public static String LOG_TAG = "RALROVEX";
    public static String LOG_PATH = "/RALROVEX_SDK/log/";
    public static final String SDK_VERSION = "1.0.0";
    public static boolean showLog = true;
    public static boolean writeLogFile = false;
    public static int MAX_HTTP_CONNECTION_TIME = 60000;

    public static final String RALROVEX_SDK_LOGIN = "https://sdk-server.example/api/user/login";//登录流程
    public static final String RALROVEX_SDK_FIRST = "https://sdk-server.example/api/user/first_up";//App是否初次启动
    public static final String RALROVEX_REPORT_ERROR = "https://sdk-server.example/api/log/error";//上报错误
    public static final String RALROVEX_SDK_PAY = "https://sdk-server.example/api/pay/create";//下单接口
    public static final String RALROVEX_CREATE_ROLE = "https://sdk-server.example/api/role/create";//创角
    public static final String RALROVEX_LOGIN_ROLE = "https://sdk-server.example/api/role/login";//角色上报，登陆上报
    public static final String RALROVEX_LOGOUT_ROLE = "https://sdk-server.example/api/role/logout";//角色上报，登出上报
    /**
     * Same URL as CABBAGE_CLIENT_CALLBACK below.
     */
    public static final String RALROVEX_CLIENT_CALLBACK = "https://sdk-server.example/api/pay/client_callback";
    public static final String RALROVEX_ORDERS_CALL = "https://sdk-server.example/api/pay/orders_call_client";
    public static final String RALROVEX_CHANNEL_CERTIFICATION = "https://sdk-server.example/api/game/need_idcard";
    public static final String RALROVEX_CHANNEL_HUAWEI = "https://sdk-server.example/api/hw/monitor";
    public static final String RALROVEX_IS_OPEN_UPDATA_EVENTS = "https://sdk-server.example/api/game/app_init";
    public static final String RALROVEX_EVENT_PUSH = "https://sdk-server.example/api/game/event_push";//上报事件
    public static final String CABBAGE_CLIENT_CALLBACK = "https://sdk-server.example/api/pay/client_callback";

    /**
     * Host matching the prefix of every endpoint above; the endpoints are full literals and are
     * not built from it, so changing the host means editing each constant.
     */
    public static final String test_host = "https://sdk-server.example";

}
