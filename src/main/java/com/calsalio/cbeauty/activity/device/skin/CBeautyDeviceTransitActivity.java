/*
 * Opening this screen only asks CBeautyDeviceManager to open the skin test page, passing this
 * activity and true.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.cbeauty.manager.CBeautyDeviceManager;

public class CBeautyDeviceTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CBeautyDeviceManager.getInstance().openSkinTestPage(this, true);
    }
}
