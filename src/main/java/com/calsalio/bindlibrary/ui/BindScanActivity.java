/*
 * Drives the device scan-and-bind screen: it shows scan progress, lists discovered devices for
 * selection, starts binding and shows the outcome. Callbacks from the inherited bind logic
 * (onDevicesFound, onStateChange, onConnected, onBindError, onBindSuccess, onTimeout) switch the
 * screen between a status view and a discovery list. Each view-switching method records a
 * BindState in the state field. That field gates the progress text in onStateChange and decides
 * whether the bottom button submits the bound device or restarts scanning. The view-switching
 * methods use views and animations that initData looks up, so they depend on it having run first.
 */
package com.calsalio.bindlibrary.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.BindDeviceScanAdapter;
import com.calsalio.bindlibrary.biz._BindScanActivity;
import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.widget.CircleWaveView;
import com.calsalio.bindlibrary.widget.NetProgressDialog;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.NetTools;
import com.third.factory.Const;

import java.util.Iterator;

/**
 * 设备扫描与绑定
 */

public class BindScanActivity extends _BindScanActivity {

    /**
     * Adapter over the inherited deviceList; it only redraws when onDevicesFound calls
     * notifyDataSetChanged.
     */
    private BindDeviceScanAdapter deviceAdapter;

    /**
     * discoverView holds the device list and scanView the status image and texts; the
     * view-switching methods make one of the two visible and set the other GONE.
     */
    private View discoverView;
    private View bottomLayout;
    private View selectAllView;
    private View scanView;
    private ListView deviceListView;

    /**
     * Reassigned every time statusImage gets a new drawable resource, so it always refers to the
     * animation currently shown.
     */
    private AnimationDrawable animationDrawable;
    private ImageView statusImage;
    private CircleWaveView waveView;
    private View scanBowenView;
    private TextView statusText;
    private TextView hintText;
    private Button bottomButton;
    /**
     * Both animations are loaded once in initData and reused by every view-switching method.
     */
    private Animation outAnim;
    private Animation inAnim;
    /**
     * Starts as SCANNING, so onStateChange shows scan progress before any other state is set.
     */
    private BindState state = BindState.SCANNING;

    enum BindState {
        SCANNING, SCANFAIL, DISCOVER, BINDDING, BINDFAIL, BINDDONE
    }

    /**
     * One listener serves both exit-dialog buttons and tells them apart by the button constant it
     * receives.
     */
    DialogInterface.OnClickListener dialogClickListener = new BindScanDialogListener(this);

    /**
     * Puts the message text from the bind logic into the hint line.
     */
    @Override
    public void onDeviceFound(MessgeModel msg) {
        showMessage(msg);
    }

    /**
     * Prints the BindState constant names to standard output; args is ignored.
     */
    public static void logStates(String[] args) {
        BindState state = BindState.BINDDING;
        System.out.println("scanning=" + state + " scanfail=" + BindState.SCANFAIL
                + " diecover=" + BindState.DISCOVER + " bindding=" + BindState.BINDDING
                + " bindfail=" + BindState.BINDFAIL + " binddone=" + BindState.BINDDONE);

    }

    /**
     * Falls back to the WiFi title when deviceInfo2 is null or the bind type is anything other
     * than 2.
     */
    @Override
    protected CharSequence getHeadTitle() {
        // 绑定类型 2 为蓝牙
        if (null != deviceInfo2 && deviceInfo2.getBindType() == 2) {
            return "蓝牙搜索";
        } else {
            return "WiFi搜索";
        }
    }

    private void showTips(String s){

    }

    @Override
    protected void initHead() {
        // The header setup puts the screen into the binding view.
        showBinding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bindBiz may be unset, so the bind logic is only stopped and cancelled when it exists.
        if (null != bindBiz) {
            bindBiz.stop();
            bindBiz.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key on the progress dialog asks for confirmation through showExitDialog instead
        // of leaving at once.
        setOnBackKeyClickListener(new NetProgressDialog.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                showExitDialog();
            }
        });

    }

    /**
     * Shows the scanning view with the scanning animation and expanding wave, and hides the bottom
     * button so nothing can be pressed while scanning.
     */
    private void bindDevice() {
        state = BindState.SCANNING;
        scanView.setVisibility(View.VISIBLE);
        discoverView.setVisibility(View.GONE);
        scanView.startAnimation(inAnim);
        statusImage.setImageResource(R.drawable.bind_scanning_anim);
        animationDrawable = (AnimationDrawable) statusImage.getDrawable();
        // The animation is only started when it is not already running, so a repeat call does not
        // restart it.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }

        startWaveAnimation();
        // BLE modules get a hint about Bluetooth being on; every other module, or a missing
        // deviceInfo2, gets the listening-state hint.
        if (null != deviceInfo2 && Const.isBleModule(deviceInfo2.getModuleId())) {
            hintText.setText(Html.fromHtml("请确认您设备<font color='#ff0000'><big><big>蓝牙</big></big></font>已开启"));
        } else {
            hintText.setText("请确认您的设备处于监听状态");
        }
        bottomButton.setVisibility(View.GONE);
        if (statusText.getVisibility() != View.VISIBLE)
            statusText.setVisibility(View.VISIBLE);
        statusText.setText("正在搜索设备");
        if (titleText != null) titleText.setText("正在扫描...");
    }

    /**
     * Shows the scan-failure view with a rescan button; since state is not BINDDONE, pressing
     * bottom_btn here takes the rescan branch in onClick.
     */
    private void checkBluetoothEnabled() {
        state = BindState.SCANFAIL;
        stopWaveAnimation();
        scanView.setVisibility(View.VISIBLE);
        discoverView.setVisibility(View.GONE);
        scanView.startAnimation(outAnim);
        scanView.startAnimation(inAnim);
        statusImage.setImageResource(R.drawable.anim_bind_failed);
        animationDrawable = (AnimationDrawable) statusImage.getDrawable();
        animationDrawable.start();
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("扫描失败");
        showTips("扫描超时，请重新扫描");
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText("重新扫描");
        if (titleText != null) titleText.setText("扫描失败");
    }

    /**
     * Shows the bind-failure view; the retry button also takes the rescan branch in onClick
     * because state is not BINDDONE.
     */
    private void showBindFailed() {
        state = BindState.BINDFAIL;
        stopWaveAnimation();
        discoverView.setVisibility(View.GONE);
        scanView.setVisibility(View.VISIBLE);
        scanView.startAnimation(inAnim);
        statusImage.setImageResource(R.drawable.anim_bind_failed);
        animationDrawable = (AnimationDrawable) statusImage.getDrawable();
        animationDrawable.start();
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("绑定失败");
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText("重新绑定");
        if (titleText != null) titleText.setText("绑定失败");
    }

    /**
     * The swap and its animations run only when the list is still hidden, so repeated calls from
     * onDevicesFound (each refresh or item tap) do not replay the transition.
     */
    private void showDiscover() {
        state = BindState.DISCOVER;
        stopWaveAnimation();
        if (discoverView.getVisibility() == View.GONE) {
            scanView.setVisibility(View.GONE);
            discoverView.setVisibility(View.VISIBLE);
            scanView.startAnimation(outAnim);
            discoverView.startAnimation(inAnim);
            if (titleText != null) titleText.setText("发现设备");
        }
    }

    /**
     * Shows the binding-progress view. The bottom button is made INVISIBLE rather than GONE, so it
     * keeps its place in the layout.
     */
    private void showBinding() {
        state = BindState.BINDFAIL;
        stopWaveAnimation();
        scanView.setVisibility(View.VISIBLE);
        discoverView.setVisibility(View.GONE);
        discoverView.startAnimation(outAnim);
        scanView.startAnimation(inAnim);
        statusImage.setImageResource(R.drawable.anim_bind_bouding);
        animationDrawable = (AnimationDrawable) statusImage.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("绑定中...");
        bottomButton.setVisibility(View.INVISIBLE);
        bottomButton.setText("正在绑定中...");
        if (titleText != null) titleText.setText("正在绑定中...");
    }

    /**
     * Setting BINDDONE makes the next bottom_btn press submit the bound device and close the
     * activity stack.
     */
    private void showBindDone() {
        state = BindState.BINDDONE;
        stopWaveAnimation();
        scanView.setVisibility(View.VISIBLE);
        discoverView.setVisibility(View.GONE);
        scanView.startAnimation(inAnim);
        statusImage.setImageResource(R.drawable.anim_bind_sucess);
        animationDrawable = (AnimationDrawable) statusImage.getDrawable();
        animationDrawable.start();
        statusText.setVisibility(View.GONE);
        showTips("绑定成功，欢迎使用");
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText("绑定成功");
        if (titleText != null) titleText.setText("绑定成功");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_ble_scan_layout;
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onSettingClick() {

    }

    /**
     * Looks up the views, loads the animations and binds the adapter, then hands over to
     * bindDevice, which swaps in its own scanning drawable and starts the wave.
     */
    @Override
    protected void initData() {
        hideSettingButton();
        outAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);

        discoverView = findViewById(R.id.discover_view);
        scanView = findViewById(R.id.scan_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        selectAllView = findViewById(R.id.select_all);
        deviceListView = (ListView) findViewById(R.id.can_bind_device_list);

        // The adapter holds the same deviceList the bind logic fills, so list changes appear after
        // a notifyDataSetChanged.
        deviceAdapter = new BindDeviceScanAdapter(this, deviceList,
                R.layout.bind_discover_list_item);
        deviceListView.setAdapter(deviceAdapter);
        discoverView.setVisibility(View.GONE);

        statusText = (TextView) findViewById(R.id.bind_tips1);
        hintText = (TextView) findViewById(R.id.bind_tips2);
        bottomButton = (Button) findViewById(R.id.bottom_btn);
        statusImage = (ImageView) findViewById(R.id.xiaoc);
        scanBowenView = findViewById(R.id.scan_bowen);
        statusImage.setImageResource(R.drawable.anim_bind_scanning);
        animationDrawable = (AnimationDrawable) statusImage.getDrawable();
        animationDrawable.start();
        waveView = (CircleWaveView) findViewById(R.id.waveview);
        waveView.setWaveColor(getResources().getColor(R.color.title_bar_bg_color));
        bindDevice();
    }

    /**
     * Unchecks every device; item taps use it to keep at most one device selected.
     */
    final void clearCheckedDevices() {
        for (DeviceModel dm : deviceList) {
            dm.setbCheck(false);
        }
    }

    @Override
    protected void initListener() {
        // Taps on the bottom layout go to onClick, which starts binding.
        bottomLayout.setOnClickListener(this);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes deviceList directly, so the adapter must show the
                // list in the same order.
                DeviceModel dm = deviceList.get(position);
                if (null != dm) {
                    // 一直是单选
                    clearCheckedDevices();
                    // clearCheckedDevices has just unchecked dm too, so this toggle always checks
                    // it: a tap selects that device and deselects all others.
                    dm.setbCheck(!dm.isbCheck());
                    // Reruns the found-devices path to reapply product info and redraw the list
                    // with the new selection.
                    onDevicesFound();
                }
                // A checked device is registered with the bind logic and an unchecked one removed;
                // failures are only printed to the log.
                if (null != bindBiz) {
                    if (dm.isbCheck()) {
                        try {
                            bindBiz.setBindDevice(dm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            bindBiz.removeDevice(dm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * setButton and setButton2 map to the positive and negative buttons, which
     * BindScanDialogListener handles.
     */
    final void showExitDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("确定要退出绑定吗");
        alertDialog.setButton("确定", dialogClickListener);
        alertDialog.setButton2("取消", dialogClickListener);
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (null == view) return;
        int id = view.getId();
        // Select-all checks every device and registers each one; a failure for one device is
        // logged and the loop carries on with the rest.
        if (id == R.id.select_all) {
            Iterator<DeviceModel> it = deviceList.iterator();

            while (it.hasNext()) {
                DeviceModel dm = it.next();
                dm.setbCheck(true);
                if (null != bindBiz) {
                    try {
                        bindBiz.setBindDevice(dm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logc.e("全选异常:" + e.getMessage());
                    }

                }
            }
        } else if (id == R.id.bottom_layout || id == R.id.bottom_bind) {
            // Binding needs a network connection; without one only a toast is shown and nothing
            // starts.
            if (!NetTools.isNetworkAvailable(this)) {
                showToast("网络连接失败,请检查网络连接!");
                return;
            }
            state = BindState.BINDFAIL;
            // If startBind throws, its message is shown as a toast and the screen stays as it was.
            try {
                bindBiz.startBind();
            } catch (Exception e) {
                e.printStackTrace();
                showToast(e.getMessage());
                return;
            }
            hintText.setText("");
            showBinding();
        } else if (id == R.id.bottom_btn) {

            // After a completed bind the button hands the device back and closes every activity in
            // the stack.
            if (state == BindState.BINDDONE) {
                submitSelectedDevice();
                ActivityStackManager.getInstance().finishAllActivities();
            } else {
                // 重新扫描
                if (null != bindBiz) {
                    // The list is emptied before the rescan is requested. A positive device type
                    // id is passed as text (type 5 becomes "5"); zero, a negative id or a missing
                    // deviceInfo2 passes null.
                    deviceList.clear();
                    bindBiz.onDevicesFound(deviceList, (null != deviceInfo2 && deviceInfo2.getDeviceTypeId() > 0) ? deviceInfo2.getDeviceTypeId() + "" : null);
                }
                hintText.setText("");
                showToast("重新扫描");
                // bindDevice resets the screen to scanning and sets a new hint.
                bindDevice();
            }
        }
    }

    /**
     * Does nothing until onBindSuccess has stored a device. Type 0 is the dispatch type used for a
     * completed bind.
     */
    private void submitSelectedDevice() {
        if (deviceModel != null)
            dispatchDevice(0, deviceModel);
    }

    /**
     * Hands the device to the bind manager's WiFi callback; any exception while getting or calling
     * the callback is printed and dropped.
     */
    private void dispatchDevice(int type, DeviceModel farmDevice) {
        try {
            bindManager.getWiFiCallBack().onDeviceUpdated(type, farmDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWaveAnimation() {
        scanBowenView.setVisibility(View.VISIBLE);
        waveView.startWave();
    }

    private void stopWaveAnimation() {
        // INVISIBLE keeps the wave view's space in the layout while it is hidden.
        scanBowenView.setVisibility(View.INVISIBLE);
        waveView.stopWave();
    }

    /**
     * Copies product details onto the devices, shows the list and, when there is exactly one
     * device, checks and registers it automatically before redrawing.
     */
    @Override
    public void onDevicesFound() {
        applyProductInfo();
        showDiscover();
        if (deviceList != null && deviceList.size() == 1) {
            DeviceModel dm = deviceList.get(0);
            // Only an unchecked single device is registered, so repeated calls do not send it to
            // the bind logic again.
            if (null != dm && !dm.isbCheck()) {
                dm.setbCheck(true);
                if (null != bindBiz) {
                    try {
                        bindBiz.setBindDevice(dm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Overwrites each found device's icon, name, ids and module fields with the values from
     * deviceInfo2, turning numeric ids into text (type id 3 becomes "3"). It does nothing when the
     * list is null or empty or deviceInfo2 is missing.
     */
    private void applyProductInfo() {
        if (deviceList == null || deviceList.size() <= 0 || null == deviceInfo2) return;
        String piconUrl = deviceInfo2.getProductIcon();
        for (DeviceModel d : deviceList) {
            d.setDeviceIcon(piconUrl);
            d.setDeviceName(deviceInfo2.getDeviceSubtypeName());
            d.setDeviceType(deviceInfo2.getDeviceTypeId() + "");
            d.setDeviceSubType(deviceInfo2.getDeviceSubtypeId() + "");
            d.setDeviceBrandId(deviceInfo2.getDeviceBrandId());
            d.setProductId(deviceInfo2.getProductId());
            d.setModuleType(deviceInfo2.getModuleType());
            d.setModuleId(deviceInfo2.getModuleId());
        }

    }

    /**
     * The value is shown as a percentage only while scanning (40 gives "正在搜索设备:40%"); in every
     * other state it is ignored.
     */
    @Override
    public void onStateChange(int position) {
        if (state ==BindState.SCANNING){
            if (statusText.getVisibility() != View.VISIBLE)
                statusText.setVisibility(View.VISIBLE);
            statusText.setText("正在搜索设备:" + position + "%");
        }
    }

    @Override
    public void onConnected() {

        // A connection that arrives with no devices found switches to the scan-failure view;
        // otherwise the screen is left alone.
        if (deviceList.size() == 0) {
            checkBluetoothEnabled();
        }

    }

    public void showMessage(MessgeModel msg) {
        // A null message is ignored.
        if (msg == null) return;
        hintText.setText(msg.getMessage());
        showTips(msg.getMessage());
    }

    /**
     * A value of 0 shows the connecting text; any other value is shown as a percentage, e.g. 75
     * gives "75%".
     */
    @Override
    public void onBindError(int arg1) {
        if (statusText.getVisibility() != View.VISIBLE)
            statusText.setVisibility(View.VISIBLE);

        if (arg1 == 0) {
            statusText.setText("与设备连接中...");
        } else {
            statusText.setText(arg1 + "%");
        }
    }

    @Override
    public void onBindSuccess(DeviceModel d) {
        dismissProgress();
        // The device is stored before the done view is shown so that submitSelectedDevice has
        // something to send.
        this.deviceModel = d;
        showBindDone();
    }

    @Override
    public void onTimeout() {
        // A timeout closes the progress dialog and shows the bind-failure view, whose button
        // rescans.
        dismissProgress();
        showBindFailed();
    }

}
