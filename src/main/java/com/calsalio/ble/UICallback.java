/*
 * Wraps ICallback so results reach the UI on the main thread. Each instance gets a Handler on the
 * main looper of the static application context. onSuccess and onFailure post runnables that call
 * onSuc and onFail with the same arguments. init, called from HetBleSupporter.init, must run
 * before any instance is created.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.content.Context;
import android.os.Handler;

public abstract class UICallback<T> implements ICallback<T> {

    Handler mHandler = null;
    static Context AppContext=null;

    static void init(Context context){
        AppContext = context.getApplicationContext();
    }


    public UICallback(){
        // If init hasn't run, AppContext is null and the constructor fails here.
        mHandler = new Handler(AppContext.getMainLooper());
    }

    public abstract void onSuc(T arg, int percent);

    public abstract void onFail(int errorId, String msg, int percent);

    @Override
    public void onSuccess(final T arg, final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuc(arg, percent);
            }
        });
    }

    @Override
    public void onFailure(final int errorId, final String msg, final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFail(errorId, msg, percent);
            }
        });
    }
}
