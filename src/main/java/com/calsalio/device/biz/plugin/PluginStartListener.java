/*
 * Callbacks for a plugin download identified by id; of these, PlugDownloadManager calls only
 * downloading and downSuccess.
 */
package com.calsalio.device.biz.plugin;

public interface PluginStartListener {
    public void startDownLoad(long id);

    public void downloading(long id, int percent);

    public void downSuccess(long id);

    public void downLoadFailed(long id);

}
