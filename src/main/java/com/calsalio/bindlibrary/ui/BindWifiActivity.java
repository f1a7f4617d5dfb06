/*
 * Asks for the password of the current WiFi network and moves the bind flow to the next screen.
 * The password field is prefilled from WifiInfoDao by the key from Utils.getSSidMacAddr. A
 * checkbox, stored in shared preferences, decides whether the entered password is saved again on
 * submit. A connectivity receiver registered in onCreate reruns initData and reloads the password
 * whenever the active network is WiFi. On submit the password goes into the device info model,
 * which is passed to the scan screen or a guide screen.
 */
package com.calsalio.bindlibrary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.db.WifiInfoDao;
import com.calsalio.bindlibrary.db.WifiInfoModel;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.tool.ToolUtils;
import com.calsalio.bindlibrary.widget.HidePwdEditText;
import com.calsalio.common.bind.logic.utils.Utils;

import java.util.Date;

/**
 * 登录wifi
 */

public class BindWifiActivity extends BindBaseActivity {

    private HidePwdEditText pwdInput;
    private TextView ssidText;
    private CheckBox savePwdCheckBox;
    private TextView switchWifiText;
    private ConnectivityChangeReceiver connectivityReceiver;
    private WifiInfoDao wifiDao;
    /**
     * Taken from the inherited deviceInfo at the start of onCreate, before super.onCreate runs;
     * navigation and the WiFi-settings choice read it.
     */
    private DeviceInfoModel deviceInfo4;

    final String rememberWifiKey = "remember_wifi";
    /**
     * Defaults to true, matching the default isRememberWifi returns when nothing is stored.
     */
    boolean rememberWifi = true;// 记住WiFi密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        deviceInfo4 = deviceInfo;
        // The receiver is registered before super.onCreate, and loadSavedPassword runs after it
        // because it writes to pwdInput, which initData looks up.
        registerConnectivityReceiver();
        super.onCreate(savedInstanceState);
        loadSavedPassword();

    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registration created a receiver, before the base teardown runs.
        if (null != connectivityReceiver) unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_wifi_layout;
    }

    /**
     * Creates the DAO that saveWifiInfo later uses. A null or empty stored password clears the
     * field, and the remember flag is re-read from preferences.
     */
    private void loadSavedPassword() {
        wifiDao = new WifiInfoDao(this);
        String savedPwd = wifiDao.getSsidPwdForMac(Utils.getSSidMacAddr(this));
        if (!TextUtils.isEmpty(savedPwd)) {
            pwdInput.setText(savedPwd);
        } else {
            pwdInput.setText("");
        }
        rememberWifi = isRememberWifi();
    }

    @Override
    protected CharSequence getHeadTitle() {
        return "WiFi连接";
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onSettingClick() {

    }

    /**
     * Also called by the connectivity receiver, so on each WiFi connection the SSID label and
     * checkbox are refreshed.
     */
    @Override
    protected void initData() {
        hideSettingButton();
        pwdInput = (HidePwdEditText) findViewById(R.id.pswd);
        ssidText = (TextView) findViewById(R.id.ssid_name);
        ssidText.setText(Utils.getSSid(this));
        savePwdCheckBox = (CheckBox) findViewById(R.id.save_pwd);
        switchWifiText = (TextView) findViewById(R.id.switch_wifi_tex);
        rememberWifi = isRememberWifi();
        savePwdCheckBox.setChecked(rememberWifi);
    }

    @Override
    protected void initListener() {
        // Each checkbox change updates the flag and writes it to preferences at once.
        savePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                rememberWifi = b;
                setRememberWifi(b);
            }
        });
        switchWifiText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (null == view) return;
        int id = view.getId();
        if (id == R.id.switch_wifi || id == R.id.switch_wifi_tex) {
            showToast("切换WiFi");
            openWifiSettings();
        } else if (id == R.id.main_start_bind) {
            // Passwords containing Chinese characters are refused. The trimmed value goes to the
            // next step, but saveWifiInfo stores the field's untrimmed text.
            String wifiPws = pwdInput.getText().toString();
            if (ToolUtils.containsChinese(wifiPws)) {
                showToast("密码不允许中文，请输入密码!");
            } else {
                goNextStep(wifiPws.trim());
                if (rememberWifi) {
                    saveWifiInfo();
                }
            }
        }
    }

    private void openWifiSettings() {
        // Module 9 uses the in-app WiFi change screen. Otherwise the system settings open: general
        // settings on SDK levels above 10, wireless settings on older ones.
        if (null != deviceInfo4 && deviceInfo4.getModuleId() == 9) {
            startActivity(new Intent(this, BindChgWifiActivity.class));
        } else {
            if (Build.VERSION.SDK_INT > 10) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }

    /**
     * Builds a record from the current SSID, the key from getSSidMacAddr, the password field text
     * and the current time as Date.toString text, and inserts it.
     */
    private void saveWifiInfo() {
        String pwd = pwdInput.getText().toString();
        WifiInfoModel wifi = new WifiInfoModel();
        wifi.setSsid(Utils.getSSid(this));
        wifi.setMac(Utils.getSSidMacAddr(this));
        wifi.setPassword(pwd);
        wifi.setUpdateTime(new Date().toString());
        wifiDao.insert(wifi);
    }

    private void goNextStep(String pwd) {
        if (null != pwd) {// 密码可以为空
            deviceInfo4.setRouterPass(pwd);
            // Open-platform devices go straight to the scan screen, all others to the guide
            // screen, each carrying the updated model under "DeviceInfoModel".
            if (deviceInfo4.isOpenPlatrom()) {
                openActivityWithExtra(BindScanActivity.class,
                        "DeviceInfoModel", deviceInfo4);
            } else {

                openActivityWithExtra(BindDeviceGuideActivity.class,
                        "DeviceInfoModel", deviceInfo4);
            }
        }
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityChangeReceiver();
        // Set up the intent filter.
        IntentFilter filter = new IntentFilter();
        // Only connectivity changes are received.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    public void setRememberWifi(boolean remember) {
        SharedPreferences.Editor e = getPrefs().edit();
        e.putBoolean(rememberWifiKey, remember);
        // commit writes the preference synchronously before returning.
        e.commit();
    }

    public boolean isRememberWifi() {
        return getPrefs().getBoolean(rememberWifiKey, true);
    }

    private class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            // Only a WiFi connection triggers a reload; other connectivity changes are ignored.
            if (isWifiConnected(BindWifiActivity.this)) {
                initData();
                loadSavedPassword();
            }
        }

        /**
         * True only when the active network is available, connected and of WiFi type; a missing
         * service or any exception yields false.
         */
        public boolean isWifiConnected(Context context) {
            try {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    NetworkInfo netWorkInfo = connectivity
                            .getActiveNetworkInfo();
                    if (netWorkInfo != null && netWorkInfo.isAvailable()
                            && netWorkInfo.isConnected()) {
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            return true;
                        }

                    }
                }
            } catch (Exception e) {
            }
            return false;
        }
    }
}
