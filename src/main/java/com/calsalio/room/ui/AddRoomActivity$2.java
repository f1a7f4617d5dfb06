package com.calsalio.room.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.R;
import com.calsalio.room.manager.RoomManager;

/**
 * Save button: validates the name and sends the add request while showing a progress dialog.
 */
class AddRoomActivity$2 implements View.OnClickListener {
    final AddRoomActivity activity;

    AddRoomActivity$2(AddRoomActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The name is trimmed, so whitespace-only input counts as empty.
        String roomName = this.activity.roomNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.room_name_not_null), 0).show();
        } else {
            this.activity.showDialog(this.activity.getString(R.string.device_room_adding));
            // The dialog stays up until the callback hides it.
            RoomManager.getInstance().addRoom(new AddRoomActivity$2$1(this), roomName, null, -1);
        }
    }
}
