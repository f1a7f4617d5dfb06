/*
 * Screen with one text field for naming a new room. A TextWatcher rolls back any inserted text
 * that contains emoji. It does this through fields shared between its callbacks: the cursor and
 * text saved before each edit, and a flag that skips the change it causes itself. Save trims the
 * name, rejects an empty one, shows a progress dialog and calls RoomManager.addRoom. The screen
 * closes on success; on failure it shows the server's message.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;
import com.calsalio.room.manager.RoomManager;

public class AddRoomActivity extends BaseActivityWithProxyAndEventBus {
    CommonTopBar topBar;
    DefaultEditText roomNameInput;
    /**
     * Selection end saved before each edit, used as the start of the inserted range.
     */
    int cursorPosition;
    String previousText;
    /**
     * True only while the watcher's own setText is running, so the change that setText causes is
     * skipped once.
     */
    boolean suppressTextChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        roomNameInput = (DefaultEditText) findViewById(R.id.editText_AddRoom);
        roomNameInput.addTextChangedListener(new EmojiFilter(this));

        topBar.setUpTextOption(-1, this.getString(R.string.save), new SaveClickListener(this));

        topBar.setTitle(this.getString(R.string.add_location));
        topBar.setUpNavigateMode();
    }

    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AddRoomActivity.class);
        context.startActivity(intent);
    }



    static class EmojiFilter implements TextWatcher {
        final AddRoomActivity activity;

        EmojiFilter(AddRoomActivity activity) {
            this.activity = activity;
        }

        /**
         * Snapshots are skipped while the watcher is restoring text, so the saved text stays the
         * one from before the rejected insertion.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(!this.activity.suppressTextChange) {
                this.activity.cursorPosition = this.activity.roomNameInput.getSelectionEnd();
                this.activity.previousText = s.toString();
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!this.activity.suppressTextChange) {
                // Reject inserted text that contains emoji by restoring the previous text
                if(before == 0 && count >= 2 && PatternUtils.containsEmoji(s.subSequence(this.activity.cursorPosition, this.activity.cursorPosition + count).toString())) {
                    // The flag is set before setText because setText calls this watcher again;
                    // that nested onTextChanged takes the else branch and clears the flag.
                    // Example: previousText "Hall" with the cursor at 4, and a two-char emoji
                    // pasted, so the code checks s.subSequence(4, 6) and restores "Hall". Only
                    // pure insertions of two or more chars are checked.
                    this.activity.suppressTextChange = true;
                    this.activity.roomNameInput.setText(this.activity.previousText);
                    // Puts the cursor at the end of the restored text.
                    this.activity.roomNameInput.setSelection(this.activity.previousText.length());
                    this.activity.roomNameInput.invalidate();
                    CommonToast.showShortToast(this.activity.mContext, this.activity.getString(R.string.room_name_cannot_input_expression));
                }
            } else {
                // Clears the flag set by the restore above, so the next user edit is checked
                // again.
                this.activity.suppressTextChange = false;
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    static class SaveClickListener implements View.OnClickListener {
        final AddRoomActivity activity;

        SaveClickListener(AddRoomActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Trimming makes a name of only spaces count as empty.
            String roomName = this.activity.roomNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(roomName)) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.room_name_not_null), Toast.LENGTH_SHORT).show();
            } else {
                this.activity.showDialog(this.activity.getString(R.string.device_room_adding));
                // Passes the same values as the two-argument overload.
                RoomManager.getInstance().addRoom(new AddRoomCallback(this), roomName, null, -1);
            }
        }
    }

    /**
     * Reaches the activity through the listener that created it.
     */
    static class AddRoomCallback implements ICallback {
        final SaveClickListener listener;

        AddRoomCallback(SaveClickListener listener) {
            this.listener = listener;
        }

        public void onSuccess(Object o, int i) {
            this.onAddSuccess((String) o, i);
        }

        public void onAddSuccess(final String o, final int i) {
            // By now RoomManager has already saved the room, so the list screens reload it when
            // they resume.
            this.listener.activity.hideDialog();
            this.listener.activity.finish();
        }

        public void onFailure(int i, final String s, int i1) {
            this.listener.activity.hideDialog();
            Toast.makeText(this.listener.activity, s, Toast.LENGTH_SHORT).show();
        }
    }
}
