/*
 * Declares the activity lifecycle callbacks that the game's activity forwards to the SDK, one per
 * Activity event.
 */
package ralrovex.middle.module;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's lifecycle, forwarded to the SDK.
 */
public interface RalroVexSDKActivityLifecycle {

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Unlike the other methods, these two receive no Activity.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
