/*
 * Sends one asynchronous GET through OkHttp and turns the reply into a Bundle for a
 * RalroVexSDKCallback. setParams stores the callback and starts the request. The handler parses a
 * JSON body with code, msg and optional data, and reports code 0 through onSuccess and any other
 * code, or a network error, through onFail.
 */
package ralrovex.middle.module.events;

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

import sdk.yihao.interfaces.RalroVexSDKCallback;

public class RalroVexUpDataEventsHttp {

    private String TAG = "RalroVexHttp";
    private RalroVexSDKCallback requestCallback;
    /**
     * params is appended after "?" as given, so it must already be a query string such as
     * RalroVexClientEventsParams returns. Calling setParams again on the same instance replaces
     * the callback for any request still pending.
     */
    public void setParams(String url,String params,RalroVexSDKCallback cb){
        this.requestCallback=cb;
        okhttpGet(url + "?" + params);
    }

    private void okhttpGet(String url){
        Log.d(TAG, "okhttp_url ="+url);
        Request request = new Request.Builder()
                .url(url)//请求的url
                .get()
                .build();

        // A new client is built per request; enqueue returns at once and the callbacks below run
        // later on an OkHttp worker thread, not the caller's.
        OkHttpClient client  = new OkHttpClient();
        //创建/Call
        Call call = client.newCall(request);
        //加入队列 异步操作
        call.enqueue(new Callback() {
            //请求错误回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "okhttp_onFailure ="+e.getMessage());

                try {
                    JSONObject Obj=new JSONObject();
                    Obj.put("code", -100);
                    Obj.put("msg", e.getMessage());

                    Bundle b = new Bundle();
                    // Network failures reach onFail with code "-100" and the exception message as
                    // msg.
                    b.putString("code", "-100");
                    b.putString("msg", e.getMessage());

                    requestCallback.onFail(" HTTP_REQUEST_FAIL", b);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                Log.d(TAG, "okhttp_result ="+result);
                try {
                    int code = new JSONObject(result).getInt("code");
                    String msg = new JSONObject(result).getString("msg");
                    // data defaults to an empty string; a body that is not JSON or lacks code or
                    // msg lands in the catch, and neither callback method is called.
                    String data = new JSONObject(result).optString("data","");

                    if (code==0) {
                        Bundle b = new Bundle();
                        b.putString("code", "0");
                        b.putString("msg", msg);
                        b.putString("data", data);

                        requestCallback.onSuccess("HTTP_REQUEST_SUCCESS", b);

                    }else{
                        Bundle b = new Bundle();
                        b.putString("code", String.valueOf(code));
                        b.putString("msg", msg);

                        requestCallback.onFail(" HTTP_REQUEST_FAIL", b);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
