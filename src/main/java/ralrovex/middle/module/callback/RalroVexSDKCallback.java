/*
 * One method carries a status string and a JSON result, on both the game path and the HTTP path.
 */
package ralrovex.middle.module.callback;

import org.json.JSONObject;

/**
 * The game's result callback, and the callback of every RalroVexHttp request.
 */
public interface RalroVexSDKCallback {

    void onResult(String status, JSONObject result);
}
