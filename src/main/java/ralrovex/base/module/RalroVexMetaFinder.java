/*
 * Reads a string from the app's manifest meta-data and returns the sentinel "ERROR" when the
 * package lookup fails, there is no meta-data, or the key is missing or empty, so callers compare
 * against "ERROR" rather than null.
 */
package ralrovex.base.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class RalroVexMetaFinder {

    public static String getMetaDataVal(Context context, String key) {
        String msg = "ERROR";
        PackageManager mPM = context.getPackageManager();
        String pkName = context.getPackageName();
        try {
            ApplicationInfo appInfo = mPM.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // getString also returns null when the key holds a non-string value, which
                // likewise ends as "ERROR".
                msg = appInfo.metaData.getString(key);
                if(msg == null||msg.isEmpty()){
                    msg = "ERROR";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
