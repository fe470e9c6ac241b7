/*
 * Bridges the Cocos2d-x JavaScript game and the RalroVex SDK. The game calls OnGameCall with a
 * flag and a JSON string, and that dispatches to instance methods which post SDK calls to the UI
 * thread. SDK results arrive through the callback registered in init and pass through OnSDKResult,
 * which maps each action to a lowercase flag that CallGame delivers to the game on the GL thread.
 * All state is static and shared: Instance and mActivity are set in init, so init must run before
 * any game call, SDK result or lifecycle forward. A login asked for before the first authorization
 * succeeds is parked and replayed once that authorization arrives.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import ralrovex.middle.module.RalroVexSDK;
import ralrovex.middle.module.callback.RalroVexSDKCallback;
import ralrovex.middle.module.model.RalroVexSDKACHV;

public class SDKClass_eeyoo extends SDKClass {

    /**
     * Returned verbatim to the game by OnGameCall for the appid flag; SDKChannel below answers the
     * sdkchannel flag.
     */
    final static String AppID = "1057";//app_id
    final static String SDKChannel = "android_ralrovex1057";

    /**
     * Set in init; the static handlers reach every instance method through it, so they throw
     * NullPointerException if called before init.
     */
    static SDKClass_eeyoo Instance;
    static Activity mActivity;
    /**
     * Becomes true only on FIRST_AUTHORIZATION_SUCCESS; until then SDKLogin stores the request
     * instead of calling the SDK.
     */
    static boolean bInitSuccess = false;
    /**
     * When false, the next SDKLogin call is dropped and the flag is reset to true, so exactly one
     * login is skipped.
     */
    static boolean bDoNextLogin = true;
    /**
     * Holds only the latest early login request; a second request before authorization overwrites
     * the first.
     */
    static JSONObject loginJsonObject = null;
    /**
     * Set by Switch and cleared by either LOGOUT_SUCCESS or LOGOUT_FAIL.
     */
    static boolean bSDKSwitch= false;//是否正在切换账号

    /**
     * Same report with no extra key-value map.
     */
    public static void postException(int errexid, String name, String message, String stack) {
        postException(errexid, name, message, stack, null);
    }

    public static void postException(int errexid, String name, String message, String stack, Map<String, String> extraInfo) {
        // Name and message are joined with no separator, so name "TypeError" and message "x is
        // undefined" become "TypeErrorx is undefined" in the second argument, while name alone
        // goes in the third.
        CrashReport.postException(errexid, name + message, name, stack, extraInfo);
    }

    static void SetBugReportID(String id) {
        CrashReport.setUserId(id);
    }

    /**
     * A null payload becomes an empty object so every branch can call toString; any flag not
     * matched below is ignored without reaching the game.
     */
    static void OnSDKResult(String flag, JSONObject jo) {
        if (jo == null) {
            jo = new JSONObject();
        }
        Logmsg("OnSDKResult:" + flag + "|" + jo.toString());

        if (flag.equals("FIRST_AUTHORIZATION_SUCCESS")) {
            bInitSuccess = true;
            // Replays the login the game asked for before authorization, then clears it so it is
            // not sent twice.
            if (loginJsonObject != null) {
                Instance.SDKLogin(loginJsonObject);
                loginJsonObject = null;
            }
        } else if (flag.equals("LOGIN_SUCCESS")) {
            try {
                // The data field is itself a JSON-encoded string; it is parsed and merged with
                // msg, result and game_id from the outer object. Any missing key or unparsable
                // data throws, is caught, and the game gets no login callback at all.
                JSONObject data = new JSONObject(jo.getString("data"));
                data.put("msg", jo.getString("msg"));
                data.put("result", jo.getString("result"));
                data.put("game_id", jo.getString("game_id"));

                Instance.CallGame("loginsuccess", data.toString());
            } catch (Exception e) {
                Logmsg("___Error:" + e.getMessage());
            }
        } else if (flag.equals("LOGIN_FAIL")) {
            Instance.CallGame("loginfail", jo.toString());
        } else if (flag.equals("PAY_SUCCESS")) {
            Instance.CallGame("paysuccess", jo.toString());
        } else if (flag.equals("PAY_FAIL")) {
            Instance.CallGame("payfail", jo.toString());
        } else if (flag.equals("LOGOUT_SUCCESS")) {
            bSDKSwitch = false;
            try{
                // With exit_existed "0" the next login request is skipped; with "1" or no such
                // key, logins go through as usual.
                if(jo.has("exit_existed") && !jo.getString("exit_existed").equals("1")) {
                    bDoNextLogin=false;
                }else{
                    bDoNextLogin=true;
                }
            }catch(Exception e){
                Log.e("LOGOUT_SUCCESS_Error", e.getMessage());
            }
            Instance.CallGame("logoutsuccess", jo.toString());
        } else if (flag.equals("LOGOUT_FAIL")) {
            bSDKSwitch = false;
            Instance.CallGame("logoutfail", jo.toString());
        } else if (flag.equals("EXIT_SUCCESS")) {
            try{
                // With exit_existed "0" the process is killed without telling the game; any other
                // value or no key forwards exitsuccess instead.
                if(jo.has("exit_existed") && jo.getString("exit_existed").equals("0")) {
                    Instance.KillApp(null);
                }else{
                    Instance.CallGame("exitsuccess", jo.toString());
                }
            }catch(Exception e) {
                Log.e("Error", e.getMessage());
            }
        } else if (flag.equals("EXIT_FAIL")) {
            Instance.CallGame("exitfail", jo.toString());
        } else if (flag.equals("START_CAPTURER")) {
            Instance.CallGame("startcapturer", jo.toString());
        } else if (flag.equals("AUTHORIZATION_SUCCESS")) {
            Instance.CallGame("authorizationsuccess", jo.toString());
        } else if (flag.equals("AUTHORIZATION_FAIL")) {
            Instance.CallGame("authorizationfail", jo.toString());
        } else if (flag.equals("VERIFY_RESULT")) {
            Instance.CallGame("verifyresult", jo.toString());
        }
    }

    /**
     * Invalid JSON in str falls back to an empty object, so the handlers still run and fail inside
     * their own try blocks on the first missing key. The return value is empty for every flag
     * except sdkchannel, appid and deviceid, and unknown flags do nothing.
     */
    public static String OnGameCall(String flag, String str) {
        String result = "";
        JSONObject jo = null;
        try {
            jo = new JSONObject(str);
        } catch (Exception e) {
            jo = new JSONObject();
        }
        Logmsg("OnGameCall:" + flag + "|" + str);
        if (flag.equals("login")) {
            Instance.SDKLogin(jo);
        } else if (flag.equals("logout")) {
            Instance.SDKLogout(jo);
        } else if (flag.equals("sdkpay")) {
            Instance.SDKPay(jo);
        } else if (flag.equals("submit")) {
            Instance.SDKSubmitACHV(jo);
        } else if (flag.equals("exit")) {
            Instance.ExitApp(jo);
        } else if (flag.equals("siwch")) {
            // The game must send exactly "siwch" to reach Switch.
            Instance.Switch(jo);
        } else if (flag.equals("kill")) {
            Instance.KillApp(jo);
        } else if (flag.equals("sdkchannel")) {
            result = SDKChannel;
        } else if (flag.equals("appid")) {
            result = AppID;
        } else if (flag.equals("deviceid")) {
            result = "no deviceid";
        }else if (flag.equals("setuserid")) {
            try {
                // A missing userid key throws and is ignored, leaving the crash-report user id
                // unchanged.
                SetBugReportID(jo.getString("userid"));
            } catch (Exception e) {
            }
                result = "";
        }
        return result;
    }


    static void Logmsg(String msg) {
    }


    //调用js的函数
    public void CallGame(final String flag, final String jsonstr) {

        //切换到指定的线程才能调用js的方法;
        //这里用的方法是让当前的mainactivity 防止多线程调用

        //当调用js框架的方法的时候,一定要用这个方法来执行才会有效;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // escape for the single-quoted JS string literal
                String jsstr = "'" + flag + "|||" + jsonstr.replace("\\", "\\\\").replace("'", "\\'") + "'";
                // The result reads like GAMEPLGIN.OnPlatformCall('loginfail|||{"a":"b\'c"}').
                // Backslashes are doubled before quotes are escaped; reversing the two replaces
                // would double the backslash added in front of each quote and end the string
                // early.
                jsstr = "GAMEPLGIN.OnPlatformCall(" + jsstr + ")";
                Logmsg("111===jsstr== " + jsstr);
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
                Logmsg("222===jsstr== " + jsstr);

            }
        });

    }

    /**
     * The authorization check comes first, so a parked request does not consume the one-time skip.
     * The SDK login takes only the activity; jo is kept only for the replay.
     */
    void SDKLogin(JSONObject jo) {
        if (!bInitSuccess) {
            loginJsonObject = jo;
            return;
        }
        if (!bDoNextLogin) {
            bDoNextLogin = true;
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                RalroVexSDK.getsInst().login(mActivity);
            }
        });
    }

    void SDKLogout(JSONObject jo) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                RalroVexSDK.getsInst().logout();
            }
        });
    }

    /**
     * Each key is read inside the runnable, so a missing field throws on the UI thread, is logged,
     * and neither the SDK pay call nor a payfail reaches the game. Example: oid "A1" and money "6"
     * go to the SDK as game_trade_no "A1" and amount "6".
     */
    void SDKPay(final JSONObject jo) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("channel_openid", jo.getString("channel_openid"));//渠道用户openid
                    bundle.putString("server_id", jo.getString("server_id"));//区服id
                    bundle.putString("server_name", jo.getString("server_name"));//区服名称
                    bundle.putString("role_id", jo.getString("role_id"));//角色id
                    bundle.putString("role_name", jo.getString("role_name"));//角色名称
                    bundle.putInt("role_level", jo.getInt("level"));//角色等级

                    bundle.putString("game_trade_no", jo.getString("oid"));//游戏内部交易单号
                    bundle.putString("goods_name", jo.getString("pname"));//支付商品名称
                    bundle.putString("goods_id", jo.getString("goods_id"));//商品id
                    bundle.putString("amount", jo.getString("money"));//支付金额，单位 元，必须大于0.0
                    RalroVexSDK.getsInst().pay(bundle);
                } catch (Exception e) {
                    android.util.Log.e("SDKPay:", e.getMessage());
                }

            }
        });
    }

    void SDKSubmitACHV(final JSONObject jo) {
        try {
            // An absent eventType or one outside 1..5 returns silently, with no SDK call and
            // nothing logged.
            if (!jo.has("eventType")) {
                return;
            }
            int eventType=jo.getInt("eventType");
            if (eventType < 1 || eventType > 5) {
                return;
            }
            // Filled on the caller's thread; all common fields are read before the event-specific
            // ones, so any missing key aborts before anything is posted to the UI thread.
            final RalroVexSDKACHV achv=new RalroVexSDKACHV();
            achv.setOpenUID(jo.getString("channel_openid"));//渠道openid
            achv.setToken(jo.getString("token"));
            achv.setUser_id(jo.getInt("user_id"));//渠道用户id
            achv.setRoleId(jo.getString("role_id"));//角色id
            achv.setRoleName(jo.getString("role_name"));//角色名称
            achv.setLevel(jo.getInt("level"));//角色等级
            achv.setServerID(jo.getString("server_id"));//服务器id
            achv.setServerName(jo.getString("server_name"));//服务器名称
            achv.setVip(jo.getInt("viplevel"));//vip等级
            achv.setYuanbao(jo.getInt("yuanbao"));//游戏拥有元宝
            achv.setRoleCTime(jo.getString("create_time"));//创建角色时间
            // 1 sends only the common fields, 2 adds login time, 3 the level change, 4 the yuanbao
            // change, and 5 logout time and online duration.
            if(eventType==1){
                achv.setDataType(1);
            }else if(eventType==2){
                achv.setDataType(2);
                achv.setLoginTime(jo.getString("currtime"));//登录游戏时间
            }else if(eventType==3) {
                achv.setDataType(3);
                achv.setLevelOld(jo.getInt("oldLevel"));//升级前等级
                achv.setLevelNew(jo.getInt("newLevel"));//升级后等级
                achv.setRoleLevelMTime(jo.getString("currtime"));//角色更新等级时间
            }else if(eventType==4) {
                achv.setDataType(4);
                achv.setYuanbaoTime(jo.getString("currtime"));//游戏元宝变更时间
                achv.setYuanbaoOld(jo.getInt("oldYuanbao"));//变更前剩余元宝
                achv.setYuanbaoChange(jo.getInt("yuanChange"));//本次变更元宝数量
                achv.setYuanbaoType(jo.getInt("yuanbaoType"));//变更元宝类型
                achv.setYuanbaoChangeMsg(jo.getString("currtime"));//变更时间
            }else if(eventType==5) {
                achv.setDataType(5);
                achv.setLogoutTime(jo.getString("currtime"));//登出游戏时间
                achv.setOnlineTime(jo.getString("online"));//在线时长
            }
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    RalroVexSDK.getsInst().submitACHV(achv);
                }
            });
        } catch (Exception e) {
            android.util.Log.e("SDKSubmitACHV:", e.getMessage());
        }
    }

    void ExitApp(JSONObject jo) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                RalroVexSDK.getsInst().exitApp();
            }
        });
    }

    void Switch(JSONObject jo) {
        // The flag is raised before logging out; the switch completes only when the SDK reports
        // LOGOUT_SUCCESS or LOGOUT_FAIL, which clear it.
        bSDKSwitch=true;
        SDKLogout(new JSONObject());
    }

    void KillApp(JSONObject jo) {
        // Reached from the game's kill flag and from EXIT_SUCCESS with exit_existed "0"; no
        // lifecycle methods run first.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    //------------------生命周期方法---------------------
    @Override
    public void init(Context activity) {
        // Instance and mActivity are assigned before the SDK callback is registered, so a result
        // delivered right away still finds them.
        super.init(activity);
        mActivity = (Activity) activity;
        Instance = this;

        // Crash reporting starts with the application context and the debug flag set to false.
        CrashReport.initCrashReport(mActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //Sdk回调接口
        RalroVexSDK.getsInst().setRalroVexSDKCallback(new RalroVexSDKCallback() {
            @Override
            public void onResult(String action, JSONObject data) {
                // Every SDK action, whatever its name, goes through the same static dispatcher.
                OnSDKResult(action, data);
            }
        });
        //唯一标识申请权限
        List<String> permission = Arrays.asList("android.permission.READ_PHONE_STATE");
        //初始化sdk
        RalroVexSDK.getsInst().onCreate(mActivity, permission);
    }

    /**
     * Each lifecycle method calls super first and then forwards the activity stored in init.
     */
    public void onStart() {
        super.onStart();
        RalroVexSDK.getsInst().onStart(mActivity);
    }

    public void onResume() {
        super.onResume();
        RalroVexSDK.getsInst().onResume(mActivity);
    }

    public void onPause() {
        super.onPause();
        RalroVexSDK.getsInst().onPause(mActivity);
    }

    public void onStop() {
        super.onStop();
        RalroVexSDK.getsInst().onStop(mActivity);
    }

    public void onDestroy() {
        super.onDestroy();
        RalroVexSDK.getsInst().onDestroy(mActivity);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RalroVexSDK.getsInst().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes pass unchanged, and every result is forwarded, not only those
        // the SDK asked for.
        RalroVexSDK.getsInst().onActivityResult(requestCode, resultCode, data);
    }
}
