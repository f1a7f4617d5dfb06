/*
 * Contract for the link layer that WiFiBindBiz drives. T is the device handle, which WiFiBindBiz
 * passes as a MAC string; E is the payload type handed to the bind listener. WiFiBindBiz calls
 * init and registers listeners first, then start on a new scan, bindDevice then prepare per
 * device, and connect then bind once server settings arrive. On teardown it calls stop or release.
 */
package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.Set;

public interface IWiFiCallBack<T, E> {
   void  init(int smartServiceType);

   void  onProgress(int progress);

   void  onDeviceUpdated(int status, DeviceModel device);

   void  onResult(int state,Object param);

	void start()throws Exception;

	void connect()throws Exception;

	void unbindDevice(T device)throws Exception;

	void release()throws Exception;

	void prepare()throws Exception;

	void bind()throws Exception;

    void sendCommand(String command)throws Exception;

    void setScanListener(OnScanListener listener)throws Exception;

    void setBindListener(OnBindListener<E> listener)throws Exception;

   void bindDevice(T device)throws Exception ;

    Set<String> getDeviceMacs()throws Exception ;

    void stop()throws Exception ;

    void onStatusChanged(int type);

    void showError(String errorMsg)throws Exception;

    void retry()throws Exception;

    void cancel()throws Exception;

    void finish()throws Exception;

    void destroy()throws Exception;

    void onQrScanResponse(int status, Object model);
}
