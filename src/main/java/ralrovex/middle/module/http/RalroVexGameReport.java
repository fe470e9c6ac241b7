/*
 * Sends role events and the first-start event to the middle server in the background and never
 * returns a result to the caller. reportGameData picks the endpoint by the ACHV's dataType and
 * builds the params with RalroVexClientParams.roleData. reportFirstActivation keeps a
 * SharedPreferences flag, so once a report succeeds, later launches skip it.
 */
package ralrovex.middle.module.http;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import ralrovex.middle.module.callback.RalroVexSDKCallback;
import ralrovex.middle.module.conf.RalroVexConf;
import ralrovex.middle.module.events.RalroVexClientEventsParams;
import ralrovex.middle.module.model.RalroVexSDKACHV;
import ralrovex.middle.module.util.RalroVexLog;

/**
 * 角色数据与首次激活上报. Both are fire-and-forget; the answers are only logged.
 */
public class RalroVexGameReport {

    /**
     * Sends create role (1), role login (2) and logout (5) to their endpoints; level up (3) and
     * yuanbao change (4) have none and are not sent.
     */
    public static void reportGameData(RalroVexSDKACHV achv) {
        // url is final so the anonymous callback can read it; every case either assigns it or
        // returns, so it is always set when the request is sent.
        final String url;
        switch (achv.getDataType()) {
            case 1:
                url = RalroVexConf.RALROVEX_CREATE_ROLE;
                break;
            case 2:
                url = RalroVexConf.RALROVEX_LOGIN_ROLE;
                break;
            case 5:
                url = RalroVexConf.RALROVEX_LOGOUT_ROLE;
                break;
            default:
                return;
        }
        // The callback runs after this method has returned, when the answer arrives.
        new RalroVexHttp().sendGet(url, RalroVexClientParams.roleData(achv), 1, new RalroVexSDKCallback() {
            @Override
            public void onResult(String status, JSONObject result) {
                RalroVexLog.debug("JEDI_XCC", "role report " + url + " =" + status + ";" + result);
            }
        });
    }

    /**
     * Tells the server of the app's first start. The flag is stored only after a success, so a
     * later launch sends it again until one report has gone through.
     */
    public static void reportFirstActivation(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("RALROVEX_FIRST", Context.MODE_PRIVATE);
        // An absent flag reads as the empty string, so a fresh install goes on to send the report.
        if (!sp.getString("is_first_up", "").isEmpty()) {
            return;
        }
        new RalroVexHttp().sendGet(RalroVexConf.RALROVEX_SDK_FIRST, RalroVexClientEventsParams.firstActivation(), 1, new RalroVexSDKCallback() {
            @Override
            public void onResult(String status, JSONObject result) {
                RalroVexLog.debug("JEDI_XCC", "first_up =" + status + ";" + result);
                if ("HTTP_REQUEST_SUCCESS".equals(status)) {
                    // commit writes the flag to disk before returning, so it holds even if the
                    // process ends right after.
                    sp.edit().putString("is_first_up", "1").commit();
                }
            }
        });
    }
}
