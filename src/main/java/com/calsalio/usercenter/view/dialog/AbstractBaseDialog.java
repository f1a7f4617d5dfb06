/*
 * Subclasses fix the wheel's data type and write the saved value into the user model. The base
 * posts show() to the main thread from its constructor, so setters called right after construction
 * on the main thread take effect before the wheel appears.
 */
package com.calsalio.usercenter.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.account.model.UserModel;
import com.calsalio.usercenter.manager.WheelViewManager;

/**
 * Base of the profile wheel dialogs. The dialog shows itself once the caller has set it up; on
 * save the chosen value is written into the user model and handed to the OnSaveListener.
 */
public abstract class AbstractBaseDialog {

    public interface OnSaveListener {
        void onSave(String value);
    }

    protected final Activity mActivity;
    protected final WheelViewManager mManager = new WheelViewManager();
    protected UserModel mUserModel;
    private OnSaveListener mOnSaveListener;

    protected AbstractBaseDialog(Context context, WheelViewManager.DataType type) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mManager.setDataType(type);
        // Posting defers show() to a later main-looper message, giving the caller time to set the
        // title, data and preset values.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void showTitle(String title) {
        mManager.setTitle(title);
    }

    public void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }

    public void onSave(OnSaveListener listener) {
        mOnSaveListener = listener;
    }

    protected void show() {
        mManager.showWheelView(mActivity, new WheelViewManager.OnSaveListener() {
            @Override
            public void onSave(String value, WheelViewManager.DataType wheelType) {
                // apply runs before the listener, so the user model already holds the value when
                // onSave is called; setUserModel must have been called first, since the
                // subclasses' apply methods write into it.
                apply(value);
                if (mOnSaveListener != null) {
                    mOnSaveListener.onSave(value);
                }
            }
        });
    }

    /** Writes the chosen value into the user model. */
    protected abstract void apply(String value);
}
