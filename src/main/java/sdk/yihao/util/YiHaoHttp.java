/*
 * Sends one GET per call through a newly built OkHttpClient and reports back through the
 * RalroVexCallback passed in. The request is enqueued, so setParams returns at once and the
 * callback runs later on another thread. That is why RalroVexModel posts its dialogs to the UI
 * thread. The HTTP status code is never looked at; only the body's code decides which status
 * string the callback receives.
 */
package sdk.yihao.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.common.RalroVexConstant;
import sdk.yihao.interfaces.RalroVexCallback;

/**
 * Asynchronous GET to the SDK servers. The callback runs on OkHttp's dispatcher thread with the
 * whole answer body {"code","msg","data"}: code 0 gives HTTP_REQUEST_SUCCESS, any other code
 * HTTP_REQUEST_FAIL, and a network error HTTP_REQUEST_FAIL with code -100 and the error as msg.
 */
public class YiHaoHttp {

    private String TAG = "RalroVexHttp";

    /**
     * Params must already be a query string; it is appended after "?".
     */
    public void setParams(String url, String params, final RalroVexCallback callback) {
        // An empty params still yields the url followed by a bare "?".
        String getUrl = url + "?" + params;
        Log.d(TAG, "okhttp_url =" + getUrl);
        // Request.Builder.url throws IllegalArgumentException on the caller's thread for a string
        // it cannot parse as an http or https URL, and no callback follows.
        Request request = new Request.Builder()
                .url(getUrl)
                .get()
                .build();
        // Each call gets its own client, so no connection pool or dispatcher is shared between
        // requests.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "okhttp_onFailure =" + e.getMessage());
                try {
                    // Builds a body shaped like a server answer so the callback reads code and msg
                    // the same way in both cases. If the exception has no message, putting null
                    // removes msg from the body.
                    JSONObject body = new JSONObject();
                    body.put("code", -100);
                    body.put("msg", e.getMessage());
                    callback.onResult(RalroVexConstant.HTTP_REQUEST_FAIL, body);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so it can be called
                // only once per response.
                String result = response.body().string();
                Log.d(TAG, "okhttp_result =" + result);
                try {
                    // A body that is not JSON or has no int "code" is only logged, as in the
                    // event reports.
                    JSONObject body = new JSONObject(result);
                    // org.json's getInt also accepts a numeric string, so a code sent as "0"
                    // counts as success too.
                    if (body.getInt("code") == 0) {
                        callback.onResult(RalroVexConstant.HTTP_REQUEST_SUCCESS, body);
                    } else {
                        callback.onResult(RalroVexConstant.HTTP_REQUEST_FAIL, body);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
