/*
 * Sends one GET request with OkHttp and turns the JSON reply into a callback. setParams stores the
 * callback on the instance and builds the URL. okhttpGet enqueues the call, and the anonymous
 * Callback reports through the stored requestCallback. A network failure becomes onFail with code
 * -100; a body whose integer code is 0 becomes onSuccess with msg and data, and any other code
 * becomes onFail. OkHttp runs these callbacks on its own background thread, so listeners must not
 * touch the UI directly.
 */
package sdk.yihao.events;

import android.os.Bundle;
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
import sdk.yihao.interfaces.RalroVexSDKCallback;

//事件上报的HTTP请求

public class RalroVexUpDataEventsHttp {


    private String TAG = "RalroVexHttp";
    /**
     * Set in setParams before the request is enqueued, so it is non-null when a reply arrives; if
     * one instance sends two requests, both replies go to the later callback.
     */
    private RalroVexSDKCallback requestCallback;


    /**
     * params is appended after "?" and sent unchanged in a GET, so it must already be in
     * query-string form. Every parameter, including sign, ends up in the URL.
     */
    public void setParams(String url, String params, final RalroVexSDKCallback callback) {
        this.requestCallback = callback;
        okhttpGet(url + "?" + params);
    }

    private void okhttpGet(String url) {

        Log.d(TAG, "okhttp_url =" + url);

        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // A new client is made for each request, so connection and thread pools are not shared
        // between calls.
        OkHttpClient client = new OkHttpClient();
        //3.创建一个call对象,参数就是Request请求对象
        Call call = client.newCall(request);
        //4.请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            //请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "okhttp_onFailure =" + e.getMessage());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", -100);
                    jsonObject.put("msg", e.getMessage());


                    // The listener gets code and msg as strings in a Bundle; msg is the exception
                    // message and may be null.
                    Bundle bundle = new Bundle();
                    bundle.putString("code", "-100");
                    bundle.putString("msg", e.getMessage());
                    requestCallback.onFail(RalroVexConstant.HTTP_REQUEST_FAIL, bundle);


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so its text is kept in res_msg for all
                // parsing.
                String res_msg = response.body().string();

                Log.d(TAG, "okhttp_result =" + res_msg);

                int code;
                String msg;
                String data;
                try {
                    // A missing code or msg throws JSONException, which is only printed, and no
                    // callback fires; for example, a reply of {"code":0} with no msg reaches
                    // neither onSuccess nor onFail.
                    code = new JSONObject(res_msg).getInt("code");
                    msg = new JSONObject(res_msg).getString("msg");
                    // data is optional and becomes an empty string when it is absent; a nested
                    // object or array comes back as its JSON text.
                    data = new JSONObject(res_msg).optString("data", "");


                    if (code == 0) {//成功 由SDK回调给游戏
                        //成功回调给游戏
                        Bundle bundle = new Bundle();
                        bundle.putString("code", "0");
                        bundle.putString("msg", msg);
                        bundle.putString("data", data);
                        requestCallback.onSuccess(RalroVexConstant.HTTP_REQUEST_SUCCESS, bundle);
                    } else {//失败 由SDK回调给游戏
                        Bundle bundle = new Bundle();
                        // The numeric code is returned as text, so 1001 becomes "1001"; data is
                        // not passed on failure.
                        bundle.putString("code", String.valueOf(code));
                        bundle.putString("msg", msg);
                        requestCallback.onFail(RalroVexConstant.HTTP_REQUEST_FAIL, bundle);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
