/*
 * Lets the user rename one device: the field is prefilled with the DeviceName extra, a TextWatcher
 * rejects typed or pasted emoji, and the save option in the top bar sends the new name through
 * DeviceManager.renameDevice. On success the activity finishes with the new name under
 * "DeviceName" and result code RESULT_CANCELED; on failure it stays open. Callers start it through
 * startModifyDeviceNameActivityForResult, which passes the name and device id.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;

/**
 * 修改设备名称
 */
public class ModifyDeviceNameActivity extends BaseActivity {

    public static final int REQUEST_NAME = 0x00DC;

    int cursorPos;// 光标所在位置
    CommonTopBar mActionBar;
    EditText mEditText;
    /**
     * True only between restoring temp and the watcher call that this restore triggers, so the
     * restore is neither snapshotted nor checked again.
     */
    boolean mTextFlag;// 标记变化来确定方法调用
    String temp;// 暂存的字符

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_modify_name);
        initView();
        mActionBar.setUpNavigateMode();
        mActionBar.setTitle(R.string.device_nick_name);
        // This activity is passed with the save option; its onClick acts on the right_text view.
        mActionBar.setUpTextOption(-1, getString(R.string.save), this);

        // The prefilled name is set before the watcher is attached, so it is not checked for
        // emoji.
        mEditText.setText(getIntent().getStringExtra("DeviceName"));

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!mTextFlag) {
                    // Only pure insertions of two or more chars are checked. Example: text "ab"
                    // with the cursor at 2 and a two-char emoji typed gives before 0 and count 2,
                    // so s.subSequence(2, 4) is tested, the text is reset to "ab" and the cursor
                    // put at its end.
                    if (before == 0 && count >= 2) {// 表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(cursorPos, cursorPos
                                + count);
                        if (PatternUtils.containsEmoji(input.toString())) {
                            mTextFlag = true;
                            // This setText re-enters the watcher; the flag makes beforeTextChanged
                            // skip the snapshot and onTextChanged clear the flag instead of
                            // checking.
                            mEditText.setText(temp);
                            mEditText.setSelection(temp.length());
                            mEditText.invalidate();
                            CommonToast.showShortToast(mContext,
                                    getString(R.string.device_location_cannot_input_expression));
                        }
                    }
                } else {
                    mTextFlag = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!mTextFlag) {
                    // For an insertion with no selection, the selection end before the edit is
                    // where the new text starts, matching the subsequence read in onTextChanged.
                    cursorPos = mEditText.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s
                    // 那么，temp和s就会同时变化
                    temp = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.editText_ModifyDeviceName);
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        if(mEditText !=null)
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Enter key events are consumed so they do nothing; other editor actions fall
                    // through to default handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text) {

            // Only runs of two spaces are removed: "    " becomes "" and is rejected, while " " or
            // "   " keep one space and pass.
            if (TextUtils.isEmpty(mEditText.getText().toString().replace("  ", ""))) {
                CommonToast.showShortToast(this,
                        getString(R.string.device_name_not_empty));
            } else {
                showDialog();
                Intent intent = getIntent();
                // The device model is looked up in DeviceManager's map by the launching intent's
                // DeviceId extra and sent with the field's current text.
                DeviceManager.getInstance().renameDevice(new ICallback<String>() {
                    @Override
                    public void onSuccess(String response, int id) {
                        CommonToast.showShortToast(ModifyDeviceNameActivity.this,
                                getString(R.string.successfully_changed_the_device_name));
                        hideDialog();
                        // The dialog closes and the name is returned only after the server call
                        // succeeds; on failure the screen stays open for another try.
                        Intent intent = new Intent();
                        intent.putExtra("DeviceName",mEditText.getText().toString());
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String error, int id) {
                        hideDialog();
                        CommonToast.showShortToast(ModifyDeviceNameActivity.this,
                                getString(R.string.failed_to_modify_the_device_name));
                    }
                }, DeviceManager.getInstance().getDeviceMap().get(intent.getStringExtra("DeviceId")), mEditText.getText().toString());
            }
        }
    }

    /**
     * 修改设备名称
     */
    public static void startModifyDeviceNameActivityForResult(Activity activity, String deviceName, String deviceId){

        Intent intent = new Intent(activity,ModifyDeviceNameActivity.class);
        intent.putExtra("DeviceName",deviceName);
        intent.putExtra("DeviceId",deviceId);
        // The caller receives this result with request code 0.
        activity.startActivityForResult(intent,0);
    }

}
