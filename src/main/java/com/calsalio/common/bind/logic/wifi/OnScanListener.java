package com.calsalio.common.bind.logic.wifi;

/**
 * ClassName:OnScanListener <br/>
 * Function: 搜索设备回调接口 <br/>
 */
public interface OnScanListener<T> {

	/**
	 * @param obj 发现的设备数据
	 */
	void onDeviceFound(T... obj);

	/**
	 * 手机扫描进度。
	 * @param progress 扫描进度
	 */
	void onScanProgress(int progress);
}
