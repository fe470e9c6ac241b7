// Stand-in for com.baidu.mobads.action.BaiduAction of Baidu Action (an ad-attribution service not
// rebuilt here): nothing is sent; each logged action is kept for a test to read.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BaiduAction {

    private static final String TAG = "BaiduAction";

    /**
     * Each logAction call in order: the action name and its params (null when none were given).
     */
    public static final List<Pair<String, JSONObject>> loggedActions =
            Collections.synchronizedList(new ArrayList<Pair<String, JSONObject>>());

    /**
     * Only logs the app id; the real SDK is set up by this call, while this stub needs no set-up
     * before logAction.
     */
    public static void init(Context context, long appId, String appKey) {
        Log.d(TAG, "init " + appId);
    }

    public static void setPrintLog(boolean printLog) {
        Log.d(TAG, "setPrintLog " + printLog);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static void logAction(String actionName, JSONObject params) {
        Log.d(TAG, "logAction " + actionName + " " + params);
        loggedActions.add(new Pair<>(actionName, params));
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus " + status);
    }
}
