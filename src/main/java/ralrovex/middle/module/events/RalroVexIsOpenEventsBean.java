package ralrovex.middle.module.events;

/**
 * EVENT_iid_JH, OPEN_events and EVENT_REPORT_api_JH are filled by getOpenEvents from the app_init
 * response. Until then the report URL is empty and sendEvents sends nothing. RALROVEX_GAME_ID and
 * GAME_ID share the key "game_id", and THIRD_CHANNEL_ID and CHANNEL share "channel". Changing one
 * constant does not change its twin.
 */
public class RalroVexIsOpenEventsBean {

    //开启后返回的  事件id
    public static String EVENT_iid_JH = "";

    //开启后返回的  是否开启事件上报
    public static String OPEN_events = "0";

    //开启后返回的  事件上报的api
    public static String  EVENT_REPORT_api_JH ="";

    //事件名称
    public static final String EVENT_NAME="event_name";

    //事件唯一id
    public static final String EVENT_IID = "event_iid";
    //第三方渠道用户id
    public static final String USER_ID = "user_id";

    //第三方
    public static final String CHANNEL_OPENID = "channel_openid";
    //游戏id
    public static final String GAME_ID = "game_id";
    //渠道id
    public static final String    CHANNEL= "channel";
    //脚本id
    public static final String    PACKAGE_ID = "package_id";
    //包名
    public static final String PACKAGE_NAME = "package_name";
    //版本号
    public static final String GAME_VERSION = "game_version";
    //手机类型 mb
    public static final String DEVICE_TYPE="device_type";
    //IMEI
    public static final String IMEI = "imei";
    // 	android id
    public static final String ANDROID_ID = "android_id";
    // 	OAID
    public static final String OAID = "oaid";
    // 	手机操作系统
    public static final String DEVICE_OS = "device_os";
    // 	系统厂商 Samsung
    public static final String DEVICE_FACTORY = "device_factory";
    // 	系统版本 5.0
    public static final String DEVICE_SYSTEM= "device_system";
    //SDK版本 1.0
    public static final String SDK_VERSION="sdk_version";
    // 	"device_screen":"1334*750"
    public static final String DEVICE_SCREEN="device_screen";
    //	设备联网方式 WIFI/4g
    public static final String NET_WORK="net_work";
    //	APP版本 6.2.2
    public static final String APP_VERSION_NAME="app_version_name";
    // APP版本code 665
    public static final String APP_VERSION_CODE="app_version_code";
    // 应用平台 TapTap 、default默认
    public static final String PLATFORM="platform";


    //应用id
    public static final String RALROVEX_GAME_ID = "game_id";
    //应用名
    public static final String RALROVEX_GAME_NAME = "game_name";
    // 	签名
    public static final String SIGN_MD5 = "sign_md5";

    //第三方渠道id
    public static final String THIRD_CHANNEL_ID = "channel";

}
