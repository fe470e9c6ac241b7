/*
 * Connects the middle layer to the platform SDK and to the ad module. Calls from the middle go to
 * RalroVexSDKPlatform, whose results reach platformCallback and become named events through
 * onCabbageCallBack; verify, exit and capture are answered at once. doPay stores the order bundle
 * that the pay callbacks and getChannelOrderData read back, and init stores the context later
 * calls and lifecycle forwards use, so init must come first. Register, login, role and purchase
 * data also go to TortaZoModule.
 */
package channel.reclusion.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralrovex.base.module.RalroVexBaseSDK;
import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.bean.RalroVexOrderInfo;
import sdk.yihao.bean.RalroVexUserInfo;
import sdk.yihao.common.RalroVexConstant;
import sdk.yihao.interfaces.RalroVexSDKCallback;
import tortazo.sdk.module.TortaZoModule;

/**
 * Channel adapter: drives the YiHao platform for the middle layer and answers it through
 * onCabbageCallBack; forwards login, pay, role and lifecycle events to the ad module.
 */
public class YiHaoClientSDK extends RalroVexBaseSDK {

    private static final String TAG = "xcc_yh";
    /**
     * Volatile so the double-checked getInstance sees a fully built object; the lock is only taken
     * while sInst is still null.
     */
    private static volatile YiHaoClientSDK sInst;

    /**
     * One ad module per adapter, and with the singleton one for the process.
     */
    private final TortaZoModule mTortaZo = new TortaZoModule();
    /**
     * Set by init; doSwitch casts it to Activity, so switching needs init to have been given an
     * Activity.
     */
    private Context mContext;
    /** The middle's bundle of the order being paid (holds jh_trade_no and amount). */
    private Bundle mPayBundle = new Bundle();
    /** True while doSwitch logs out, so the logout is answered as SWITCH_ACCOUNT_SUCCESS. */
    private boolean isSwitching = false;

    public static YiHaoClientSDK getInstance() {
        if (sInst == null) {
            synchronized (YiHaoClientSDK.class) {
                if (sInst == null) {
                    sInst = new YiHaoClientSDK();
                }
            }
        }
        return sInst;
    }

    /**
     * Platform codes not handled here are only logged.
     */
    private final RalroVexSDKCallback platformCallback = new RalroVexSDKCallback() {
        @Override
        public void onSuccess(String code, Bundle data) {
            Log.d(TAG, "platform onSuccess " + code);
            switch (code) {
                case RalroVexConstant.LOGIN_SUCCESS_CALLBACK:
                    // userId, token, time, sign as the platform gives them
                    onCabbageCallBack("LOGIN_SUCCESS", data);
                    break;
                case RalroVexConstant.LOGOUT_SUCCESS_CALLBACK:
                    // isSwitching is true only while doSwitch runs doLogout, so only a logout
                    // callback delivered during that call is reported as a switch.
                    onCabbageCallBack(isSwitching ? "SWITCH_ACCOUNT_SUCCESS" : "LOGOUT_SUCCESS", new Bundle());
                    break;
                case RalroVexConstant.PAY_SUCCESS_CALLBACK:
                    // The ad module hears of the purchase before the game does, with the bundle
                    // saved by the last doPay.
                    mTortaZo.onPurchaseEvent(mPayBundle);
                    Bundle bundle = new Bundle();
                    // The jh_trade_no of the last doPay, or null if there was none.
                    bundle.putString("transNo", getChannelOrderData());
                    onCabbageCallBack("PAY_SUCCESS", bundle);
                    break;
            }
        }

        @Override
        public void onFail(String code, Bundle data) {
            Log.d(TAG, "platform onFail " + code);
            // Other failure codes reach only the log.
            if (RalroVexConstant.PAY_FAIL_CALLBACK.equals(code)) {
                Bundle bundle = new Bundle();
                // Bundle.getInt gives 0 when there is no code, so result is then "0".
                bundle.putString("result", String.valueOf(data.getInt("code")));
                bundle.putString("transNo", getChannelOrderData());
                onCabbageCallBack("PAY_FAIL", bundle);
            }
        }
    };

    @Override
    public void init(Context context) {
        mContext = context;
        // The callback is handed over here, so platform results can only arrive after init.
        RalroVexSDKPlatform.getInstance().init(context, platformCallback);
        mTortaZo.onCreat(context);
        // Sent as soon as the calls above return, not on a platform callback.
        onCabbageCallBack("INIT_SUCCESS", new Bundle());
    }

    @Override
    public void doLogin(Activity activity) {
        RalroVexSDKPlatform.getInstance().doLogin(activity);
    }

    @Override
    public void doSwitch() {
        isSwitching = true;
        doLogout();
        isSwitching = false;
        // Throws ClassCastException if init was given a Context that is not an Activity.
        doLogin((Activity) mContext);
    }

    @Override
    public void doLogout() {
        RalroVexSDKPlatform.getInstance().doLogout(mContext);
    }

    @Override
    public void doPay(Bundle payParams) {
        // A second doPay replaces this, so callbacks always report the latest order.
        mPayBundle = payParams;
        RalroVexOrderInfo order = new RalroVexOrderInfo();
        order.setGameTradeNo(payParams.getString("game_trade_no"));
        order.setAmount(payParams.getString("amount"));
        order.setGoodsId(payParams.getString("goods_id"));
        order.setGoodsName(payParams.getString("goods_name"));
        order.setRoleId(payParams.getString("role_id"));
        order.setRoleName(payParams.getString("role_name"));
        // the game puts role_level as an int
        order.setRoleLevel(String.valueOf(payParams.get("role_level")));
        order.setServerId(payParams.getString("server_id"));
        order.setServerName(payParams.getString("server_name"));
        order.setJhTradeNo(payParams.getString("jh_trade_no"));
        // The result comes back on platformCallback as a pay success or pay fail code.
        RalroVexSDKPlatform.getInstance().doPay(mContext, order);
    }

    @Override
    public void doVerify(Activity activity) {
        Bundle bundle = new Bundle();
        RalroVexUserInfo user = RalroVexSDKPlatform.getInstance().getUserInfo();
        // With no user info yet, VERIFY_RESULT carries an empty bundle.
        if (user != null) {
            bundle.putString("idCard_number", user.getmIdCardNumber());
            bundle.putString("idCard_name", user.getmIdCardName());
        }
        onCabbageCallBack("VERIFY_RESULT", bundle);
    }

    @Override
    public void doSubmitACHV(Bundle roleData) {
        // Role data goes only to the ad module; the platform is not told.
        mTortaZo.onSubmitData(roleData);
    }

    /**
     * This channel has no exit screen: "1" lets the game show its own instead of being killed.
     */
    @Override
    public void doExitApp() {
        Bundle bundle = new Bundle();
        bundle.putString("exit_existed", "1");
        onCabbageCallBack("EXIT_SUCCESS", bundle);
    }

    @Override
    public void startCpaturer(Bitmap bitmap) {
        onCabbageCallBack("START_CAPTURER", new Bundle());
    }

    /**
     * Web pay: no purchase data for the server to verify.
     */
    @Override
    public Bundle serverPayResult() {
        return null;
    }

    @Override
    public String getChannelOrderData() {
        // Before any doPay the bundle is empty, so this returns null.
        return mPayBundle.getString("jh_trade_no");
    }

    public void registerEvent(String jh_userid) {
        // Register and login events carry only the user id, under user_id.
        mTortaZo.onRegistEvent(userBundle(jh_userid));
    }

    public void loginEvent(String jh_userid) {
        mTortaZo.onLoginEvent(userBundle(jh_userid));
    }

    private static Bundle userBundle(String jh_userid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", jh_userid);
        return bundle;
    }

    /**
     * Reports each paid order of an /api/pay/orders_call_client answer (data.orders) to the ad module.
     */
    public void creat_tortazo_pay(JSONObject result) {
        try {
            // data is read as a string and parsed again; each order's amount becomes one purchase
            // event, e.g. orders [{"amount":"6"},{"amount":"30"}] give two events, 6 and 30.
            JSONArray orders = new JSONObject(result.getString("data")).getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString("amount", orders.getJSONObject(i).getString("amount"));
                mTortaZo.onPurchaseEvent(bundle);
            }
        } catch (JSONException e) {
            // Missing data, orders or amount ends the loop here; orders before the bad one were
            // already reported.
            Log.d(TAG, "orders_call_client no orders: " + result);
        }
    }

    public void login_tortazo_pay(JSONObject result) {
        // Orders found at login are reported exactly as creat_tortazo_pay reports them.
        creat_tortazo_pay(result);
    }

    @Override
    public void onStart() {
        // nothing to forward
    }

    @Override
    public void onResume() {
        // Uses the context saved by init.
        mTortaZo.onResume(mContext);
    }

    @Override
    public void onPause() {
        mTortaZo.onPause(mContext);
    }

    @Override
    public void onStop() {
        // nothing to forward
    }

    @Override
    public void onDestroy() {
        mTortaZo.onDestory(mContext);
    }

    @Override
    public void onRestart() {
        // nothing to forward
    }

    @Override
    public void onNewIntent(Intent intent) {
        // nothing to forward
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // nothing to forward
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // nothing to forward
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing to forward
    }
}
