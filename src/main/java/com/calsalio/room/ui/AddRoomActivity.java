package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;

/**
 * Screen for entering a new room name; emoji input is rejected while typing.
 */
public class AddRoomActivity extends BaseActivityWithProxyAndEventBus {
    CommonTopBar topBar;
    DefaultEditText roomNameInput;
    /**
     * Cursor end and text captured before each edit, so an emoji insertion can be undone.
     */
    int cursorPosition;
    String previousText;
    /**
     * Set just before the activity resets the text itself, so the watcher skips that one change.
     */
    boolean suppressTextChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        roomNameInput = (DefaultEditText) findViewById(R.id.editText_AddRoom);
        roomNameInput.addTextChangedListener(new AddRoomActivity$1(this));

        topBar.setUpTextOption(-1, this.getString(R.string.save), new AddRoomActivity$2(this));

        topBar.setTitle(this.getString(R.string.add_location));
        topBar.setUpNavigateMode();
    }

    @Override
    public void onContentChanged() {
        // Looks up the top bar again whenever the content view changes.
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AddRoomActivity.class);
        context.startActivity(intent);
    }


}
