/*
 * Manages the GATT link to one BluetoothDevice and routes its work through a private
 * HandlerThread. Public calls post ACTION_ messages, the GATT callback posts MSG_ messages, and
 * handleMessage changes connection state and calls listeners. Connecting runs connectGatt, then
 * service discovery, then enables notifications on the read characteristic and caches the write
 * characteristic. Success is reported only 1500 ms later, which also cancels the 20 s timeout.
 * mConCount counts connect references, so the link is torn down only when the last one
 * disconnects.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;

import java.util.UUID;

@TargetApi(18)
public class BleDevice{

    /**蓝牙4.0 广播 UUID 设置*/
    public static class BleUUID{
        /**
         * These values are matched against the first four hex digits of a UUID's most significant
         * bits. For 0000ff12-0000-1000-8000-00805f9b34fb, Long.toHexString drops the leading zeros
         * and gives ff1200001000, so the short form is ff12. The fields are static and not final,
         * so a change applies to every instance.
         */
        public static String serviceUUid="ff12";
        public static String characteristicUUID_W="ff01";
        public static String characteristicUUID_R="ff02";
    }
    /**连接超时设置*/
    final static int CONNECT_TIMEOUT=20000;
    /**BleDevice 消息*/
    final static int ACTION_SATRT_CONNECT=1;
    final static int ACTION_DISCONNECT =2;
    final static int ACTION_CONNECT_TIMEOUT =3;
    final static int ACTION_SET_STATE_CALLBACK=4;
    final static int ACTION_SEND_DATA=5;
    /**
     * MSG_ values are posted from the GATT callback rather than from public methods, and
     * MSG_CONNECT_STATE carries a BLE_STATE_ value in arg1.
     */
    final static int MSG_CONNECT_STATE=10;
    final static int MSG_REC_DATA=11;
    /**状态回调信号量*/
    final static int BLE_STATE_CONECT=21;
    public final static int BLE_STATE_DISCONECT=23;
    final static int BLE_STATE_REC_DATA=24;
    final static String TAG="BleDevice";

    BleModel mDev;
    /** 蓝牙底层对象 -- 注意隔离*/
    BluetoothGatt mGatt;
    Context mContext;
    Handler mMsgHandler;
    HandlerThread mThread;
    /**连接使用*/
    ICallback<String> mConnectListener;
    /**
     * Incremented directly by addConnectRef, not through the handler, and decremented by each
     * ACTION_DISCONNECT. It starts at 0, so one disconnect without any addConnectRef takes it to
     * -1 and still disconnects.
     */
    int mConCount;
    /**
     * True from a requested disconnect until the next connectBle. While it is set, both sendData
     * paths drop data even though mGatt may still be non-null.
     */
    boolean isDisconnected=false;
    BluetoothGattCharacteristic mWriteCharact;///写
    /**连接状态回调*/
    BleStateCallback mStateListener;
    /**连接状态回调 - 上层通知封装*/
    public interface BleStateCallback{
        void onStateChange(String mac,int state,byte[] data);
    }

    public BleDevice(BleModel dev, Context context){
        mDev =dev;
        mContext=context;
        mThread=new HandlerThread(TAG);
        mThread.start();
        mMsgHandler=new Handler(mThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                BleDevice.this.handleMessage(msg);
            }
        };
    }
    /**添加一个设备连接引用计数器*/
    public void addConnectRef(){
            mConCount++;
    }
    /**获取设备*/
    public BleModel getBleModle(){
        return mDev;
    }
    /**@param listener 连接监听*/
    protected void connect(ICallback<String> listener){
        connect(listener,0);
    }
    /**@param listener 连接监听*/
    protected void connect(ICallback<String> listener, int timeOfmillis){
        // The connect and its timeout share one delay base. With timeOfmillis 500 the connect runs
        // at 500 ms and the timeout at 20500 ms, unless a connected state removes the timeout
        // first.
        Message msg=Message.obtain(mMsgHandler, ACTION_SATRT_CONNECT);
        msg.obj=listener;
        mMsgHandler.sendMessageDelayed(msg,timeOfmillis);///延时发送
        mMsgHandler.sendEmptyMessageDelayed(ACTION_CONNECT_TIMEOUT,timeOfmillis+CONNECT_TIMEOUT);
    }
    /**断开连接*/
    public void disConnect(){
        mMsgHandler.sendEmptyMessage(ACTION_DISCONNECT);
    }
    /**状态监听 - 每个BleDevice只有一个监听 － 上层自己分发状态事件*/
    protected void setStateListener(BleStateCallback listener){
        Message msg=Message.obtain(mMsgHandler, ACTION_SET_STATE_CALLBACK);
        msg.obj=listener;
        mMsgHandler.sendMessage(msg);
    }
    /*直接发送数据 该方法为 BleDevice 底层数据发送方式 --- 谨慎调用*/
    public boolean sendData(BluetoothGattCharacteristic characteristic, byte[] bb) {
        // Bypasses the handler queue and writes on the caller's thread. A true result only means
        // Android accepted the write request.
        if(isDisconnected||mGatt==null||characteristic==null){
            return false;
        }
        Log.e(TAG,"send: " + StringUtils.byteArrayToHexString(bb));
        characteristic.setValue(bb);//写也是直接写在characteristic里面
        return mGatt.writeCharacteristic(characteristic);//真正的写操作
    }
    /*存入队列发送-- 避免高并发的时候 出现底层数据处理不过来问题 --- 推荐该方法*/
    public void sendData(byte[] bb){
        Message msg=Message.obtain(mMsgHandler, ACTION_SEND_DATA);
        msg.obj=bb;
        mMsgHandler.sendMessage(msg);
    }
    private void handleMessage(Message msg) {
        switch (msg.what){
            case ACTION_SATRT_CONNECT://连接
                mConnectListener=(ICallback<String>)msg.obj;
                connectBle();
                break;
            case ACTION_DISCONNECT://断开
                // The listener is cleared even when other references keep the link up. With a
                // count of 2, the first disconnect leaves 1 and returns, and the second reaches 0
                // and disconnects.
                --mConCount;
                mConnectListener=null;
                if(mConCount>0){
                    break;
                }
                disConnectBle();
                break;
            case ACTION_CONNECT_TIMEOUT://连接超时
                // A timeout also disconnects, so a connection that completes late is torn down;
                // mConCount is not changed here.
                if(mConnectListener!=null){
                    mConnectListener.onFailure(BLE_STATE_DISCONECT,"",-1);
                }
                mConnectListener=null;
                disConnectBle();
                break;
            case ACTION_SET_STATE_CALLBACK://-- 单一监听 - 内置用
                mStateListener=(BleStateCallback)msg.obj;
                break;
            case MSG_CONNECT_STATE://连接状态回调
                 if(msg.arg1 == BLE_STATE_DISCONECT){
                     // The message carries the gatt that closed, and mGatt is cleared only if it
                     // is still that object. A disconnect from an older link after a reconnect
                     // therefore leaves the new link in place, while the state listener is told
                     // either way.
                     if(mGatt==msg.obj){
                         mGatt=null;
                     }
                     if(mStateListener!=null){
                         mStateListener.onStateChange(mDev.getDev().getAddress(),BLE_STATE_DISCONECT,null);
                     }
                 }else{
                     // The only other arg1 posted is BLE_STATE_CONECT, sent after service
                     // discovery, so this is where the connect timeout is cancelled.
                     mMsgHandler.removeMessages(ACTION_CONNECT_TIMEOUT);
                     if(mConnectListener!=null){
                         mConnectListener.onSuccess(mDev.getMac(),-1);
                     }
                 }
                 break;
            case MSG_REC_DATA://接收数据
                        if(mStateListener!=null){
                            mStateListener.onStateChange(mDev.getMac(),BLE_STATE_REC_DATA,(byte[])msg.obj);
                        }
                break;
            case ACTION_SEND_DATA://发送数据
                if(isDisconnected||mGatt==null||mWriteCharact==null){
                    break;
                }
                // mWriteCharact stays null until services are discovered, so a send queued before
                // that point is dropped here.
                byte bb[]=(byte[])msg.obj;
                Log.e(TAG,"send: " + StringUtils.byteArrayToHexString(bb));
                mWriteCharact.setValue(bb);//写也是直接写在characteristic里面
                mGatt.writeCharacteristic(mWriteCharact);//真正的写操作
                break;
        }
    }
    private void connectBle(){
        // While a disconnect is pending, a connect opens a new GATT link and clears isDisconnected.
        if(isDisconnected||mGatt==null) {
            isDisconnected=false;
            Log.d(TAG,"initBluetoothDevice : "+mDev.getName()+": 蓝牙设备正准备连接");
            // With autoConnect false this makes a direct connection attempt. The callback methods
            // below run off the handler thread and mostly just post messages, but mWriteCharact is
            // assigned directly in onServicesDiscovered.
            mGatt = mDev.getDev().connectGatt(mContext, false, new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {///连接成功
                        Log.e(TAG,"开始加载服务 -----  " + gatt.discoverServices());
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Each closed link is released here; the handler then clears mGatt if it
                        // still refers to this link, so the next connectBle opens a new one.
                        gatt.close();
                        Log.e(TAG,"设备底层回调======收到设备断开消息");
                        Message msg=Message.obtain(mMsgHandler, MSG_CONNECT_STATE);
                        msg.arg1 = BLE_STATE_DISCONECT;
                        msg.obj = gatt;
                        mMsgHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        //连接成功
                        Log.i(TAG,"服务加载成功  status = " + status);
                        logCharacteristic();
                        // Notifications are enabled and the write characteristic is cached before
                        // the delayed connected message, so both are in place when listeners hear
                        // of the connection.
                        setGattNotification();///监听接收通知
                        mWriteCharact=getCharacteristic(BleUUID.serviceUUid,BleUUID.characteristicUUID_W);//获取发送通知的写通道
                        Message msg=Message.obtain(mMsgHandler, MSG_CONNECT_STATE);
                        msg.arg1 = BLE_STATE_CONECT;
                        mMsgHandler.sendMessageDelayed(msg,1500);///延时发送
                    } else {
                        Log.e(TAG,"服务加载失败  status = " + status);
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    byte bb[]=characteristic.getValue();
                    Log.e(TAG,"recv: " + StringUtils.byteArrayToHexString(bb));
                    Message msg=Message.obtain(mMsgHandler, MSG_REC_DATA);
                    msg.arg1 = BLE_STATE_REC_DATA;
                    msg.obj=bb;
                    mMsgHandler.sendMessage(msg);
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                }
            });
        }else{
            Log.d(TAG,"已经连接 : "+mDev.getName());
            // An open link is reused: the timeout is cancelled and success is reported at once,
            // without a new discovery.
            mMsgHandler.removeMessages(ACTION_CONNECT_TIMEOUT);
            if(mConnectListener!=null){
                mConnectListener.onSuccess(mDev.getMac(),-1);
            }
        }
    }
    private void disConnectBle(){
        // This only requests the disconnect; mGatt stays set until the STATE_DISCONNECTED callback
        // is handled. Meanwhile isDisconnected makes a repeat call do nothing.
        if(!isDisconnected&&mGatt!=null) {
            Log.e("BleDevice","用户主动断开  ==== "+getBleModle().getMac());
            mGatt.disconnect();
            isDisconnected=true;
        }
    }
    /**设置监听数据接收*/
     final void setGattNotification() {
        Log.e(TAG,"setGattNotification ====");
        BluetoothGattCharacteristic characteristic = getCharacteristic(BleUUID.serviceUUid, BleUUID.characteristicUUID_R);
        if (characteristic != null) {
            // Both steps are needed for onCharacteristicChanged to fire. The descriptor write asks
            // the peripheral to notify, and setCharacteristicNotification routes those
            // notifications to this callback.
            writeDescriptor(characteristic);
            Log.d(TAG,"writeDescriptor end -- 连接成功");
            boolean ret= mGatt.setCharacteristicNotification(characteristic, true);//必须调用
            Log.e("设置Notification",""+ret);
        } else {
            Log.d(TAG,"setGattNotification characteristic -- null");
        }
    }
    final void logCharacteristic(){
    for (BluetoothGattService gattService : mGatt.getServices()) {
        Log.e("gattServiceUUID", gattService.getUuid().toString());
        for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
            Log.e("characterUUID", Long.toHexString(gattCharacteristic.getUuid().getMostSignificantBits()).substring(0, 4));
        }
    }
}
    /**
     * Returns the first characteristic whose short form (see BleUUID) equals charcUUid inside a
     * service whose short form equals serviceUUid, or null if none matches. It reads mGatt's
     * discovered services, so it gives results only after discovery.
     */
    protected BluetoothGattCharacteristic getCharacteristic(String serviceUUid, String charcUUid) {
        BluetoothGattCharacteristic target = null;
        for (BluetoothGattService gattService : mGatt.getServices()) {
            String serviceStrUUid= Long.toHexString(gattService.getUuid().getMostSignificantBits()).substring(0, 4);
            Log.e("gattServiceUUID", serviceStrUUid);
            if (serviceStrUUid.equals(serviceUUid)) {
                for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                    String charStrUUid=Long.toHexString(gattCharacteristic.getUuid().getMostSignificantBits()).substring(0, 4);
                    Log.e("characterUUID", charStrUUid);
                    if (charStrUUid.equals(charcUUid)) {
                        return gattCharacteristic;
                    }
                }
            }
        }
        return target;
    }
     protected BluetoothGattCharacteristic getCharacteristic(String serviceUUid, int pos){
        BluetoothGattCharacteristic target=null;
                Log.e("gattServiceUUID", serviceUUid);
                for (BluetoothGattService gattService : mGatt.getServices()) {
                    String tt= gattService.getUuid().toString();
                    Log.e("enum ServiceUUID", tt);
                    // Unlike the other lookup, this compares the full lowercase UUID string, e.g.
                    // 0000ff12-0000-1000-8000-00805f9b34fb. pos is zero-based, so pos 1 needs at
                    // least two characteristics or the result is null.
                    if (tt.equals(serviceUUid)&&gattService.getCharacteristics().size()>=pos+1) {
                            target=gattService.getCharacteristics().get(pos);
                        break;
                    }
                }
        return target;
    }
    private void writeDescriptor(BluetoothGattCharacteristic characteristic) {
        Log.e(TAG,"writeDescriptor ====" + characteristic.toString());
        // 0x2902 is the standard Client Characteristic Configuration Descriptor. If it is missing,
        // notifications are not enabled and only an error is logged.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            Log.i(TAG,"write descriptor");
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
        } else {
            Log.e(TAG,"descriptor ==== null");
        }
    }
}
