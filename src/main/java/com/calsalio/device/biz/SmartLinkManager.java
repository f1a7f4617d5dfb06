/*
 * Wraps the process-wide UdpCore ServiceManager. It starts the service under either a key derived
 * from the logged-in user's ID or a device's stored userKey, and sends packets addressed by device
 * MAC. It also forwards the service's online/offline callbacks to a registered
 * ISmartLinkStatusListener, which DeviceManager sets to itself. The forwarding listener is built
 * when an instance is constructed and seeded with the MACs of DeviceManager's devices at that
 * moment, so devices added later are not in that seed set. Static helpers derive the key bytes
 * that the start, send and key-setting methods hand to the service.
 */
package com.calsalio.device.biz;

import android.os.RemoteException;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.wifi.common.callback.OnSendListener;

import java.util.HashSet;
import java.util.Set;

public class SmartLinkManager {

    /**
     * Taken from the singleton at construction and re-read by each start method.
     */
    private ServiceManager serviceManager = ServiceManager.getInstance();

    /**
     * 设备在线状态变化监听器
     */
    private OnDeviceOnlineListener onlineListener =
            new OnDeviceOnlineListener(collectDeviceMacs()) {
                @Override
                public void onDeviceOnlineChanged(boolean onLine, String mac) {
                    if (statusListener != null) {
                        statusListener.onOnlineStatusChanged(onLine, mac);
                    }
                }
            };

    /**
     * Package-visible; DeviceManager sets it right after constructing the manager.
     */
    ISmartLinkStatusListener statusListener;

    public void setStatusListener(ISmartLinkStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 开始智联服务
     */
    @Deprecated
    public void startLinkService() throws Exception {
        serviceManager = ServiceManager.getInstance();
        // When nobody is logged in, the service is not started and no key is set, but the listener
        // is still registered.
        if (LoginManager.isLoggedIn()) {
            serviceManager.startService(AppContext.getInstance().getContext(), getLoginUserKeyBytes());
            LogUtils.debug("userKey1  " + getLoginUserKeyBytes());
            serviceManager.setUserKey(getLoginUserKeyBytes());
        }
        serviceManager.setOnDeviceOnlineListener(onlineListener);
    }

    public void startLinkServiceForDevice(DeviceModel deviceModel) throws Exception {
        serviceManager = ServiceManager.getInstance();
        if (LoginManager.isLoggedIn()) {
            serviceManager.startService(AppContext.getInstance().getContext(),
                            getDeviceUserKeyBytes(deviceModel));
            LogUtils.debug("userKey2  " + getDeviceUserKeyBytes(deviceModel));
            serviceManager.setUserKey(getDeviceUserKeyBytes(deviceModel));
        }
        serviceManager.setOnDeviceOnlineListener(onlineListener);
    }

    public void sendBytes(byte[] b) {
        // Only replaces the service's user key with b; no packet is sent.
        serviceManager.setUserKey(b);
    }

    public void refreshUserKey() {
        // Resets the service key to the one derived from the current user's ID.
        serviceManager.setUserKey(getLoginUserKeyBytes());
    }

    /**
     * 停止智联服务
     */
    public void stopService() {
        // Any exception, including RemoteException, is printed and swallowed, so callers never see
        // a failure.
        try {
            serviceManager.stopService(AppContext.getInstance().getContext());
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息到设备
     *
     * @param pkg     发送的字节数组
     * @param lintener 发送结果监听器
     * @throws Exception
     */
    public void sendData(byte[] pkg, DeviceModel deviceModel, OnSendListener lintener)
            throws Exception {
        // Passes the device's stored key and MAC along with the packet; the given listener
        // receives the send result.
        serviceManager.send(pkg,
                        getDeviceUserKeyBytes(deviceModel),
                        deviceModel.getMacAddress(),
                        lintener);
    }

    /**
     * 开启智联，并获取 {@link ServiceManager}对象
     */
    public ServiceManager startAndGetService() throws Exception {
        startLinkService();
        return serviceManager;
    }

    public ServiceManager startServiceForDevice(DeviceModel deviceModel) throws Exception {
        // Starts the service with the device key, then also sets that key as the service's device
        // user key.
        startLinkServiceForDevice(deviceModel);
        sendUserKey(deviceModel);
        return serviceManager;
    }

    /**
     * 获取登录用户的key的字节数组
     *
     * @return 用户key的字节数组
     */
    public static byte[] getLoginUserKeyBytes() {
        LogUtils.debug("userId  bind " + UserManager.getInstance().getCurrentUser().getUserId());
        // Generates the key from the current user's ID on every call, with no caching.
        return SecurityUtils.generateUserKey(UserManager.getInstance().getCurrentUser().getUserId())
                .getBytes();
    }

    /**
     * 获取设备用户的key的字节数组
     *
     * @return 用户key的字节数组
     */
    public static byte[] getDeviceUserKeyBytes(DeviceModel deviceModel) {
        return deviceModel.getUserKey().getBytes();
    }

    /**
     * 获取授权用户的key的字节数组
     *
     * @return 用户key的字节数组
     */
    public static byte[] getAuthUserKeyBytes(DeviceModel deviceModel) {
        LogUtils.debug("userId control  " + deviceModel.getAuthUserId());
        // Derives the key from the device's authorizing user ID, the same way the login key is
        // derived from the current user's ID.
        return SecurityUtils.generateUserKey(deviceModel.getAuthUserId()).getBytes();
    }

    /**
     * 判断设备是否处于在线状态
     *
     * @param deviceModel 设备模型
     * @return 是否在线
     */
    public static boolean isMacOnline(DeviceModel deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        // Asks the service directly, independent of the status stored in DeviceManager's registry.
        return ServiceManager.getInstance().isOnline(deviceModel.getMacAddress());
    }

    /***
     * 初始化SmartLink服务
     *
     * @param isShareOnly
     * @throws Exception
     */
    public static void initLinkTypes(byte isShareOnly) throws Exception {
        // Static entry point into DeviceManager's one-argument initLinkTypes, which creates a new
        // SmartLinkManager rather than configuring any existing instance.
        DeviceManager.getInstance().initLinkTypes(isShareOnly);
    }

    /**
     * 发送绑定设备的用户的userKey
     *
     * @param deviceModel 设备模型
     */
    public void sendUserKey(DeviceModel deviceModel) {
        serviceManager.setDeviceUserKey(getDeviceUserKeyBytes(deviceModel));
    }

    /**
     * 重新发送绑定设备的用户的userKey
     *
     * @param deviceModel 设备模型
     */
    public void resendUserKey(DeviceModel deviceModel) {
        // Does exactly the same as sendUserKey.
        serviceManager.setDeviceUserKey(getDeviceUserKeyBytes(deviceModel));
    }

    private HashSet<String> collectDeviceMacs() {
        // Returns an empty set when nobody is logged in, because getOnlineDeviceSet then returns
        // null; a device with a null MAC adds null to the set.
        HashSet<String> macs = new HashSet<>();
        Set<DeviceModel> devices = DeviceManager.getInstance().getOnlineDeviceSet();
        if (devices == null) {
            return macs;
        }
        for (DeviceModel model : devices) {
            macs.add(model.getMacAddress());
        }
        return macs;
    }
}
