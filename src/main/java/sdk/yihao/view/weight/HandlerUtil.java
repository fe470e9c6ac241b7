/*
 * Messages are always handled on the main looper, whatever thread builds the handler. A message
 * that arrives after its callback was collected is dropped.
 */
package sdk.yihao.view.weight;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that passes its messages on to a callback it holds weakly, so a pending
 * message does not keep the callback's owner alive.
 */
public class HandlerUtil {

    public interface BaseHandlerCallBack {
        void handleMessageBack(Message message);
    }

    public static class BaseHandler extends Handler {
        private final WeakReference<BaseHandlerCallBack> mCallBack;

        public BaseHandler(BaseHandlerCallBack callBack) {
            super(Looper.getMainLooper());
            mCallBack = new WeakReference<>(callBack);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the reference once, so the null check and the call see the same object.
            BaseHandlerCallBack callBack = mCallBack.get();
            if (callBack != null) {
                callBack.handleMessageBack(msg);
            }
        }
    }
}
