/*
 * Declares the single hook through which YiHaoHttp hands back a request's status string and its
 * JSON body, at most once per request.
 */
package sdk.yihao.interfaces;

import org.json.JSONObject;

public abstract class RalroVexCallback {

	/**
	 * Called by YiHaoHttp with "HTTP_REQUEST_SUCCESS" or " HTTP_REQUEST_FAIL" and the answer's body.
	 */
	abstract public void onResult(String status, JSONObject body);

}
