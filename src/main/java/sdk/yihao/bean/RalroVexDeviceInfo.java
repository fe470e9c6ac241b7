/*
 * Holds app and device identity values as mutable static strings shared across the process.
 * RalroVexClientEventsParams reads package_name, game_id, sign_md5, package_id, imei, android_id,
 * oaid and net_work from here when it builds request maps. Each field keeps its fixed default
 * until other code assigns it, so a request built before that sends the default.
 */
package sdk.yihao.bean;

public class RalroVexDeviceInfo {
    public static String package_name = "null";//应用包名
    public static String app_version_name = "00000";//应用版本名称
    public static String app_version_code = "00000";//应用版本号
    public static String game_id = "0";//游戏id
    public static String package_id = "9999";//应用编号，用以识别同一个游戏的不同分包
    public static String sign = "null";//签名
    public static String sign_md5 = "00-000-000";//签名md5
    public static String meid = "00-000-000";//设备号meid
    public static String device_os = "null";//操作系统
    public static String device_factory = "null";//设备工厂(厂商，如：huawei，oppo)
    public static String device_system = "0";//设备操作系统安卓版本号
    public static String device_screen = "0*0";//设备分辨率
    public static String sdk_version = "0";//SDK版本号
    public static String device_type = "1";//android：1 ios:2
    public static String api_source = "1";//安卓服1
    public static String net_work = "null";//上网方式，如：2G，3G，4G，wifi
    public static String android_id = "00-000-000";//设备号
    public static String appkey = "00-000-000";//SDK与应用绑定的appkey
    public static String uuid = "00-000-000";//遗留字段
    public static String device_num = "00000000";//遗留字段
    public static String mac = "00-00-00";//当前设备网卡的Mac地址
    /**
     * version and sdk_version are separate fields, and the event parameter builders read neither
     * of them.
     */
    public static String version = "1.0.0";//sdk版本号
    public static String kefu = "";//客服电话
    public static String oaid = "";//OAID
    public static String imei = "";//IMEI
    /**
     * Only imei is sent in the event request; imei2 is not read by the builders.
     */
    public static String imei2 = "";
}
