/*
 * Keeps one SDKClass_eeyoo for the life of this activity. onCreate gives it the activity through
 * init, and each later framework callback is passed on to the SDK method of the same name. Every
 * super call comes first, so the SDK sees the activity already in its new state. Host builds this
 * activity under Robolectric as the bottom of its back stack.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.service.SDKClass_eeyoo;

/**
 * The game's side of the start: what the Cocos project template's activity does with its SDK
 * plug-in. It creates SDKClass_eeyoo, calls init(this) and forwards its lifecycle.
 */
public class GameActivity extends Activity {

    /**
     * Built with the activity, so every forwarded call reaches the same SDK object.
     */
    public final SDKClass_eeyoo sdk = new SDKClass_eeyoo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
