/*
 * Holds the process-wide identity, device and user values as static fields that are read when each
 * middle-layer request is built. A value set later shows up only in requests built after it.
 * RalroVexClientParams copies most of them into every request, and appKey is the key of its sign.
 */
package ralrovex.base.module;

/**
 * Process-wide values shared by the middle layer, the application and the request params. Every
 * String starts as "" so that callers may compare it before init fills it.
 */
public class RalroVexSDKAPP {

    public static String thirdChannelID = "";
    public static String thirdChannelFlag = "";
    public static String packageName = "";
    public static String appKey = "";
    public static String gameID = "";
    public static String gameName = "";
    public static String is_show_debug_ui = "";
    public static String sChannel = "";
    public static String oldPackageId = "";
    public static String packageId = "";
    public static String signMd5 = "";
    public static String mac = "";
    public static String ip = "";
    public static String serial = "";
    public static String androidID = "";
    public static String imei = "";
    public static String uuid = "";
    public static String device_num = "";
    public static String device_os = "";
    public static String device_system = "";
    public static String device_factory = "";
    public static String device_screen = "";
    public static String net_work = "";
    public static String sPromoter = "";
    /**
     * Sent as user_id by every middle request, so requests built before it is set carry the empty
     * string.
     */
    public static String jh_userid = "";
    public static String channel_openid = "";
    public static String oaid = "";
    public static int channel_is_reg = 0;
}
