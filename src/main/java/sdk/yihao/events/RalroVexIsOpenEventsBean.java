package sdk.yihao.events;

/**
 * The upper-case EVENT_REPORT_API holds a parameter name, while EVENT_REPORT_api holds the URL
 * itself. sendEvents checks the lower-case one. EVENT_IID and EVENT_iid follow the same split.
 */
public class RalroVexIsOpenEventsBean {
    public static String OPEN_events = "0";//0关闭上报，1开启上报
    public static String EVENT_REPORT_API = "event_report_api";//上报事件接口参数名称
    public static String EVENT_REPORT_api = "";//上报事件接口

    public static String EVENT_iid = "";//事件id
    public static final String EVENT_IID = "event_iid";//事件id参数名称
    public static final String USER_ID = "user_id";//此处的ID是指游戏端的用户ID，用来统计用户在当前游戏中的用户行为定位，用户第一次打开APP游戏时产生，若之后用户更换登录手机，则此处用户ID失效，重新产生一个ID。由游戏主动获取后，传递给SDK
    public static final String RALROVEX_GAME_ID = "game_id";//游戏ID
    public static final String RALROVEX_GAME_NAME = "game_name";//此处的游戏名称为游戏端的游戏名称，可展示给游戏运营人员看。由游戏主动获取后，传递给SDK。
    /**
     * THIRD_CHANNEL_ID and CHANNEL share the value "channel", and RALROVEX_GAME_ID and GAME_ID share
     * "game_id". Each pair names the same parameter.
     */
    public static final String THIRD_CHANNEL_ID = "channel";//第三方渠道ID
    public static final String CHANNEL_OPENID = "channel_openid";//游戏渠道ID
    public static final String CHANNEL = "channel";//游戏渠道ID
    public static final String GAME_ID = "game_id";//游戏ID
    public static final String PACKAGE_NAME = "package_name";//应用包名
    public static final String PACKAGE_ID = "package_id";//应用包ID
    public static final String GAME_VERSION = "game_version";//包体版本
    public static final String SDK_VERSION = "sdk_version";//SDK版本
    public static final String DEVICE_TYPE = "device_type";//安卓1 ios 2
    public static final String IMEI = "imei";//IMEI
    public static final String ANDROID_ID = "android_id";//安卓ID
    public static final String OAID = "oaid";//OAID
    public static final String NET_WORK = "net_work";//上网方式连接上网方式，如：2G，3G，4G，wifi
    public static final String DEVICE_FACTORY = "device_factory";//设备厂商
    public static final String DEVICE_OS = "device_os";//安卓系统版本号 例如9.0为9
    public static final String DEVICE_SCREEN = "device_screen";//设备分辨率 1920*1080
    public static final String DEVICE_SYSTEM = "device_system";//设备系统
    public static final String APP_VERSION_NAME = "app_version_name";//app版本名称
    public static final String APP_VERSION_CODE = "app_version_code";//app版本号
    public static final String PLATFORM = "platform";//平台标识，用于区分平台
    public static final String SIGN = "sign";//签名
    public static final String SIGN_MD5 = "sign_md5";//签名md5
    public static final String TIMESTAMP = "time";//当前时间戳/s
    public static final String EVENT_NAME = "event_name";//事件名称


}
