/*
 * Keeps Bluetooth LE connections per MAC address with one request driving the attempt for each
 * address, a queue of further requests, and two attempts for each request. All of it is updated by
 * messages run on a Handler for the given looper. The public connect and disConnect post ACTION_
 * messages. The private connect, connectDevice and connect2 open the link, directly for a bonded
 * device or after a scan, and post MSG_CONNECT_SUC with the device or MSG_CONNECT_FAIL with the
 * MAC. After a success a state listener posts MSG_DISCONNECT when the link drops. The handlers
 * move requests between connectingList, requstList and devList and tell the BleStateMoniter about
 * connecting, connected and failed states.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HetBleConnecter2 {
    static final String TAG = "HetBleConnecter";
    static final int ACTION_CONNECT = 1;
    static final int ACTION_DISCONNECT = 2;
    static final int MSG_CONNECT_SUC = 3;
    static final int MSG_CONNECT_FAIL = 4;
    static final int MSG_DISCONNECT = 5;


    /**
     * Devices whose link came up, keyed by normalised MAC; isConnected turns false when a
     * disconnect is requested, and the entry stays until the drop is reported.
     */
    Map<String, DevInfo> devList = new HashMap<String, DevInfo>();
    /**
     * The one request whose attempt is running for each MAC; its listener is answered first when
     * the attempt ends.
     */
    Map<String, ConnectInfo> connectingList = new HashMap<String, ConnectInfo>();
    /**
     * Requests that arrived while an attempt ran or a disconnect was pending; on success all are
     * answered, and after a final failure or a drop the oldest is promoted to start the next
     * attempt.
     */
    Map<String, List<ConnectInfo>> requstList = new HashMap<String, List<ConnectInfo>>();


    Handler mHandler;
    Context mContext;
    BleStateMoniter mMoniter;
    BluetoothAdapter mBleAdpater;


    HetBleConnecter2(Context context, BluetoothAdapter adapter, Looper looper) {
        mContext = context;
        mBleAdpater = adapter;
        mHandler = new Handler(looper) {
            public void handleMessage(android.os.Message msg) {
                handleMessage1(msg);
            }

            ;
        };
        mMoniter = new BleStateMoniter(mHandler);
    }

    public BleStateMoniter moniter() {
        return mMoniter;
    }

    /**
     * Any devList entry yields its device, including one whose requested disconnect has not been
     * reported yet; connecting addresses give null.
     */
    public HetBleDevice getConnectedDev(String mac) {
        String macNew = formatMac(mac);
        if (macNew != null && devList.containsKey(macNew))
            return devList.get(macNew).dev;
        return null;
    }

    /**
     * retryCount 2 gives the request two connection attempts before its listener sees a failure;
     * an invalid MAC fails at once on the caller's thread.
     */
    public void connect(String mac, ICallback<HetBleDevice> listener) {
        String macNew = formatMac(mac);
        if (macNew == null) {
            listener.onFailure(-1, "mac format is wrong!!", -1);
        } else {
            Log.e(TAG, "connect  : " + macNew);
            Message msg = mHandler.obtainMessage(ACTION_CONNECT);
            ConnectInfo info = new ConnectInfo();
            info.retryCount = 2;
            info.mac = macNew;
            info.listener = listener;
            msg.obj = info;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Addresses that formatMac rejects are ignored without any callback.
     */
    public void disConnect(String mac) {
        String macNew = formatMac(mac);
        if (macNew != null) {
            Log.e(TAG, "用户主动断开  ==== " + macNew);
            Message msg = mHandler.obtainMessage(ACTION_DISCONNECT);
            msg.obj = macNew;
            mHandler.sendMessage(msg);
        }
    }


    final void handleMessage1(Message msg) {
        switch (msg.what) {
            case ACTION_CONNECT:
                handleConnect(msg);
                break;
            case ACTION_DISCONNECT:
                handleDisConnect(msg);
                break;
            case MSG_CONNECT_SUC:
                handleMsgConnectSuc(msg);
                break;
            case MSG_CONNECT_FAIL:
                handleMsgConnectFail(msg);
                break;
            case MSG_DISCONNECT:
                handleMsgDisConnect(msg);
                break;
            default:
                break;
        }
    }

    /**
     * isRemove marks a running attempt cancelled through disConnect; retryCount is how many
     * attempts this request still has, counting the current one.
     */
    class ConnectInfo {
        String mac;
        boolean isRemove;
        int retryCount;
        ICallback<HetBleDevice> listener;
    }

    class DevInfo {
        String mac;
        boolean isConnected;
        HetBleDevice dev;
    }

    /**
     * The order matters: the oldest entry is the one promoted when the running attempt fails or
     * the link drops.
     */
    private void addToRequest(ConnectInfo info) {
        String mac = formatMac(info.mac);
        if (requstList.containsKey(mac)) {
            requstList.get(mac).add(info);
        } else {
            List<ConnectInfo> listeners = new ArrayList<ConnectInfo>();
            listeners.add(info);
            requstList.put(mac, listeners);
        }
    }

    /**
     * A known, connected address is answered at once; a known address being disconnected, or one
     * already connecting, only queues the request; otherwise the request becomes the driver and an
     * attempt starts. A request with a null listener never starts an attempt itself.
     */
    private void handleConnect(Message msg) {
        if (msg.what == ACTION_CONNECT) {
            final ConnectInfo info = (ConnectInfo) msg.obj;
            String mac = formatMac(info.mac);
            if (devList.containsKey(mac)) {
                if (devList.get(mac).isConnected) {
                    mMoniter.notifyConnected(mac);
                    HetBleDevice dev = devList.get(mac).dev;
                    Log.e(TAG, "dev already connected  : " + mac);
                    if (info.listener != null)
                        info.listener.onSuccess(dev, -1);
                } else {
                    Log.d(TAG, "handleConnect-addToRequest0  : " + mac);
                    addToRequest(info);
                }
            } else if (connectingList.containsKey(mac)) {
                Log.d(TAG, "handleConnect-addToRequest1  : " + mac);
                addToRequest(info);
            } else {
                if (info.listener != null) {
                    connectingList.put(mac, info);
                    mMoniter.notifyConnecting(info.mac);
                    connect(mac);
                }
            }
        }
    }

    /**
     * A connected device is only flagged and told to disconnect, and devList keeps it until
     * handleMsgDisConnect. For an address still connecting, the driver is marked isRemove and
     * every queued request fails at once, while the running attempt goes on to its end.
     */
    private void handleDisConnect(Message msg) {
        if (msg.what == ACTION_DISCONNECT) {
            String mac = formatMac((String) msg.obj);
            if (devList.containsKey(mac)) {
                DevInfo dev = devList.get(mac);
                if (dev.isConnected) {
                    dev.isConnected = false;
                    devList.get(mac).dev.disConnect();
                }
            } else if (connectingList.containsKey(mac)) {
                connectingList.get(mac).isRemove = true;
                if (requstList.containsKey(mac)) {
                    List<ConnectInfo> listeners = requstList.get(mac);
                    for (ConnectInfo item : listeners) {
                        if (item.listener != null)
                            item.listener.onFailure(-1, "上层调用主动断开", -1);
                    }
                    requstList.remove(mac);
                }
            }
        }

    }

    /**
     * Success for an address already in devList is ignored. Otherwise the driver leaves
     * connectingList, and a cancelled attempt is undone instead of recorded.
     */
    private void handleMsgConnectSuc(Message msg) {
        if (msg.what == MSG_CONNECT_SUC) {
            final HetBleDevice dev = (HetBleDevice) msg.obj;
            String mac = formatMac(dev.getBleModle().getMac());
            if (devList.containsKey(mac)) {

            } else if (connectingList.containsKey(mac)) {
                ConnectInfo info = connectingList.remove(mac);
                // The device is recorded only for a driver with a listener; inside this test
                // isConnected always becomes true.
                if (info.listener != null && !info.isRemove) {
                    DevInfo devInfo = new DevInfo();
                    devInfo.isConnected = !info.isRemove;
                    devInfo.mac = mac;
                    devInfo.dev = dev;
                    devList.put(mac, devInfo);
                }
                if (!info.isRemove) {
                    mMoniter.notifyConnected(mac);
                    if (info.listener != null) {
                        info.listener.onSuccess(dev, -1);
                    }
                    // Queued requests share the driver's device; the whole queue is removed after
                    // the if-else.
                    if (requstList.containsKey(mac)) {
                        List<ConnectInfo> list = requstList.get(mac);
                        for (ConnectInfo item : list) {
                            if (item.listener != null) {
                                item.listener.onSuccess(dev, -1);
                            }
                        }
                    }

                } else {
                    // The fresh link of a cancelled attempt is closed and the driver is told it
                    // failed.
                    mMoniter.notifyConnectFail(mac);
                    dev.disConnect();
                    if (info.listener != null)
                        info.listener.onFailure(-1, "上层调用主动断开", -1);
                    // Requests queued after the disconnect start a new attempt, as after a failure.
                    List<ConnectInfo> list = requstList.get(mac);
                    if (list != null && list.size() > 0) {
                        connectingList.put(mac, list.remove(0));
                        connect(mac);
                        return;
                    }
                }
                requstList.remove(mac);
            }
        }

    }

    /**
     * msg.obj here is the MAC string, not the device. Example with retryCount 2: the first failure
     * lowers it to 1 and reposts ACTION_CONNECT, which finds no driver and restarts with the same
     * request. The second failure fails the listener, reports the failed state and promotes the
     * oldest queued request, which then gets its own two attempts.
     */
    private void handleMsgConnectFail(Message msg) {
        if (msg.what == MSG_CONNECT_FAIL) {
            String mac = formatMac((String) msg.obj);
            if (devList.containsKey(mac)) {

            } else if (connectingList.containsKey(mac)) {
                ConnectInfo info = connectingList.remove(mac);
                if (info.retryCount <= 1) {
                    if (info.listener != null)
                        info.listener.onFailure(-1, "连接失败", -1);
                    mMoniter.notifyConnectFail(mac);
                    if (requstList.containsKey(mac)) {
                        List<ConnectInfo> list = requstList.get(mac);
                        if (list != null && list.size() > 0) {
                            ConnectInfo stay = list.remove(0);
                            connectingList.put(mac, stay);
                            connect(mac);
                        }
                    }
                } else {
                    info.retryCount -= 1;
                    Message msg1 = mHandler.obtainMessage(ACTION_CONNECT);
                    msg1.obj = info;
                    mHandler.sendMessage(msg1);
                }
            }

        }
    }

    /**
     * 硬件连接断开回调走这里
     */
    private void handleMsgDisConnect(Message msg) {
        if (msg.what == MSG_DISCONNECT) {
            final HetBleDevice dev = (HetBleDevice) msg.obj;
            String mac = formatMac(dev.getBleModle().getMac());
            // A drop of a recorded device, requested or not, removes it, reports a failed state
            // and promotes the oldest queued request to reconnect.
            if (devList.containsKey(mac)) {
                devList.remove(mac);

                mMoniter.notifyConnectFail(mac);
                if (requstList.containsKey(mac)) {
                    List<ConnectInfo> list = requstList.get(mac);
                    if (list != null && list.size() > 0) {
                        ConnectInfo stay = list.remove(0);
                        connectingList.put(mac, stay);
                        connect(mac);
                    }
                }
            } else if (connectingList.containsKey(mac)) {

            }
        }
    }

    /**
     * A new device object is built for every attempt, so a retry never reuses the previous one.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void connect(String mac) {
        BluetoothDevice bleDev = mBleAdpater.getRemoteDevice(mac);
        BleModel model = new BleModel(bleDev, 0);
        final HetBleDevice dev = new HetBleDevice(model, mContext);
        connectDevice(dev);
    }

    /**
     * Bonded addresses connect directly; others need a scan by MAC first, and a failed scan is
     * reported like a failed connection, with the MAC in msg.obj.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void connectDevice(final HetBleDevice dev) {
        Log.e(TAG, "real connectDevice mac  : " + dev.getBleModle().getMac());
        //从已接过的设备中找
        Set<BluetoothDevice> res = mBleAdpater.getBondedDevices();
        for (BluetoothDevice item : res) {
            if (dev.getBleModle().getDev().getAddress().equals(item.getAddress())) {
                connect2(dev);
                return;
            }
        }

        //搜索连接
        HetBleSupporter.supporter();
        HetBleSupporter.scanner().startScanByMac(dev.getBleModle().getDev().getAddress(), 0,
                new ICallback<List<BleModel>>() {

                    @Override
                    public void onSuccess(List<BleModel> data, int flag) {
                        connect2(dev);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, int flag) {
                        Log.d(TAG, "connectDevice fail -- 扫描失败");
                        Message msg = mHandler.obtainMessage(MSG_CONNECT_FAIL);
                        msg.obj = dev.getBleModle().getMac();
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * The state listener is registered before MSG_CONNECT_SUC is posted, so a drop after success
     * arrives as MSG_DISCONNECT.
     */
    final void connect2(final HetBleDevice dev) {
        Log.e(TAG, "real connect2 mac  : " + dev.getBleModle().getMac());
        dev.connect(new ICallback<String>() {

            @TargetApi(Build.VERSION_CODES.ECLAIR)
            @Override
            public void onSuccess(String data, int flag) {
                Log.e(TAG, "connect2 suc : " + dev.getBleModle().getDev().getAddress());
                dev.addUserListener(TAG, new BleDevice.BleStateCallback() {
                    @Override
                    public void onStateChange(String address, int state, byte[] extra) {
                        // state 23: the device reports the link as disconnected
                        if (state == 23) {
                            Log.e(TAG, "收到底层消息[连接断开]  : " + address);
                            Message msg = mHandler.obtainMessage(MSG_DISCONNECT);
                            msg.obj = dev;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
                Message msg = mHandler.obtainMessage(MSG_CONNECT_SUC);
                msg.obj = dev;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int flag) {
                Log.d(TAG, "dev.connect end -- 连接失败");
                Message msg = mHandler.obtainMessage(MSG_CONNECT_FAIL);
                msg.obj = dev.getBleModle().getMac();
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Example: aabbccddeeff becomes AA:BB:CC:DD:EE:FF; a 17-character input is upper-cased as
     * given, and null or any other length gives null, which the public methods treat as an invalid
     * address.
     */
    private String formatMac(String mac) {
        String res = null;
        if (mac != null) {
            if (mac.length() == 17) {
                res = mac.toUpperCase();
            } else if (mac.length() == 12) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length(); i++) {
                    if (i % 2 == 0) {
                        sb.append(mac.charAt(i));
                    } else {
                        sb.append(mac.charAt(i));
                        if (i != mac.length() - 1) {
                            sb.append(":");
                        }
                    }
                }
                res = sb.toString().toUpperCase();
            }

        }
        return res;
    }
}
