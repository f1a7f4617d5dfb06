package com.calsalio.device.biz.control;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.ACache;

/**
 *
 * 设备本地缓存管理类 (包含缓存配置，指令)
 *
 ***/
public class DeviceLocalCacheManager {


    // 设备配置缓存
    public final String confKey;
    // 设备控制缓存
    public final String dataKey;

    private ACache confCache;
    private ACache dataCache;

    /**
     * There is a single instance for the whole process. It is bound to the deviceId of the latest
     * call, and a call with a different id replaces it with a manager for that device.
     */
    private static DeviceLocalCacheManager instance;

    /**
     * 获取缓存管理类 instance.
     *
     * @param deviceId
     * @return DeviceLocalCacheManager.
     */
    public static DeviceLocalCacheManager getInstance(String deviceId) {
        if (instance == null || !instance.confKey.equals("CONF" + deviceId)) {
            synchronized (DeviceLocalCacheManager.class) {
                if (instance == null || !instance.confKey.equals("CONF" + deviceId)) {
                    instance = new DeviceLocalCacheManager(deviceId);
                }
            }
        }
        return instance;
    }

    private DeviceLocalCacheManager(String deviceId) {
        super();

        // For example, device "abc" gives the keys "CONFabc" and "DATAabc". Each key also names
        // its own ACache.
        confKey = "CONF" + deviceId;
        dataKey = "DATA" + deviceId;

        confCache = ACache.get(AppContext.getInstance().getContext(), confKey);
        dataCache = ACache.get(AppContext.getInstance().getContext(), dataKey);
    }

    public void saveConf(String conf) {

        // The configuration is written into dataCache under confKey, and getConf reads it back
        // from that same cache. saveData and getData swap the two caches the same way, so both
        // writer and reader must keep the same pairing.
        dataCache.put(confKey, conf);
    }

    public void saveData(String data) {

        confCache.put(dataKey, data);
    }

    /**
     * 获取当前配置缓存(返回空，表示缓存无内容)
     *
     * @return String.
     */
    public String getConf() {

        return dataCache.getAsString(confKey);
    }

    /**
     * 获取当前状态缓存(返回空，表示缓存无内容)
     *
     * @return String.
     */
    public String getData() {
        return confCache.getAsString(dataKey);
    }
}
