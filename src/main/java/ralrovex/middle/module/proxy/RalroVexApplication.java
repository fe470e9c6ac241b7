/*
 * Runs app-wide SDK startup when the process starts. In the main process only, it initializes the
 * OAID library and invokes a launch SDK's application hook by reflection; each step is guarded, so
 * a failure is only printed. In every process it then reads the channel flag and app type id from
 * manifest meta-data. It stores the flag in RalroVexSDKAPP.thirdChannelFlag and pre-initializes
 * XMCommonManager with both values. Full XMCommon and XMLog initialization happens only after
 * RalroVexUtil.checkIsAgreePrivacy reports "0", so pre-init always comes first.
 */
package ralrovex.middle.module.proxy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import channel.reclusion.sdk.ChannelApplication;

import com.bun.miitmdid.core.JLibrary;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;

import java.lang.reflect.Method;

import ralrovex.base.module.RalroVexSDKAPP;
import ralrovex.middle.module.util.RalroVexUtil;

/**
 * @Description YiHao第三方SDK Application 总入口
 */
public class RalroVexApplication extends ChannelApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The main-process check keeps the OAID init and the reflective hook from running again in
        // any secondary process of the same app.
        if(isMainProcess()){
            try {
                // 初始化OAID
                JLibrary.InitEntry(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 调用投放SDK Application逻辑
                Class<?> c = Class.forName("tortazo.sdk.module.TortaZoModule");
                Object module = c.newInstance();
                Method m = c.getDeclaredMethod("onApplicationCreat",Context.class);
                m.invoke(module, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ApplicationInfo applicationInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference, so the builder always receives a non-null string.
            RalroVexSDKAPP.thirdChannelFlag = String.valueOf(applicationInfo.metaData.get("THIRD_CHANNEL_NAME"));
            String xmtypeId = String.valueOf(applicationInfo.metaData.get("XM_APPID"));
            //log必须在初始化之前打开enable
            XMCommonConfig config = new XMCommonConfig.Builder()
                    .setAppTypeId(xmtypeId)
                    .setAppQid(RalroVexSDKAPP.thirdChannelFlag)
                    .setLogEnable(true)
                    .build();

            Log.d("xcc_xml", "   RalroVexSDKAPP.thirdChannelFlag   = "+ RalroVexSDKAPP.thirdChannelFlag);
            // preInit runs whether or not privacy was agreed; only the two init calls below wait
            // for agreement.
            XMCommonManager.getInstance().preInit(this, config);
            // 用户已同意隐私协议时才初始化
            if(RalroVexUtil.checkIsAgreePrivacy(getApplicationContext()).equals("0")){
                XMCommonManager.getInstance().init();
                XMLogManager.getInstance().init();

                Log.d("xcc_xml", "   RalroVexSDKAPP.thirdChannelFlag     XMLogo  init finish = " + RalroVexSDKAPP.thirdChannelFlag);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
    }
    private void saveState(String appName, String methodName, String state) {
        getApplicationContext().getSharedPreferences(appName, Context.MODE_PRIVATE).edit().putString(methodName, state).commit();
    }
    private String getState(String appName, String methodName) {
        return getApplicationContext().getSharedPreferences(appName, Context.MODE_PRIVATE).getString(methodName, "-1");
    }
    /**
     * Returns true when the current process name equals the package name, which is the default
     * process; an empty name from getCurrentProcessName gives false.
     */
    public boolean isMainProcess(){
        String pkgName = getApplicationContext().getPackageName();
        String prcsName = getCurrentProcessName();
        if (pkgName.equals(prcsName)) {
            return true;
        }
        return false;
    }
    /**
     * Scans the running processes for this pid; if none matches, the result stays "", and if
     * several match, the last one wins.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        Log.d("XCC", "processName ="  +processName);
        return processName;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
