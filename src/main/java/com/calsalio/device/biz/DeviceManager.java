/*
 * Keeps the app's in-memory registry of bound devices, a synchronized map keyed by device ID that
 * mirrors the LitePal DeviceModel table, and announces changes on the default EventBus as
 * list-changed or per-device events. Server calls through DeviceApi and DeviceBindApi refresh or
 * edit that registry inside their success callbacks. SmartLinkManager reports MAC-based online
 * changes back through the ISmartLinkStatusListener method. Link types are a byte bitmask:
 * initLinkTypes must run with the SmartLink bit before sendData, and the two-argument form also
 * records the mask per device for the online queries. The list getters return null when nobody is
 * logged in, and the status getters return the unknown status for absent devices.
 */
package com.calsalio.device.biz;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.UnBindEvent;
import com.calsalio.device.biz.event.UnSharedEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.wifi.common.callback.OnSendListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class DeviceManager implements ISmartLinkStatusListener {
    /**
     * Bits of the link-type mask; a mask of 0x03 sets both bits, so initLinkTypes starts SmartLink
     * and Bluetooth together.
     */
    public static final byte SMARTLINK_FLAG = 0x01;
    public static final byte BLUETOOTH_FLAG = 0x02;
    /**
     * Share values compared against DeviceModel.getShare(); unbindDevice acts only on the shared
     * value, and unshareDevice acts only on any other value.
     */
    public static final String SHARE_STATUS_SHARED = "2";
    public static final String SHARE_TYPE_OWNER = "1";
    public static final String SHARE_TYPE_SHARED = "2";
    /**
     * Status strings stored on DeviceModel; unknown (2) is also what the status getters return for
     * a missing device.
     */
    public static final String STATUS_OFFLINE = "0";
    public static final String STATUS_ONLINE = "1";
    public static final String STATUS_UNKNOWN = "2";

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static DeviceManager instance;
    /**
     * Registry of devices by ID; the wrapper synchronizes single get, put and remove calls, but
     * iterating its values or a check-then-act sequence is not atomic without locking the map.
     */
    volatile Map<String, DeviceModel> deviceMap =
            Collections.synchronizedMap(new HashMap<String, DeviceModel>());
    /**
     * Set by initLinkTypes when the SmartLink bit is present; each such call builds a new manager
     * and replaces this reference, so stopLinks and sendData use the latest one.
     */
    private SmartLinkManager smartLinkManager;
    private BluetoothManager bluetoothManager;
    /**
     * Per-device link mask, filled only by the two-argument initLinkTypes; devices not in it read
     * as mask 0.
     */
    private Map<String, Byte> linkTypesByDevice =
            Collections.synchronizedMap(new HashMap<String, Byte>());

    public static DeviceManager getInstance() {
        // Double-checked creation, so the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    private DeviceManager() {
    }

    /**
     * Key derived from the logged-in user's ID, unlike getUserKeyBytes, which uses the key stored
     * on the device.
     */
    public byte[] getLoginUserKeyBytes() {
        return SmartLinkManager.getLoginUserKeyBytes();
    }

    public byte[] getUserKeyBytes(DeviceModel device) {
        // Encodes the device's stored userKey with the platform default charset.
        return device.getUserKey().getBytes();
    }

    /**
     * Sets the authorizing user ID and the device key on the shared ServiceManager before checking
     * for a SmartLink manager, so those values change even when the exception is thrown. The
     * packet then goes to the device's MAC address through SmartLinkManager.sendData.
     */
    public void sendData(byte[] pkg, DeviceModel device, final OnSendListener onsendlistener) throws Exception {

        // 设置授权用户ID
        ServiceManager.getInstance().setAuthUserId(device.getAuthUserId().getBytes());
        // 设备的userKey
        ServiceManager.getInstance().setDeviceUserKey(getUserKeyBytes(device));

        // Thrown until initLinkTypes has run with SMARTLINK_FLAG set.
        if (smartLinkManager == null) {
            throw new Exception("SmartLink need init first!");
        }
        smartLinkManager.sendData(pkg,device,onsendlistener);
    }


    /**
     * 获取指定设备的在线状态
     *
     * @return the online status
     */
    public String getOnlineStatus(DeviceModel device) {
        // Reads the status from the registry entry rather than from the passed model, so a stale
        // model still reports the registry's current value.
        if (device == null || deviceMap.get(device.getDeviceId()) == null) {
            return STATUS_UNKNOWN;
        }
        return deviceMap.get(device.getDeviceId()).getOnlineStatus();
    }

    public String getOnlineStatus(String deviceId) {
        if (deviceId == null || deviceMap.get(deviceId) == null) {
            return STATUS_UNKNOWN;
        }
        return deviceMap.get(deviceId).getOnlineStatus();
    }

    public boolean containsDevice(String deviceId) {
        return deviceMap.containsKey(deviceId);
    }



    /**
     * Synchronized on the manager. It does nothing for a null status, an unknown ID or an
     * unchanged status. Example: a stored status of 0 and a new value of 1 update the model,
     * persist it with save(), then post a DeviceChangeEvent followed by a DeviceListChangeEvent.
     */
    public synchronized void setDeviceOnlineStatus(String deviceId, String statusValue) {
        if (deviceMap != null && statusValue != null) {
            DeviceModel device = deviceMap.get(deviceId);
            if (device != null && !statusValue.equals(device.getOnlineStatus())) {
                LogUtils.info("setDeviceOnLineStatus : oldStatus-> " + device.getOnlineStatus() + "   newStatus->" + statusValue);
                device.setOnlineStatus(statusValue);
                deviceMap.remove(deviceId);
                deviceMap.put(deviceId, device);
                device.save();

                postDeviceChanged(deviceId, true);
                notifyDeviceListChanged();
            }
        }
    }

    /**
     * 初始化智能连接服务
     *
     * @param isSharedOnly 连接类型标志位
     * @throws Exception
     */
    void initLinkTypes(byte isSharedOnly) throws Exception {
        // The SmartLink bit starts the service keyed with the login user's key; this one-argument
        // form records no per-device mask.
        if ((isSharedOnly & SMARTLINK_FLAG) == SMARTLINK_FLAG) {
            smartLinkManager = new SmartLinkManager();

            smartLinkManager.setStatusListener(DeviceManager.this);
            smartLinkManager.startLinkService();
        }
        if ((isSharedOnly & BLUETOOTH_FLAG) == BLUETOOTH_FLAG) {
            bluetoothManager = new BluetoothManager();
            bluetoothManager.init();
        }
    }

    /***
     * 根据设备类型，初始化网络 ,
     *
     * @param isSharedOnly 连接类型标志位
     * @param deviceModel
     * @throws Exception
     */
    public void initLinkTypes(byte isSharedOnly, DeviceModel deviceModel) throws Exception {
        if (deviceModel != null) {
            // Records the mask so getLinkTypes, isDeviceOnline and isSmartLinkOffline can consult
            // it for this device.
            linkTypesByDevice.put(deviceModel.getDeviceId(), isSharedOnly);
        }
        if ((isSharedOnly & SMARTLINK_FLAG) == SMARTLINK_FLAG) {
            smartLinkManager = new SmartLinkManager();

            smartLinkManager.setStatusListener(DeviceManager.this);
            // Starts the service keyed with this device's stored userKey instead of the login
            // user's key.
            smartLinkManager.startLinkServiceForDevice(deviceModel);
        }
        if ((isSharedOnly & BLUETOOTH_FLAG) == BLUETOOTH_FLAG) {
            bluetoothManager = new BluetoothManager();
            bluetoothManager.init();
        }
    }

    public byte getLinkTypes(String deviceId) {
        // Returns 0 for devices never passed to the two-argument initLinkTypes, which makes both
        // flag checks false for them.
        return linkTypesByDevice != null && linkTypesByDevice.containsKey(deviceId)
                ? linkTypesByDevice.get(deviceId).byteValue()
                : (byte) 0;
    }

    public boolean isSmartLinkEnabled(String deviceId) {
        return (getLinkTypes(deviceId) & SMARTLINK_FLAG) == SMARTLINK_FLAG;
    }

    public boolean isDeviceOnline(String deviceId) {
        // Trace: a device absent from the registry is never online, and neither is one whose mask
        // has the Bluetooth bit (for example 0x02 or 0x03). Otherwise status 1 is online, and
        // status 0 counts as online only when the SmartLink bit is clear. Mask 0x00 with status 0
        // gives true, mask 0x01 with status 0 gives false, and status 2 gives false.
        return deviceMap != null && deviceMap.containsKey(
                deviceId)
                ? ((getLinkTypes(deviceId) & BLUETOOTH_FLAG) == BLUETOOTH_FLAG
                ? false
                : (STATUS_ONLINE.equals(deviceMap.get(deviceId).getOnlineStatus()))
                || (STATUS_OFFLINE.equals(deviceMap.get(deviceId).getOnlineStatus()) && !isSmartLinkEnabled(
                deviceId)))
                : false;
    }

    public boolean isSmartLinkOffline(String deviceId) {
        // True only when the device is registered, its status is 0 and its mask has the SmartLink
        // bit. Example: status 0 with mask 0x01 gives true, and status 1 with mask 0x01 gives
        // false.
        return deviceMap != null && deviceMap.containsKey(deviceId)
                ? !(STATUS_OFFLINE.equals(deviceMap.get(deviceId).getOnlineStatus()))
                ? false
                : isSmartLinkEnabled(deviceId)
                : false;
    }

    /**
     * Stops only the managers created so far; either may still be null if its bit was never set.
     */
    public void stopLinks() {
        if (smartLinkManager != null) {
            smartLinkManager.stopService();
        }
        if (bluetoothManager != null) {
            bluetoothManager.release();
        }
    }

    /**
     * Used after a successful unshare or unbind; unknown IDs post nothing. Only the in-memory
     * entry is removed here, not the database row. The per-device event carries flag 3, while
     * addDevice posts flag 2.
     */
    final void removeDeviceLocally(String deviceId) {
        if (deviceMap.containsKey(deviceId)) {
            deviceMap.remove(deviceId);
            notifyDeviceListChanged();
            postDeviceEvent(deviceId, 3);
        }
    }

    /**
     * 取消分享设备
     */
    public void unshareDevice(ICallback<String> callback, final String deviceId) {
        // Runs only when the device's share value differs from the shared value; otherwise the
        // method returns without calling the callback. It revokes the current user's authorization
        // for this device.
        if (!SHARE_STATUS_SHARED.equals(getInstance().getDeviceMap().get(deviceId).getShare())) {
            AuthManager.getInstance()
                    .revokeAuthUser(new ICallback() {
                        @Override
                        public void onSuccess(Object t, int flag) {
                            // The raw result is cast to String, so the API must deliver a String
                            // on success.
                            onUnshareSuccess((String) t, flag);
                        }

                        public void onUnshareSuccess(String s, int flag) {
                            // Order: the caller's callback runs first, then the UnSharedEvent is
                            // posted, then the device is removed, so the callback still finds the
                            // device in the registry.
                            callback.onSuccess(s, flag);
                            // 发送设备分享取消事件
                            UnSharedEvent event = new UnSharedEvent();
                            EventBus.getDefault().post(event);

                            removeDeviceLocally(deviceId);
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, int flag) {
                            callback.onFailure(errorCode, msg, flag);
                        }
                    }, deviceId, UserManager.getInstance().getCurrentUser().getUserId());
        }
    }

    /**
     * 解绑共享设备
     */
    public void unbindDevice(ICallback<String> callback, final String deviceId) {
        DeviceModel deviceModel = getInstance().getDeviceMap().get(deviceId);
        // Only devices whose share value is the shared value are unbound; for any other value the
        // callback is never called.
        if (SHARE_STATUS_SHARED.equals(deviceModel.getShare())) {
            DeviceBindApi.unbindDevice(new ICallback() {
                @Override
                public void onSuccess(Object t, int flag) {
                    onUnbindSuccess((String) t, flag);
                }

                public void onUnbindSuccess(String s, int flag) {
                    // As in unshareDevice, the caller hears of success before the UnBindEvent is
                    // posted and before the device leaves the registry.
                    callback.onSuccess(s, flag);

                    // 发送设备解绑事件
                    UnBindEvent event = new UnBindEvent();
                    EventBus.getDefault().post(event);

                    removeDeviceLocally(deviceId);

                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    callback.onFailure(errorCode, msg, flag);
                }
            }, deviceId);
        }
    }

    final void notifyDeviceListChanged() {
        // Carries no payload; subscribers re-read the registry.
        DeviceListChangeEvent event = new DeviceListChangeEvent();
        EventBus.getDefault().post(event);
    }

    private void postDeviceChanged(String deviceId, boolean isOnline) {
        // Posts only while the device is still registered; isOnline is passed through as given,
        // and every call in this class passes true.
        if (deviceMap != null && deviceMap.get(deviceId) != null) {
            DeviceChangeEvent event = new DeviceChangeEvent(deviceId, isOnline);
            EventBus.getDefault().post(event);
        }
    }

    final void postDeviceUpdated(String deviceId) {
        // Same registration check, but uses the single-argument event constructor.
        if (deviceMap != null && deviceMap.get(deviceId) != null) {
            DeviceChangeEvent event = new DeviceChangeEvent(deviceId);
            EventBus.getDefault().post(event);
        }
    }

    private void postDeviceEvent(String deviceId, int flag) {
        // Posts without checking the registry, so removeDeviceLocally can report a device it has
        // just removed.
        DeviceChangeEvent event = new DeviceChangeEvent(deviceId);
        event.flag = flag;
        EventBus.getDefault().post(event);
    }

    /**
     * 获取设备集合
     *
     * @return the device set
     */
    @Nullable
    public Set<DeviceModel> getOnlineDeviceSet() {
        // Reads the field directly; unlike getDeviceMap, it does not reload from the database when
        // empty. The new set shares the same model objects as the registry.
        if (!LoginManager.isLoggedIn()) {
            return null;
        }
        return new HashSet<>(deviceMap.values());
    }

    @Nullable
    public List<DeviceModel> getDeviceList() {
        // Same rules as getOnlineDeviceSet, returned as a list snapshot.
        if (!LoginManager.isLoggedIn()) {
            return null;
        }
        return new ArrayList<>(deviceMap.values());
    }

    /**
     * 获取设备集合
     *
     * @return the device map
     */
    @Nullable
    public Map<String, DeviceModel> getDeviceMap() {
        // Returns the live map, not a copy, so edits by callers change the registry. When the map
        // is empty it is refilled from every DeviceModel row in the database.
        if (!LoginManager.isLoggedIn()) {
            return null;
        }
        if (deviceMap == null) {
            deviceMap = Collections.synchronizedMap(new HashMap<String, DeviceModel>());
        }
        if (deviceMap.size() == 0) {
            List<DeviceModel> list = DataSupport.findAll(DeviceModel.class);
            if (list != null && list.size() > 0) {
                List<DeviceModel> syncDevicelist = DataSupport.findAll(DeviceModel.class);

                for (DeviceModel device : syncDevicelist) {
                    deviceMap.put(device.getDeviceId(), device);
                }
            }
        }
        return deviceMap;
    }

    /**
     * 从服务器获取绑定设备列表，该方法不会进行任何在线状态计算操作
     */
    public void fetchDeviceList(ICallback<List<DeviceModel>> callback) {
        // This method and the deprecated variant both delegate to requestDeviceList and behave
        // identically.
        requestDeviceList(callback);
    }

    /**
     * 从服务器获取绑定设备列表
     */
    @Deprecated
    public void fetchDeviceListLegacy(final ICallback<List<DeviceModel>> callback) {
        requestDeviceList(callback);
    }

    public void clearDevices() {
        // Wipes the registry and the whole DeviceModel table, then posts one list-changed event;
        // no per-device events are sent.
        if (deviceMap != null) {
            deviceMap.clear();
        }
        DataSupport.deleteAll(DeviceModel.class);
        notifyDeviceListChanged();
    }

    public void addDevice(DeviceModel device) {
        // Stores the device in memory and in the database, overwriting any entry with the same ID;
        // null is ignored.
        if (device != null) {
            deviceMap.put(device.getDeviceId(), device);
            device.save();

            notifyDeviceListChanged();
            postDeviceEvent(device.getDeviceId(), 2);
        }
    }

    /**
     * 从服务器获取设备详情
     */
    public void fetchDeviceInfo(final ICallback callback, final String deviceId) {
        // The response is a JSON string that Gson parses into a DeviceModel. For a registered
        // device the server copy replaces the local one only when the server reports 1 and the
        // local status is 2. For an unregistered ID the parsed model is added. In both paths the
        // model stays in memory only and goes to the callback as a DeviceModel, not a String.
        DeviceApi.getDeviceInfo(new ICallback() {
            @Override
            public void onSuccess(Object t, int flag) {
                onDeviceInfoReceived((String) t, flag);
            }

            public void onDeviceInfoReceived(String s, int flag) {
                if (s != null) {
                    DeviceModel deviceModel = GsonUtil.getInstance()
                            .fromJson(s, DeviceModel.class);
                    if (deviceModel != null && deviceMap.get(deviceId) != null) {
                        if ((STATUS_ONLINE.equals(deviceModel.getOnlineStatus())
                                && STATUS_UNKNOWN.equals(deviceMap.get(deviceId).getOnlineStatus()))) {
                            deviceMap.remove(deviceId);
                            deviceMap.put(deviceId, deviceModel);
                            postDeviceUpdated(deviceId);
                            notifyDeviceListChanged();

                            callback.onSuccess(deviceModel, flag);
                        }
                    } else {
                        if (deviceModel != null) {
                            deviceMap.put(deviceId, deviceModel);
                            postDeviceUpdated(deviceId);
                            notifyDeviceListChanged();

                            callback.onSuccess(deviceModel, flag);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                LogUtils.debug(errorCode + " getDeviceInfoFormServer Failure  " + msg);
                // Failures are logged and then forwarded unchanged.
                callback.onFailure(errorCode, msg, flag);
            }
        }, deviceId);
    }

    private void requestDeviceList(final ICallback<List<DeviceModel>> callback) {
        DeviceBindApi.getBindDevices(new ICallback() {
            @Override
            public void onSuccess(Object t, int flag) {
                onDeviceListReceived((List<DeviceModel>) t, flag);
            }

            public void onDeviceListReceived(List<DeviceModel> list, int flag) {
                // The caller's callback runs before the registry is replaced, so it sees the
                // previous contents. The registry and the DeviceModel table are then cleared and
                // refilled from the list. Each device is put before postDeviceUpdated because that
                // method posts only for registered IDs.
                callback.onSuccess(list, flag);
                deviceMap.clear();
                DataSupport.deleteAll(DeviceModel.class);
                for (DeviceModel device : list) {
                    deviceMap.put(device.getDeviceId(), device);
                    postDeviceUpdated(device.getDeviceId());
                    device.save();
                }
                notifyDeviceListChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                callback.onFailure(errorCode, msg, flag);
            }
        }, null, null, null);
    }

    public void fetchOnlineStatus(final String deviceId) {
        // Applies only two transitions to a registered device. A server value of 1 while the local
        // status is 2 sets 1. Any other non-empty server value while the local status is 1 sets 2.
        // Example: local 1 and server 0 give 2, not 0. Changes stay in memory, a device event is
        // posted without a list-changed event, and failures are only logged.
        DeviceApi.getOnlineStatus(new ICallback() {
            @Override
            public void onSuccess(Object t, int flag) {
                onOnlineStatusReceived((String) t, flag);
            }

            public void onOnlineStatusReceived(String s, int flag) {
                if (!TextUtils.isEmpty(s) && deviceMap != null) {
                    DeviceModel model = deviceMap.get(deviceId);
                    if (model != null) {
                        if (s.equals(DeviceManager.STATUS_ONLINE) && STATUS_UNKNOWN.equals(
                                model.getOnlineStatus())) {
                            model.setOnlineStatus(DeviceManager.STATUS_ONLINE);
                            deviceMap.remove(deviceId);
                            deviceMap.put(deviceId, model);
                            postDeviceChanged(deviceId, true);
                        } else if (!s.equals(DeviceManager.STATUS_ONLINE)
                                && DeviceManager.STATUS_ONLINE.equals(deviceMap.get(deviceId).getOnlineStatus())) {
                            model.setOnlineStatus(STATUS_UNKNOWN);
                            deviceMap.remove(deviceId);
                            deviceMap.put(deviceId, model);
                            postDeviceChanged(deviceId, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                LogUtils.debug(errorCode + " getDeviceOnlineStatusFormServer Failure  " + msg);
            }
        }, deviceId);
    }

    public void refreshDeviceInfo(final String deviceId) {
        // Unlike fetchDeviceInfo, this updates registered devices only, persists the new model and
        // has no caller callback. It swaps in the server model in two cases: server 1 while local
        // 2, and server 2 while local 1. Other combinations, such as server 0, leave the registry
        // unchanged.
        DeviceApi.getDeviceInfo(new ICallback() {
            @Override
            public void onSuccess(Object t, int flag) {
                onDeviceInfoUpdated((String) t, flag);
            }

            public void onDeviceInfoUpdated(String s, int flag) {

                if (s != null) {
                    DeviceModel deviceModel = GsonUtil.getInstance()
                            .fromJson(s, DeviceModel.class);
                    if (deviceModel != null && deviceMap.get(deviceId) != null) {
                        if ((STATUS_ONLINE.equals(deviceModel.getOnlineStatus())
                                && STATUS_UNKNOWN.equals(deviceMap.get(deviceId).getOnlineStatus()))) {
                            deviceMap.remove(deviceId);
                            deviceMap.put(deviceId, deviceModel);
                            deviceModel.save();
                            postDeviceChanged(deviceId, true);
                            notifyDeviceListChanged();
                        } else if (STATUS_UNKNOWN.equals(deviceModel.getOnlineStatus())
                                && STATUS_ONLINE.equals(deviceMap.get(deviceId).getOnlineStatus())) {
                            deviceMap.remove(deviceId);
                            deviceMap.put(deviceId, deviceModel);
                            deviceModel.save();
                            postDeviceChanged(deviceId, true);
                            notifyDeviceListChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int flag) {
                LogUtils.debug(errorCode + " getDeviceInfoFormServer Failure  " + msg);
            }
        }, deviceId);

    }

    /**
     * <P>Description</P>：重命名设备
     *
     * @param callback
     * @param device
     * @param deviceName
     */
    public void renameDevice(ICallback<String> callback, final DeviceModel device, final String deviceName) {
        // An empty or null name fails at once with code -14 and flag -1, without contacting the
        // server. On success the caller is notified first. The passed model is then renamed,
        // stored in the registry and written through updateAll to every row with the same
        // deviceId.
        if (!TextUtils.isEmpty(deviceName)) {
            DeviceBindApi.updateDevice(new ICallback() {
                @Override
                public void onSuccess(Object t, int flag) {
                    onDeviceRenamed((String) t, flag);
                }

                public void onDeviceRenamed(String s, int flag) {
                    callback.onSuccess(s, flag);
                    if (deviceName != null) {
                        device.setDeviceName(deviceName);
                    }
                    deviceMap.put(device.getDeviceId(), device);
                    device.updateAll("deviceId = ?", device.getDeviceId());
                    notifyDeviceListChanged();
                    postDeviceUpdated(device.getDeviceId());
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    callback.onFailure(errorCode, msg, flag);
                }
            }, device.getDeviceId(), deviceName, null);
        } else {
            callback.onFailure(-14,
                    AppContext.getInstance().getContext().getString(R.string.device_name_emptry_error),
                    -1);
        }
    }


    /**
     * <P>Description</P>：设置设备房间
     *
     * @param callback
     * @param device
     * @param roomId
     */
    public void setDeviceRoom(ICallback<String> callback, final DeviceModel device, final String roomId) {
        // Same flow as renameDevice, with the room ID as the only update. The room name is copied
        // from the RoomManager entry for that ID, so both fields change together.
        if (!TextUtils.isEmpty(roomId)) {
            DeviceBindApi.updateDevice(new ICallback() {
                @Override
                public void onSuccess(Object t, int flag) {
                    onDeviceRoomSet((String) t, flag);
                }

                public void onDeviceRoomSet(String s, int flag) {
                    callback.onSuccess(s, flag);
                    if (roomId != null) {
                        device.setRoomId(roomId);
                        device.setRoomName(RoomManager.getInstance().getRoomById(roomId).getRoomName());
                    }
                    deviceMap.put(device.getDeviceId(), device);
                    device.updateAll("deviceId = ?", device.getDeviceId());
                    notifyDeviceListChanged();
                    postDeviceUpdated(device.getDeviceId());
                }

                @Override
                public void onFailure(int errorCode, String msg, int flag) {
                    callback.onFailure(errorCode, msg, flag);
                }
            }, device.getDeviceId(), null, roomId);
        } else {
            callback.onFailure(-14,
                    AppContext.getInstance().getContext().getString(R.string.roomid_empty_error),
                    -1);
        }
    }


    private DeviceModel findOnlineDeviceByMac(String mac) {
        // Returns the first device whose MAC matches ignoring case. It returns null when nobody is
        // logged in, the MAC is null or nothing matches. Each getDeviceList call builds a new list
        // snapshot.
        if (mac != null && getDeviceList() != null && getDeviceList().size() > 0) {
            for (DeviceModel deviceModel : getDeviceList()) {
                if (deviceModel != null && mac.equalsIgnoreCase(deviceModel.getMacAddress())) {
                    return deviceModel;
                }
            }
        }
        return null;
    }

    /**
     * 在线状态变化(通过mac地址)
     *
     * @param online 是否在线
     * @param mac    mac地址
     */
    @Override
    public void onOnlineStatusChanged(boolean online, String mac) {
        DeviceModel deviceModel = findOnlineDeviceByMac(mac);
        // Ignores MACs with no registered device and devices with no stored status;
        // setDeviceOnlineStatus further ignores values equal to the current status.
        if (deviceModel != null && deviceModel.getOnlineStatus() != null) {
            LogUtils.info("device " + deviceModel.getDeviceId() + "online: " + online);
            if (online && !deviceModel.getOnlineStatus().equals(STATUS_OFFLINE)) {
                setDeviceOnlineStatus(deviceModel.getDeviceId(), STATUS_OFFLINE);
            } else if (!online && deviceModel.getOnlineStatus().equals(STATUS_OFFLINE)) {
                setDeviceOnlineStatus(deviceModel.getDeviceId(), STATUS_ONLINE);
            }
        }
    }
}
