/*
 * Reads and writes plugin records stored through LitePal's DataSupport, looking them up by device
 * subtype or by package name. Each lookup returns the first matching row or null, and the flag
 * getters turn a missing row into 0. The download-finished methods find a row, clear its new,
 * force-update and ignore flags, and save it again, while setIgnore sets only the ignore flag.
 * Callers share one lazily created instance obtained through getInstance.
 */
package com.calsalio.device.biz.plugin;

import com.calsalio.common.AppContext;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 插件管理
 */
public class PlugApkFactory {
    /**
     * Assigned once under the class lock; getInstance checks it before and after taking the lock
     * so that later calls skip locking.
     */
    private static PlugApkFactory instance;
    private static AppContext appContext = AppContext.getInstance();

    private PlugApkFactory() {
    }

    public static PlugApkFactory getInstance() {
        if (instance == null) {
            synchronized (PlugApkFactory.class) {
                if (instance == null) {
                    instance = new PlugApkFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first stored plugin row of any subtype, or null when the table is empty.
     */
    public PlugApkModel getPlugApkModel() {
        List<PlugApkModel> plugSettingModelList = DataSupport.findAll(PlugApkModel.class);
        if (null != plugSettingModelList && plugSettingModelList.size() > 0) {
            return plugSettingModelList.get(0);
        }
        return null;
    }

    /**
     * 根据设备子类型查询
     */
    public PlugApkModel getPlugApkModelBySubType(String deviceSubtypeId) {
        // If several rows share the subtype id, only the first one returned is read or updated by
        // the methods that build on this lookup.
        List<PlugApkModel> plugSettingModelList = DataSupport.where("deviceSubtypeId = ?", deviceSubtypeId).find(PlugApkModel.class);
        if (null != plugSettingModelList && plugSettingModelList.size() > 0) {
            return plugSettingModelList.get(0);
        }
        return null;
    }

    /**
     * 根据包名查询
     */
    private PlugApkModel getPlugApkModelByPackageName(String packageName) {
        List<PlugApkModel> plugSettingModelList = DataSupport.where("packageName = ?", packageName).find(PlugApkModel.class);
        if (null != plugSettingModelList & plugSettingModelList.size() > 0) {
            return plugSettingModelList.get(0);
        }
        return null;
    }

    /**
     * A null argument is ignored; otherwise the model's own save call persists it.
     */
    public void setPlugApkModel(PlugApkModel plugSetting) {
        if (null != plugSetting) {
            plugSetting.save();
        }
    }

    /**
     * 是否是强制升级
     *
     * @return 1是强制升级，0是非强制升级
     */
    public int getForeUpdate(String subTypeId) {
        // An absent row counts as 0, the same value as a non-forced update.
        return getPlugApkModelBySubType(subTypeId) == null ? 0 : getPlugApkModelBySubType(subTypeId).getIsForceUpdate();
    }

    /**
     * 是否有新的插件包
     *
     * @return 1表示有新插件 ，0表示没有新插件
     */
    public int getHasNew(String subTypeId) {
        return getPlugApkModelBySubType(subTypeId) == null ? 0 : getPlugApkModelBySubType(subTypeId).getHasNew();
    }

    /**
     * 是否忽略
     */
    public int getIgnore(String subTypeid) {
        return getPlugApkModelBySubType(subTypeid) == null ? 0 : getPlugApkModelBySubType(subTypeid).getIsIgnore();
    }

    /**
     * 设置忽略
     *
     * @param subTypeId 子类型id
     * @return 是否保存成功
     */
    public boolean setIgnore(String subTypeId) {
        // The boolean returned is the result of the model's save call after the ignore flag is set
        // to 1.
        PlugApkModel plugApkModel = getPlugApkModelBySubType(subTypeId);
        plugApkModel.setIsIgnore(1);
        return plugApkModel.save();
    }

    /**
     * 插件下载成功后，更新插件信息
     */
    public void downloadSubTypeSuccess(String subTypeId) {
        // A subtype with no stored row is left untouched; otherwise all three flags go back to 0
        // in a single save.
        PlugApkModel plugApkModel = getPlugApkModelBySubType(subTypeId);
        if (null != plugApkModel) {
            plugApkModel.setHasNew(0);
            plugApkModel.setIsForceUpdate(0);
            plugApkModel.setIsIgnore(0);
            plugApkModel.save();
        }
    }

    /**
     * Performs the same reset as downloadSubTypeSuccess, but finds the row by package name through
     * the private lookup.
     */
    public void downloadPackageSuccess(String packageName) {
        // Like the subtype variant, an unknown package name is skipped.
        PlugApkModel plugApkModel = getPlugApkModelByPackageName(packageName);
        if (null != plugApkModel) {
            plugApkModel.setHasNew(0);
            plugApkModel.setIsForceUpdate(0);
            plugApkModel.setIsIgnore(0);
            plugApkModel.save();
        }
    }

}
