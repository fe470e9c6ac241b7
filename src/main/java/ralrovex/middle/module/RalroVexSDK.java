/*
 * Connects a game to a channel SDK held in mClientSDK and sends the results back through one game
 * callback. onCreate builds the permission list and reads manifest switches. It then either shows
 * a privacy page or goes through the permission step to afterGetPermissions, which fills the
 * static RalroVexSDKAPP fields, registers resultCallback and initialises the channel. Login and
 * pay also pass through server HTTP endpoints, and their replies are combined with the channel's
 * codes before the game hears of them. Most state is static (mContext, isInit, isAllGranted, the
 * timer), so isInit allows one initialisation per process even though the constructor is public.
 * onCreate must run before the other methods, and setRalroVexSDKCallback before any result
 * arrives.
 */
package ralrovex.middle.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import channel.reclusion.sdk.YiHaoClientSDK;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogAgent;
import com.xm.xmlog.XMLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralrovex.base.module.RalroVexSDKAPP;
import ralrovex.base.module.RalroVexSDKListener;
import ralrovex.middle.module.callback.RalroVexSDKCallback;
import ralrovex.middle.module.conf.RalroVexConf;
import ralrovex.middle.module.events.EventsBean;
import ralrovex.middle.module.events.UpDataEvents;
import ralrovex.middle.module.http.RalroVexClientParams;
import ralrovex.middle.module.http.RalroVexGameReport;
import ralrovex.middle.module.http.RalroVexHttp;
import ralrovex.middle.module.model.RalroVexSDKACHV;
import ralrovex.middle.module.util.RalroVexGetImeiUtil;
import ralrovex.middle.module.util.RalroVexLog;
import ralrovex.middle.module.util.RalroVexMiitHelper;
import ralrovex.middle.module.util.RalroVexUtil;
import ralrovex.middle.module.view.RalroVexWebView;

/**
 * Singleton facade between the game and the channel SDK (YiHaoClientSDK). It forwards lifecycle
 * calls, runs privacy and permission setup, and turns the channel's result codes into callbacks on
 * the callback set through setRalroVexSDKCallback.
 */
public class RalroVexSDK implements RalroVexBaseSDK, RalroVexSDKActivityLifecycle {

    /**
     * beforeAgree and PassPrivateAgree set this to "1" as their first step, whether or not the
     * user agreed.
     */
    String FIRST_AUTHORIZATION_SUCCESS = "";

    /**
     * Assigned only in onCreate, so every forwarding method throws NullPointerException if it is
     * called before onCreate.
     */
    private YiHaoClientSDK mClientSDK;

    /**
     * The game's callback. Apart from doCpPayCallback, nothing checks it for null before calling
     * it, so it must be set before login, pay or channel events.
     */
    private RalroVexSDKCallback sdkCallbackToCP;

    /**
     * Holds the "FIRST_agree" preferences that onCreate uses to tell a first launch from a later
     * one.
     */
    static SharedPreferences sharedPreferences;

    private ApplicationInfo appInfo;

    PackageInfo packageInfo;

    //是否在初始化时获取权限，由meta-data RALROVEX_NEED_FIRST_GETPERMISSION 控制
    private static boolean NeedGetPermission = false;

    //是否弹出隐私协议，由meta-data RALROVEX_NEED_DIALOG_PRIVATE 控制
    private static boolean NeedGetPrivate = false;

    /**
     * Filled from the RALROVEX_GET_ONETIMES_PERMISSION meta-data in onCreate. A missing key
     * becomes the string "null" through String.valueOf.
     */
    private static String GetOneTimesPermission = "";

    boolean islogined = false;

    /**
     * Starts true and is changed only on the already-agreed launch path: true when the game passed
     * no permissions, false otherwise. LoopRequest returns early while it is true.
     */
    private static boolean isStop = true;

    private static final int REQUEST_CODE = 1080;

    /**
     * Set before the rest of onCreate runs, so a second onCreate in the same process does nothing.
     */
    static boolean isInit = false;

    /**
     * The Activity given to onCreate. Many methods cast it back to Activity to reach runOnUiThread
     * and XXPermissions, so it must be an Activity.
     */
    private static Context mContext;

    /**
     * The expanded permission list that onCreate builds for XXPermissions. The noPermission
     * callback in getPermissions sets it to null.
     */
    private static List<String> mPermissions = new ArrayList<>();

    /**
     * The same list object the game passed to onCreate, not a copy.
     */
    private static List<String> mPCPermissions = new ArrayList<>();

    /**
     * volatile so that the double-checked locking in getsInst publishes a fully built instance to
     * other threads.
     */
    private static volatile RalroVexSDK sInst = null;  //静态私有成员变量

    /**
     * Set when XXPermissions reports a grant or PassgetPermissions finishes. It keeps noPermission
     * from sending a second finish event.
     */
    private static boolean hasPermissionCallback = false;

    /**
     * Gates onStart, onResume and onPause forwarding. Every path that reaches afterGetPermissions
     * sets it true first, and no shown code sets it back to false.
     */
    private static boolean isAllGranted;

    private Properties props;

    /**
     * Shared by all timer tasks. startTimer resets it only when it creates a new Timer.
     */
    private static int timerCount = 0;

   private static int certificationCode;

    private RalroVexMiitHelper miitHelper;

    /**
     * The polling timer for web payments. pay cancels and clears it before each new web payment,
     * so startTimer always builds a fresh Timer.
     */
    private static Timer timer;

    /**
     * Instance Handler bound to the looper of the thread that builds the singleton.
     * afterGetPermissions uses it for the 3-second delayed activation report.
     */
    private Handler handler = new Handler();

    /**
     * Static Handler bound to the looper of the thread that initialises the class. Timer tasks
     * post what=0 here, so creat_ordersCallback runs on that looper thread, not on the Timer
     * thread.
     */
    private static Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                creat_ordersCallback();
            }
        }
    };

    /**
     * Public, but the instance state and the static flags are shared, so callers are expected to
     * use getsInst.
     */
    public RalroVexSDK() {
    }

    /**
     * 单例模式创建类的实例（懒汉式,线程安全）
     */
    public static RalroVexSDK getsInst() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (sInst == null) {
            synchronized (RalroVexSDK.class) {
                if (sInst == null) {
                    sInst = new RalroVexSDK();
                }
            }
        }
        return sInst;
    }

    public YiHaoClientSDK getmClientSDK() {
        return mClientSDK;
    }

    /**
     * Set to mContext in afterGetPermissions. Before that step doCpPayCallback and the web-pay
     * branch of pay would dereference null.
     */
    public static Activity uiActivity;

    /**
     * Sends code 0 as PAY_SUCCESS and any other code as PAY_FAIL, with result holding the code as
     * a string. Example: code 3, msg "x" gives PAY_FAIL {"result":"3","msg":"x"}. The callback is
     * posted to uiActivity's UI thread.
     */
    public void doCpPayCallback(int code, String msg) {
        if (sdkCallbackToCP != null) {
            uiActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        Map map = new HashMap();
                        map.put("result", "0");
                        map.put("msg", msg);
                        sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(map));
                    } else {
                        RalroVexLog.debug("CBG_XCC", "PAY_FAIL =" + msg);
                        Map map = new HashMap();
                        map.put("result", String.valueOf(code));
                        map.put("msg", msg);
                        sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(map));
                    }
                }
            });
        }
    }

    @Override
    public void login(Activity activity) {
        // Only starts the channel login on mContext's UI thread. The result arrives later in
        // resultCallback as LOGIN_SUCCESS or LOGIN_FAIL.
        Log.d("xcc", "login interfaceisChannelInitSuccess  :" + isChannelInitSuccess + "  !isChannelLoginSuccess " + !isChannelLoginSuccess + "");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClientSDK.doLogin(activity);
            }
        });
    }

    @Override
    public void pay(final Bundle bundle) {
        // Creates a server order first, then pays either through a web page plus polling or
        // through the channel SDK, depending on the server reply.
        Log.d("xcc", "yhsdk pay params  " + bundle.toString());
        // A call that the util counts as a fast double click is dropped without any callback to
        // the game.
        if (RalroVexUtil.isFastDoubleClick()) {
            Log.d("xcc", "重复点击支付过快");
        } else {
            //不是重复点击
            Log.d("xcc", "login interface");
            RalroVexHttp mPayRealHttp = new RalroVexHttp();
            RalroVexLog.debug("JEDI_XCC", "RalroVex_SDK_PAY :https://sdk-server.example/api/pay/create");
            // The GET result decides the route. On success the server's data object adds sdk_info,
            // jh_trade_no, jh_callback_url and pay_params to the caller's bundle before the
            // channel pay sees it.
            mPayRealHttp.sendGet("https://sdk-server.example/api/pay/create", RalroVexClientParams.getPayData(bundle), 1, new RalroVexSDKCallback() {
                @Override
                public void onResult(String status, JSONObject result) {
                    switch (status) {
                        case "HTTP_REQUEST_SUCCESS":
                            try {
                                // getString throws JSONException when data, sdk_info, jh_trade_no
                                // or jh_callback_url is missing. The catch below only prints it,
                                // so in that case neither a pay nor a game callback happens.
                                if ((new JSONObject(result.getString("data")).getString("sdk_info")) != null) {
                                    bundle.putString("sdk_info", (new JSONObject(result.getString("data")).getString("sdk_info")).toString());
                                }
                                bundle.putString("jh_trade_no", (new JSONObject(result.getString("data")).getString("jh_trade_no")));
                                bundle.putString("jh_callback_url", (new JSONObject(result.getString("data")).getString("jh_callback_url")));
                                bundle.putString("pay_params", (new JSONObject(result.getString("data")).optString("params", "")));
                                // switch_pay defaults to 0 when absent. Only the value 1 selects
                                // the web payment page; every other value goes to the channel pay.
                                int can_switch = (new JSONObject(result.getString("data")).optInt("switch_pay", 0));
                                Log.d("XCC", "can_switch =" + can_switch);
                                if (can_switch == 1) {
                                    Intent mIntent = new Intent(uiActivity, RalroVexWebView.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("url", (new JSONObject(result.getString("data")).getString("switch_pay_url")));
                                    mIntent.putExtras(mBundle);
                                    uiActivity.startActivity(mIntent);
                                    // Any running poll timer is stopped first, so startTimer sees
                                    // null, resets timerCount and polls for this order only.
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    startTimer();
                                } else {
                                    YHPay((Activity) mContext, bundle);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Failure branch: a non-zero server code still falls back to the channel
                        // pay. Code 0, or a reply without a code (getInt throws and is caught),
                        // ends in PAY_FAIL to the game.
                        case " HTTP_REQUEST_FAIL":
                            try {
                                if (result.getInt("code") != 0) {
                                    result.getString("msg");
                                    YHPay((Activity) mContext, bundle);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RalroVexLog.debug("JEDI_XCC", "支付失败 :" + result.toString());
                            // Sends the server's own JSON reply to the game as the PAY_FAIL
                            // payload.
                            sdkCallbackToCP.onResult("PAY_FAIL", result);
                            break;
                    }
                }
            });
        }

    }

    /**
     * Same endpoint as creat_ordersCallback, but the result goes to login_tortazo_pay.
     */
    private void login_ordersCallback () {
        // Runs once after each successful server login and passes whatever the server returns,
        // success or failure, to the channel SDK.
        RalroVexHttp ralroVexHttp = new RalroVexHttp();
        ralroVexHttp.sendGet("https://sdk-server.example/api/pay/orders_call_client", RalroVexClientParams.ordersCallClient(), 1,
                new RalroVexSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject result) {
                        YiHaoClientSDK.getInstance().login_tortazo_pay(result);
                    }
                });
    }

    /**
     * Polls order results every 20 seconds from time zero. A Timer is created and timerCount reset
     * only when no timer exists.
     */
    private void startTimer() {
        if (timer == null) {
            timerCount = 0;
            timer = new Timer();
        }
        // A new web payment can replace the static timer meanwhile: the task stops only its own.
        final Timer ownTimer = timer;
        // One task per call. Each run posts what=0 to mTimerHandler, which calls
        // creat_ordersCallback.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("xcc_timer", "timeCount =" + timerCount);
                // Worked count: runs see timerCount 0 through 10, and the run that sees 10 cancels
                // the timer but still increments and posts. That gives 11 order queries over about
                // 200 seconds.
                if (timerCount == 10) {
                    ownTimer.cancel();
                    if (timer == ownTimer) {
                        timer = null;
                        timerCount = 0;
                    }
                }
                // The count grows after the cancel check, so the run that cancels still triggers
                // one last query.
                timerCount = timerCount + 1;
                Message msg = new Message();
                msg.what = 0;
                mTimerHandler.sendMessage(msg);
            }
            //delay 这里传入的是时间delay时间 如果为0就不delay time如果是3000，就是3秒 period“间隔”，也就是每多少时间执行一次
        }, 0, 20000);//每20秒调用一次
    }

    /**
     * Static so that mTimerHandler can call it without an instance. The server result goes to
     * creat_tortazo_pay.
     */
    private static void creat_ordersCallback () {
        // Static because mTimerHandler calls it without an instance; every timer tick makes one
        // HTTP request.
        Log.d("xcc_timer", "creat_ordersCallback");
        RalroVexHttp ralroVexHttp = new RalroVexHttp();
        ralroVexHttp.sendGet("https://sdk-server.example/api/pay/orders_call_client", RalroVexClientParams.ordersCallClient(), 1,
                new RalroVexSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject result) {
                        YiHaoClientSDK.getInstance().creat_tortazo_pay(result);
                    }
                });
    }

    /**
     * Posts doPay to mContext's UI thread with the bundle pay filled in. The pay result comes back
     * through resultCallback as PAY_SUCCESS or PAY_FAIL.
     */
    public void YHPay(Activity activity, Bundle bundle) {
        Log.d("xcc", "YHPay");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClientSDK.doPay(bundle);
            }
        });
    }

    @Override
    public void submitACHV(RalroVexSDKACHV achvs) {
        // Copies the role fields into a channel bundle, reports them to the server, then hands the
        // bundle to the channel.
        Bundle bundle = new Bundle();
        String roleID = achvs.getRoleId();
        String roleName = achvs.getRoleName();
        String serverName = achvs.getServerName();
        String serverID = achvs.getServerID();
        String roleCTime = achvs.getRoleCTime();
        String openUID = achvs.getOpenUID();
        String roleLevelMTime = achvs.getRoleLevelMTime();
        int level = achvs.getLevel();
        int dataType = achvs.getDataType();
        final String type;
        // The dataType labels are used only for the debug dialog's title. is_show_debug_ui is read
        // from meta-data in afterGetPermissions, and only the exact string "true" shows the
        // dialog.
        if (RalroVexSDKAPP.is_show_debug_ui.equals("true")) {
            switch (dataType) {
                case 1:
                    type = "创建角色";
                    break;
                case 2:
                    type = "角色登录";
                    break;
                case 3:
                    type = "角色升级";
                    break;
                case 4:
                    type = "元宝变更";
                    break;
                case 5:
                    type = "登出游戏";
                    break;
                // dataType values outside 1 to 5 still reach the channel, but the debug dialog
                // then has a null title.
                default:
                    type = null;
                    break;
            }
            showDebugUI(type, "角色Id =" + roleID + "\n角色名 =" + roleName + "\n服务器名 =" + serverName + "\n服务器ID =" + serverID + "\n角色创建时间 ="
                    + roleCTime + "\n角色openuid =" + openUID + "\n角色升级时间 =" + roleLevelMTime + "\n角色等级 =" + level);
        }
        // Level and dataType go to the channel as strings, for example level 12 becomes "12" and
        // dataType 3 becomes event_type "3".
        bundle.putString("openUID", openUID);
        bundle.putString("role_id", roleID);
        bundle.putString("role_name", roleName);
        bundle.putString("role_level", String.valueOf(level));
        bundle.putString("server_name", serverName);
        bundle.putString("server_id", serverID);
        bundle.putString("create_time", roleCTime);
        bundle.putString("level_time", roleLevelMTime);
        bundle.putString("event_type", String.valueOf(dataType));

        // Builds a log-only text such as "Bundle{ role_id => 1; ... }Bundle". Key order follows
        // the bundle's key set, not the order of the put calls.
        String bundleText = "Bundle{";
        for (String key : bundle.keySet()) {
            bundleText += " " + key + " => " + bundle.get(key) + ";";
        }
        bundleText += " }Bundle";
        Log.d("xcc_submit", "submit_data = " + bundleText);
        Log.d("xcc_submit", "achievements = " + achvs.getUser_id() + " type " + achvs.getDataType());
        // The server report is sent before the channel call, with the original RalroVexSDKACHV
        // object, not the bundle.
        RalroVexGameReport.reportGameData(achvs);

        mClientSDK.doSubmitACHV(bundle);
    }

    @Override
    public void exitApp() {
        // The outcome comes back through resultCallback as EXIT_SUCCESS or EXIT_FAIL.
        Log.d("xcc", "exitApp");
        mClientSDK.doExitApp();
    }

    @Override
    public void logout() {
        // The channel answers with LOGOUT_SUCCESS, which clears isLoginSuccess,
        // isChannelLoginSuccess and channel_openid in resultCallback.
        mClientSDK.doLogout();
        Log.d("XCC", "logout");
    }

    @Override
    public void siwch() {
        // Account switching is left to the channel; SWITCH_ACCOUNT_SUCCESS clears isLoginSuccess
        // but keeps isChannelLoginSuccess.
        mClientSDK.doSwitch();
    }

    /**
     * Entry point for the privacy page's answer. When isAgree is false only the field below
     * changes and init does not continue.
     */
    public void beforeAgree(boolean isAgree) {
        Log.d("XCC", "beforeAgree =" + isAgree);
        FIRST_AUTHORIZATION_SUCCESS = "1";
        Log.d("xcc", "before ISAGREE");
        if (isAgree) {
            // Runtime permissions matter only when the device is on API 23 or later and the app
            // targets above API 22. Otherwise init goes straight to afterGetPermissions with
            // isAllGranted set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Sent before the permission step, so the game hears of the first agreement before
                // the channel SDK is initialised.
                sdkCallbackToCP.onResult("FIRST_AUTHORIZATION_SUCCESS", null);
                Log.d("xcc_hg", "一号SDK权限获取入口在同意隐私协议之后     这是本来SDK在没开启隐私协议时获取权限的逻辑");
                // RALROVEX_NEED_FIRST_GETPERMISSION chooses between asking through XXPermissions
                // and skipping the request; both paths end in afterGetPermissions.
                if (NeedGetPermission) {
                    getPermissions();
                } else {
                    PassgetPermissions();
                }
            } else {
                // On older devices or targets, permissions are granted at install time, so the
                // flag is set directly.
                isAllGranted = true;
                afterGetPermissions();
            }
        }
    }

    /**
     * Same flow as beforeAgree but sends no FIRST_AUTHORIZATION_SUCCESS. onCreate uses it when no
     * privacy dialog is configured.
     */
    public void PassPrivateAgree(boolean isAgree) {
        Log.d("XCC", "beforeAgree =" + isAgree);
        FIRST_AUTHORIZATION_SUCCESS = "1";
        Log.d("xcc", "before ISAGREE");
        if (isAgree) {
            // Same version check as beforeAgree, so older devices skip the permission step here as
            // well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Log.d("xcc_hg", "一号SDK权限获取入口在同意隐私协议之后     这是本来SDK在没开启隐私协议时获取权限的逻辑");
                if (NeedGetPermission) {
                    getPermissions();
                } else {
                    PassgetPermissions();
                }
            } else {
                isAllGranted = true;
                afterGetPermissions();
            }
        }
    }

    /**
     * Re-checks permissions only when isStop is false, which needs a non-empty permission list on
     * the already-agreed launch path.
     */
    private void LoopRequest() {
        Log.d("xcc", "     isStop " + isStop);
        if (isStop) {
            return;
        }
        checkPermissions();
    }


    /**
     * Main init, reached once the privacy and permission step is done. It reads manifest meta-data
     * into RalroVexSDKAPP, resolves the package id, collects device data, and then initialises the
     * channel SDK.
     */
    private void afterGetPermissions() {
        // Sends init_finish before any meta-data is read, so the event goes out even if a later
        // step fails.
        Bundle bd = new Bundle();
        bd.putString("event_name", "init_finish");
        UpDataEvents.sendEvents(bd);
        Log.d("XCC", "获取数据_afterGetPermissions   mcontext " + mContext);
        /*************************************获取渠道ID和渠道标识******************************/
        try {
            // metaData is read without a null check; only NameNotFoundException is caught here,
            // and it skips the rest of this meta-data block.
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing meta-data key into the string "null" instead of null.
            RalroVexSDKAPP.thirdChannelID = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_APP_ID"));
            RalroVexSDKAPP.thirdChannelFlag = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_NAME"));
            Log.d("XCC", "RalroVexSDKAPP.thirdChannelFlag =" + RalroVexSDKAPP.thirdChannelFlag);
            RalroVexSDKAPP.packageName = mContext.getPackageName();
            Log.d("xcc_xml", "   testSH  321 = " + RalroVexSDKAPP.packageName);
            RalroVexSDKAPP.appKey = String.valueOf(appInfo.metaData.get("RALROVEX_APPKEY"));
            Log.d("xcc_xml", "   testSH  322 = " + RalroVexSDKAPP.appKey);
            RalroVexSDKAPP.gameID = String.valueOf(appInfo.metaData.get("RALROVEX_GAME_ID"));
            Log.d("xcc_xml", "   testSH  323 = " + RalroVexSDKAPP.gameID);
            //获取游戏名
            String appName = "";
            // labelRes is 0 when the manifest label is a literal string rather than a resource, so
            // the "app_name" string resource is used instead.
            int stringId = mContext.getApplicationInfo().labelRes;
            Log.d("xcc_xml", "   testSH  2 = " + stringId);
            appName = RalroVexResourcesManager.getString(mContext, "app_name");
            Log.d("xcc_xml", "   testSH  2.1 = appname" + appName);
            if (stringId == 0) {
                RalroVexSDKAPP.gameName = appName;
            } else {
                RalroVexSDKAPP.gameName = mContext.getString(stringId);
            }
            Log.d("xcc_xml", "   testSH  2.1 = ");

            Log.d("xcc", "appname   = " + RalroVexSDKAPP.gameName + "    apppname" + appName);
            /******获取调试模式是否开启的开关****/
            RalroVexSDKAPP.is_show_debug_ui = String.valueOf(appInfo.metaData.get("RALROVEX_DEBUG_UI_SHOW")); //add用于显示调试模式的UI弹窗测试界面
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads package_id from /META-INF/channel.properties. If the file or key is absent, the
        // default "9999" is used.
        String packageId = getProperty("package_id");
        if (packageId == null) {
            packageId = "9999";
        }
        // oldPackageId keeps the properties value even when the channel prefix below replaces
        // packageId.
        RalroVexSDKAPP.oldPackageId = packageId;
        String tfChannel = "";
        try {
            // A null result, meaning the optional channel class or method is absent, becomes "0",
            // which skips the prefix override.
            tfChannel = getTFChannel();
            if (tfChannel == null) {
                tfChannel = "0";
            }
            RalroVexSDKAPP.sChannel = tfChannel;
            Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  0     = " + RalroVexSDKAPP.sChannel);
            if (!tfChannel.equals("0")) {
                Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  1      = " + RalroVexSDKAPP.oldPackageId);
                // The text before the first '-' is the candidate id. Example: "123-abc" gives
                // "123". With no '-', indexOf is -1, substring throws, and the catch leaves
                // packageId unchanged.
                String result = tfChannel.substring(0, tfChannel.indexOf("-"));
                Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  2       = " + RalroVexSDKAPP.oldPackageId);
                // Only an all-digit prefix replaces packageId. isNumeric treats an empty prefix,
                // as in "-abc", as numeric, so packageId would become "".
                if (isNumeric(result)) {
                    Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  before = " + RalroVexSDKAPP.oldPackageId);
                    packageId = result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("xcc_xml", "   RalroVexSDKAPP.oldpckid  houmina = " + RalroVexSDKAPP.oldPackageId);
        // Final package id used by later requests. It is the properties value unless a numeric
        // channel prefix replaced it.
        RalroVexSDKAPP.packageId = packageId;
        Log.d("xcc_xml", "   RalroVexSDKAPP.thirdChannelFlag   = " + RalroVexSDKAPP.sChannel);
        // From here on doCpPayCallback and the web-pay branch of pay can use uiActivity.
        uiActivity = (Activity) mContext;
        Log.d("xcc_xml", "   testSH  1 = " + uiActivity);
        ///////////////******************获取数据**************////////////////////
        RalroVexSDKAPP.signMd5 = RalroVexUtil.getSignMd5Str(mContext);
        Log.d("xcc_xml", "   testSH  2 = " + RalroVexSDKAPP.signMd5);
        RalroVexSDKAPP.mac = RalroVexUtil.getLocalMacAddress(mContext);
        Log.d("xcc_xml", "   testSH  3 = " + RalroVexSDKAPP.mac);
        RalroVexSDKAPP.ip = RalroVexUtil.getPhoneIp();
        Log.d("xcc_xml", "   testSH  4 = " + RalroVexSDKAPP.ip);
        RalroVexSDKAPP.serial = RalroVexUtil.getSerialNumber();
        Log.d("xcc_xml", "   testSH  5 = " + RalroVexSDKAPP.serial);
        RalroVexSDKAPP.androidID = RalroVexUtil.getAndroidID(mContext);
        Log.d("xcc_xml", "   testSH  6 = " + RalroVexSDKAPP.androidID);
        RalroVexSDKAPP.imei = RalroVexGetImeiUtil.getImei1(mContext);
        Log.d("xcc_xml", "   testSH  7 = " + RalroVexSDKAPP.imei);
        //imei1为空时再获取imei2
        if ((RalroVexSDKAPP.imei == null) || RalroVexSDKAPP.imei.isEmpty()) {
            // The second IMEI slot is tried only when the first returned null or empty. If both
            // are empty, "0000" is stored, so later code never sees an empty imei.
            RalroVexSDKAPP.imei = RalroVexGetImeiUtil.getImei2(mContext);
        }
        Log.d("xcc_xml", "   testSH  8 = " + RalroVexSDKAPP.imei);
        if ((RalroVexSDKAPP.imei == null) || RalroVexSDKAPP.imei.isEmpty()) {
            //imei1和imei2都为空时使用默认值
            RalroVexSDKAPP.imei = "0000";
        }
        Log.d("xcc_xml", "   testSH  9 = " + RalroVexSDKAPP.imei);
        RalroVexSDKAPP.uuid = RalroVexUtil.getUniquePseudoID();
        Log.d("xcc_xml", "   testSH  10 = " + RalroVexSDKAPP.uuid);
        // device_num is always the final imei value, so it may be "0000".
        RalroVexSDKAPP.device_num = RalroVexSDKAPP.imei;
        Log.d("xcc_xml", "   testSH  11 = " + RalroVexSDKAPP.device_num);
        RalroVexSDKAPP.device_os = RalroVexUtil.getSystemModel();
        Log.d("xcc_xml", "   testSH  12 = " + RalroVexSDKAPP.device_os);
        RalroVexSDKAPP.device_system = RalroVexUtil.getSystemVersion();
        Log.d("xcc_xml", "   testSH  13 = " + RalroVexSDKAPP.device_system);
        RalroVexSDKAPP.device_factory = RalroVexUtil.getDeviceBrand();
        Log.d("xcc_xml", "   testSH  14 = " + RalroVexSDKAPP.device_factory);
        RalroVexSDKAPP.device_screen = RalroVexUtil.getScreenSize(mContext);
        Log.d("xcc_xml", "   testSH  15 = " + RalroVexSDKAPP.device_screen);
        RalroVexSDKAPP.net_work = RalroVexUtil.isWifiOrMobile(mContext);
        Log.d("xcc_xml", "   testSH  16 = " + RalroVexSDKAPP.net_work);
        RalroVexSDKAPP.sPromoter = "";
        Log.d("xcc_xml", "   testSH  17 = " + RalroVexSDKAPP.sPromoter);
        // The stored privacy flag is read before setIsAgreePrivacy runs below, so this check sees
        // the value from before this init. "0" skips the XM init.
        String privacy = RalroVexUtil.checkIsAgreePrivacy(mContext.getApplicationContext());
        if (!privacy.equals("0")) {
            //初始化XM SDK
            XMCommonManager.getInstance().init();
            XMLogManager.getInstance().init();
            Log.d("XCC_xml", "xm init finish =");
        }
        Log.d("xcc_xml", "   testSH  18 = " + RalroVexSDKAPP.sPromoter);
        RalroVexUtil.setIsAgreePrivacy(mContext.getApplicationContext());
        // reportFirstActivation is reached both from this ids callback and from the 3-second delay
        // at the end, so it may run twice.
        miitHelper = new RalroVexMiitHelper(new RalroVexMiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvailable(String ids) {
                Log.d("XCC", "ids =" + ids);
                RalroVexGameReport.reportFirstActivation(mContext);
            }
        });
        Log.d("xcc_xml", "   testSH  19 = " + RalroVexSDKAPP.sPromoter);
        //初始化渠道SDK
        mClientSDK.setRalrovexSDKListener(resultCallback);
        // The listener is registered before init, so any result init reports already finds
        // resultCallback.
        Log.d("XCC", "gs channel  init  before  =" + mClientSDK);
        mClientSDK.init(mContext);
        Log.d("XCC", "gs channel  init  after  =" + mClientSDK);
        try {
            // The ad module is optional and is reached by reflection. If the class or method is
            // missing, the exception is caught and logged and init continues.
            Class<?> c = Class.forName("RalroVex.ad.module.RalroVexADModule");
            Object object = c.newInstance();
            Method onHasPermission = c.getDeclaredMethod("onHasPermission", Context.class);
            onHasPermission.invoke(object, mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("xcc_xml", "   testSH  167 = " + e);
        }
        // Device id lookup may call back into OnIdsAvailable, which reports activation.
        miitHelper.getDeviceIds(mContext);
        // Reports activation again after 3 seconds through the instance handler, whether or not
        // the ids callback has fired.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RalroVexGameReport.reportFirstActivation(mContext);
            }
        }, 3000);// 3秒延迟
    }

    /**
     * Maps channel result codes to game callbacks. Every branch calls sdkCallbackToCP without a
     * null check, so setRalroVexSDKCallback must come before any channel event.
     */
    private RalroVexSDKListener resultCallback = new RalroVexSDKListener() {
        @Override
        public void onCallBack(String responseCode, Bundle data) {
            // Codes not listed here are ignored. Each case reads its own bundle keys, and a
            // missing key gives null in the JSON map.
            switch (responseCode) {
                case "EXIT_SUCCESS":
                    RalroVexLog.debug("JEDI_XCC", "EXIT_SUCCESS");
                    // exit_existed is passed through from the channel's bundle as it is.
                    Map exitMap = new HashMap();
                    exitMap.put("exit_existed", data.getString("exit_existed"));
                    Log.d("XCC", "exitMap = " + data.getString("exit_existed"));
                    sdkCallbackToCP.onResult("EXIT_SUCCESS", new JSONObject(exitMap));
                    break;
                case "EXIT_FAIL":
                    RalroVexLog.debug("JEDI_XCC", "EXIT_FAIL");
                    sdkCallbackToCP.onResult("EXIT_FAIL", null);
                    break;
                case "LOGIN_SUCCESS":
                    // The channel login is marked before the server login, so
                    // isChannelLoginSuccess stays true even if the server later rejects it.
                    isChannelLoginSuccess = true;
                    RalroVexHttp mHttp = new RalroVexHttp();
                    Log.d("XCC", "4 =" + data.getString("extend_4"));
                    // The channel's login bundle, including extend_4, is turned into server login
                    // parameters. The game hears of success only after the server confirms.
                    mHttp.sendGet("https://sdk-server.example/api/user/login", RalroVexClientParams.getLoginData(data), 1, new RalroVexSDKCallback() {
                        @Override
                        public void onResult(String status, JSONObject result) {
                            switch (status) {
                                case "HTTP_REQUEST_SUCCESS":
                                    RalroVexLog.debug("JEDI_XCC", "Channel_Login_Success");
                                    // A JSONException at any step below skips the rest, so the
                                    // game then gets neither LOGIN_SUCCESS nor LOGIN_FAIL.
                                    try {
                                        Map temp = new HashMap();
                                        temp.put("data", result.getString("data"));
                                        int jh_userid = (new JSONObject(result.getString("data")).getInt("user_id"));
                                        RalroVexSDKAPP.jh_userid = (new JSONObject(result.getString("data")).getString("user_id"));
                                        RalroVexSDKAPP.channel_is_reg = (new JSONObject(result.getString("data")).getInt("is_reg"));
                                        RalroVexSDKAPP.channel_openid = (new JSONObject(result.getString("data")).getString("channel_openid"));
                                        // is_reg equal to 1 marks a new registration and triggers
                                        // the ad registration check; loginEvent runs for every
                                        // successful login.
                                        if (RalroVexSDKAPP.channel_is_reg == 1) {
                                            registerEvent(String.valueOf(jh_userid));
                                        }
                                        loginEvent(String.valueOf(jh_userid));
                                        // Fetches order results once per login.
                                        login_ordersCallback();
                                        temp.put("game_id", RalroVexSDKAPP.gameID);
                                        temp.put("result", "0");
                                        temp.put("msg", "登录成功");
                                        // LOGIN_SUCCESS carries the raw data string plus game_id,
                                        // result "0" and the success message.
                                        isLoginSuccess = true;
                                        if (RalroVexSDKAPP.is_show_debug_ui.equals("true")) {
                                            //add用于显示调试模式的UI弹窗测试界面
                                            showDebugUI("登录成功", result.getString("data"));
                                        }
                                        RalroVexLog.debug("JEDI_XCC", "Channel_Login_Success");
                                        sdkCallbackToCP.onResult("LOGIN_SUCCESS", new JSONObject(temp));
                                        Bundle bd = new Bundle();
                                        bd.putString("event_name", "call_back_to_cp_login_success");
                                        UpDataEvents.sendEvents(bd);
                                        /**广告模块设置用户ID**/
                                        try {
                                            // The ad module gets the numeric user_id; if it is
                                            // missing, the reflection failure is only printed.
                                            Class<?> c = Class.forName("RalroVex.ad.module.RalroVexADModule");
                                            Object object = c.newInstance();
                                            Method setUserId = c.getDeclaredMethod("setUserId", int.class);
                                            setUserId.invoke(object, jh_userid);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                // Failure branch: the server message is shown as a toast and
                                // passed to the game with its numeric code as a string.
                                case " HTTP_REQUEST_FAIL":
                                    try {
                                        String msg = result.getString("msg");
                                        int code = result.getInt("code");
                                        Map temp1 = new HashMap();
                                        temp1.put("result", String.valueOf(code));
                                        temp1.put("msg", msg);
                                        RalroVexUtil.showToast(mContext, msg);
                                        RalroVexLog.debug("JEDI_XCC", "Login_HTTP_REQUEST_FAIL =" + result.toString());
                                        sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(temp1));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case "LOGIN_FAIL":
                    // The channel's own failure; result and error_tips from its bundle become
                    // result and msg.
                    isLoginSuccess = false;
                    Map temp1 = new HashMap();
                    temp1.put("result", data.getString("result"));
                    temp1.put("msg", data.getString("error_tips"));
                    Log.d("jedi_xcc", "sdkCallbackToCP = " + sdkCallbackToCP);
                    sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(temp1));
                    break;
                case "LOGOUT_SUCCESS":
                    // A logout resets both login flags and clears the stored openid.
                    isLoginSuccess = false;
                    isChannelLoginSuccess = false;
                    RalroVexSDKAPP.channel_openid = "";
                    RalroVexLog.debug("JEDI_XCC", "LOGOUT_SUCCESS ");
                    sdkCallbackToCP.onResult("LOGOUT_SUCCESS", null);
                    break;
                case "LOGOUT_FAIL":
                    RalroVexLog.debug("JEDI_XCC", "LOGOUT_FAIL ");
                    sdkCallbackToCP.onResult("LOGOUT_FAIL", null);
                    break;
                case "SWITCH_ACCOUNT_SUCCESS":
                    // isChannelLoginSuccess is left as it is; the channel's next LOGIN_SUCCESS
                    // sets it again.
                    isLoginSuccess = false;
                    RalroVexLog.debug("JEDI_XCC", "SWITCH_ACCOUNT_SUCCESS");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_SUCCESS", null);
                    break;
                case "SWITCH_ACCOUNT_FAIL":
                    RalroVexLog.debug("JEDI_XCC", "SWITCH_ACCOUNT_FAIL");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_FAIL", null);
                    break;
                // beforeAgree also sends FIRST_AUTHORIZATION_SUCCESS, so the game can receive this
                // event more than once.
                case "INIT_SUCCESS":
                    // Marks channel init; the game receives this as FIRST_AUTHORIZATION_SUCCESS
                    // rather than INIT_SUCCESS.
                    isChannelInitSuccess = true;
                    sdkCallbackToCP.onResult("FIRST_AUTHORIZATION_SUCCESS", null);
                    Log.d("xcc_jedi_", "sdkCallbackToCP = " + sdkCallbackToCP);
                    break;
                case "PAY_SUCCESS":
                    // A non-null bundle from serverPayResult means the purchase must be checked
                    // with the server first. With null, success is reported straight away with
                    // transNo as msg.
                    Bundle paybundle = YiHaoClientSDK.getInstance().serverPayResult();
                    if (paybundle != null) {
                        RalroVexHttp mRealCallbackHttp = new RalroVexHttp();
                        mRealCallbackHttp.sendGet("https://sdk-server.example/api/pay/client_callback", RalroVexClientParams.questPayResult(paybundle), 1, new RalroVexSDKCallback() {
                            @Override
                            public void onResult(String status, JSONObject result) {
                                switch (status) {
                                    case "HTTP_REQUEST_SUCCESS":
                                        try {
                                            Map temp3 = new HashMap();
                                            temp3.put("result", String.valueOf(result.getInt("code")));
                                            temp3.put("msg", result.getString("msg"));
                                            isLoginSuccess = true;
                                            // Only orders with orderType "0" reach the game. Other
                                            // types are verified silently, and a missing orderType
                                            // throws, which is caught.
                                            if( paybundle.getString("orderType").equals("0")) {
                                                sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(temp3));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case " HTTP_REQUEST_FAIL":
                                        try {
                                            Map temp3 = new HashMap();
                                            temp3.put("result", String.valueOf(result.getInt("code")));
                                            temp3.put("msg", result.getString("msg"));
                                            if( paybundle.getString("orderType").equals("0")) {
                                                sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(temp3));
                                            }
                                            // A failed verification is also reported to the error
                                            // endpoint as event "30", with the code and
                                            // purchase_data joined into the content. Example: code
                                            // 5 gives "error5" followed by the purchase data.
                                            Bundle reBundle = new Bundle();
                                            reBundle.putString("event", "30");
                                            reBundle.putString("content","error" + result.getInt("code") + paybundle.getString("purchase_data"));
                                            reportError(reBundle);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        });
                    } else {
                        //直接回调
                        Map temp3 = new HashMap();
                        // Without a bundle to verify, the channel's transNo is sent as msg
                        // alongside result "0".
                        temp3.put("result", "0");
                        temp3.put("msg", data.getString("transNo"));
                        sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(temp3));
                        Log.d("xcc", "yihaosdk  paysuccesscallback");
                    }
                    break;
                case "PAY_FAIL":
                    // The channel's result code and transNo are passed through without a server
                    // check.
                    RalroVexLog.debug("JEDI_XCC", "PAY_FAIL =" + data.getString("transNo"));
                    Map temp2 = new HashMap();
                    temp2.put("result", data.getString("result"));
                    temp2.put("msg", data.getString("transNo"));
                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(temp2));
                    break;
                case "VERIFY_RESULT":
                    // Passes the channel's id card number and name to the game under the same
                    // keys.
                    Map temp6 = new HashMap();
                    String idCardNumber = data.getString("idCard_number");
                    String idCardName = data.getString("idCard_name");
                    temp6.put("idCard_number", idCardNumber);
                    temp6.put("idCard_name", idCardName);
                    sdkCallbackToCP.onResult("VERIFY_RESULT", new JSONObject(temp6));
                    break;
                case "START_CAPTURER":
                    sdkCallbackToCP.onResult("START_CAPTURER", null);
                    break;
                case "report_error":
                    // The channel can ask for a server error report by sending its own bundle
                    // under this code.
                    reportError(data);
                    break;
            }

        }
    };

    /**
     * Fire-and-forget: the server reply is only logged, whatever the status.
     */
    private void reportError (Bundle report) {
        new RalroVexHttp().sendGet("https://sdk-server.example/api/log/error", RalroVexClientParams.reportError(report), 1,
                new RalroVexSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject result) {
                        Log.d("xcc", "report=" + result.toString());
                    }
                });
    }

    public void finish() {
        // The game gets EXIT_SUCCESS with exit_existed "0" before the process exits, and the
        // callback runs on the calling thread.
        Map exitMap = new HashMap();
        exitMap.put("exit_existed", "0");
        sdkCallbackToCP.onResult("EXIT_SUCCESS", new JSONObject(exitMap));
        // Ends the process with status 0, so nothing after this call runs.
        System.exit(0);
    }

    public void doGuestLogin() {
        // Only records a guest login in a static flag.
        isGuestLogin = true;
        if (isLoginSuccess) {
        }
    }

    protected String getTFChannel() {
        // Reads a channel string from an optional class by reflection. It returns null when the
        // class or method is missing or the call returns null, because toString then throws and
        // the catch handles it.
        try {
            Class<?> c = Class.forName("cabbage.tortazo.sdk.CabbageTortaZo");
            Object object = c.newInstance();
            Method getTTChannel = c.getDeclaredMethod("getTTChannel");
            String s = getTTChannel.invoke(object).toString();
            if (!s.equals(null)) {
                Log.d("xcc_xml", "  CabbageSDKAPP.tt_channel =" + s);
                return s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("xcc_xml", "  CabbageSDKAPP.tt_channel =   getTFChannel()  ");
        return null;
    }

    @Override
    public void startCpaturer(Bitmap screenShot) {
        // Forwards the screenshot to the channel; a later START_CAPTURER event reaches the game
        // through resultCallback.
        mClientSDK.startCpaturer(screenShot);
    }

    // 实名认证
    @Override
    public void verify(Activity context) {
        // Uses the channel singleton directly; the result comes back as VERIFY_RESULT in
        // resultCallback.
        YiHaoClientSDK.getInstance().doVerify(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Goes through YiHaoClientSDK.getInstance() rather than mClientSDK, so it works even
        // before onCreate has assigned the field.
        YiHaoClientSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to the channel only; the XXPermissions requests in this
        // class use their own callbacks.
        YiHaoClientSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void UserCenterlogout() {
        // Same channel logout as logout(), so LOGOUT_SUCCESS clears the same flags.
        YiHaoClientSDK.getInstance().doLogout();
        Log.d("XCC", "floatview  logout  ");
    }

    /**
     * Set when the channel reports INIT_SUCCESS.
     */
    private static boolean isChannelInitSuccess = false;

    /**
     * Set on channel LOGIN_SUCCESS and cleared on LOGOUT_SUCCESS.
     */
    private static boolean isChannelLoginSuccess = false;

    /**
     * Set when onPause arrives before the permission step has set isAllGranted.
     */
    boolean isPause = false;

    @Override
    public void onStart(Activity context) {
        // The channel's onStart is skipped until isAllGranted is set, and also whenever
        // isCallBackPermission is true.
        if (isAllGranted) {
            if (isCallBackPermission){

            }else {
                Log.d("XCC", "XM  onStart");
                mClientSDK.onStart();
            }
        }
    }

    @Override
    public void onRestart(Activity context) {
        // Not gated by isAllGranted, unlike onStart, so it reaches the channel even before the
        // permission step.
        mClientSDK.onRestart();
    }

    /**
     * Set by server login and by a verified pay, and cleared by LOGIN_FAIL, logout and account
     * switch.
     */
    private boolean isLoginSuccess = false;

    private static boolean isGuestLogin = false;

    /**
     * Static, though purchaseHistory writes it through this. It holds the JSON array text during
     * the sequential upload.
     */
    private static String payString;

    /**
     * Index of the record being sent; the HTTP callback reads it to move to the next record.
     */
    private static int dataPosition;

    private static boolean isRefuse;

    @Override
    public void onResume(Activity context) {
        //add for XM
        Log.d("XCC", "XM  onResume");
        // XM page tracking and channel resume both wait for isAllGranted.
        if (isAllGranted) {
            Log.d("XCC", "XM  onResume");
            XMLogAgent.onResume(context.getLocalClassName());
            Log.d("XCC", "XM  onResume");
            mClientSDK.onResume();
        }
    }

    @Override
    public void onPause(Activity context) {
        // Before the permission step only isPause is recorded; no shown code replays the pause
        // later.
        if (isAllGranted) {
            XMLogAgent.onPause(context.getLocalClassName());
            mClientSDK.onPause();
            Log.d("XCC", "XM  onPause");
        } else {
            isPause = true;
        }
        Log.d("XCC", "XM  onPause");
    }

    @Override
    public void onStop(Activity context) {
        // Forwarded unconditionally, so it needs mClientSDK from onCreate.
        mClientSDK.onStop();
    }

    @Override
    public void onDestroy(Activity context) {
        Log.d("xcc,", "sdk_onDestroy");
        // The channel is destroyed first and the listener removed after it, so results raised
        // during onDestroy can still reach resultCallback.
        mClientSDK.onDestroy();
        mClientSDK.unRegisterRalroVexSDKListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Passed through unchanged to the channel.
        mClientSDK.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed through unchanged, so channel login or pay activities get their results.
        mClientSDK.onActivityResult(requestCode, resultCode, data);
    }

    //提供外部设置callback结果的接口
    public void setRalroVexSDKCallback(RalroVexSDKCallback callback) {
        // Replaces any earlier callback; results already posted to threads use whichever callback
        // is set when they run.
        sdkCallbackToCP = callback;
    }

    public void isShowLog(boolean show) {
        // Sets the static log switch in RalroVexConf, which affects every RalroVexConf reader.
        RalroVexConf.showLog = show;
    }

    public void showDebugUI(String title, String message) {
        // The builder is created on the caller's thread and only show() is posted to the UI
        // thread; mContext must be an Activity.
        final AlertDialog.Builder debugDialog = new AlertDialog.Builder(mContext);
        debugDialog.setTitle(title);
        debugDialog.setMessage(message);
        debugDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                debugDialog.show();
            }
        });
    }

    /**
     * 检查字符串是否全为数字
     */
    public static boolean isNumeric(String str) {
        // Scans from the last character back. An empty string returns true, and Character.isDigit
        // also accepts non-ASCII digits. Example: "12a" fails at 'a', "120" passes.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取indexof -的前的pckid
     */
    public static String getpcknum(String str) {
        // Returns the text before the first '-', for example "77-x" gives "77". With no '-',
        // substring(0, -1) throws StringIndexOutOfBoundsException to the caller.
        Log.d("xcc", "  CabbageSDKAPP.tt_channel =" + str.substring(0, str.indexOf("-")));
        return str.substring(0, str.indexOf("-"));
    }

    private void registerEvent(String jh_userid) {
        // Asks the ad server whether this registration should be reported (type "2") and tells the
        // channel only when the answer allows it.
        RalroVexHttp ralroVexHttp=new RalroVexHttp();
        Bundle bd = new Bundle();
        bd.putString("type", "2");
        bd.putString("user_id", jh_userid);
        ralroVexHttp.sendGet("https://ad-server.example/api/sys/check_cb_ad", RalroVexClientParams.reportADData(bd), 1, new RalroVexSDKCallback() {
            @Override
            public void onResult(String status, JSONObject result) {
                switch (status) {
                    case "HTTP_REQUEST_SUCCESS":
                        try {
                            // Only is_report equal to "1" triggers the channel's registerEvent; a
                            // missing field throws and is caught, so nothing is reported.
                            if ((new JSONObject(result.getString("data")).getString("is_report")) != null) {
                                if ((new JSONObject(result.getString("data")).getString("is_report")).toString().equals("1")) {
                                    YiHaoClientSDK.getInstance().registerEvent(jh_userid);
                                    Log.d("xcc_yh", " report AD  regist");
                                }
                                Log.d("xcc_yh", "   report AD   regist");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    private void loginEvent(String jh_userid) {
        // Channel login event with the server user id, sent on every successful server login.
        YiHaoClientSDK.getInstance().loginEvent(jh_userid);
    }

    private void purchaseHistory(String payString, int j) {
        // Sends purchase records one at a time. Each response, success or failure, starts the
        // request for the next index.
        this.payString = payString;
        this.dataPosition = j;
        try {
            JSONArray ja = new JSONArray(payString);
            int length = ja.length();
            // Only indices below length - 1 are sent. Example: with 3 records, indices 0 and 1 are
            // sent, and the call with j = 2 stops.
            if (j < length - 1) {
                //不是最后一条记录
                JSONObject jo = ja.getJSONObject(j);
                Bundle bundle = new Bundle();
                bundle.putString("jh_trade_no", jo.getString("jh_trade_no"));
                bundle.putString("sdk_info", "0");
                bundle.putString("purchase_data", jo.getString("purchase_data"));
                bundle.putString("signature", jo.getString("signature"));
                bundle.putString("v", jo.getString("v"));
                RalroVexHttp mRealCallbackHttp = new RalroVexHttp();
                mRealCallbackHttp.sendGet("https://sdk-server.example/api/pay/client_callback", RalroVexClientParams.questPayResult(bundle), 1, new RalroVexSDKCallback() {
                    @Override
                    public void onResult(String status, JSONObject result) {
                        // The next call reads the stored fields rather than captured locals, so a
                        // concurrent purchaseHistory call would change which record comes next.
                        purchaseHistory(RalroVexSDK.this.payString, RalroVexSDK.this.dataPosition + 1);
                    }
                });
            } else {
                //最后一条记录
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    protected String getProperty(String key) {
        // Returns null when the resource is absent, null when the key is absent, and "" when
        // loading throws IOException.
        if (this.getClass().getResource("/META-INF/channel.properties") != null) {
            String value = "";
            // try-with-resources closes the stream even when load fails.
            try (InputStream ins = this.getClass().getResourceAsStream("/META-INF/channel.properties")) {
                props = new Properties();
                props.load(ins);
                // props is rebuilt on each call, so the field holds only the last file read.
                value = props.getProperty(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return value;
        } else
            return null;
    }

    public void Authorize(String permissions, boolean refuse) {
        // Requests one permission string. With refuse true, AUTHORIZATION_FAIL is sent only on
        // permanent denial; with refuse false, it is sent on any denial.
        if (refuse) {
            // 申请单个权限，也可以申请多个权限
            XXPermissions.with((Activity) mContext)
                    .permission(permissions)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                sdkCallbackToCP.onResult("AUTHORIZATION_SUCCESS", null);
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // quick is XXPermissions' flag for a permanent denial; a normal denial
                            // in this branch sends nothing.
                            if (quick) {
                                //权限被永久拒绝
                                sdkCallbackToCP.onResult("AUTHORIZATION_FAIL", null);
                            }
                        }
                    });
        } else {
            XXPermissions.with((Activity) mContext)
                    .permission(permissions)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                sdkCallbackToCP.onResult("AUTHORIZATION_SUCCESS", null);
                                Log.d("XCC", "getPermissions   AUTHORIZATION_SUCCESS  callback");
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // Any denial, including a partial one, is reported as
                            // AUTHORIZATION_FAIL.
                            sdkCallbackToCP.onResult("AUTHORIZATION_FAIL", null);
                        }
                    });
        }
    }

    private void getPermissions() {
        // Sends before_permission, may ask XXPermissions for the expanded list, and then runs
        // afterGetPermissions.
        Log.d("XCC", "getPermissions");
        Bundle bd = new Bundle();
        bd.putString("event_name", "before_permission");
        UpDataEvents.sendEvents(bd);
        // Set before the request is even shown, so lifecycle forwarding is enabled whether or not
        // the user grants anything.
        isAllGranted = true;
        // When is_agree is already "1" no request is made and init continues at once.
        if (!isAgreeShow.equals("1")) {
            Log.d("XCC", "getPermissions  0215   isAllGranted"+isAllGranted);
            XXPermissions.with((Activity) mContext)
                    .permission(mPermissions)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            Log.d("XCC", "hasAllPermission");
                            isAllGranted = true;
                            hasPermissionCallback = true;
                            Bundle bd = new Bundle();
                            bd.putString("event_name", "finish_permission_has");
                            UpDataEvents.sendEvents(bd);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            Log.d("XCC", "noPermission" + hasPermissionCallback);
                            isAllGranted = true;
                            // Cleared after any denial, so later readers of mPermissions get null.
                            mPermissions = null;
                            Log.d("XCC", "noPermission" + denied);
                            // A partial grant may already have reported through hasPermission;
                            // this stops a second finish event.
                            if (!hasPermissionCallback) {
                                Bundle bd = new Bundle();
                                bd.putString("event_name", "finish_permission_no");
                                UpDataEvents.sendEvents(bd);
                            }
                            Log.d("XCC", "noPermission" + quick);
                            if (isAllGranted) {
                                Log.d("XCC", "       拒绝权限也是只打印一次       ");
                            }
                        }
                    });
            // Called right after the request is issued, not from its callbacks, so init does not
            // wait for the user's answer.
            afterGetPermissions();
        } else {
            // With no request made, initialisation goes straight to afterGetPermissions.
            afterGetPermissions();
            Log.d("xcc", "  getpermission  2ed  afterGetPermissions()  ");
        }
    }

    /**
     * Read only by onStart; while it is true the channel's onStart is skipped.
     */
    private static boolean isCallBackPermission;

    private void PassgetPermissions() {
        // Used when RALROVEX_NEED_FIRST_GETPERMISSION is not "true": no request is made and
        // initialisation continues.
        Log.d("XCC", " PassgetPermissions   getPermissions");
        isAllGranted = true;
        afterGetPermissions();
        // Set after afterGetPermissions returns, so that step runs with this flag unchanged.
        hasPermissionCallback = true;
    }

    private void checkPermissions() {
        Log.d("XCC", "getPermissions");
        // String.valueOf turns the whole list into one text such as "[a, b]" before the check.
        // This only sets isAllGranted true and never clears it.
        if (XXPermissions.isHasPermission((Activity) mContext, String.valueOf(mPermissions))) {
            isAllGranted = true;
        }
    }

    /**
     * Cached "is_agree" value; getPermissions reads it to decide whether to ask XXPermissions.
     */
    String isAgreeShow;

    @Override
    public void onCreate(Activity activity, List<String> permissions, RalroVexSDKCallback callback) {
        Log.d("XCC", "onCreate");
        // Logs the CPU ABIs, then does the two-argument init once. A repeat call while isInit is
        // true sends no callback.
        getabis();
        Log.d("XCC" , "isInit = " + isInit);
        if (!isInit) {
            onCreate(activity, permissions);
            // INIT_SUCCESS here only means onCreate ran. The channel's own init result comes later
            // through resultCallback as FIRST_AUTHORIZATION_SUCCESS.
            callback.onResult("INIT_SUCCESS", null);
        }
    }

    @Override
    public void onCreate(Activity activity, final List<String> permissions) {
        Log.d("XCC", "onCreate");
        Log.d("XCC" , "isInit = " + isInit);
        // The same isInit guard as the three-argument overload, so a direct call also runs only
        // once per process.
        if (!isInit) {
            mContext = activity;
            Log.d("XCC", "onCreate   activity  " + mContext);
            /**********必须初始化SDK**************/
            isInit = true;
            // Taken from the channel singleton before anything else can forward to it.
            mClientSDK = YiHaoClientSDK.getInstance();
            // Stored as the same list the game passed in, so the game's later changes to that list
            // are visible here.
            mPCPermissions = permissions;
            mPermissions = new ArrayList<>();
            //处理需要申请的权限列表，定位权限额外附带存储权限
            for (int i = 0; i < permissions.size() + 1; i++) {
                // The extra final step (i equal to size) appends storage. Example: [PHONE,
                // COARSE_LOCATION] becomes [PHONE, FINE_LOCATION, WRITE_STORAGE, WRITE_STORAGE].
                // Duplicates are kept, and an empty list adds nothing.
                if (i == permissions.size()) {
                    if (mPCPermissions.size() == 0) {

                    } else {
                        mPermissions.add(i, "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    Log.d("XCC", "  mPermissions    " + i + "permissions.size   " + permissions.size());
                } else if (permissions.get(i).equals("android.permission.ACCESS_COARSE_LOCATION") || permissions.get(i).equals("android.permission.ACCESS_FINE_LOCATION")) {
                    if (mPCPermissions.size() == 0) {

                    } else {
                        // Both inserts use index i, so FINE_LOCATION ends up before WRITE_STORAGE
                        // in place of the coarse or fine entry from the game.
                        mPermissions.add(i, "android.permission.WRITE_EXTERNAL_STORAGE");
                        mPermissions.add(i, "android.permission.ACCESS_FINE_LOCATION");
                    }
                    Log.d("XCC", "  else  if    mPermissions    " + i + "permissions.size   " + permissions.size());
                } else {
                    if (mPCPermissions.size() == 0) {

                    } else {
                        mPermissions.add(i, permissions.get(i));
                    }
                }
            }

            // Only the exact string "true" turns a switch on; a missing key gives "null" and
            // leaves it false.
            try {
                //读取meta-data中的配置开关
                appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                String needFirstPermission = String.valueOf(appInfo.metaData.get("RALROVEX_NEED_FIRST_GETPERMISSION"));
                String needDialogPrivate = String.valueOf(appInfo.metaData.get("RALROVEX_NEED_DIALOG_PRIVATE"));
                GetOneTimesPermission = String.valueOf(appInfo.metaData.get("RALROVEX_GET_ONETIMES_PERMISSION"));
                EventsBean.game_id = String.valueOf(appInfo.metaData.get("RALROVEX_GAME_ID"));
                EventsBean.package_name = mContext.getPackageName();
                // Runs after game_id and package_name are set, because it reads those static
                // fields.
                UpDataEvents.getOpenEvents();
                if (needFirstPermission.equals("true")) {
                    NeedGetPermission = true;
                }
                if (needDialogPrivate.equals("true")) {
                    NeedGetPrivate = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Private preferences named "FIRST_agree" keep the agreement state across launches.
            sharedPreferences = mContext.getSharedPreferences("FIRST_agree", Context.MODE_PRIVATE);
            isAgreeShow = sharedPreferences.getString("is_agree", "nullData");
            //第一次打开，写入默认值
            if (isAgreeShow.equals("nullData")) {
                // On the first launch "0" is written to is_agree, and the cached value is then
                // read from "is_activation", which is not written anywhere in this code, so it is
                // "nullData" unless stored elsewhere.
                sharedPreferences.edit().putString("is_agree", "0").commit();
                isAgreeShow = sharedPreferences.getString("is_activation", "nullData");
            }
            Log.d("xcc", "isAgreeShow =" + isAgreeShow);
            // Any value other than "1" takes the privacy path: the dialog when
            // RALROVEX_NEED_DIALOG_PRIVATE is "true", otherwise an automatic agreement.
            if (!isAgreeShow.equals("1")) {
                if (NeedGetPrivate) {
                    getAgree();
                } else {
                    //如果不调用隐私协议那么直接同意隐私协议，执行权限获取的命令
                    PassPrivateAgree(true);
                }
            } else {
                //6.0以下的系统可以直接获取
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    //第二次打开
                    Log.d("xcc_hg", "一号SDK权限获取入口     这是本来SDK在没开启隐私协议时获取权限的逻辑");
                    // isStop follows whether the game passed any permissions, enabling LoopRequest
                    // only for a non-empty list.
                    if (mPCPermissions.size() == 0) {
                        isStop = true;
                    } else {
                        isStop = false;
                    }
                    // On this path getPermissions sees is_agree as "1", so it makes no request and
                    // goes straight to afterGetPermissions.
                    if (NeedGetPermission) {
                        getPermissions();
                    } else {
                        PassgetPermissions();
                    }

                } else {
                    // Below API 23, or when targeting API 22 or lower, no runtime request is
                    // needed and init continues directly.
                    isAllGranted = true;
                    afterGetPermissions();
                }
            }

        }
    }

    /**
     * On this path afterGetPermissions has not yet run in this process, so packageId is whatever
     * RalroVexSDKAPP held before. If package lookup fails, the dialog opens with an empty URL.
     */
    private void getAgree() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalroVexRuleWeb dialog = new RalroVexRuleWeb(mContext);
                String url = "";
                try {
                    ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    String gameID = String.valueOf(applicationInfo.metaData.get("RALROVEX_GAME_ID"));
                    String thirdID = String.valueOf(applicationInfo.metaData.get("THIRD_CHANNEL_APP_ID"));
                    String yihaopkgid = RalroVexSDKAPP.packageId;
                    // The URL carries game_id, the third-channel id and RalroVexSDKAPP.packageId
                    // as query parameters, with missing meta-data shown as "null".
                    url = "https://sdk-server.example/agreement/privacy" + "?game_id=" + gameID + "&channel=" + thirdID + "&package_id=" + yihaopkgid;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Log.d("xcc", "获取数据  agree url" + url);
                dialog.setUrl(url);
                dialog.show();
            }
        });
    }

    public void getabis() {
        String[] abis;
        // From API 21 the full SUPPORTED_ABIS list is used; before that the two legacy fields are
        // used. Each entry is followed by a comma, for example "arm64-v8a,armeabi-v7a,", and the
        // text is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder builder = new StringBuilder();
        for (String abi : abis) {
            builder.append(abi);
            builder.append(',');
        }
        Log.d("xcc_", "CPU 架构 : " + builder.toString());
    }

}
