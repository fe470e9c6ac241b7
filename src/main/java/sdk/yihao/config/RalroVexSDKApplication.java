/*
 * Calls JLibrary.InitEntry with the application when the process is created; any Exception is
 * printed and then ignored, so startup goes on.
 */
package sdk.yihao.config;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;

//易号SDK
public class RalroVexSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
