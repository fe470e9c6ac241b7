// Stand-in for org.cocos2dx.javascript.service.SDKClass of the Cocos project template (the host,
// not rebuilt here): the base of an SDK plug-in; its hooks are empty, for plug-ins to override.
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;

public abstract class SDKClass {

    public void init(Context context) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
