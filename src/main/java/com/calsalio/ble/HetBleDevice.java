/*
 * Queues commands for one BLE device and runs them one at a time on a handler thread. sendCmd
 * posts each command to mActionHandler, which adds it to mSendDataList and sends the head command.
 * Reply bytes (state 24) come back as MSG_REC_DATA and go to that head command, with a 10 s timer
 * between steps. A command leaves the queue when it finishes, fails or times out, and then the
 * next one is sent. Other connection states go out to the keyed user listeners, and disConnect
 * fails every queued command before the link is closed.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.HetBleHead;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HetBleDevice extends BleDevice {

    /**
     * Callers reach the ACTION_ codes through the public methods, while MSG_ codes are posted
     * internally. All values differ, so both sets share one handler and one switch in
     * handleMessage.
     */
    final static int ACTION_SEND_DATA = 0x01;
    final static int ACTION_UPGRADE_FIRMWARE = 0x02;
    final static int ACTION_DEAL_DATA_TIMEOUT = 0x03;
    final static int ACTION_DISCONNECT = 0x04;
    final static int MSG_SEND_DATA = 11;
    final static int MSG_REC_DATA = 12;
    final static int CONNECT_TIMEOUT = 10000;
    /**
     * Ten seconds, restarted after every send or received packet that leaves the current command
     * unfinished. When it lapses, the head command gets dealTimeOut and the queue moves on.
     */
    final static int DEAL_DATA_TIMEOUT = 10000;
    Handler mActionHandler;
    /**
     * The head of the queue is the command in flight. It stays there (peek) until it finishes,
     * fails or times out, and only then is polled. It is touched only inside handleMessage, on the
     * handler's thread.
     */
    Queue<BaseCmd> mSendDataList = new LinkedList<BaseCmd>();
    /**
     * Keyed so that a caller can replace or remove its own listener; preUpgrade uses
     * "preUpgrader_" plus the device mac as its key.
     */
    Map<String, BleStateCallback> mUserListener = new HashMap<String, BleStateCallback>();
    String mVersion;
    HetBleHead.DataHead mDataHead;

    public HetBleDevice(BleModel dev, Context mContext) {
        super(dev, mContext);
        // mStateChangeCb is a field initializer, so it is already assigned when this runs. Data
        // arriving before mActionHandler is created on the next line is dropped by the null check
        // in the callback.
        super.setStateListener(mStateChangeCb);
        // Bound to the looper of mThread inherited from BleDevice, so every queue change and
        // timeout runs on that one thread.
        mActionHandler = new Handler(this.mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HetBleDevice.this.handleMessage(msg);
            }
        };
    }

    BleStateCallback mStateChangeCb = new BleStateCallback() {

        @Override
        public void onStateChange(String mac, int state, byte[] bytes) {
            // State 24 carries reply bytes for the command in flight. Every other state is treated
            // as a connection change and passed to the user listeners.
            if (state == 24) {
                // 通讯数据
                if (mActionHandler != null) {
                    // Posted rather than handled here, so receiving runs on the same thread as
                    // sending and timeouts.
                    Message msg = Message.obtain(mActionHandler, MSG_REC_DATA);
                    msg.obj = bytes;
                    mActionHandler.sendMessage(msg);
                }
            } else {
                // 连接状态改变
                Log.d("BleDevice", "设备断开 ==== : " + mac);
                // Iterates a copy of the map, so a listener may add or remove listeners from
                // inside onStateChange.
                for (BleStateCallback cb : new ArrayList<BleStateCallback>(mUserListener.values())) {
                    if (cb != null)
                        cb.onStateChange(mac, state, bytes);
                }
            }
        }

    };

    public void addUserListener(String key, BleStateCallback cb) {
        mUserListener.put(key, cb);
    }

    public void removeUserListener(String key) {
        mUserListener.remove(key);
    }

    @Override
    public void disConnect() {
        // Goes through the handler, so the queue drain is ordered after any command messages
        // already posted.
        mActionHandler.sendEmptyMessage(ACTION_DISCONNECT);
    }

    public String getVersion() {
        return mVersion;
    }

    void setVersion(HetBleHead.DataHead head) {
        if (null != head) {
            // terminalVersion packs three 5-bit fields in bits 14-10, 9-5 and 4-0, each ranging 0
            // to 31. For example 0x0443 (1091 = 1*1024 + 2*32 + 3) gives "1.2.3".
            int first_num = (0x1f << 10 & head.terminalVersion) >> 10;
            int second_num = (0x1f << 5 & head.terminalVersion) >> 5;
            int three_num = 0x1f & head.terminalVersion;

            StringBuilder builder = new StringBuilder();
            builder.append(first_num).append(".").append(second_num)
                    .append(".").append(three_num);
            mVersion = builder.toString();
        }
        // Stored even when head is null; mVersion then keeps its previous value.
        mDataHead = head;
    }

    public HetBleHead.DataHead getLastRecHead() {
        return mDataHead;
    }

    public void sendCmd(BaseCmd cmd) {
        if (mActionHandler != null) {
            Message msg = Message.obtain(mActionHandler, ACTION_SEND_DATA);
            msg.obj = cmd;
            mActionHandler.sendMessage(msg);
        }
    }

    public void upgradeFirmware(File file, ICallback<byte[]> cb)
            throws Exception {
        // Device type id "26" uses ButtonUpgradeCmd and every other type uses
        // HetUpgradeFirmwareCmd. Either way the upgrade waits behind commands already queued.
        if ("26".equals(getBleModle().getDevTypeId()))
            this.sendCmd(new ButtonUpgradeCmd(this, file, cb));
        else {
            this.sendCmd(new HetUpgradeFirmwareCmd(this, file, cb));
        }
    }

    public void upgradeTiFirmware(File file, ICallback<byte[]> cb)
            throws Exception {
        // Unlike upgradeFirmware, this always picks ButtonUpgradeCmd whatever the device type.
        this.sendCmd(new ButtonUpgradeCmd(this, file, cb));
    }

    public void preUpgrade(final ICallback<byte[]> callback, final String power) {
        // For type "26" a successful handshake is not reported straight away. The device is
        // disconnected, and the caller's onSuccess fires only when the resulting state change
        // arrives. Failure is passed through unchanged.
        if ("26".equals(getBleModle().getDevTypeId())) {
            final BleStateCallback disListener = new BleStateCallback() {

                @Override
                public void onStateChange(String mac, int state, byte[] data) {
                    // Any state change with a non-null mac counts as the disconnect. The listener
                    // removes itself on the first one, so success is reported only once.
                    if (mac != null) {
                        removeUserListener("preUpgrader_" + getBleModle().getMac());
                        Log.i("BleDevice", "==== 扣子设备断开！");
                        callback.onSuccess(new byte[]{0}, -1);
                    }
                }

            };
            this.sendCmd(HetPubCmd.createPreUpgradeFirmwareCmd(this,
                    new ICallback<byte[]>() {

                        @Override
                        public void onSuccess(byte[] data, int what) {
                            Log.i("BleDevice", "==== 升级握手成功，等待设备断开！");
                            // The listener is registered before disConnect so the state change
                            // caused by the disconnect cannot be missed.
                            addUserListener("preUpgrader_" + getBleModle().getMac(), disListener);
                            disConnect();
                        }

                        @Override
                        public void onFailure(int code, String msg, int what) {
                            callback.onFailure(code, msg, what);
                        }
                    }, true, power));
        } else {
            // Other types get the caller's callback directly, so success here means the handshake
            // reply itself.
            this.sendCmd(HetPubCmd.createPreUpgradeFirmwareCmd(this, callback,
                    true, power));
        }
    }

    public void syncData(ICallback<byte[]> callback) {
        this.sendCmd(HetPubCmd.createSyncDataCmd(this, callback, true));
    }

    public void clearData(ICallback<byte[]> callback) {
        this.sendCmd(HetPubCmd.createClearDataCmd(this, callback, true));
    }

    public void getRealTimeData(ICallback<byte[]> callback) {
        this.sendCmd(HetPubCmd.createGetRunningDataCmd(this, callback, true));
    }

    /**
     * Same command as the overload above, with the user id passed on to createGetRunningDataCmd.
     */
    public void getRealTimeData(byte[] userId, ICallback<byte[]> callback) {
        this.sendCmd(HetPubCmd.createGetRunningDataCmd(this, callback, true, userId));
    }

    /**
     * Exposes the handler that owns the queue; anything posted to it with the codes above is
     * handled by handleMessage on the device thread.
     */
    protected Handler getHandler() {
        return this.mActionHandler;
    }

    final void handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_SEND_DATA: {
                if (null != msg.obj) {
                    BaseCmd msgInfo = (BaseCmd) msg.obj;
                    this.mSendDataList.offer(msgInfo);
                    // Size 1 means the queue was empty, so nothing is in flight and sending starts
                    // now. Otherwise the finishing command posts MSG_SEND_DATA for the next one.
                    if (this.mSendDataList.size() == 1) {
                        this.mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                    }
                }
            }
            break;
            case ACTION_DISCONNECT: {
                // Every queued command, including the one in flight, gets dealTimeOut so its
                // caller hears back before the link is closed.
                while (!mSendDataList.isEmpty()) {
                    BaseCmd baseCmd = mSendDataList.poll();
                    baseCmd.dealTimeOut();
                }
                mSendDataList.clear();
                // Drops work already posted. Commands given to sendCmd but not yet queued are
                // discarded without a callback, and pending reply bytes or timeouts are ignored.
                mActionHandler.removeMessages(ACTION_SEND_DATA);
                mActionHandler.removeMessages(MSG_SEND_DATA);
                mActionHandler.removeMessages(MSG_REC_DATA);
                mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
                super.disConnect();
            }
            break;
            case ACTION_DEAL_DATA_TIMEOUT: {
                // An empty queue means the timer outlived its command, so there is nothing to do.
                if (!mSendDataList.isEmpty()) {
                    Log.e("BleDevice", "数据接收发送超时！！");
                    BaseCmd currentCmd = mSendDataList.poll();
                    currentCmd.dealTimeOut();
                    currentCmd.freeResource();
                    if (!mSendDataList.isEmpty()) {
                        this.mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                    }
                }
            }
            break;
            case MSG_SEND_DATA: {
                if (!mSendDataList.isEmpty()) {
                    // Clears a timer that may still be pending from an earlier command, so it
                    // cannot fire against this one.
                    this.mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
                    BaseCmd currentCmd = mSendDataList.peek();
                    // If send returns true and the command is not complete, a reply is expected,
                    // so the timer is armed. If send returns false or the command is already
                    // complete, it is removed at once and the next one starts.
                    if (currentCmd.send() && !currentCmd.isComplete()) {
                        // 接收数据超时间
                        this.mActionHandler
                                .sendEmptyMessageDelayed(
                                        ACTION_DEAL_DATA_TIMEOUT,
                                        DEAL_DATA_TIMEOUT);
                    } else {
                        this.mSendDataList.poll();
                        currentCmd.freeResource();
                        if (!mSendDataList.isEmpty()) {
                            this.mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                        }
                    }
                }

            }
            break;
            case MSG_REC_DATA: {
                // Bytes arriving with nothing queued are dropped.
                if (!mSendDataList.isEmpty()) {
                    this.mActionHandler.removeMessages(ACTION_DEAL_DATA_TIMEOUT);
                    BaseCmd currentCmd = mSendDataList.peek();
                    // If recieve returns true with the command unfinished, more packets are
                    // expected and the 10 s window restarts from this packet. Otherwise the
                    // command is released and the next one is sent.
                    if (currentCmd.recieve((byte[]) msg.obj)
                            && !currentCmd.isComplete()) {
                        // 接收数据超时间
                        this.mActionHandler
                                .sendEmptyMessageDelayed(
                                        ACTION_DEAL_DATA_TIMEOUT,
                                        DEAL_DATA_TIMEOUT);
                    } else {
                        this.mSendDataList.poll();
                        currentCmd.freeResource();
                        if (!mSendDataList.isEmpty()) {
                            this.mActionHandler.sendEmptyMessage(MSG_SEND_DATA);
                        }
                    }
                }
            }
            break;
        }
    }
}
