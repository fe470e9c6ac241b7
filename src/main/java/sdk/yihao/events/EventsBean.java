package sdk.yihao.events;

/**
 * Static event report fields. getEventsParams reads imei, android_id, oaid, package_id,
 * package_name, game_id and net_work from RalroVexDeviceInfo instead. Setting those here does not
 * change the event request.
 */
public class EventsBean {
    public static String event_report_api = "";//打开事件上报APIhttp地址
    public static String event_iid = "";//事件上报ID
    public static String user_id = "";//用户ID
    public static String channel_openid = "";//游戏渠道ID
    public static String channel = "";//游戏渠道ID
    public static String package_name = "";//应用包名
    public static String package_id = "";//应用包ID
    public static String game_version = "";//包体版本
    public static String device_type = "";//安卓1 ios 2
    public static String imei = "";//IMEI
    public static String android_id = "";//安卓ID
    public static String oaid = "";//OAID
    public static String device_factory = "";//设备厂商
    public static String device_os = "";//安卓系统版本号 例如9.0为9
    public static String device_screen = "";//设备分辨率 1920*1080
    public static String device_system = "";//设备系统
    public static String net_work = "";//上网方式连接上网方式，如：2G，3G，4G，wifi
    public static String sdk_version = "";//SDK版本号
    public static String app_version_name = "";//app版本名称
    public static String app_version_code = "";//app版本号
    public static String platform = "";//平台标识，用于区分平台
    public static String game_id = "";//游戏id

}
