/*
 * Shows a privacy settings screen with a toggle backed by the shared preference
 * "toggle_upload_user_info" and a row that opens UserInstructionsActivity. onCreate sets the
 * toggle from the stored value, then its listener writes every later change straight back, so the
 * next visit shows the last choice. Callers open the screen through start.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.resource.widget.ColorToggleButton;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.SharePreferencesUtil;

public class PrivacyActivity extends BaseActivity {
    CommonTopBar topBar;
    ColorToggleButton uploadUserInfoToggle;
    ItemLinearLayout userRuleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.app_name);
        uploadUserInfoToggle = (ColorToggleButton) findViewById(R.id.upload_user_info);
        userRuleItem = (ItemLinearLayout) findViewById(R.id.user_rule);
        userRuleItem.setOnClickListener(this);
        // The stored flag becomes state 1 when true and -1 otherwise; the change listener is
        // attached only after this, so setting the initial state cannot reach it and write the
        // preference back.
        uploadUserInfoToggle.initState(SharePreferencesUtil.getBoolean(PrivacyActivity.this, "toggle_upload_user_info") ? 1 : -1);
        uploadUserInfoToggle.setOnCheckedChangeListener(new ColorToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(ColorToggleButton button, boolean checked) {
                if (checked){
                    SharePreferencesUtil.putBoolean(PrivacyActivity.this, "toggle_upload_user_info",true);
                }else {
                    SharePreferencesUtil.putBoolean(PrivacyActivity.this, "toggle_upload_user_info" ,false);
                }
            }
        });
    }


    public static void start(Context context){
        context.startActivity(new Intent(context, PrivacyActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_rule) {
            // The user_rule row is the only view this class registers for clicks, so other ids
            // fall through with no action.
            startActivity(new Intent(PrivacyActivity.this, UserInstructionsActivity.class));
        }
    }

}
