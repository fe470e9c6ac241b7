package ralrovex.middle.module.events;

/**
 * All fields are static and start as empty strings. Any field not set before a report is built
 * goes out as an empty value, because RalroVexClientEventsParams reads them at send time.
 */
public class EventsBean {

    public static String event_iid = "";         //事件唯一id

    public static String user_id = "";           //第三方渠道用户id

    public static String channel_openid = "";    //第三方

    public static String game_id = "";           //游戏id

    public static String channel = "";           //渠道id

    public static String package_id = "";        //脚本id

    public static String package_name = "";      //包名

    public static String game_version = "";      //版本号

    public static String device_type = "";       //手机类型 mb

    public static String imei = "";              //IMEI

    public static String android_id = "";        //android id

    /**
     * imei, android_id and oaid are overwritten from RalroVexSDKAPP each time getEventsParams runs,
     * so values assigned here directly do not last.
     */
    public static String oaid = "";              //OAID

    public static String device_os = "";         //手机操作系统 Android

    public static String device_factory = "";    //系统厂商 Samsung

    public static String device_system = "";     //系统版本

    public static String sdk_version = "";       //SDK版本

    public static String device_screen = "";     //屏幕大小 720*1560

    public static String net_work = "";          //设备联网方式 WIFI/4g

    public static String app_version_name = "";  //APP版本 6.2.2

    public static String app_version_code = "";  //APP版本号code 665

    public static String platform = "";          //应用平台 tap ,taptap default

}
