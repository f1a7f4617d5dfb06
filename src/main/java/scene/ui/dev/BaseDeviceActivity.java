/*
 * Extends BaseDevActivity with a protected DeviceModel field for subclasses and calls initDevice
 * after the base onCreate; initDevice, onDeviceReady and onDeviceUpdated have empty bodies here,
 * and subclasses may override the last two.
 */
package scene.ui.dev;

import android.content.Intent;
import android.os.Bundle;

import com.calsalio.common.bind.logic.model.DeviceModel;

public abstract class BaseDeviceActivity extends BaseDevActivity {
    private static final int defaultRequestCode = 11;
    protected DeviceModel device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDevice();
    }

    private void initDevice() {
    }


    protected void onDeviceReady() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    protected void onDeviceUpdated(DeviceModel dev) {

    }

}
