/*
 * Keeps one Bluetooth LE connection per MAC address, and every request and result goes through a
 * Handler on the looper passed to the constructor, whose handle methods change the three maps. The
 * public connect and disConnect normalise the address and post ACTION_ messages. The private
 * connect, connectDevice and connect2 open the link, directly for a bonded device or after a scan
 * by MAC, and report back with MSG_CONNECT_END carrying MSG_CONNECT_SUC or MSG_CONNECT_FAIL in
 * arg1. A state listener added after success posts MSG_DISCONNECT when the link drops. The
 * handlers then move the address between the connected, connecting and disconnecting maps and tell
 * the BleStateMoniter.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HetBleConnecter1 {
    static final String TAG = "HetBleConnecter";
    static final int ACTION_CONNECT = 2;
    static final int ACTION_DISCONNECT = 3;
    /**
     * These two are not message codes: they travel in arg1 of a MSG_CONNECT_END message to say how
     * the attempt ended.
     */
    static final int MSG_CONNECT_SUC = 0;
    static final int MSG_CONNECT_FAIL = -1;
    static final int MSG_CONNECT_END = 5;
    static final int MSG_DISCONNECT = 6;

    /**
     * Devices whose link is up, keyed by normalised MAC; a user disconnect moves the entry into
     * disConList.
     */
    Map<String, HetBleDevice> connectedList = new HashMap<String, HetBleDevice>();
    /**
     * Devices told to disconnect whose drop has not been reported yet; a connect request for such
     * an address waits here until the drop report restarts the attempt.
     */
    Map<String, HetBleDevice> disConList = new HashMap<String, HetBleDevice>();
    /**
     * Callbacks waiting on a running attempt; the key alone, even with an empty list, marks the
     * address as connecting.
     */
    Map<String, List<ICallback<HetBleDevice>>> connectingList = new HashMap<String, List<ICallback<HetBleDevice>>>();

    HandlerThread mThread;
    Handler mHandler;
    BleStateMoniter mMoniter;
    BluetoothAdapter mBleAdpater;
    Context mContext;


    HetBleConnecter1(Context context, BluetoothAdapter adapter, Looper looper) {
        mContext = context;
        mBleAdpater = adapter;
        // Messages posted from Bluetooth and scanner callbacks are run here one at a time on the
        // given looper, which keeps the map updates in order.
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
     * Only connectedList is consulted, so an address still connecting or being disconnected gives
     * null, as does one formatMac rejects.
     */
    public HetBleDevice getConnectedDev(String mac) {
        String macNew = formatMac(mac);
        if (macNew != null && connectedList.containsKey(macNew))
            return connectedList.get(macNew);
        return null;
    }

    /**
     * A malformed address fails at once on the caller's thread; a valid one reaches handleConnect
     * on the handler looper, and the listener is called from there later.
     */
    public void connect(String mac, ICallback<HetBleDevice> listener) {
        String macNew = formatMac(mac);
        if (macNew == null) {
            listener.onFailure(-1, "mac format is wrong!!", -1);
        } else {
            Log.e(TAG, "connect  : " + macNew);
            Message msg = mHandler.obtainMessage(ACTION_CONNECT);
            ConnectInfo info = new ConnectInfo();
            info.mac = macNew;
            info.listener = listener;
            msg.obj = info;
            mHandler.sendMessage(msg);
        }
    }

    public void disConnect(String mac) {
        String macNew = formatMac(mac);
        if (macNew != null) {
            Log.e(TAG, "disConnect  : " + macNew);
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
            case MSG_CONNECT_END:
                handleMsgConnectEnd(msg);
                break;
            case MSG_DISCONNECT:
                handleMsgDisConnect(msg);
                break;
            default:
                break;
        }
    }

    class ConnectInfo {
        String mac;
        ICallback<HetBleDevice> listener;
    }

    /**
     * Several callers for the same MAC share one attempt by appending to the same list, which is
     * created on first use.
     */
    private void addToConnecting(ConnectInfo info) {
        if (connectingList.containsKey(info.mac)) {
            connectingList.get(info.mac).add(info.listener);
        } else {
            List<ICallback<HetBleDevice>> listeners = new ArrayList<ICallback<HetBleDevice>>();
            listeners.add(info.listener);
            connectingList.put(info.mac, listeners);
        }
    }

    /**
     * Example: two quick connect calls for an unknown MAC give one attempt and two listeners in
     * connectingList; a third call after success is answered at once from connectedList.
     */
    private void handleConnect(Message msg) {
        if (msg.what == ACTION_CONNECT) {
            final ConnectInfo info = (ConnectInfo) msg.obj;

            if (connectedList.containsKey(info.mac)) {
                mMoniter.notifyConnected(info.mac);
                HetBleDevice dev = connectedList.get(info.mac);
                Log.e(TAG, "dev already connected  : " + info.mac);
                info.listener.onSuccess(dev, -1);
            } else if (connectingList.containsKey(info.mac)) {
                addToConnecting(info);
            } else if (disConList.containsKey(info.mac)) {
                // This listener is served when handleMsgDisConnect sees the requested drop and
                // reconnects.
                addToConnecting(info);
            } else {
                addToConnecting(info);
                mMoniter.notifyConnecting(info.mac);
                connect(info.mac);
            }
        }
    }

    /**
     * The device moves to disConList before disConnect is called, so the MSG_DISCONNECT it posts
     * later is recognised as requested. For an address still connecting only the waiting callbacks
     * are dropped; the key stays so the running attempt's result is still handled.
     */
    private void handleDisConnect(Message msg) {
        if (msg.what == ACTION_DISCONNECT) {
            final String mac = (String) msg.obj;
            if (connectedList.containsKey(mac)) {
                HetBleDevice dev = connectedList.get(mac);
                connectedList.remove(mac);
                disConList.put(mac, dev);
                dev.disConnect();
            } else if (connectingList.containsKey(mac)) {
                connectingList.get(mac).clear();
            } else if (disConList.containsKey(mac)) {

            }
        }
    }

    private void handleMsgConnectEnd(Message msg) {
        if (msg.what == MSG_CONNECT_END) {
            final HetBleDevice dev = (HetBleDevice) msg.obj;
            String mac = formatMac(dev.getBleModle().getMac());
            if (msg.arg1 == MSG_CONNECT_FAIL) {
                List<ICallback<HetBleDevice>> listeners = connectingList.get(mac);
                if (connectedList.containsKey(mac)) {
                    connectedList.remove(mac);
                } else if (connectingList.containsKey(mac)) {
                    if (listeners != null && listeners.size() > 0) {
                        listeners.get(0).onFailure(-1, "连接失败！", -1);
                        listeners.remove(0);

                        if (listeners.isEmpty()) {
                            connectingList.remove(mac);
                        } else {
                            mMoniter.notifyConnecting(mac);
                            connect(mac);
                        }
                    } else {
                        // The callbacks were cleared by handleDisConnect, so the address is simply
                        // forgotten.
                        connectingList.remove(mac);
                    }
                } else if (disConList.containsKey(mac)) {
                    disConList.remove(mac);
                }
            } else if (msg.arg1 == MSG_CONNECT_SUC) {
                if (connectedList.containsKey(mac)) {
                    connectedList.put(mac, dev);
                } else if (connectingList.containsKey(mac)) {
                    mMoniter.notifyConnected(mac);
                    connectedList.put(mac, dev);
                    List<ICallback<HetBleDevice>> listeners = connectingList.get(mac);
                    for (ICallback<HetBleDevice> listener : listeners) {
                        listener.onSuccess(dev, -1);
                    }
                    connectingList.remove(mac);
                } else if (disConList.containsKey(mac)) {
                    dev.disConnect();
                    disConList.remove(mac);
                }
            }
        }
    }

    /**
     * An unrequested drop of a connected device only removes it, with no listener or monitor call.
     */
    private void handleMsgDisConnect(Message msg) {
        if (msg.what == MSG_DISCONNECT) {
            final HetBleDevice dev = (HetBleDevice) msg.obj;
            String mac = formatMac(dev.getBleModle().getMac());
            if (connectedList.containsKey(mac)) {
                connectedList.remove(mac);
            } else if (connectingList.containsKey(mac)) {
                // Only a drop requested through disConnect restarts the queued attempt; an entry
                // with no listeners left is forgotten.
                if (disConList.remove(mac) != null) {
                    if (connectingList.get(mac).size() > 0) {
                        mMoniter.notifyConnecting(mac);
                        connect(mac);
                    } else {
                        connectingList.remove(mac);
                    }
                }
            } else if (disConList.containsKey(mac)) {
                disConList.remove(mac);
                if (connectingList.containsKey(mac) && connectingList.get(mac).size() > 0)
                    connect(mac);
            }
        }
    }

    /**
     * A new HetBleDevice is built for every attempt, so a retry never reuses the previous device
     * object.
     */
    private void connect(String mac) {
        Log.e(TAG, "connect mac  : " + mac);
        BluetoothDevice bleDev = mBleAdpater.getRemoteDevice(mac);
        BleModel model = new BleModel(bleDev, 0);
        final HetBleDevice dev = new HetBleDevice(model, mContext);
        connectDevice(dev);
    }


    /**
     * A failed scan is reported like a failed connection; after a successful scan connect2 runs
     * from the scanner's callback, not from the handler.
     */
    private void connectDevice(final HetBleDevice dev) {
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
                        Message msg = mHandler.obtainMessage(MSG_CONNECT_END);
                        msg.obj = dev;
                        msg.arg1 = MSG_CONNECT_FAIL;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * The state listener is added before the success message is posted, so a later drop of this
     * link reaches handleMsgDisConnect.
     */
    final void connect2(final HetBleDevice dev) {
        dev.connect(new ICallback<String>() {

            @Override
            public void onSuccess(String data, int flag) {
                Log.e(TAG, "connect2 suc : " + dev.getBleModle().getDev().getAddress());
                dev.addUserListener(TAG, new BleDevice.BleStateCallback() {
                    @Override
                    public void onStateChange(String address, int state, byte[] extra) {
                        // state 23: the device reports the link as disconnected
                        if (state == 23) {
                            Log.e(TAG, "连接断开  : " + address);
                            Message msg = mHandler.obtainMessage(MSG_DISCONNECT);
                            msg.obj = dev;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
                Message msg = mHandler.obtainMessage(MSG_CONNECT_END);
                msg.obj = dev;
                msg.arg1 = MSG_CONNECT_SUC;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int flag) {
                Log.d(TAG, "dev.connect end -- 连接失败");
                Message msg = mHandler.obtainMessage(MSG_CONNECT_END);
                msg.obj = dev;
                msg.arg1 = MSG_CONNECT_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Returns the upper-case colon form or null. A 17-character string is only upper-cased; a
     * 12-character one gets a colon after every second character except the last, so a1b2c3d4e5f6
     * becomes A1:B2:C3:D4:E5:F6; null or any other length gives null.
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
