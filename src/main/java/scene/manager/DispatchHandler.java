/*
 * Keeps one process-wide Android Handler and routes string commands to it as Messages. Callers
 * install a handler with swapHandler. dispatch then wraps a command in a message tagged
 * MSG_DISPATCH and posts it through sendToHandler. With no handler set, dispatch does nothing and
 * sendToHandler returns false.
 */
package scene.manager;

import android.os.Handler;
import android.os.Message;

public class DispatchHandler {
    private static Handler handler = null;

    public static final int MSG_DISPATCH = 0xff;

    public static final int MSG_SECONDARY = 0xfe;

    // Returns the previous handler, or the new one if none was set
    public static Handler swapHandler(Handler handler) {
        Handler handlerReturn = null;
        // The lock is taken on the old handler object, so later callers lock on the new one once
        // the swap ends.
        if (DispatchHandler.handler != null) {
            synchronized (DispatchHandler.handler) {
                handlerReturn = DispatchHandler.handler;
                DispatchHandler.handler = handler;
            }
        } else {
            // With no prior handler the caller gets back the handler it passed, which may itself
            // be null.
            DispatchHandler.handler = handler;
            handlerReturn = handler;
        }
        return handlerReturn;
    }

    public static Handler getHandler() {
        Handler handlerReturn = null;
        if (DispatchHandler.handler != null) {
            synchronized (DispatchHandler.handler) {
                handlerReturn = DispatchHandler.handler;
            }
        }
        return handlerReturn;
    }

    public static boolean isCurrentHandler(Handler handler) {
        return (handler == DispatchHandler.handler);
    }


    public static boolean sendToHandler(Message msg) {
        boolean ret = false;
        if (handler != null) {
            synchronized (handler) {
                // Passes on Handler.sendMessage's result, which is false when the message could
                // not be queued.
                ret = handler.sendMessage(msg);
            }
        }
        return ret;
    }

    public static void dispatch(String command) {
        if (handler != null) {
            Message msgOut = new Message();
            // Receivers tell commands apart by what, here 0xff, and read the command string from
            // obj.
            msgOut.what = MSG_DISPATCH;
            msgOut.obj = command;
            sendToHandler(msgOut);
        }
    }


}
