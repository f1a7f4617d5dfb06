package com.calsalio.UdpCore;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.calsalio.UdpCore.Utils.DataType;
import com.calsalio.UdpCore.Utils.DeviceBindMap;
import com.calsalio.UdpCore.Utils.Logc;
import com.calsalio.UdpCore.broadcast.NetWorkBroadcast;
import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.UdpCore.observer.Observable;
import com.calsalio.UdpCore.thread.MultiVersionScan;
import com.calsalio.wifi.common.callback.IRecevie;
import com.calsalio.wifi.common.callback.OnSendListener;
import com.calsalio.wifi.common.core.UdpManager;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketBuffer;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

import java.net.SocketException;
import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app's LAN device service. It scans with the user key, tracks which device MACs answer
 * (online), sends control packets to a device by MAC and hands the device's reply to the send
 * listener, and dispatches every device packet to the observers. Devices listen on UDP port 18899
 * (setting "udp.device.port"); scans go to the address of setting "udp.broadcast": the LAN
 * broadcast address on a phone, this machine (the device stand-in) by default. The app's own port
 * (setting "udp.app.port") is any free one by default: devices answer the sender's port.
 */
public class ServiceManager {
    /** Length of a v65 scan packet: 16-byte head, 0x01 and a 32-byte user key, 2-byte CRC. */
    public static final int SCAN_PACKET_LENGTH = 51;
    public static final int PORT = 18899;
    public static final short CMD_CONTROL = 0x4002;
    static final int SEND_TIMEOUT = 3000;
    private static ServiceManager instance;

    private UdpManager udp;
    private NetWorkBroadcast receiver;
    private Context receiverContext;
    private byte[] userKey, deviceUserKey, authUserId;
    private OnDeviceOnlineListener onlineListener;
    private DataType dataType = DataType.LEGACY;
    private final MultiVersionScan scan = new MultiVersionScan();
    private final Set<String> online = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final ConcurrentHashMap<String, Queue<OnSendListener>> pending = new ConcurrentHashMap<String, Queue<OnSendListener>>();
    private final Timer timer = new Timer("ServiceManager", true);

    {
        // keep-alive: while the service runs the LAN is scanned again every 3 s, so a device is
        // found even when the scan a screen asked for came while the last one was ending
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (udp != null) scanLan(null);
            }
        }, 3000, 3000);
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) instance = new ServiceManager();
        return instance;
    }

    static String broadcastIp() {
        return System.getProperty("udp.broadcast", "127.0.0.1");
    }

    static int devicePort() {
        return Integer.getInteger("udp.device.port", PORT);
    }

    public synchronized void startService(Context context, byte[] userKey) throws SocketException {
        this.userKey = userKey;
        if (udp == null) {
            udp = new UdpManager(broadcastIp(), Integer.getInteger("udp.app.port", 0));
            udp.setCallback(new IRecevie() {
                @Override
                public void onRecevie(PacketBuffer buffer) {
                    receive(buffer);
                }
            });
        }
        if (context != null && (receiver == null || receiverContext != context.getApplicationContext())) {
            receiver = new NetWorkBroadcast();
            receiverContext = context.getApplicationContext();
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            receiverContext.registerReceiver(receiver, filter);
        }
        scanLan(null);
    }

    public synchronized void stopService(Context context) throws RemoteException {
        if (receiver != null) receiverContext.unregisterReceiver(receiver);
        receiver = null;
        if (udp != null) udp.close();
        udp = null;
        online.clear();
    }

    /** Marks every device offline; they come back with the next scan answer. */
    public void onNetworkStateChanged() throws RemoteException {
        for (String mac : online) notifyOnline(false, mac);
        online.clear();
    }

    /** Scans with the protocol version of the given device header (v65 when null). */
    public void scanLan(DeviceModel device) {
        if (userKey == null) return;
        if (device == null) {
            device = new DeviceModel();
            device.setProtocolVersion((byte) 0x41);
        }
        scan.updateUserKey(userKey);
        scan.dispatchScan(userKey, device);
    }

    public void send(PacketModel packet) {
        UdpManager u = udp;
        if (u == null) return;
        byte[] data = packet.getData() != null ? packet.getData() : PacketUtils.out(packet);
        u.send(data, packet.getIp() != null ? packet.getIp() : broadcastIp(), packet.getPort() != 0 ? packet.getPort() : devicePort());
    }

    /** Hands a (bind) user key to the devices on the LAN by scanning with it. */
    public void send(byte[] userKey) {
        setUserKey(userKey);
        scanLan(null);
    }

    /** Sends payload as a control packet to the device; its reply or a 3 s timeout goes to listener. */
    public void send(byte[] payload, byte[] userKey, String mac, final OnSendListener listener) {
        final String key = normalize(mac);
        DeviceModel known = DeviceBindMap.deviceMap.get(key);
        DeviceModel d = new DeviceModel();
        d.setDeviceMac(key);
        d.setCommandType(CMD_CONTROL);
        if (known != null) {
            d.setProtocolVersion(known.getProtocolVersion());
            d.setDeviceType(known.getDeviceType());
            d.setDeviceSubType(known.getDeviceSubType());
        }
        PacketModel packet = new PacketModel();
        packet.setDeviceInfo(d);
        packet.setBody(payload);
        packet.setIp(DeviceBindMap.deviceIpMap.get(key));
        if (listener != null) {
            pending.putIfAbsent(key, new ConcurrentLinkedQueue<OnSendListener>());
            final Queue<OnSendListener> queue = pending.get(key);
            queue.add(listener);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (queue.remove(listener)) listener.onSendFailed(-1, null);
                }
            }, SEND_TIMEOUT);
        }
        send(packet);
    }

    public void setUserKey(byte[] userKey) {
        this.userKey = userKey;
    }

    public void setDeviceUserKey(byte[] deviceUserKey) {
        this.deviceUserKey = deviceUserKey;
    }

    public void setAuthUserId(byte[] authUserId) {
        this.authUserId = authUserId;
    }

    /** The listener hears of the devices that answered before it came, too (the first scan goes out on startService). */
    public void setOnDeviceOnlineListener(OnDeviceOnlineListener listener) {
        this.onlineListener = listener;
        for (String mac : online) notifyOnline(true, mac);
    }

    public boolean isOnline(String mac) {
        return mac != null && online.contains(normalize(mac));
    }

    public DataType getDataType() {
        return dataType;
    }

    public static void registerObserver(IObserver observer) {
        Observable.addObserver(observer);
    }

    public static void unregisterObserver(IObserver observer) {
        Observable.removeObserver(observer);
    }

    void receive(PacketBuffer buffer) {
        PacketModel packet = new PacketModel();
        packet.setData(buffer.getData());
        packet.setIp(buffer.getIp());
        packet.setPort(buffer.getPort());
        try {
            PacketUtils.in(packet);
        } catch (Exception e) {
            Logc.e("ServiceManager bad packet from " + buffer.getIp() + ": " + e.getMessage());
            return;
        }
        DeviceModel d = packet.getDeviceInfo();
        // Requests (0x4xxx) come from other phones on the LAN, not from devices.
        if ((d.getCommandType() & 0xF000) == 0x4000) return;
        String mac = d.getDeviceMac();
        DeviceBindMap.deviceIpMap.put(mac, buffer.getIp());
        DeviceBindMap.ipDeviceMap.put(buffer.getIp(), mac);
        DeviceBindMap.deviceMap.put(mac, d);
        dataType = packet.isOpenProtocol() ? DataType.OPEN : DataType.LEGACY;
        if (online.add(mac)) notifyOnline(true, mac);
        Queue<OnSendListener> queue = pending.get(mac);
        OnSendListener listener = queue == null ? null : queue.poll();
        if (listener != null) {
            packet.setCommand(d.getCommandType() == 5 ? Observable.COMMAND_SECONDARY : Observable.COMMAND_PRIMARY);
            listener.onSendSucess(0, packet);
        }
        Observable.dispatchPacket(packet);
    }

    private void notifyOnline(boolean isOnline, String mac) {
        OnDeviceOnlineListener l = onlineListener;
        if (l == null) return;
        for (String id : l.getDeviceIds()) {
            if (normalize(id).equals(mac)) l.onDeviceOnlineChanged(isOnline, id);
        }
    }

    static String normalize(String mac) {
        return mac == null ? "" : mac.replace(":", "").toLowerCase();
    }
}
