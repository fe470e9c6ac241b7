/*
 * Adapts YiHaoHttp's callback type to the middle layer's RalroVexSDKCallback.
 */
package ralrovex.middle.module.http;

import org.json.JSONObject;

import ralrovex.middle.module.callback.RalroVexSDKCallback;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.util.YiHaoHttp;

/**
 * The middle layer's requests to its server: YiHaoHttp's asynchronous GET, answering a
 * RalroVexSDKCallback on OkHttp's thread.
 */
public class RalroVexHttp extends YiHaoHttp {

    /**
     * GET url?params. requestType is the request kind; every caller passes 1 (GET), the only kind there is.
     */
    public void sendGet(String url, String params, int requestType, final RalroVexSDKCallback callback) {
        // The inner RalroVexCallback passes status and body through unchanged, so callers see
        // YiHaoHttp's status strings such as HTTP_REQUEST_SUCCESS.
        setParams(url, params, new RalroVexCallback() {
            @Override
            public void onResult(String status, JSONObject body) {
                // callback is used only when the answer comes, so a null callback fails at that
                // point and not at the call.
                callback.onResult(status, body);
            }
        });
    }
}
