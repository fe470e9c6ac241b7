// Stand-in for the ad channel's class a host app may hand in; RalroVexSDK and RalroVexSDKPlatform read
// its getTTChannel() by reflection.
package cabbage.tortazo.sdk;

public class CabbageTortaZo {

    /** The ad channel string; null (the default) works as if the host handed in none. */
    public static String channel;

    /**
     * Reads the static field, so every instance reports the channel most recently set.
     */
    public String getTTChannel() {
        return channel;
    }
}
