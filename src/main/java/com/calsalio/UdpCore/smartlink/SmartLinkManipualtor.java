package com.calsalio.UdpCore.smartlink;

import android.content.Context;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.UdpCore.smartlink.bind.IBindListener;
import com.calsalio.UdpCore.smartlink.bind.IScanListener;
import com.calsalio.UdpCore.smartlink.callback.OnDiffComplayEvents;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wi-Fi smart-link binding over the LAN: scan reports each device that answers, bind sends the
 * server address and user key ("ip:port;key", command 0x4017) to every selected MAC and finishes
 * when all have answered with 0x17 or after BIND_SECONDS.
 */
public class SmartLinkManipualtor implements IObserver {
    public static final short CMD_BIND = 0x4017;
    static final int SCAN_SECONDS = 10, BIND_SECONDS = 10;
    private static SmartLinkManipualtor instance;

    private Context context;
    private OnDiffComplayEvents events;
    private String serverIp, serverPort, ssidPwd;
    private byte[] key;
    private IScanListener scanListener;
    private IBindListener bindListener;
    private final Set<String> selected = new LinkedHashSet<String>();
    private final HashMap<String, DeviceModel> found = new HashMap<String, DeviceModel>();
    private HashMap<String, DeviceModel> bindResult;
    private Timer timer;

    public static synchronized SmartLinkManipualtor getInstence(Context context, OnDiffComplayEvents events) {
        if (instance == null) instance = new SmartLinkManipualtor();
        instance.context = context;
        instance.events = events;
        return instance;
    }

    public void setServerIp(String serverIp) { this.serverIp = serverIp; }
    public void setServerPort(String serverPort) { this.serverPort = serverPort; }
    public void setKey(byte[] key) { this.key = key; }
    public void setSsid_pwd(String ssidPwd) { this.ssidPwd = ssidPwd; }
    public void setOnScanListener(IScanListener l) { this.scanListener = l; }
    public void setOnBindListener(IBindListener l) { this.bindListener = l; }
    public synchronized void addSelcet(String mac) { selected.add(mac); }
    public synchronized void deleteSelcet(String mac) { selected.remove(mac); }
    public synchronized Set<String> getSelectSet() { return selected; }

    public void scan() throws Exception {
        synchronized (this) { found.clear(); }
        ServiceManager.registerObserver(this);
        ServiceManager.getInstance().startService(context, key);
        startTicker(SCAN_SECONDS, false);
    }

    public void stopScan() {
        stopTicker();
    }

    public void bind() throws Exception {
        synchronized (this) {
            bindResult = new HashMap<String, DeviceModel>();
            for (String mac : selected) {
                DeviceModel d = found.containsKey(mac) ? found.get(mac) : new DeviceModel();
                d.setDeviceMac(mac);
                d.setBindStatus(0);
                bindResult.put(mac, d);
            }
        }
        ServiceManager.registerObserver(this);
        byte[] body = (serverIp + ":" + serverPort + ";" + new String(key, Charset.forName("UTF-8"))).getBytes(Charset.forName("UTF-8"));
        for (String mac : bindResult.keySet()) {
            DeviceModel d = new DeviceModel();
            d.setDeviceMac(mac);
            d.setCommandType(CMD_BIND);
            PacketModel p = new PacketModel();
            p.setDeviceInfo(d);
            p.setBody(body);
            ServiceManager.getInstance().send(p);
        }
        startTicker(BIND_SECONDS, true);
    }

    public void stopBind() {
        stopTicker();
    }

    public void release() {
        stopTicker();
        ServiceManager.unregisterObserver(this);
        synchronized (this) {
            selected.clear();
            found.clear();
        }
    }

    @Override
    public void receive(PacketModel packet) {
        DeviceModel d = packet.getDeviceInfo();
        String mac = d.getDeviceMac();
        boolean newFind = false, bindDone = false;
        synchronized (this) {
            if (d.getCommandType() == 0x17 && bindResult != null && bindResult.containsKey(mac)) {
                bindResult.get(mac).setBindStatus(1);
                bindDone = true;
            } else if (!found.containsKey(mac)) {
                found.put(mac, d);
                newFind = true;
            }
        }
        if (newFind && scanListener != null) scanListener.onFind(d);
        if (bindDone) {
            if (events != null) events.onConfigure(d);
            if (allBound()) finishBind();
        }
    }

    private synchronized boolean allBound() {
        for (DeviceModel d : bindResult.values()) if (d.getBindStatus() != 1) return false;
        return true;
    }

    private void finishBind() {
        stopTicker();
        HashMap<String, DeviceModel> result;
        synchronized (this) {
            result = bindResult;
            bindResult = null;
        }
        if (result != null && bindListener != null) bindListener.onBindFinish(result);
    }

    private synchronized void startTicker(final int seconds, final boolean binding) {
        stopTicker();
        timer = new Timer("SmartLink", true);
        timer.schedule(new TimerTask() {
            int tick;

            @Override
            public void run() {
                int percent = ++tick * 100 / seconds;
                if (binding && bindListener != null) bindListener.onBindProgress(Math.min(percent, 100));
                if (!binding && scanListener != null) scanListener.onScanProgress(Math.min(percent, 100));
                if (tick >= seconds) {
                    if (binding) finishBind();
                    else stopTicker();
                }
            }
        }, 1000, 1000);
    }

    private synchronized void stopTicker() {
        if (timer != null) timer.cancel();
        timer = null;
    }
}
