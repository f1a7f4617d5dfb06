/*
 * Operations the BLE layer offers to binding logic: scan and connect report through an
 * ICallBackExtral, and every call may throw. retry does nothing by default, so implementers need
 * not override it.
 */
package com.calsalio.common.bind.logic.ble;

import com.calsalio.common.bind.logic.ble.extral.callback.ICallBackExtral;

import java.util.Set;

public interface IBleCallBack<T> {

	void scan(int scanTime, ICallBackExtral<T> callBack,int moduleId) throws Exception;
	
	void connect(ICallBackExtral<T> callBack) throws Exception;
	
	void sendCommand(T t) throws Exception;
	
	void stopScan() throws Exception;
	void disconnect() throws Exception ;
	void writeData(T data)throws Exception;
	Set<String> getConnectedAddresses() throws Exception ;

	int getState() throws Exception ;

	default void retry() throws Exception {
	}
}
