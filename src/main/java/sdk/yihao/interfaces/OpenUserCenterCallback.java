/*
 * Callback that dialogs use to hand back a response string and a JSON payload.
 */
package sdk.yihao.interfaces;

import org.json.JSONObject;

public abstract class OpenUserCenterCallback {
	
	abstract public void onResult(String response, JSONObject data);
	
}
