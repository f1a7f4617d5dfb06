/*
 * Serializes Bluetooth LE connection requests through one background handler thread and keeps a
 * table of connected devices keyed by address. connect normalizes a MAC and posts it to the
 * handler, where requests are queued and attempted one at a time. A device already in the table
 * succeeds at once, a bonded device is connected directly, and any other device is scanned for
 * first. The outcome of each attempt posts MSG_CONNECT_END, which drops the queue head and starts
 * the next request. Per-MAC state listeners hear about connecting, connected and disconnected
 * transitions, and a disconnect event from a device removes it from the table.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class HetBleConnecter {

    /**
     * Upper bound on entries in conList; connect(HetBleDevice, ...) refuses a new attempt once
     * five devices are held.
     */
    static final int MAC_CONNECT_COUNT = 5;

    static final int ACTION_SATRT_CONNECT = 1;
    static final int ACTION_CONNECT = 2;
    static final int MSG_CONNECT_END = 3;
    static final int MSG_BLE_DISCONNECT = 4;

    static final String TAG = "HetBleConnecter";

    /**
     * Grouped first by MAC, then by caller key. notifyStateChange looks MACs up with colons
     * removed and lowercased, so a listener must be registered under that form, e.g. aabbccddeeff,
     * to be notified.
     */
    Map<String, Map<String, BleStateListener>> stateListeners = new HashMap<>();
    Context mContext;
    BluetoothAdapter mBleAdpater;
    /**
     * Keyed by BluetoothDevice.getAddress(), the colon-separated upper-case form that formatMac
     * also produces, so lookups by a formatted MAC match.
     */
    Map<String, HetBleDevice> conList = new HashMap<>();


    /**
     * The head stays in the queue while its attempt runs and is removed only on MSG_CONNECT_END,
     * so a non-empty queue means an attempt is in flight.
     */
    Queue<ConInfo> mQuerys = new LinkedList<>();
    Handler mMsgHandler;
    HandlerThread mThread = new HandlerThread(TAG);

    /**
     * The thread is started before the handler is built, because getLooper only yields a looper
     * once the thread is running; all messages and posted runnables then run on it.
     */
    private HetBleConnecter() {
        mThread.start();
        mMsgHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HetBleConnecter.this.handleMessage(msg);
            }
        };
    }

    /**
     * The change runs on the handler thread, as do the message-driven notifications. An existing
     * listener under the same MAC and key is kept, not replaced.
     */
    public void addStateListener(final String key, final String mac, final BleStateListener listener) {
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListeners.containsKey(mac)) {
                    Map<String, BleStateListener> map = stateListeners.get(mac);
                    if (!map.containsKey(key)) {
                        map.put(key, listener);
                    }
                } else {
                    Map<String, BleStateListener> map = new HashMap<>();
                    map.put(key, listener);
                    stateListeners.put(mac, map);
                }
            }
        });
    }

    public void removeStateListener(final String key, final String mac) {
        mMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListeners.containsKey(mac)) {
                    Map<String, BleStateListener> map = stateListeners.get(mac);
                    if (map.containsKey(key)) {
                        map.remove(key);
                    }
                    // Drops the MAC entry once its last listener is gone.
                    if (map.size() == 0) {
                        stateListeners.remove(mac);
                    }
                }
            }
        });
    }

    // state: 0 connected, 1 connecting, 2 disconnected
    final void notifyStateChange(String mac, int state) {
        String key = "";
        if (mac != null) {
            // Turns e.g. AA:BB:CC:DD:EE:FF into aabbccddeeff, the form the listener map is looked
            // up with.
            key = mac.replace(":", "").toLowerCase();
        }

        if (stateListeners.containsKey(key)) {
            Collection<BleStateListener> listeners = stateListeners.get(key).values();
            for (BleStateListener l : listeners) {
                switch (state) {
                    case 0:
                        l.onConnected();
                        break;
                    case 1:
                        l.onConnecting();
                        break;
                    case 2:
                        l.onDisConnect();
                        break;
                    // State values outside 0 to 2 reach no listener.
                    default:
                        break;
                }
            }
        }
    }

    static HetBleConnecter mng;

    /**
     * Lazily creates the single instance on the first call; its constructor also starts the worker
     * thread.
     */
    public static HetBleConnecter connecter() {
        if (mng == null)
            mng = new HetBleConnecter();
        return mng;
    }


    @TargetApi(18)
    protected void init(Context ctx) {
        // Only the first call takes effect. The adapter and context set here are needed before any
        // connection attempt.
        if (mContext == null) {
            mContext = ctx.getApplicationContext();
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBleAdpater = bluetoothManager.getAdapter();
        }
    }

    /**
     * Returns null for a MAC that formatMac rejects or that is not in the connected table.
     */
    public HetBleDevice getConnectDev(String mac) {
        String fmac = formatMac(mac);
        if (fmac != null) {
            if (conList.containsKey(fmac)) {
                return conList.get(fmac);
            }
        }
        return null;
    }

    /**
     * A malformed MAC fails on the caller's thread with code -1. Otherwise the request moves to
     * the handler thread, and the callback fires later from the queue logic.
     */
    public void connect(String mac, ICallback<HetBleDevice> callback) {
        String fmac = formatMac(mac);
        if (fmac == null) {
            callback.onFailure(-1, "mac format is wrong!!", -1);
            return;
        }

        Log.e(TAG, "connect  : " + fmac);

        Message msg = mMsgHandler.obtainMessage(ACTION_SATRT_CONNECT);
        ConInfo con = new ConInfo();
        con.mac = fmac;
        con.listener = callback;
        msg.obj = con;
        mMsgHandler.sendMessage(msg);
    }

    final void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_SATRT_CONNECT:
                final ConInfo con = (ConInfo) msg.obj;
                // A device already in the table is reported at once with what -1 and never enters
                // the queue.
                if (conList.containsKey(con.mac)) {
                    HetBleDevice dev = conList.get(con.mac);
                    Log.e(TAG, "dev already connected  : " + con.mac);
                    con.listener.onSuccess(dev, -1);
                    notifyStateChange(dev.getBleModle().getMac(), 0);
                } else {
                    mQuerys.offer(con);
                    Log.e(TAG, "connected  mQuerys : " + mQuerys.size());
                    // Only the request that makes the queue non-empty starts processing; later
                    // ones wait for MSG_CONNECT_END from the attempt ahead of them.
                    if (mQuerys.size() == 1) {
                        mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                    }
                }
                break;

            case ACTION_CONNECT:
                if (!mQuerys.isEmpty()) {
                    // Peeks rather than polls, so the head still counts as in flight.
                    final ConInfo c = mQuerys.peek();
                    // Checked again here because an earlier queued request for the same MAC may
                    // have connected it meanwhile.
                    if (conList.containsKey(c.mac)) {
                        final HetBleDevice dev = conList.get(c.mac);
                        Log.e(TAG, "dev already connected  : " + c.mac);
                        c.listener.onSuccess(dev, -1);
                        mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                        notifyStateChange(dev.getBleModle().getMac(), 0);
                    } else {
                        try {
                            // getRemoteDevice throws IllegalArgumentException for an address it
                            // can't parse; formatMac checks only length, not characters.
                            final BluetoothDevice dev = mBleAdpater.getRemoteDevice(c.mac);
                            final HetBleDevice hetDev = new HetBleDevice(new BleModel(dev, 0), mContext);
                            notifyStateChange(hetDev.getBleModle().getMac(), 1);
                            // Both outcomes post MSG_CONNECT_END before notifying, so the queue
                            // advances on failure too.
                            connect(hetDev, new ICallback<HetBleDevice>() {
                                @Override
                                public void onSuccess(HetBleDevice data, int what) {
                                    mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                    notifyStateChange(hetDev.getBleModle().getMac(), 0);
                                    c.listener.onSuccess(data, what);
                                }

                                @Override
                                public void onFailure(int errorCode, String msg, int what) {
                                    mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                                    notifyStateChange(hetDev.getBleModle().getMac(), 2);
                                    c.listener.onFailure(errorCode, msg, what);
                                }
                            });
                        } catch (IllegalArgumentException exception) {
                            // Still posts MSG_CONNECT_END so an unparseable address does not hold
                            // up the requests behind it.
                            exception.printStackTrace();
                            mMsgHandler.sendEmptyMessage(MSG_CONNECT_END);
                            notifyStateChange(c.mac, 2);
                            c.listener.onFailure(-1, "非法的mac地址格式：" + c.mac, -1);
                        }
                    }
                }
                break;

            case MSG_CONNECT_END: {
                // Removes the finished head and, if requests remain, schedules the next attempt as
                // a new message.
                mQuerys.poll();
                if (!mQuerys.isEmpty()) {
                    mMsgHandler.sendEmptyMessage(ACTION_CONNECT);
                }
                break;
            }

            case MSG_BLE_DISCONNECT: {
                // The MAC comes from the device state callback and is used as given, both for
                // listener lookup and as the table key.
                String mac = (String) msg.obj;
                notifyStateChange(mac, 2);
                conList.remove(mac);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Checks the connection limit first. It then connects directly to a bonded device with the
     * same address, or scans for that address and connects once the scan succeeds. callback may be
     * null.
     */
    void connect(final HetBleDevice dev, final ICallback<HetBleDevice> callback) {
        Log.e(TAG, "connect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());
        if (conList.size() >= MAC_CONNECT_COUNT) {
            if (callback != null)
                callback.onFailure(-1, "连接数太多，请先关闭之前的连接", -1);
        } else {
            final Set<BluetoothDevice> devs = mBleAdpater.getBondedDevices();
            for (BluetoothDevice d : devs) {
                if (dev.getBleModle().getDev().getAddress().equals(d.getAddress())) {
                    doConnect(dev, callback);
                    return;
                }
            }

            // The scan's result list is not used; success only means the device was found.
            HetBleSupporter.supporter().scanner().startScanByMac(dev.getBleModle().getDev().getAddress(), 0, new ICallback<List<BleModel>>() {
                @Override
                public void onSuccess(List<BleModel> data, int what) {
                    doConnect(dev, callback);
                }

                @Override
                public void onFailure(int errorCode, String msg, int what) {
                    Log.d(TAG, "dev.connect fail -- 扫描不到设备！");
                    if (callback != null)
                        callback.onFailure(errorCode, msg, what);
                }
            });
        }
    }

    /**
     * On success the device is put in conList before the callback runs, so code that looks it up
     * from inside the callback finds it.
     */
    void doConnect(final HetBleDevice dev, final ICallback<HetBleDevice> callback) {
        Log.e(TAG, "doConnect HetBleDevice  : " + dev.getBleModle().getDev().getAddress());
        dev.connect(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int what) {

                Log.e(TAG, "connect HetBleDevice  onSuccess: " + dev.getBleModle().getDev().getAddress());
                conList.put(dev.getBleModle().getDev().getAddress(), dev);

                // The disconnect is posted to the handler instead of being handled inside this
                // callback, so the table removal runs on the handler thread.
                dev.addUserListener(TAG, new BleDevice.BleStateCallback() {
                    @Override
                    public void onStateChange(String mac, int what, byte[] data) {
                        // 23: device disconnected
                        if (what == 23) {
                            Log.e(TAG, "onStateChange BLE_STATE_DISCONECT  : " + mac);
                            Message msg = mMsgHandler.obtainMessage(MSG_BLE_DISCONNECT);
                            msg.obj = mac;
                            mMsgHandler.sendMessage(msg);
                        }
                    }
                });

                Log.d(TAG, "dev.connect end -- 连接成功");
                if (callback != null)
                    callback.onSuccess(dev, what);
            }

            @Override
            public void onFailure(int errorCode, String msg, int what) {
                Log.d(TAG, "dev.connect end -- 连接失败");
                if (callback != null)
                    callback.onFailure(errorCode, msg, what);
            }
        });
    }


    /**
     * One queued request: the normalized MAC and the caller's callback.
     */
    class ConInfo {
        String mac;
        ICallback<HetBleDevice> listener;
    }

    /**
     * A 17-character input is only upper-cased, and a 12-character input gets colons inserted. Any
     * other length, or null, yields null.
     */
    private String formatMac(String mac) {
        if (mac != null) {
            if (mac.length() == 17) {
                return mac.toUpperCase();
            } else if (mac.length() == 12) {

                // Appends a colon after each odd index except the last, e.g. a1b2c3d4e5f6 becomes
                // A1:B2:C3:D4:E5:F6.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mac.length(); i++) {
                    if (i % 2 == 0) {
                        builder.append(mac.charAt(i));
                    } else {
                        builder.append(mac.charAt(i));
                        if (i != mac.length() - 1) {
                            builder.append(":");
                        }
                    }
                }
                return builder.toString().toUpperCase();
            }
        }
        return null;
    }

    /**
     * notifyStateChange maps state 0 to onConnected, 1 to onConnecting and 2 to onDisConnect.
     */
    public interface BleStateListener {
        void onConnecting();

        void onConnected();

        void onDisConnect();
    }
}
