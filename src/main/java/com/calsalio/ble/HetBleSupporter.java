/*
 * Keeps the app's shared BLE objects: after init() gets a context, it stores the application
 * context and sets up UICallback. If the device has the BLE feature and an adapter, init() also
 * starts one HandlerThread whose looper is shared by a new scanner and a new connecter built on
 * the same adapter. The fields are static, so init() on any instance sets them for every caller,
 * and scanner() and connecter() return null until init() has run on a BLE-capable device. The
 * other methods check whether BLE is supported or enabled, or ask the user to turn Bluetooth on.
 */
package com.calsalio.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.HandlerThread;

public class HetBleSupporter {
    static final private String TAG = HetBleSupporter.class.getSimpleName();


    static HetBleSupporter supporter;
    static Context appContext;
    static HandlerThread shareThread;
    static HetBleScanner scanner;
    static HetBleConnecter2 connecter2;



    /**
     * The instance holds no state of its own and is created on the first call; all real state
     * lives in the static fields.
     */
    public static HetBleSupporter supporter(){
        if(supporter==null) supporter = new HetBleSupporter();
        return supporter;
    }

    /***
     * the class HetBleSupporter don't responde the application's life cycle so, please call this function
     * in application 's onCreate() to init.
     * @param context
     */
    @TargetApi(18)
    public void init(Context context){
        // With a null context nothing is set, so every static field, including the scanner and
        // connecter, stays null.
        if(context==null) return;
        appContext = context.getApplicationContext();
        // This has to run before any UICallback is built, because the UICallback constructor reads
        // this static context to reach the main looper.
        UICallback.init(appContext);
        BluetoothManager mBluetoothManager;
        // isSupportBle() reads appContext, so this check only works after appContext has been
        // assigned above.
        if(isSupportBle()){
            // The scanner and the connecter get the same looper, so their handler work runs one
            // message at a time on this single thread.
            shareThread = new HandlerThread("HetBleSupporter");
            shareThread.start();
            mBluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            scanner = new HetBleScanner(mBluetoothManager.getAdapter(),shareThread.getLooper());
            connecter2 = new HetBleConnecter2(appContext,mBluetoothManager.getAdapter(),shareThread.getLooper());
        }
    }



    /**
     *BLE的扫描器 如果没有调用init() scanner就是null
     * @return 返回BLE的扫描器
     */
    public static HetBleScanner scanner(){ return scanner;}

    /**
     * BLE的连接器 如果没有调用init() connecter就是null
     * @return 返回BLE的连接器
     */
    public static HetBleConnecter2 connecter(){ return connecter2;}

    /**
     *判断手机固件是否支持BLE功能的接口
     * @return true 说明有BLE功能，否则没有
     */
    @TargetApi(18)
    public boolean isSupportBle(){
        // Returns false before init() has set appContext, as well as on devices that lack the BLE
        // system feature.
        if(appContext==null ||
                !appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager bluetoothManager =
                (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Having the feature is not enough: a null adapter also counts as no support.
        if(bluetoothManager.getAdapter()==null)
            return false;
        return true;
    }

    /**
     * 查看BLE是否使用
     * @return true BLE是开启，否则没有
     */
    @TargetApi(18)
    public boolean isBleEnable(){
        // isSupportBle() has already checked that the adapter is non-null, so the isEnabled() call
        // below can't hit a null adapter.
        if(!isSupportBle()) return false;
        BluetoothManager bluetoothManager =
                (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter().isEnabled();
    }

    /**
     * 获得开BLE intent
     * @return 返回开启BLE的intent
     */
    public Intent getEnableBleIntent(){
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }


    /**
     * The system enable dialog returns its result to this activity's onActivityResult with request
     * code 1.
     */
    public void enableBle(Activity activity){
        activity.startActivityForResult(
                new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                1);
    }

    /**
     * Same as the Activity overload, but the result with request code 1 goes to this fragment.
     */
    public void enableBle(Fragment fragment){
        fragment.startActivityForResult(
                new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                1);
    }

}
