/*
 * A single callback through which the adapter hands over a result code and its Bundle.
 */
package ralrovex.base.module;

import android.os.Bundle;

/**
 * Receives the channel adapter's results; set on RalroVexBaseSDK through setRalrovexSDKListener.
 */
public interface RalroVexSDKListener {

    void onCallBack(String code, Bundle data);
}
