package com.calsalio.room.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;

/**
 * Undoes any insertion of two or more characters that contains emoji and shows a toast.
 */
class AddRoomActivity$1 implements TextWatcher {
    final AddRoomActivity activity;

    AddRoomActivity$1(AddRoomActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(!this.activity.suppressTextChange) {
            // Saved before the change so onTextChanged can slice out exactly the inserted text.
            this.activity.cursorPosition = this.activity.roomNameInput.getSelectionEnd();
            this.activity.previousText = s.toString();
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emoji take at least two chars, so single-character inserts are never checked.
        if(!this.activity.suppressTextChange) {
            // Reject inserted text that contains emoji by restoring the previous text
            if(before == 0 && count >= 2 && PatternUtils.containsEmoji(s.subSequence(this.activity.cursorPosition, this.activity.cursorPosition + count).toString())) {
                this.activity.suppressTextChange = true;
                // setText fires the watcher again; the flag makes that pass clear itself instead
                // of checking.
                this.activity.roomNameInput.setText(this.activity.previousText);
                // The cursor goes to the end, not back to where it was.
                this.activity.roomNameInput.setSelection(this.activity.previousText.length());
                this.activity.roomNameInput.invalidate();
                CommonToast.showShortToast(this.activity.mContext, this.activity.getString(R.string.room_name_cannot_input_expression));
            }
        } else {
            this.activity.suppressTextChange = false;
        }
    }

    public void afterTextChanged(Editable editable) {
    }
}
