package com.calsalio.room.ui;

import android.widget.Toast;

import com.calsalio.common.callback.ICallback;

/**
 * Result of the add request: closes the screen on success, shows the server message on failure.
 */
class AddRoomActivity$2$1 implements ICallback {
    final AddRoomActivity$2 listener;

    AddRoomActivity$2$1(AddRoomActivity$2 listener) {
        this.listener = listener;
    }

    public void onSuccess(Object o, int i) {
        this.onAddSuccess((String) o, i);
    }

    public void onAddSuccess(final String o, final int i) {
        this.listener.activity.hideDialog();
        this.listener.activity.finish();
    }

    public void onFailure(int i, final String s, int i1) {
        this.listener.activity.hideDialog();
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.listener.activity, s, 0).show();
    }
}
