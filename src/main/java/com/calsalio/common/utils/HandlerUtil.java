/*
 * Hands out increasing message ids and provides a Handler that forwards messages to a listener it
 * holds only weakly. A handler with pending messages therefore does not keep its listener
 * reachable.
 */
package com.calsalio.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {

    /**
     * Ids start above 0x1000000, so the first nextMessageId call returns 0x1000001.
     */
    private static int messageIdCounter = 0x1000000;

    public static final int nextMessageId() {
        return ++messageIdCounter;
    }

    public static class StaticHandler extends Handler {

        WeakReference<MessageListener> listenerRef;

        public StaticHandler(MessageListener listener) {
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(Looper looper, MessageListener listener) {
            super(looper);
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the listener has been garbage collected, get returns null and the message is
            // dropped without notice.
            MessageListener listener = listenerRef.get();
            if(listener != null) {
                listener.handleMessage(msg);
            }
        }
    }

    public interface MessageListener {
        void handleMessage(Message message);
    }
}
