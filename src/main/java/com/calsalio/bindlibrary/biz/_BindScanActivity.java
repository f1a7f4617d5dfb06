/*
 * Starts device binding for a screen whose subclass supplies the header. onCreate reads the device
 * info and checks location permission, then bindDevice turns that info into a DeviceModel, builds
 * a BaseBiz for it, and either binds at once or hands off to device discovery. The permission
 * prompt and the Bluetooth prompt send the flow into onRequestPermissionsResult and
 * onActivityResult, which either resume it or finish the screen. deviceInfo2, bindBiz and
 * deviceList are the state these callbacks share, and bindBiz is only set once bindDevice has run.
 */
package com.calsalio.bindlibrary.biz;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.bind.logic.BaseBiz;
import com.calsalio.common.bind.logic.OnBindCallBack;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;
import com.third.factory.Const;

import java.util.ArrayList;
import java.util.List;

public abstract class _BindScanActivity extends BindBaseActivity implements OnBindCallBack<MessgeModel, DeviceModel> {


    /**
     * Created in bindDevice and null until then, for example while a permission request is
     * pending; onActivityResult checks for that null before resuming discovery.
     */
    public BaseBiz bindBiz;
    protected DeviceInfoModel deviceInfo2;
    protected DeviceModel deviceModel;

    /**
     * Request code that onActivityResult matches to recognise the result of the system
     * enable-Bluetooth prompt.
     */
    final int enableBtRequestCode = 4097;

    /**
     * The same list instance is passed to onDevicesFound both on the direct discovery path and
     * when discovery resumes after Bluetooth is enabled.
     */
    public List<DeviceModel> deviceList = new ArrayList<>();

    /**
     * Request code that onRequestPermissionsResult matches; results for any other code are passed
     * to the superclass.
     */
    final int permissionRequestCode = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        deviceInfo2 = super.deviceInfo;
        super.onCreate(savedInstanceState);
        if (deviceInfo2 == null) {
            showToast("model is null");
            return;
        }
        // Binding starts here only when no permission request was needed. Otherwise it starts
        // later from onRequestPermissionsResult, once the user grants access.
        boolean isCheck = checkLocationPermission(deviceInfo2);
        if (isCheck) {
            bindDevice();
        }
    }

    /**
     * Builds a BaseBiz for the converted model, passes it the router password and registers this
     * screen as its callback. It then branches on the QR source: value 1 shows the header and
     * binds the model directly. Any other value goes to discovery, first making sure Bluetooth is
     * on when the module is BLE.
     */
    private void bindDevice() {

        DeviceModel model = toDeviceModel(deviceInfo2);
        if (model == null) {
            showToast("target model is null");
            return;
        }
        bindBiz = BaseBiz.createBizByDevice(this, model);
        bindBiz.sendCommand(deviceInfo2.getRouterPass());
        bindBiz.setCallBack(this);
        Logc.w("_bindScaavtivity:" + deviceInfo2.toString());
        if (deviceInfo2.getQrCodeSrc() == 1) {
            initHead();
            bindBiz.bindDevice(model);
        } else {
            if (Const.isBleModule(deviceInfo2.getModuleId())) {
                // Returning here leaves discovery to onActivityResult when the enable prompt was
                // shown; when the hardware is missing, the screen stays open with only a toast.
                if (!checkBluetoothEnabled()) {
                    return;
                }
            }
            // Device type ids of zero or below are passed as null and others as text, so 12
            // becomes "12" and 0 becomes null.
            bindBiz.onDevicesFound(deviceList, deviceInfo2.getDeviceTypeId() <= 0 ? null : deviceInfo2.getDeviceTypeId() + "");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Only the first result is read, since the request asks for exactly one permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //表示权限请求成功
                bindDevice();
            } else {
                showToast("Permission Denied");
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Asks for coarse location only for module id 9 and only when it is not yet granted. In that
     * case it returns false, so onCreate defers binding to the permission result.
     */
    private boolean checkLocationPermission(DeviceInfoModel deviceInfo) {
        boolean result = true;
        if (deviceInfo.getModuleId() == 9 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 检查该权限是否已经获取
            // 如果没有该权限，需要向用户获取
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
            result = false;
        }
        return result;
    }

    /**
     * Maps the BLE state from the bind manager. 1 opens the system enable prompt and 2 shows a
     * missing-hardware toast, and both return false. Any other value returns true, and an
     * exception also returns false.
     */
    private boolean checkBluetoothEnabled() {
        boolean result = false;
        try {
            int state = bindManager.getBleCallBack().getState();
            switch (state) {
                case 1:
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, enableBtRequestCode);
                    break;
                case 2:
                    showToast("本机没有找到蓝牙硬件或驱动");
                    break;
                default:
                    result = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, discovery resumes only if the state now reads 0, and the method returns
        // without calling super. A cancelled prompt finishes the screen and then still reaches
        // super.
        if (enableBtRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    int state = bindManager.getBleCallBack().getState();
                    if (state == 0) {
                        if (bindBiz == null || deviceInfo2 == null) {
                            finish();
                            return;
                        }
                        bindBiz.onDevicesFound(deviceList, deviceInfo2.getDeviceTypeId() <= 0 ? null : deviceInfo2.getDeviceTypeId() + "");
                    } else {
                        showToast("蓝牙开启失败");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                return;
            } else if (resultCode == RESULT_CANCELED) {
                showToast("蓝牙未开启");
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called only on the QR-source-1 path, just before bindBiz.bindDevice.
     */
    protected abstract void initHead();

    /**
     * 设备对象转换器
     */
    private DeviceModel toDeviceModel(DeviceInfoModel dataModel) {
        // Copies the fields BaseBiz needs, turning the type and subtype ids into strings (7
        // becomes "7"). Null input gives null, which bindDevice reports with a toast.
        DeviceModel model = null;
        if (dataModel != null) {
            model = new DeviceModel();
            model.setDeviceBrandId(dataModel.getDeviceBrandId());
            model.setDeviceType(dataModel.getDeviceTypeId() + "");
            model.setDeviceSubType(dataModel.getDeviceSubtypeId() + "");
            model.setBindType(dataModel.getBindType());
            model.setDeviceMac(dataModel.getMacAddress());
            model.setOpenPlatform(dataModel.isOpenPlatrom());
            model.setDeviceIcon(dataModel.getDeviceIcon());
            model.setProductId(dataModel.getProductId());
            model.setModuleId(dataModel.getModuleId());
            model.setModuleType(dataModel.getModuleType());
            model.setModuleName(dataModel.getModuleName());
            model.setRadiocastName(dataModel.getRadiocastName());
            model.setQrCodeSrc(dataModel.getQrCodeSrc());
        }
        return model;
    }


}
