/*
 * Gates analytics calls to RalroVexTortaZo behind a sampling decision made once per process.
 * onApplicationCreat has to run first: it reads REPORT_PER from /META-INF/channel.properties on
 * the classpath, draws a random number, and sets the static isNeed2Report flag that every later
 * method checks. Because the flag is static, all instances share one decision. Event methods log
 * every Bundle entry before that check, whether or not the event is forwarded.
 */
package tortazo.sdk.module;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import ralrovex.tortazo.sdk.RalroVexTortaZo;

/**
 * Forwards events to RalroVexTortaZo only when this launch was sampled for reporting in
 * onApplicationCreat.
 */
public class TortaZoModule  {
    /**
     * Starts false, so nothing is forwarded before onApplicationCreat has run.
     */
    private static boolean isNeed2Report = false;

    public void onApplicationCreat(Context application) {
        Log.d("xcc_tortazo", "onApplicationCreat");
        try {
            String file_name="/META-INF/channel.properties";
            // A leading slash resolves from the classpath root; a null URL means the file is not
            // packaged, and the full rate 10000 is used.
            URL mURL=getClass().getResource(file_name);
            if(mURL!=null){
                Properties properties = new Properties();
                try (InputStream in = getClass().getResourceAsStream(file_name)) {
                    properties.load(in);
                }
                String reportPer = properties.getProperty("REPORT_PER");
                // A missing or empty property also falls back to 10000, which always reports,
                // because the draw never goes above 9999.
                if(TextUtils.isEmpty(reportPer))reportPer = "10000";
                Log.d("xcc_tortazo", "reportPer ="+reportPer);
                getRandom(reportPer);
            }else{
                getRandom("10000");
            }
        }catch (Exception e){

        }
        // An exception above, such as a non-numeric REPORT_PER in Integer.valueOf, skips the
        // assignment and leaves the flag as it was, which is false on the first call.
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onApplicationCreat(application);
        }
    }

    /**
     * 返回是否需要上报 true 上报， false 不用上报
     */
    private boolean getRandom(String reportPer){
        double range = 10000;
        // Math.random is below 1, so the draw is an integer from 0 to 9999.
        int randomValue = (int) (Math.random()*range);
        Log.d("xcc", "随机值 ="+randomValue);
        boolean flag = true;
        // Reports when reportPer is at least the draw. REPORT_PER 2500 reports on draws 0 to 2500,
        // which is 2501 of 10000 or about 25%; 0 reports only on draw 0, and a negative value
        // never reports.
        if( Integer.valueOf(reportPer) < randomValue){
            isNeed2Report = false;
            flag = false;
            Log.d("xcc_tortazo", "isNeed2Report ="+isNeed2Report);
        }else{
            isNeed2Report = true;
            flag = true;
            Log.d("xcc_tortazo", "isNeed2Report ="+isNeed2Report);
        }
        return flag;
    }

    public void onCreat(Context mContext) {
        Log.d("xcc_tortazo", "onCreat");
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onCreat(mContext);
        }
    }

    public void onLoginEvent(Bundle bundle) {
        String extra="Bundle{";
        // The bundle must be non-null, since its keys are read before the sampling check.
        for (String key : bundle.keySet()) {
            extra+=" "+key+" => "+bundle.get(key)+";";
        }
        extra+=" }Bundle";
        Log.d("xcc_tortazo", "onLoginEvent = "+extra);
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onLoginEvent(bundle);
        }
    }

    public void onRegistEvent(Bundle bundle) {
        String extra="Bundle{";
        // Builds the same log text as onLoginEvent.
        for (String key : bundle.keySet()) {
            extra+=" "+key+" => "+bundle.get(key)+";";
        }
        extra+=" }Bundle";
        Log.d("xcc_tortazo", "onRegistEvent = "+extra);
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onRegistEvent(bundle);
        }
    }

    public void onPurchaseEvent(Bundle bundle) {
        String extra="Bundle{";
        for (String key : bundle.keySet()) {
            extra+=" "+key+" => "+bundle.get(key)+";";
        }
        extra+=" }Bundle";
        Log.d("xcc_tortazo", "onPurchaseEvent = "+extra);
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onPurchaseEvent(bundle);
        }
    }

    public void onSubmitData(Bundle bundle) {
        String extra="Bundle{";
        for (String key : bundle.keySet()) {
            extra+=" "+key+" => "+bundle.get(key)+";";
        }
        extra+=" }Bundle";
        Log.d("xcc_tortazo", "onSubmitData = "+extra);
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onSubmitData(bundle);
        }
    }

    public void onResume(Context mContext) {
        Log.d("xcc_tortazo", "onResume");
        // Lifecycle forwards pass only the context and are skipped entirely when this launch was
        // not sampled.
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onResume(mContext);
        }
    }

    public void onPause(Context mContext) {
        Log.d("xcc_tortazo", "onPause");
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onPause(mContext);
        }
    }

    public void onDestory(Context mContext) {
        Log.d("xcc_tortazo", "onDestory");
        if (isNeed2Report){
            RalroVexTortaZo.getInstance().onDestory(mContext);
        }
    }
}
