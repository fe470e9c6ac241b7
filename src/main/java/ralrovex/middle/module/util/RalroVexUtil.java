/*
 * Extends YiHaoUtil with small device and preference helpers. They hold no state apart from the
 * pay-click time and the privacy flag kept in SharedPreferences.
 */
package ralrovex.middle.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import sdk.yihao.util.YiHaoUtil;

/**
 * The middle layer's helpers; the device getters, showToast and getTimeStamp are YiHaoUtil's.
 */
public class RalroVexUtil extends YiHaoUtil {

    /**
     * Its own interval, apart from YiHaoUtil.isFastClick, so that the platform's pay call that
     * follows a middle-layer pay is not taken for a double click.
     */
    private static final long[] sLastPayClickTime = new long[1];

    /**
     * The click time is held in an array rather than a long, so the callee can write the new time
     * back into it.
     */
    public static boolean isFastDoubleClick() {
        return isFastClick(sLastPayClickTime);
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo is null when there is no default network, hence the null check
        // before isConnected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The first IPv4 address of the device that is not a loopback one, or "".
     */
    public static String getPhoneIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // An IPv4 address is 4 bytes and an IPv6 address 16, so the length test skips
                    // IPv6; interfaces and addresses are tried in the order the system lists them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has such an address, or when listing the interfaces failed.
        return "";
    }

    /**
     * "0" once setIsAgreePrivacy has recorded the user's agreement, "-1" before.
     */
    public static String checkIsAgreePrivacy(Context context) {
        return privacy(context).getString("is_agree_privacy", "-1");
    }

    public static void setIsAgreePrivacy(Context context) {
        // commit writes synchronously, so the agreement is on disk before this returns.
        privacy(context).edit().putString("is_agree_privacy", "0").commit();
    }

    private static SharedPreferences privacy(Context context) {
        return context.getSharedPreferences("RALROVEX_PRIVACY", Context.MODE_PRIVATE);
    }
}
