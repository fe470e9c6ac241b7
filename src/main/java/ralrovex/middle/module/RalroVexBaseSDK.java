/*
 * Declares the operations the game calls on the SDK, from login and pay to role reporting and
 * exit. The activity lifecycle is declared separately in RalroVexSDKActivityLifecycle.
 */
package ralrovex.middle.module;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

import ralrovex.middle.module.callback.RalroVexSDKCallback;
import ralrovex.middle.module.model.RalroVexSDKACHV;

/**
 * What the game asks of the SDK, apart from the activity lifecycle.
 */
public interface RalroVexBaseSDK {

    void login(Activity activity);

    void pay(Bundle bundle);

    /**
     * Takes the role data whose dataType, 1 to 5, names the event.
     */
    void submitACHV(RalroVexSDKACHV achvs);

    void exitApp();

    void logout();

    void siwch();

    void startCpaturer(Bitmap screenShot);

    void verify(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The two onCreate overloads differ only in the result callback.
     */
    void onCreate(Activity activity, List<String> permissions, RalroVexSDKCallback callback);

    void onCreate(Activity activity, List<String> permissions);
}
