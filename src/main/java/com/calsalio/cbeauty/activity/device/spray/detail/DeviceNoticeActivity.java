/*
 * Lets the user view and edit the sprayer's reminder settings: reminder switch, light colour,
 * voice switch, daily time window and interval. Current values live in int fields, and setItems
 * turns them into five rows in listContainer, rerun whenever a value changes. Fixed values are
 * shown first, then loadRemoteSettings replaces them with the device's settings and records those
 * as defaults. Colour, window and interval are picked on other screens and come back through
 * onActivityResult. saveSettings sends everything as a remindConfig whose updateFlag marks fields
 * that differ from the defaults.
 */
package com.calsalio.cbeauty.activity.device.spray.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.model.DeviceNoticeShowModel;
import com.calsalio.cbeauty.model.device.KYMSprayConfigDataModel;
import com.calsalio.cbeauty.model.device.KYMSprayRunDataModel;
import com.calsalio.cbeauty.widget.ItemEntryViewHelp;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.api.DeviceApi;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 补水仪提醒Activity
 */
public class DeviceNoticeActivity extends BaseCbueatyActivity {
    private LinearLayout listContainer;
    private Button saveButton;
    private ItemEntryViewHelp itemHelper;
    private List<DeviceNoticeShowModel> items = new ArrayList<>();
    private String deviceId;

    /**
     * Editable values sent by saveSettings; for the two switches, 1 means on and any other value
     * counts as off in isRemindOn and isVoiceOn.
     */
    int remindEnabled;
    int lightColor;
    int beginTime;
    int endTime;
    int remindInterval;
    int voiceEnabled;
    /**
     * Device values from the last successful load, read only by getUpdateFlagKYMSpray. They stay
     * at Java's 0 until a load succeeds, so after a failed load a beginTime of 8 still sets the 4
     * bit.
     */
    int defaultLightColor;
    int defaultVoice;
    int defaultBeginTime;
    int defaultEndTime;
    int defaultInterval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_notice_layout);
    }

    @Override
    protected void initView() {
        getTitleBar().setTitleText(getString(R.string.setting_msg_txt));
        listContainer = (LinearLayout) findViewById(R.id.device_notice_ui);
        saveButton = (Button) findViewById(R.id.device_notice_save);
    }

    @Override
    protected void initData() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
    }

    @Override
    protected void initListener() {
        itemHelper = new ItemEntryViewHelp(context);
        // Seeds fixed values (reminder off, colour 3, window 8 to 20, interval 4, voice off) so
        // rows appear before the device answers; setItems needs itemHelper from here and
        // listContainer from initView.
        deviceId = getIntent().getStringExtra("device_id");
        remindEnabled = 0;
        lightColor = 3;
        beginTime = 8;
        endTime = 20;
        remindInterval = 4;
        voiceEnabled = 0;
        setItems(isRemindOn(remindEnabled), lightColorName(lightColor), formatTimeRange(beginTime, endTime), intervalName(remindInterval), isRemindOn(remindEnabled), isVoiceOn(voiceEnabled));
        //异步加载远端数据
        loadRemoteSettings();
    }

    private void refreshItemViews() {
        if (null != listContainer)
            listContainer.removeAllViews();
        if (null != items) {
            for (int x = 0; x < items.size(); x++) {
                listContainer.addView(itemHelper.buildView(items.get(x)));
            }
        }
    }

    /**
     * isEnabled goes as first argument to every row except the reminder switch, which gets a fixed
     * true; every caller passes the same state for isEnabled and remindSwitch. The list is cleared
     * and rebuilt, then refreshItemViews replaces all views.
     */
    final void setItems(boolean isEnabled, String lightFlag, String timeInterval, String spacing, boolean remindSwitch, boolean voiceSwitch) {
        items.clear();
        items.add(itemHelper.createCheckModel(true, remindSwitch, true, true, getString(R.string.setting_device_remind), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rebuilds before remindEnabled is updated; this works because setItems takes both
                // flags from its arguments, not the field.
                setItems(isChecked, lightColorName(lightColor), formatTimeRange(beginTime, endTime), intervalName(remindInterval), isChecked, isVoiceOn(voiceEnabled));
                if (isChecked)
                    remindEnabled = 1;
                else
                    remindEnabled = 0;
            }
        }));
        items.add(itemHelper.createArrowModel(isEnabled, true, true, getString(R.string.setting_light), lightFlag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_light", true);
                // A colour of 0 or below opens the picker at 3; the result returns under request
                // code 1.
                bundle.putInt("cur_position", lightColor > 0 ? lightColor : 3);
                AppTools.startActivityForResult(activity, LightNoticeActivity.class, 1, bundle, false);

            }
        }));
        items.add(itemHelper.createCheckModel(isEnabled, voiceSwitch, false, false, getString(R.string.setting_voice), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the field changes here; no rebuild follows.
                    voiceEnabled = 1;
                } else {
                    voiceEnabled = 0;
                }
            }
        }));
        items.add(itemHelper.createArrowModel(isEnabled, true, true, getString(R.string.setting_time_quantum), timeInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A window whose end is not after its start opens the picker at 8 to 20; the
                // result returns under request code 2.
                bundle.putInt("left_position", endTime > beginTime ? beginTime : 8);
                bundle.putInt("right_position", endTime > beginTime ? endTime : 20);
                AppTools.startActivityForResult(activity, TimeNoticeActivity.class, 2, bundle, false);
            }
        }));
        items.add(itemHelper.createArrowModel(isEnabled, false, false, getString(R.string.setting_time_space), spacing, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_light", false);
                // Interval picking reuses LightNoticeActivity with is_light false and returns
                // under request code 3.
                bundle.putInt("cur_position", remindInterval > 0 ? remindInterval : 4);
                AppTools.startActivityForResult(activity, LightNoticeActivity.class, 3, bundle, false);
            }
        }));
        refreshItemViews();
    }

    private void loadRemoteSettings() {
        showLoading();
        CBeautyDeviceApi.getKymSprayerMode(new ICallback<KYMSprayRunDataModel>() {
            @Override
            public void onSuccess(KYMSprayRunDataModel model, int i) {
                LogUtils.i("getDeviceDefaultDataFromKYMSpray success:" + model);
                hideLoading();
                // If onDestroy has already nulled itemHelper, the reply is dropped.
                if (null == itemHelper)
                    return;
                if (null != model) {
                    // Invalid device values fall back: colour or interval of 0 or below becomes 3
                    // or 4, and begin 22 with end 6 becomes 8 and 20. Results become both defaults
                    // and current values; the reminder switch is copied with no default kept.
                    defaultLightColor = model.getRemindLightColor() > 0 ? model.getRemindLightColor() : 3;
                    defaultVoice = model.getSwitchVoice();
                    defaultBeginTime = (model.getRemindEndTime() > model.getRemindBeginTime() ? model.getRemindBeginTime() : 8);
                    defaultEndTime = (model.getRemindEndTime() > model.getRemindBeginTime() ? model.getRemindEndTime() : 20);
                    defaultInterval = (model.getRemindTimeInterval() > 0 ? model.getRemindTimeInterval() : 4);
                    remindEnabled = model.getDeviceAlertSwitch();

                    lightColor = defaultLightColor;
                    voiceEnabled = defaultVoice;
                    beginTime = defaultBeginTime;
                    endTime = defaultEndTime;
                    remindInterval = defaultInterval;
                }
                // A null model still redraws with the values already held.
                setItems(isRemindOn(remindEnabled), lightColorName(lightColor), formatTimeRange(beginTime, endTime), intervalName(remindInterval), isRemindOn(remindEnabled), isVoiceOn(voiceEnabled));
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i("getDeviceDefaultDataFromKYMSpray fail:" + s);
                // On failure the seeded values stay on screen and the defaults remain 0.
                hideLoading();
            }
        }, deviceId);
    }

    final void saveSettings() {
        // Only reminder fields are set; updateFlag is worked out from the field values at the
        // moment of saving.
        KYMSprayConfigDataModel kymSprayConfigDataModel = new KYMSprayConfigDataModel();
        kymSprayConfigDataModel.setDeviceAlertSwitch(remindEnabled);
        kymSprayConfigDataModel.setConfigType("remindConfig");
        kymSprayConfigDataModel.setRemindBeginTime(beginTime);
        kymSprayConfigDataModel.setRemindEndTime(endTime);
        kymSprayConfigDataModel.setRemindTimeInterval(remindInterval);
        kymSprayConfigDataModel.setRemindLightColor(lightColor);
        kymSprayConfigDataModel.setSwitchVoice(voiceEnabled);
        int updateFlagKYMSpray = getUpdateFlagKYMSpray();
        kymSprayConfigDataModel.setUpdateFlag(updateFlagKYMSpray);
        String json = GsonUtil.getGson().toJson(kymSprayConfigDataModel);
        showLoading();
        DeviceApi.setDeviceConfig(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                hideLoading();
                ToastUtil.showToast(context, getString(R.string.setting_save_success));
                LogUtils.i("sendConfigData Success:" + s);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                hideLoading();
                ToastUtil.showToast(context, getString(R.string.setting_save_fail));
                LogUtils.i("sendConfigData Fail:" + s);
            }
        }, deviceId, json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; each extra falls back to the current value
        // when absent, then the rows are rebuilt so the new labels show.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                lightColor = data.getIntExtra("cur_position", lightColor);
            } else if (requestCode == 2) {
                beginTime = data.getIntExtra("left_position", beginTime);
                endTime = data.getIntExtra("right_position", endTime);
            } else if (requestCode == 3) {
                remindInterval = data.getIntExtra("cur_position", remindInterval);
            }
            //刷新界面
            setItems(isRemindOn(remindEnabled), lightColorName(lightColor), formatTimeRange(beginTime,
                    endTime), intervalName(remindInterval), isRemindOn(remindEnabled), isVoiceOn(voiceEnabled));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final boolean isRemindOn(int remindEnabled) {
        return remindEnabled == 1;
    }

    /**
     * Maps a 1-based colour into the string array: with four entries, 3 gives index 2, while 0 or
     * 7 give the last entry; an empty array gives the setting_no string.
     */
    final String lightColorName(int lightColor) {
        String mR = getString(R.string.setting_no);
        String[] colorString = getResources().getStringArray(R.array.detail_light_array);
        if (lightColor <= colorString.length && lightColor > 0)
            mR = colorString[lightColor - 1];
        else if (colorString.length > 0)
            mR = colorString[colorString.length - 1];
        return mR;
    }

    final boolean isVoiceOn(int voiceEnabled) {
        return voiceEnabled == 1;
    }

    /**
     * Whole hours only, so 9 and 21 give 9:00-21:00; a negative start or an end not after the
     * start shows 8:00-20:00.
     */
    private String formatTimeRange(int startTime, int endTime) {
        if (startTime >= 0 && endTime > startTime) {
            return startTime + ":00-" + endTime + ":00";
        }
        return "8:00-20:00";
    }

    /**
     * 1 and 2 pick the first and second entries, 4 and every other value the third; fewer than
     * three entries give the setting_no string.
     */
    final String intervalName(int remindInterval) {
        String mR = getString(R.string.setting_no);
        String[] interval = getResources().getStringArray(R.array.detail_notice_array);
        if (interval.length < 3) {
            return mR;
        } else {
            if (remindInterval == 1) {
                return interval[0];
            } else if (remindInterval == 2) {
                return interval[1];
            } else if (remindInterval == 4) {
                return interval[2];
            } else {
                return interval[2];
            }
        }
    }

    /**
     * Adds one bit per changed field: begin 4, end 8, interval 16, colour 32, voice 64. Changing
     * only begin time and colour gives 4 + 32 = 36; no change gives 0. The reminder switch has no
     * bit.
     */
    private int getUpdateFlagKYMSpray() {
        int flag = 0;
        if (beginTime != defaultBeginTime) {
            flag += 4;
        }
        if (endTime != defaultEndTime) {
            flag += 8;
        }
        if (remindInterval != defaultInterval) {
            flag += 16;
        }
        if (lightColor != defaultLightColor) {
            flag += 32;
        }
        if (voiceEnabled != defaultVoice) {
            flag += 64;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // With itemHelper cleared, a late loadRemoteSettings reply returns before touching the
        // views.
        itemHelper = null;
        items.clear();
        super.onDestroy();
    }
}
