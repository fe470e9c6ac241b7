/*
 * Forwards app lifecycle and user events to the BaiduAction tracking library through one lazily
 * created shared instance. onApplicationCreat must run first: it reads the app id and key from
 * manifest meta-data, initializes the library and sets the static isBaiduOk flag. That flag gates
 * every later library call in onCreat, onRegistEvent, onPurchaseEvent and onResume. The login,
 * submit-data, pause and destroy hooks only log.
 */
package ralrovex.tortazo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONException;
import org.json.JSONObject;

public class RalroVexTortaZo {
    private String TAG = "xcc_baidu";
    private Context mContext;

    private String oaid;
    static String tt_appid;
    static String ksAppname;
    static String ksAppid;
    static boolean isKSOk = false;
    static String ksAppChannel;
    static String channel;
    private static boolean isBaiduOk = false;
    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed instance.
     */
    private static volatile RalroVexTortaZo sInst = null;



    public static RalroVexTortaZo getInstance(){
        // Reading the field once into a local means the volatile is read only once when the
        // instance already exists; the second check under the lock stops two racing threads from
        // each creating one.
        RalroVexTortaZo inst = sInst;
        if(inst == null){
            synchronized (RalroVexTortaZo.class){
                inst = sInst;
                if(inst == null){
                    sInst = inst = new RalroVexTortaZo();
                }
            }
        }
        return inst;
    }

    public void onApplicationCreat(final Context context){

        Log.d(TAG,"onApplicationCreat");
        //百度上报服务
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Log.d(TAG,"3  baidu params id= ");
            // A missing BD_APP_ID becomes the text "null", which is not empty, so the parseLong on
            // the next line throws and the catch leaves isBaiduOk false.
            String baiduParamsId = String.valueOf( appInfo.metaData.get("BD_APP_ID"));
            Log.d(TAG,"2  baidu params id= "+Long.parseLong(baiduParamsId)+"     key = ");
            String baiduParamsKey = (String) appInfo.metaData.get("BD_APP_KEY");
            Log.d(TAG,"1  baidu params id= "+Long.parseLong(baiduParamsId)+"     key = ");
            // Reached only when the id parsed as a long, so in practice this catches an empty key;
            // a null metaData bundle throws earlier and also ends in the catch.
            if(TextUtils.isEmpty(baiduParamsId)
                    ||TextUtils.isEmpty(baiduParamsKey)){
                isBaiduOk = false;
                Log.d(TAG,"baidu  nook     baidu params id= "+Long.parseLong(baiduParamsId)+"     key = ");
                return;

            }
            // Set before init, so if init throws, the flag stays true even though setup did not
            // finish.
            isBaiduOk = true;
            BaiduAction.init(context,Long.parseLong(baiduParamsId), baiduParamsKey);
            BaiduAction.setPrintLog(true);
            Log.d(TAG,"baidu params id= "+Long.parseLong(baiduParamsId)+"     key = ");

        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"baidu exception");
        }
    }
    public void onCreat(Context context){
        mContext = context;
        Log.d(TAG,"onCreat");
        if(isBaiduOk) {
            // Hands the library a fixed result with request code 1011 that reports
            // READ_PHONE_STATE as granted, without asking the system.
            BaiduAction.onRequestPermissionsResult(1011,new String[] {Manifest.permission.READ_PHONE_STATE},new int[]{PackageManager.PERMISSION_GRANTED});
            Log.d(TAG,"baidu  onCreat  END");
        }
    }
    public void onLoginEvent(Bundle bundle){
        Log.d(TAG,"onLoginEvent_userid ="+bundle.getString("user_id"));
    }
    public void onRegistEvent(Bundle bundle){
        Log.d(TAG,"onRegistEvent_userid ="+bundle.getString("user_id"));

        Log.d(TAG,"onRegistEvent");
        //百度注册行为数据
        if(isBaiduOk) {
            BaiduAction.logAction("REGISTER", null);
            Log.d(TAG,"baidu   onRegistEvent   END");
        }
    }
    public void onPurchaseEvent(Bundle bundle){
        Log.d(TAG,"onPurchaseEvent");
        //百度购买行为数据，金额乘以100上报
        if(isBaiduOk) {
            try {
                // A missing or non-numeric "amount" throws here; the catch drops that purchase.
                double bdAmount = Double.valueOf(bundle.getString("amount"));
                Log.d(TAG,"bdAmount ="+bdAmount*100);
                JSONObject bdParams = new JSONObject();
                // The amount is sent in hundredths, for example "6.5" is sent as 650.0.
                bdParams.put("purchase_money",bdAmount*100);
                BaiduAction.logAction("PURCHASE",bdParams);
                Log.d(TAG,"baidu    onPurchaseEvent    END");
            }catch (JSONException | NumberFormatException | NullPointerException e){
                e.printStackTrace();
            }
        }
    }
    public void onSubmitData(Bundle bundle){
        Log.d(TAG,"onSubmitData");
    }

    public void onResume(Context context){
        Log.d(TAG,"onResume");
        //设置百度隐私状态为1
        if(isBaiduOk) {
            // Runs on every resume, so status 1 is set again each time the app returns to the
            // foreground.
            BaiduAction.setPrivacyStatus(1);
            Log.d(TAG,"baidu    onResume   END");
        }
    }

    public void onPause(Context context){
        Log.d(TAG,"onPause");
    }
    public void onDestory(Context context){
        Log.d(TAG,"onDestory");
    }

}
