/*
 * Defines the contract that a concrete SDK implementation fills in: setup, login, account switch,
 * logout, payment, verification, role data submission, exit, screen capture, and hooks whose
 * signatures match Activity lifecycle, permission and result callbacks. The base class keeps only
 * one listener and a static debug switch. Code reaches the listener through onCabbageCallBack,
 * which does nothing until setRalrovexSDKListener has run and again after
 * unRegisterRalroVexSDKListener.
 */
package ralrovex.base.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.util.Objects;

public abstract class RalroVexBaseSDK {

    /**
     * One listener slot; each set replaces the previous listener.
     */
    private RalroVexSDKListener ralrovexSDKListener;
    /**
     * Public and mutable, so any code can turn debug output on or off for every instance; it
     * starts on.
     */
    public static boolean IS_DEBUG = true;

    public abstract void init(Context context);

    /**
     * Rejects null with a NullPointerException; use unRegisterRalroVexSDKListener to clear the
     * listener.
     */
    public final void setRalrovexSDKListener(RalroVexSDKListener ralrovexSDKListener) {
        this.ralrovexSDKListener = Objects.requireNonNull(ralrovexSDKListener, "RalroVexSDKListener can not be null!");
    }

    public abstract void doLogin(Activity activity);

    public abstract void doSwitch();

    public abstract void doLogout();

    public abstract void doPay(Bundle payParams);

    public abstract void doVerify(Activity activity);

    public abstract void doSubmitACHV(Bundle roleData);

    public abstract void doExitApp();

    public abstract void startCpaturer(Bitmap bitmap);

    /**
     * The callback is silently dropped when no listener has been set or after
     * unRegisterRalroVexSDKListener.
     */
    public final void onCabbageCallBack(String callBackType,Bundle extFields){
        if(ralrovexSDKListener!=null) ralrovexSDKListener.onCallBack(callBackType,extFields);
    }

    // 获取服务器支付结果
    public abstract Bundle serverPayResult();

    public abstract String getChannelOrderData();

    /**
     * From here until a new listener is set, onCabbageCallBack does nothing.
     */
    public final void unRegisterRalroVexSDKListener(){
        ralrovexSDKListener=null;
    }

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    @SuppressWarnings("EmptyMethod")
    public abstract void onRestart();

    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[]
            permissions,int[] grantResults);

    public abstract void onActivityResult(int requestCode,int resultCode,Intent data);

    /**
     * Logs to Logcat at debug level only while IS_DEBUG is true; otherwise the message is dropped.
     */
    public static final void debug(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, msg);
        }
    }

}
