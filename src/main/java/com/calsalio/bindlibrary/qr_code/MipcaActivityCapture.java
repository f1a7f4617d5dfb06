/*
 * Runs a QR scan screen on top of ZBarQrScanManager. onCreate builds the manager, hands it this
 * activity and registers this class as its callback, and the lifecycle overrides pass resume,
 * pause and destroy on to it. Each scan result goes through onResult into handleResult. A long
 * slash-separated code becomes a DeviceInfoModel and opens the WiFi or scan binding screen, and
 * shorter text is passed back to the host's WiFi callback with code 0. An empty result or a
 * scanner exception is reported with -1, and then every activity held by ActivityStackManager is
 * finished.
 */
package com.calsalio.bindlibrary.qr_code;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.tool.ToolUtils;
import com.calsalio.bindlibrary.ui.BindScanActivity;
import com.calsalio.bindlibrary.ui.BindWifiActivity;
import com.calsalio.zbar.ZBarQrScanManager;
import com.calsalio.zbar.callback.ZBarQrScanCallBack;

public class MipcaActivityCapture extends BindBaseActivity implements ZBarQrScanCallBack
{

    private boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    private String characterSet;

    private MediaPlayer mediaPlayer;
    private static final float beepVolume = 0.10f;
    private static final long vibrateDuration = 200L;

    private ZBarQrScanManager scanManager;

    // 播放完成后回到开头
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer player)
        {
            player.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The manager is created only here; the lifecycle forwards below skip their call while
        // scanManager is still null.
        scanManager = new ZBarQrScanManager();
        scanManager.onCreate(this);
        scanManager.setCallBack(this);
    }

    @Override
    protected CharSequence getHeadTitle()
    {
        return "二维码扫描";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bind_activity_capture;
    }

    @Override
    protected void onBackClick()
    {
        finish();
    }

    @Override
    protected void onSettingClick()
    {

    }

    @Override
    protected void initData()
    {

        // This screen has no settings action (onSettingClick is empty), so the header's settings
        // button is hidden.
        hideSettingButton();
    }

    @Override
    protected void initListener()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (scanManager != null)
        {
            scanManager.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (scanManager != null)
        {
            scanManager.onPause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (scanManager != null)
        {
            scanManager.onDestroy();
        }
    }

    /*** 处理扫码结果** @param result*/
    private void handleResult(String result)
    {
        // TextUtils.isEmpty is true for null as well as "", so both report -1 with an empty
        // payload. If the callback call throws, the catch skips finishAllActivities and the screen
        // stays open.
        if (TextUtils.isEmpty(result))
        {
            try
            {
                bindManager.getWiFiCallBack().onQrScanResponse(-1, "");
                ActivityStackManager.getInstance().finishAllActivities();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Fields are read from the end of the split. For "a/b/2/img/10/20/30/AABBCC" the eight
            // parts give mac AABBCC, subtype 30, type 20, brand 10, image img and bind type 2.
            // String.split drops trailing empty parts, so a trailing slash does not add an empty
            // last field.
            String[] splits = result.split("/");
            // More than six parts means the six fields plus at least one leading part; anything
            // shorter is handled as plain text in the else branch.
            if (splits != null && splits.length > 6)//解析其中的字段
            {

                DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
                int lengthIndex = splits.length;
                String macAddress = splits[lengthIndex - 1];
                String subtypeId = splits[lengthIndex - 2];
                String typeId = splits[lengthIndex - 3];
                String brandId = splits[lengthIndex - 4];
                String imageAddress = splits[lengthIndex - 5];
                String deviceBindType = splits[lengthIndex - 6];
                deviceInfoModel.setMacAddress(macAddress);
                // The subtype name is filled with the MAC text, not with a separate field from the
                // code.
                deviceInfoModel.setDeviceSubtypeName(macAddress);
                // Each id is set only when ToolUtils.isNumeric accepts it; otherwise the model
                // keeps whatever value it already had for that field.
                if (subtypeId != null && ToolUtils.isNumeric(subtypeId))
                {
                    deviceInfoModel.setDeviceSubtypeId(Integer.valueOf(subtypeId));

                }
                if (typeId != null && ToolUtils.isNumeric(typeId))
                {
                    deviceInfoModel.setDeviceTypeId(Integer.valueOf(typeId));
                }
                if (brandId != null && ToolUtils.isNumeric(brandId))
                {
                    deviceInfoModel.setDeviceBrandId(Integer.valueOf(brandId));

                }
                if (deviceBindType != null && ToolUtils.isNumeric(deviceBindType))
                {
                    deviceInfoModel.setBindType(Integer.valueOf(deviceBindType));

                }

                // Bind type 1 goes to the WiFi binding screen as parsed. Any other value,
                // including one that was not numeric, is overwritten with bind type 2, QR source 1
                // and module 1 before the scan binding screen opens.
                if (deviceInfoModel.getBindType() == 1)
                {
                    openActivityWithExtra(BindWifiActivity.class, "DeviceInfoModel", deviceInfoModel);
                }
                else
                {
                    deviceInfoModel.setQrCodeSrc(1);
                    deviceInfoModel.setBindType(2);
                    deviceInfoModel.setModuleId(1);
                    openActivityWithExtra(BindScanActivity.class, "DeviceInfoModel", deviceInfoModel);
                }

            }
            else
            {
                // Codes with six or fewer parts are handed back unparsed with code 0, and this
                // screen is left open.
                try
                {
                    bindManager.getWiFiCallBack().onQrScanResponse(0, result);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onResult(String result)
    {
        handleResult(result);
    }

    @Override
    public void onException(Object sender, Exception e)
    {
        try
        {
            // Unlike the empty-result case, the payload here is the exception object itself. A
            // throw from the callback again skips finishing the stack.
            bindManager.getWiFiCallBack().onQrScanResponse(-1, e);
            ActivityStackManager.getInstance().finishAllActivities();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }
}
