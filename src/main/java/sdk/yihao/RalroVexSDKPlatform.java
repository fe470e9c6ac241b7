/*
 * Runs a game SDK's client side as a lazily created singleton. init gathers device and app
 * identifiers into static fields of RalroVexDeviceInfo and EventsBean, picks a package id and
 * sends a one-time activation request. After the login dialog, the login flow passes server JSON
 * through setUserInfo, setAntiAddictionInfo and doLoginCallback, which either shows an
 * anti-addiction notice or opens the float view, starts or resumes a heartbeat and reports success
 * to the game's callback. Payment creates an order over HTTP and may open a web page, and doLogout
 * clears the user and pauses the heartbeat. The static flags isStop, isCreateThread and
 * isShowAntiAddiction are shared between the main thread and the heartbeat thread.
 */
package sdk.yihao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.bean.RalroVexDeviceInfo;
import sdk.yihao.bean.RalroVexOrderInfo;
import sdk.yihao.bean.RalroVexUserInfo;
import sdk.yihao.common.RalroVexConstant;
import sdk.yihao.common.RalroVexHttpParms;
import sdk.yihao.common.RalroVexUrl;
import sdk.yihao.events.EventsBean;
import sdk.yihao.events.RalroVexIsOpenEventsBean;
import sdk.yihao.interfaces.RalroVexCallback;
import sdk.yihao.interfaces.RalroVexSDKCallback;
import sdk.yihao.model.RalroVexLocalUser;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.YiHaoHttp;
import sdk.yihao.util.YiHaoMiitHelper;
import sdk.yihao.util.YiHaoUtil;
import sdk.yihao.view.OpenRalroVexUserCenter;
import sdk.yihao.view.RalroVexPayWeb;

public class RalroVexSDKPlatform {

    private String TAG = "RalroVex";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static RalroVexSDKPlatform sInst;
    /**
     * Public so other classes can read or set them; in this class they are only reset to empty
     * strings, by doLogout.
     */
    public static String sLastToken;
    public static String sLastLoginAccount;
    private RalroVexSDKCallback ralroVexSDKCallback;
    /**
     * Starts true, so the heartbeat thread skips requests until doLoginCallback clears it;
     * doLogout sets it back to true.
     */
    private static boolean isStop = true;
    /**
     * True until the first login with the heartbeat on, after which OpenHeartBeatREQ no longer
     * starts a thread.
     */
    private static boolean isCreateThread = true;
    /**
     * Lets only the first heartbeat event "1" after a login show the anti-addiction notice;
     * LoopRequest clears it and doLogout sets it again.
     */
    private static boolean isShowAntiAddiction = true;
    private Context mContext;
    /**
     * Static, so the once-only guard in init holds per process, not per instance.
     */
    private static boolean isInit;
    /**
     * Null before setUserInfo and after doLogout; read by both the main thread and the heartbeat
     * thread.
     */
    private static RalroVexUserInfo ralroVexUserInfo;
    /**
     * Replaced with a fresh Properties object on each getProperty call.
     */
    private Properties props;

    /**
     * Hold the stored activation flag; an empty string means no successful activation has been
     * recorded.
     */
    private SharedPreferences sharedPreferences;
    private String isActivation = "";

    public static RalroVexSDKPlatform getInstance() {
        if (sInst == null) {
            synchronized (RalroVexSDKPlatform.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (sInst == null) {
                    sInst = new RalroVexSDKPlatform();
                }
            }
        }
        return sInst;
    }

    /**
     * Copies into static RalroVexIsOpenEventsBean fields; a missing event_iid becomes an empty
     * string and a missing report address falls back to the built-in one.
     */
    public void setInitUpDataEventParam(Bundle params) {
        RalroVexIsOpenEventsBean.EVENT_iid = params.getString("event_iid", "");
        RalroVexIsOpenEventsBean.EVENT_REPORT_api = params.getString(RalroVexIsOpenEventsBean.EVENT_REPORT_API,"https://sdk-server.example/api/log/event_log/");
    }

    /**
     * A missing package_id becomes an empty string; init assigns package_id again, so a value set
     * here before init is replaced.
     */
    public void setParams(Bundle params) {
        RalroVexDeviceInfo.package_id = params.getString("package_id","");
    }

    /*
    * 初始化
    * */
    public void init(Context context, RalroVexSDKCallback ralroVexSDKCallback) {
        // Once isInit is set, later calls return without storing the new context or callback.
        if (isInit) return;
        try {
            // Set before anything can throw, so a failure partway still counts as initialized and
            // the body never runs twice.
            isInit = true;
            this.mContext = context;
            this.ralroVexSDKCallback = ralroVexSDKCallback;
            // Manifest meta-data supplies game_id and appkey; String.valueOf turns a missing key
            // into the text "null".
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            // This first choice is overwritten further down by the value worked out from
            // channel.properties and the channel prefix.
            if (getTFChannel() != null) {
                RalroVexDeviceInfo.package_id = getTFChannel();
            } else {
                String pkid = YiHaoUtil.getProperty(mContext, "package_id");
                if (pkid == null) pkid = "9999";
                RalroVexDeviceInfo.package_id = pkid;
            }
            RalroVexDeviceInfo.game_id = String.valueOf(appInfo.metaData.get(RalroVexConstant.META_DATA_GAME_ID));
            RalroVexDeviceInfo.appkey = String.valueOf(appInfo.metaData.get(RalroVexConstant.META_DATA_APPKEY));
            RalroVexDeviceInfo.imei = YiHaoUtil.getImei1(context); //device_num
            // device_num is the same value as imei.
            RalroVexDeviceInfo.device_num = RalroVexDeviceInfo.imei;
            RalroVexDeviceInfo.device_os = YiHaoUtil.getSystemModel();
            RalroVexDeviceInfo.device_system = YiHaoUtil.getSystemVersion();
            RalroVexDeviceInfo.device_factory = YiHaoUtil.getDeviceBrand();//device_factory
            RalroVexDeviceInfo.device_screen = YiHaoUtil.getScreenSize(context);//device_screen
            RalroVexDeviceInfo.net_work = YiHaoUtil.isWifiOrMobile(context);//net_work
            RalroVexDeviceInfo.mac = YiHaoUtil.getLocalMacAddress(context);//mac
            RalroVexDeviceInfo.app_version_name = YiHaoUtil.getVerName(context);//app_version_name
            RalroVexDeviceInfo.app_version_code = String.valueOf(YiHaoUtil.getVersionCode(context));//app_version_code
            RalroVexDeviceInfo.uuid = YiHaoUtil.getUniquePseudoID();//uuid
            RalroVexDeviceInfo.imei2 = YiHaoUtil.getImei2(context);//imei2
            RalroVexDeviceInfo.meid = YiHaoUtil.getMeid(context);//meid
            RalroVexDeviceInfo.package_name = context.getPackageName();//pack_name
            RalroVexDeviceInfo.android_id = YiHaoUtil.getAndroidID(context);
            RalroVexDeviceInfo.sign_md5 = YiHaoUtil.getSignMd5Str(context);
            // Reads /META-INF/channel.properties from the class path; a missing file or missing
            // key gives null, which becomes "9999".
            String packageId = getProperty("package_id");
            if (packageId == null) packageId = "9999";
            // A channel such as "123-abc" yields the prefix "123", which replaces packageId if
            // YiHaoUtil.isNumeric accepts it. A channel with no "-" makes indexOf return -1,
            // substring throws, and the catch keeps the properties value.
            try {
                String oldpckid = getTFChannel();
                if (oldpckid == null) oldpckid = "0";
                Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  0     = " + oldpckid);
                if (!oldpckid.equals("0")) {
                    Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  1      = " );
                    String tempoldpckid =oldpckid.substring(0,oldpckid.indexOf("-"));
                    Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  2       = " + tempoldpckid );
                    if(YiHaoUtil.isNumeric(tempoldpckid) ){
                        Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  before = " + tempoldpckid);
                        packageId = tempoldpckid;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RalroVexDeviceInfo.package_id = packageId;

            // EventsBean gets the values as they stand now; oaid is copied before the
            // YiHaoMiitHelper call below, so it holds whatever RalroVexDeviceInfo.oaid held at
            // this point.
            EventsBean.imei = RalroVexDeviceInfo.imei;
            EventsBean.game_id = RalroVexDeviceInfo.game_id;
            EventsBean.device_os = RalroVexDeviceInfo.device_os;
            EventsBean.oaid = RalroVexDeviceInfo.oaid;
            EventsBean.android_id = RalroVexDeviceInfo.android_id;
            EventsBean.package_id = RalroVexDeviceInfo.package_id;
            EventsBean.package_name = RalroVexDeviceInfo.package_name;
            EventsBean.net_work = RalroVexDeviceInfo.net_work;

            // The ids callback only logs the value it receives.
            new YiHaoMiitHelper(new YiHaoMiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvailable(String ids) {
                    Log.d("xcc_oaid", ids);
                }
            }).getDeviceIds(mContext);
            activationReport(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if the block above threw and casts the saved context to Activity, so init must
        // be given an Activity.
        RalroVexLocalUser.readLocalUser((Activity) mContext);
    }

    /**
     * Sends the activation request only while the stored flag is empty. A success stores "1", so
     * later launches skip it; any other result leaves the flag empty and the next init tries
     * again.
     */
    private void activationReport(final Context context) {
        sharedPreferences = context.getSharedPreferences("RALROVEX_ACTIVATION", Context.MODE_PRIVATE);
        isActivation = sharedPreferences.getString("is_activation", "");
        Log.d(TAG, "isActivation =" + isActivation);
        if (TextUtils.isEmpty(isActivation)) {
            new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_ACTIVATION, RalroVexHttpParms.activation(), new RalroVexCallback() {
                @Override
                public void onResult(String result, JSONObject jsonobj) {
                    Log.d(TAG, "activation =" + result + ";" + jsonobj);
                    switch (result) {
                        case "HTTP_REQUEST_SUCCESS":
                            // commit writes synchronously, so the flag is on disk before the
                            // callback returns.
                            sharedPreferences.edit().putString("is_activation", "1").commit();
                            break;
                        case " HTTP_REQUEST_FAIL":
                            break;
                    }
                }
            });
        }
    }

    /*
    *登录
    * */
    public void doLogin(final Context context) {
        // Returns without doing anything when YiHaoUtil.isFastClick reports a repeated tap.
        if (YiHaoUtil.isFastClick()) {
            return;
        }
        Log.d("xcc_test","yihaosdk 1129");
        RalroVexModel.showMainDialog(context);
    }

    /*
    * 支付
    * */
    public void doPay(final Context context, final RalroVexOrderInfo payInfo) {
        // Same repeated-tap guard as doLogin, so a double tap cannot create two orders.
        if (YiHaoUtil.isFastClick()) {
            return;
        }
        Log.d("xcc", "yihaosdk pay");
        YiHaoHttp sdkHttp = new YiHaoHttp();
        sdkHttp.setParams(RalroVexUrl.RALROVEX_CREATE_ORDER, RalroVexHttpParms.createPay(payInfo), new RalroVexCallback() {
            @Override
            public void onResult(String result, JSONObject jsonobj) {
                Log.d("xcc", "yihaosdk pay back params " + jsonobj.toString());
                switch (result) {
                    case "HTTP_REQUEST_SUCCESS":
                        try {
                            // The data field holds JSON as a string and is parsed a second time.
                            // Only can_switch 1 opens RalroVexPayWeb with switch_pay_url; a
                            // missing key throws JSONException, which is caught, so nothing is
                            // shown.
                            JSONObject returnjson = new JSONObject(jsonobj.getString("data"));
                            int canSwitch = returnjson.getInt("can_switch");
                            String switchPayUrl = returnjson.getString("switch_pay_url");
                            if (canSwitch == 1) {
                                Intent intent = new Intent(context, RalroVexPayWeb.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", switchPayUrl);
                                intent.putExtras(bundle);
                                ((Activity)context).startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case " HTTP_REQUEST_FAIL":
                        try {
                            // A nonzero code shows a hint through the context saved by init; code
                            // 0 shows a toast through the context passed to doPay.
                            int code = jsonobj.getInt("code");
                            if (code != 0) {
                                String msg1 = jsonobj.getString("msg");
                                RalroVexModel.hint(mContext, msg1);
                            } else {
                                String msg = jsonobj.getString("msg");
                                YiHaoUtil.showToast(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }


    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without "code" is reported as
     * pay_success_callback.
     */
    public void doPayCallback(Bundle data) {
        if (data.getInt("code") == 0) {
            ralroVexSDKCallback.onSuccess("pay_success_callback", data);
        } else
            ralroVexSDKCallback.onFail("pay_fail_callback", data);
    }

    /**
     * Builds the user from the login JSON and persists its login bundle, using the Activity saved
     * by init.
     */
    public void setUserInfo(JSONObject jsonobj) {
        ralroVexUserInfo = new RalroVexUserInfo(jsonobj);
        RalroVexLocalUser.writeLocalUser((Activity) mContext, ralroVexUserInfo.getLoginDataBundle());
    }

    /**
     * Must follow setUserInfo. Fields are set in order until a key is missing; for example, with
     * no "is_open_heartbeat", the first three are updated and the two heartbeat fields keep their
     * old values.
     */
    public void setAntiAddictionInfo(JSONObject jsonobj) {
        try {
            ralroVexUserInfo.setmIsOpenWin(jsonobj.getString("is_open_win"));
            ralroVexUserInfo.setmOpenWinMsg(jsonobj.getString("open_win_msg"));
            ralroVexUserInfo.setmOpenWinIsLogout(jsonobj.getString("open_win_is_logout"));
            ralroVexUserInfo.setmIsOpenHeartbeat(jsonobj.getString("is_open_heartbeat"));
            ralroVexUserInfo.setmHeartbeatSec(jsonobj.getString("heartbeat_sec"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RalroVexUserInfo getUserInfo() {
        return ralroVexUserInfo;
    }

    /**
     * When is_open_win is "1", only the anti-addiction dialog is shown and no
     * login_success_callback is sent from here.
     */
    public void doLoginCallback() {
        if (ralroVexUserInfo.getmIsOpenWin().equals("1")) {
            JSONObject antiJson = new JSONObject();
            try {
                antiJson.put("open_win_msg", ralroVexUserInfo.getmOpenWinMsg());
                antiJson.put("open_win_is_logout", ralroVexUserInfo.getmOpenWinIsLogout());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RalroVexModel.anti_addiction(mContext, antiJson);
        } else {
            Log.d("xcc_f", "RalrovexSDKPlatform dologincallback   open floatview");
            getInstance().showFloat(mContext);
            Log.d("xcc_mainActivity","flag isShowFloat =    " );
            // The heartbeat runs only when is_open_heartbeat is exactly "1".
            if (ralroVexUserInfo.getmIsOpenHeartbeat().equals("1")) {
                Log.d("xcc", "捕获是否开启心跳参数 " + ralroVexUserInfo.getmIsOpenHeartbeat() + "心跳间隔时间 " + ralroVexUserInfo.getmHeartbeatSec() + "是否需要创建线程 " + isCreateThread);
                OpenHeartBeatREQ(mContext);
                // isCreateThread is cleared only after OpenHeartBeatREQ has checked it. The first
                // heartbeat login creates the thread, and later logins just resume it by clearing
                // isStop.
                isStop = false;
                isCreateThread = false;
            }
            // The game receives userId, token, time and sign as strings in this bundle.
            Bundle nativeCallbackBundle = new Bundle();
            nativeCallbackBundle.putString("userId", ralroVexUserInfo.getmUserId());
            nativeCallbackBundle.putString("token", ralroVexUserInfo.getmToken());
            nativeCallbackBundle.putString("time", ralroVexUserInfo.getmTime());
            nativeCallbackBundle.putString("sign", ralroVexUserInfo.getmSign());
            ralroVexSDKCallback.onSuccess("login_success_callback", nativeCallbackBundle);
        }
    }

    /**
     * The game is notified first, with a null bundle, before the user and tokens are cleared.
     * isCreateThread is not reset, so the next heartbeat login resumes the same thread with the
     * interval it was created with.
     */
    public void doLogout(Context context) {
        ralroVexSDKCallback.onSuccess("logout_success_callback", null);
        ralroVexUserInfo = null;
        sLastLoginAccount = "";
        sLastToken = "";
        getInstance().hideFloat(mContext);
        isStop = true;
        isShowAntiAddiction = true;
    }

    /**
     * Uses the context saved by init, not the argument.
     */
    public void showFloat(Context context){
        Log.d("xcc_f","RalrovexSDKPlatform   open floatview");
        RalroVexModel.showFloatView(mContext);
    }

    /**
     * Uses the context saved by init, like showFloat.
     */
    public void hideFloat(Context context){
        RalroVexModel.hideFloatView(mContext);
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the context must be an Activity.
     */
    public void showUserCenter(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new OpenRalroVexUserCenter(context).show();
            }
        });
    }

    private void OpenHeartBeatREQ(Context context) {
        Log.d("xcc", "不需要创建心跳线程    线程是否停止  " + isStop);
        // The interval is fixed when the thread is created, so "30" gives 30000 ms for the
        // thread's whole life. It is parsed before the isCreateThread check, so a non-numeric
        // heartbeat_sec throws even when no thread is created.
        final int time = Integer.parseInt(ralroVexUserInfo.getmHeartbeatSec()) * 1000;
        if (!isCreateThread) {
            Log.d("xcc", "不需要创建心跳线程线程是否停止  " + isStop);
            return;
        }
        // The thread loops for the life of the process, sleeping for the interval and then calling
        // LoopRequest. Pausing is left to the isStop check there, and an interrupt is only logged
        // before the loop goes on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Log.d("xcc", "thread    isstop    " + isStop);
                        Thread.sleep(time);
                        Log.d("xcc", "thread  aftr sleep ");
                        LoopRequest();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void LoopRequest() {
        // A logout on the main thread can null the user after the isStop check, so it is read once.
        RalroVexUserInfo user = ralroVexUserInfo;
        if (isStop || user == null) return;
        // The heartbeat sends the current account and token through the autoLogin parameter set.
        new YiHaoHttp().setParams(RalroVexUrl.RALROVEX_HEART_BEAT, RalroVexHttpParms.autoLogin(user.getmAccount(), user.getmToken()), new RalroVexCallback() {
            @Override
            public void onResult(String result, JSONObject jsonobj) {
                Log.d("xcc", "heartbeat back " + jsonobj);
                switch (result) {
                    case "HTTP_REQUEST_SUCCESS":
                        try {
                            JSONObject returnjson = new JSONObject(jsonobj.getString("data"));
                            String event = returnjson.getString("event");
                            Log.d("xcc", "获取返回data 中的event " + event);
                            String event_content = returnjson.getString("event_content");
                            // Event "1" shows the notice once per login, passing event_content;
                            // "0", "2" and any other value are only logged.
                            if (event.equals("0")) {
                                Log.d("xcc", "event " + event);
                            } else if (event.equals("1")) {
                                Log.d("xcc", "event " + event);
                                if (isShowAntiAddiction) {
                                    isShowAntiAddiction = false;
                                    RalroVexModel.anti_heartBeat_addiction(mContext, event_content);
                                }
                            } else if (event.equals("2")) {
                                Log.d("xcc", "event " + event);
                            } else {
                                Log.d("xcc", "event " + event);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case " HTTP_REQUEST_FAIL":
                        try {
                            Log.d("xcc", "req fail ");
                            String msg = jsonobj.getString("msg");
                            YiHaoUtil.showToast(mContext, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Loads the class by name through reflection, creates it with its no-argument constructor and
     * calls getTTChannel. Any exception, such as the class being absent or the call returning
     * null, is caught and yields null.
     */
    protected String getTFChannel() {
        String marketid = null;
        try {
            Class myclass = Class.forName("cabbage.tortazo.sdk.CabbageTortaZo");  //利用反射获取类
            Object obj = myclass.newInstance();  //获取对象
            Method method = myclass.getDeclaredMethod("getTTChannel");  //获取方法
            Object returnobj = method.invoke(obj);  //获取方法的返回值
            marketid = returnobj.toString(); //获取渠道号
            if (!marketid.equals(null)) {
                Log.d("xcc_xml", "  CabbageSDKAPP.tt_channel =" + marketid);
                return marketid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("xcc_xml", "  CabbageSDKAPP.tt_channel =   getTFChannel()  ");
        return null;
    }

    /**
     * Returns null when the resource file is absent, and otherwise the value for the key, which is
     * null if the key is missing. If loading throws IOException, the empty string is returned.
     */
    protected String getProperty(String key) {
        String pid = "";
        String path = "/META-INF/channel.properties";
        URL url = getClass().getResource(path);
        if (url == null) {
            return null;
        }
        try (InputStream ins = getClass().getResourceAsStream(path)) {
            props = new Properties();
            props.load(ins);
            pid = props.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("xcc_xml", "   getProperty " + pid);
        return pid;
    }

}
