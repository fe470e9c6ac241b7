// Stand-in for org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge of the Cocos engine (the host, not
// rebuilt here): no script engine runs, so evalString keeps each string for a test or the example.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /**
     * Every string passed to evalString, in order; readers may clear it.
     */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", "evalString " + value);
        evaluated.add(value);
        return 0;
    }
}
