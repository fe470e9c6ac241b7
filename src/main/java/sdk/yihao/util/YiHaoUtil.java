/*
 * Collects the YiHao helpers for device and app identifiers, channel properties, network type,
 * timestamps, toasts and a click guard. Most identifier getters catch SecurityException and return
 * "", so a denied permission gives an empty field instead of a crash. The only shared state is the
 * time of the last accepted click. It is held in a one-element array so that a subclass can pass
 * its own array to the protected isFastClick and keep a separate interval.
 */
package sdk.yihao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * Device, app and UI helpers of the YiHao platform; the middle layer's RalroVexUtil extends it.
 */
public class YiHaoUtil {

    /**
     * Measured in milliseconds, against differences of System.currentTimeMillis.
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;

    /**
     * Starts at 0, so the first click is always accepted.
     */
    private static final long[] sLastClickTime = new long[1];

    /**
     * True when the previous accepted click came less than MIN_CLICK_DELAY_TIME ago. Only an
     * accepted click restarts the interval.
     */
    public static boolean isFastClick() {
        return isFastClick(sLastClickTime);
    }

    /**
     * The click guard, with the time of the last accepted click kept in lastClickTime[0].
     */
    protected static boolean isFastClick(long[] lastClickTime) {
        long now = System.currentTimeMillis();
        // Example: a click accepted at 1000 followed by one at 1400 gives 400 < 500, so the second
        // is rejected without moving the mark, and a click at 1550 is accepted (550). If the wall
        // clock is set back, the difference goes negative and clicks are rejected until it passes
        // the mark plus 500.
        if (now - lastClickTime[0] < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime[0] = now;
        return false;
    }

    /**
     * Safe from any thread: the toast is posted to the main thread.
     */
    public static void showToast(final Context context, final String msg) {
        // Each call makes a new Handler on the main looper. The context is captured and used only
        // when the post runs, so it stays referenced until then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True when every character is a digit (also for "").
     */
    public static boolean isNumeric(String str) {
        // Character.isDigit also accepts non-ASCII digits such as full-width ones, and a null str
        // throws NullPointerException.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTimeStamp() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Reads key from /META-INF/channel.properties; null when the file or the key is absent.
     */
    public static String getProperty(Context context, String key) {
        // The file is resolved through the class loader rather than the asset manager, so the path
        // has no leading slash and names a Java resource.
        InputStream in = context.getClassLoader().getResourceAsStream("META-INF/channel.properties");
        if (in == null) {
            return null;
        }
        Properties props = new Properties();
        try {
            props.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A fresh Properties is read on every call; nothing is cached.
        return props.getProperty(key);
    }

    public static String getImei1(Context context) {
        // Slot 0 is the first SIM slot.
        return getImei(context, 0);
    }

    public static String getImei2(Context context) {
        return getImei(context, 1);
    }

    /**
     * Newer Android keeps the phone ids from apps: the SecurityException gives "". Before Android 8
     * there is no MEID call: "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMeid(Context context) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getMeid() : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMEI of a SIM slot; before Android 8 only the first slot's device id is known.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getImei returns null for a slot with no IMEI, and that null is passed to the
                // caller rather than "".
                return tm.getImei(slot);
            }
            // Before O the single device-id call stands for slot 0 only, so getImei2 always gets
            // "" on those versions.
            return slot == 0 ? tm.getDeviceId() : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getVerName(Context context) {
        try {
            // versionName is null when the manifest sets none, and it is returned as is.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads the int versionCode field, so only the low 32 bits of a long version code are
            // seen.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * "width*height" in pixels.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Follows the current orientation, so the same screen reads 1080*2340 in portrait and
        // 2340*1080 in landscape.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * "wifi", "mobile", or "" without an active network.
     */
    public static String isWifiOrMobile(Context context) {
        // getActiveNetworkInfo needs ACCESS_NETWORK_STATE; without it a SecurityException is
        // thrown, and nothing here catches it.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // Every type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The Wi-Fi MAC address as the system gives it ("" where it is kept from apps).
     */
    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        try {
            // Fetched from the application context so the WifiManager is not tied to an activity.
            // Newer Android versions hand apps a fixed placeholder address, which is returned as
            // it is, so "" comes only from null or an exception.
            String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A stable id made from the build fields and the serial number, with no permission needed.
     */
    public static String getUniquePseudoID() {
        String dev = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each int hashCode is widened into one 64-bit half of the UUID, so the id stays the same
        // as long as the build fields and serial do. Where the serial is denied, devices with
        // identical build fields share one id.
        return new UUID(dev.hashCode(), getSerialNumber().hashCode()).toString();
    }

    /**
     * The serial number; "" where the system keeps it from apps.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            // From O onward the serial comes from Build.getSerial, which needs the phone-state
            // permission; without that permission the SecurityException gives "".
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null only when the setting is absent, and mapped to "" like the other ids.
        return id == null ? "" : id;
    }

    /**
     * MD5 of the app's first signing certificate, or "" when it cannot be read.
     */
    public static String getSignMd5Str(Context context) {
        try {
            // Hashes the encoded bytes of signatures[0] through YiHaoMd5.md5(byte[]), giving 32
            // lower-case hex characters with no colons. The broad catch also covers a missing
            // package and an empty signatures array.
            return YiHaoMd5.md5(context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }
}
