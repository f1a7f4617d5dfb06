/*
 * Runs a Bluetooth LE binding flow on top of BaseBiz state. onDevicesFound starts a scan.
 * callBack2 handles a device list under sing 1: it converts each bean to a DeviceModel, dedupes by
 * upper-cased MAC and publishes. startBind starts a BLE connect; under sing 2 callBack2
 * disconnects and calls bindDevice. bindDevice registers the device through one of two HTTP calls,
 * and handleBindResponse turns the reply into a device id and bind status before the final message
 * is sent.
 */
package com.calsalio.common.bind.logic.ble;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.ble.extral.callback.ICallBackExtral;
import com.calsalio.common.bind.logic.ble.extral.model.BelDetailBean;
import com.calsalio.common.bind.logic.ble.extral.model.RuleModel;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.GsonTool;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.NetTools;
import com.calsalio.common.bind.logic.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BleBindBiz extends AbstractBleBiz {

	public static final int SCAN_TIMEOUT = 10000;



	public BleBindBiz(Context context) {
		super(context);
	}

	public BleBindBiz(Context context, int moduleId) {
		super(context, moduleId);
	}

	/**
	 * Of the three constructors only this one sets currentDevice and ruleModel; currentDevice must
	 * be assigned first because parseRuleModel reads it, and with the other constructors ruleModel
	 * stays null.
	 */
	public BleBindBiz(Context context, int moduleId,DeviceModel deviceModel) {
		super(context, moduleId);
		this.currentDevice=deviceModel;
		this.ruleModel=parseRuleModel();
	}

	@Override
	public void onDevicesFound(List<DeviceModel> list, String expectedPrefix) {
		this.deviceList = list;
		// Clearing the map makes each scan dedupe from scratch; the list passed in becomes
		// deviceList and is rebuilt from the map in callBack2.
		otherDeviceMap.clear();
		try {
			// Module id 1 is used when no currentDevice was given.
			bindManager.getBle().scan(SCAN_TIMEOUT, callBack2, currentDevice==null?1:currentDevice.getModuleId());
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e("scan:"+e.getMessage());
			showToast("scan:"+e.getMessage());
		}
	}

	@Override
	public void setWifiPassword(String password) {
		try {
			// The connect outcome comes back to callBack2 under sing 2; message 5 is sent once
			// connect returns without throwing.
			bindManager.getBle().connect(callBack2);
			sendMessageWithArg(5, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e("connect:"+e.getMessage());
			showToast("connect:"+e.getMessage());
		}
	}
	

	

	@Override
	public void startBind() throws Exception {
		if (bindDevice==null) {
			throw new Exception("请选择一个设备绑定");
		}
		// setWifiPassword does not read its argument; this call only starts the BLE connect for
		// the chosen bindDevice.
		setWifiPassword(bindDevice.getDeviceMac());
	}

	@Override
	public void stop() {

	}

	@Override
	public void cancel() {
	}
	
	@Override
	public void bindDevice(final DeviceModel deviceModel){
		try {
			// Only a device with a MAC becomes bindDevice, but the server call below still runs
			// for one without.
			if(deviceModel.getDeviceMac()!=null)setBindDevice(deviceModel);
			
			// With no network, it sends message 7, the same message every other failure path here
			// uses, and makes no HTTP call.
			if(!NetTools.isNetworkAvailable(context)){
				postMessage(MessageEventManager.getMessge(1048591));
				sendMessage(7, null);
				return;
			}

			postMessage(MessageEventManager.getMessge(1048592));
			String deviceId = deviceModel.getDeviceId();
			// A null or empty device id goes to the server as an empty string.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}

			// qrCodeSrc 1 binds by MAC, brand, type and subtype; any other value submits MAC,
			// product id and device id instead.
			if(deviceModel.getQrCodeSrc() == 1){

				bindManager.getHttpApi().bindByType(
                        deviceModel.getDeviceMac(), ""+deviceModel.getDeviceBrandId(),
                        deviceModel.getDeviceType(),deviceModel.getDeviceSubType(), "2",
                        0,new IHttpReqListener(){

                        	@Override
							public void onSuccess(int code, Object data) {
								handleBindResponse(code, deviceModel, data);

							}

							@Override
							public void onFailure(int errcode, Object data) {
								postMessage(MessageEventManager.getMessge(1048582, data));
								Logc.e("设备信息上传服务器失败:"+deviceModel.getDeviceMac()+data);
								sendMessage(7,null);

							}
					
				});
			}else{

				bindManager.getHttpApi().submitDeviceInfo(deviceModel.getDeviceMac(), 
                        deviceModel.getProductId(), deviceId,
						new IHttpReqListener(){

							@Override
							public void onSuccess(int code, Object data) {
								// On this path the raw reply is stored before handleBindResponse,
								// which stores it again on success.
								deviceModel.setJson(data);
								handleBindResponse(code, deviceModel, data);
							}

							@Override
							public void onFailure(int errcode, Object data) {
								postMessage(MessageEventManager.getMessge(1048582, data));
								Logc.e("设备信息上传服务器失败:"+deviceModel.getDeviceMac()+data);
								sendMessage(7,null);

							}
						});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e("设备信息上传接口调用异常:"+e.getMessage());
            showToast(e.getMessage());
			sendMessage(7,null);

		}
	}

	/**
	 * Success needs status 0 and a non-null reply. response must be a String or null because it is
	 * cast directly.
	 */
	final void handleBindResponse(final int statusCode,final DeviceModel deviceModel,Object response) {
		String msg = (String) response;
		if (statusCode == 0 && msg != null) {
			// A reply containing userKey is parsed as a JSON DeviceModel.
			if (!msg.contains("userKey")) {
				// a plain response body is the device id
				if (deviceModel.getDeviceMac() != null) {
					// The cached deviceMap entry, keyed by upper-cased MAC, gets the same id and
					// status so later lookups see the bound state; if the MAC is null no message
					// is sent at all.
					DeviceModel deviceModelNew = deviceMap.get(deviceModel.getDeviceMac().toUpperCase());
					if (msg != null) {
						deviceModelNew.setBindStatus(0);
						deviceModelNew.setDeviceId(msg.toString());
					}
					deviceModel.setDeviceId(msg.toString());
					deviceModel.setBindStatus(0);
					deviceModel.setJson(response);
					Logc.i("设备信息提交服务器成功:"+deviceModel.toString());
					postMessage(MessageEventManager.getMessge(1048616));
					sendMessage(6, deviceModel);
				}
			} else {
				Type listTypeToken = new TypeToken<DeviceModel>() {
				}.getType();
				// A parse yielding null falls to the failure branch below.
				DeviceModel device = GsonTool.getGson().fromJson(msg, listTypeToken);
				if (device != null) {
					String deviceid = device.getDeviceId();
					Logc.i("设备信息提交服务器成功:"+deviceModel.toString());
					postMessage(MessageEventManager.getMessge(1048616));
					DeviceModel deviceModelNew = deviceMap.get(deviceModel.getDeviceMac().toUpperCase());
					if (deviceid != null) {
						deviceModelNew.setBindStatus(0);
						deviceModelNew.setDeviceId(deviceid.toString());
					}
					deviceModel.setUserKey(device.getUserKey());
					deviceModel.setBindStatus(0);
					// deviceid can be null at this point, in which case the cached entry was
					// skipped.
					deviceModel.setDeviceId(deviceid);
					deviceModel.setJson(response);
					sendMessage(6, deviceModel);
				} else {
					// Failure messages go out only when callBack is set; the log line is written
					// either way.
					if (callBack != null) {
						postMessage(MessageEventManager.getMessge(1048589, msg, deviceModel.getDeviceMac()));
						deviceModel.setJson(response);
						sendMessage(7,deviceModel);

					}
					Logc.e("http.bind() fail:" + msg);
				}
			}
		} else {
			if (callBack != null) {
				postMessage(MessageEventManager.getMessge(1048589, msg, deviceModel.getDeviceMac()));
				sendMessage(7,deviceModel);
			}
			Logc.e("http.bind() fail:" + msg);
		}

	}

	RuleModel ruleModel;

    /**
     * Returns null only for a null bean. Otherwise it copies name, MAC, type ids and signal,
     * always sets brand id 1, and keeps the bean so getValue can return it once this model is the
     * bindDevice.
     */
    private  DeviceModel convertToDeviceModel(BelDetailBean bleDetail){
		String name = null;
    	DeviceModel deviceModel = null;
    	if (bleDetail == null){
			deviceModel = null;
		}else{
			deviceModel = new DeviceModel();
			bleDetail.isHetDevice();
			name = bleDetail.getName();
			String deviceMac = bleDetail.getMac();
			String deviceType = bleDetail.getDevTypeId();
			String deviceSubType = bleDetail.getDevSubTypeId();
			int signal = bleDetail.getSignal();
			deviceModel.setDeviceBrandId(1);
			deviceModel.setDeviceName(name);
			deviceModel.setDeviceType(deviceType);
			deviceModel.setDeviceSubType(deviceSubType);
			deviceModel.setDeviceMac(deviceMac);
			deviceModel.setSignal(signal);
			deviceModel.setBleDetailBean(bleDetail);
		}
		return  deviceModel;
	}

	/**
	 * One callback serves both operations: sing 1 carries a scanned device list, and sing 2
	 * follows a connect, which is why that case disconnects and then binds.
	 */
	private ICallBackExtral callBack2 = new ICallBackExtral() {

		@Override
		public boolean accept(Object t) {
			boolean accept = false;
			if(t != null&&t instanceof BelDetailBean) {
				BelDetailBean bleDetailBean = (BelDetailBean) t;
				if(bleDetailBean != null){
					System.out.println("BleDevice:"+bleDetailBean.getMac());
					if(ruleModel!=null){
						int version = ruleModel.getVersion();
						if(version == 0){
							if(currentDevice!=null && !TextUtils.isEmpty(currentDevice.getDeviceType()) && !TextUtils.isEmpty(currentDevice.getDeviceSubType())
									&& currentDevice.getDeviceType().equalsIgnoreCase(bleDetailBean.getDevTypeId())
									&& currentDevice.getDeviceSubType().equalsIgnoreCase(bleDetailBean.getDevSubTypeId()))
								return true;
						}else if (version == 1){
							String bleName = ruleModel.getBroadcastpattern();
							if(bleName!=null && Utils.isEquals(bleDetailBean.getName(),bleName)){
								return true;
							}
						}

					}else{
						if(currentDevice!=null && !TextUtils.isEmpty(currentDevice.getDeviceType()) && !TextUtils.isEmpty(currentDevice.getDeviceSubType())
								&& currentDevice.getDeviceType().equalsIgnoreCase(bleDetailBean.getDevTypeId())
								&& currentDevice.getDeviceSubType().equalsIgnoreCase(bleDetailBean.getDevSubTypeId()))
							return true;
					}
	
				}
			}
			return accept;
		}
		
		@Override
		public Object getValue() {
			Object value = null;
			if(bindDevice == null){
				value = null;
			}else{
				value = bindDevice.getBleDetailBean();
			}
			return value ;
		}

		@Override
		public void onSuccess(Object result, int sing) {
			switch (sing) {
			case 1: {
				if (result != null && result instanceof  List) {
					List<BelDetailBean> bleDevList = (List<BelDetailBean>) result;
					if (bleDevList !=null) {
						for (BelDetailBean detailBean: bleDevList)
						{
							if(detailBean==null)continue;

							// With a rule whose nomac is 0, every bean gets the same fixed MAC
							// before conversion, so all of them share one map key and only the
							// first is kept.
							if(ruleModel!=null && ruleModel.getNomac()==0)
								detailBean.setMac("FFFFFFFFFFFF");

							DeviceModel device = convertToDeviceModel(detailBean);
							if(device == null)
								continue;
							// Keys are upper-cased MACs, so "aa:bb" and "AA:BB" count as one
							// device; each new entry rebuilds deviceList from all map values.
							if (!otherDeviceMap.containsKey(device.getDeviceMac().toUpperCase())) {
								otherDeviceMap.put(device.getDeviceMac().toUpperCase(), device);
								if (deviceList == null) {
									deviceList = new ArrayList<DeviceModel>();
								}
								deviceList.clear();
								deviceList.addAll(otherDeviceMap.values());
							}
							// Rule type 0 stops after the first non-null bean, whether or not it
							// was new.
							if(ruleModel!=null&&ruleModel.getType()==0) {
								break;
							}
						}
					}

					// An empty result sends message 4 with 8192, the same as a scan error;
					// otherwise message 2 announces the list.
					if (deviceList ==null || deviceList.size() == 0)
						sendMessageWithArg(4, 8192);
					else
						sendMessage(2, null);
				}
				break;
			}
			case 2:{
				try {
					// Disconnects on every connect outcome before looking at the result; a
					// disconnect error is only printed.
					bindManager.getBle().disconnect();
				} catch (Exception sdkEx) {
					sdkEx.printStackTrace();
				}
				if(result == null) {
					sendMessage(7,null);
					break;
				}
				if(result instanceof BelDetailBean) {
					BelDetailBean belDetailBean = (BelDetailBean) result;
					if(belDetailBean == null){
						sendMessage(7,null);
					}
					// The server bind uses the stored bindDevice, not the returned bean.
					DeviceModel deviceModel = bindDevice;
					if(deviceModel == null){
						sendMessage(7,null);
						break;
					}
					bindDevice(deviceModel);
				}else{
					sendMessage(7,null);
				}
				break;
			}
			default:
				break;
			}
		
		}
		
		@Override
		public void onError(int status, String exception, int sing) {
			switch (sing) {
			case 1: {
				sendMessageWithArg(4, 8192);
				break;
			}
			case 2:{
				try {
					bindManager.getBle().disconnect();
				} catch (Exception sdkEx) {
					sdkEx.printStackTrace();
				}
				sendMessage(7,null);
				break;
			}
			default:
				break;
			}
		}
	};
	
    // radiocastName has the form version/type/nomac/broadcastpattern
    private RuleModel parseRuleModel() {
		RuleModel model = null;
		if (currentDevice != null) {
			String radiocastName = currentDevice.getRadiocastName();
			
			if(radiocastName != null && !radiocastName.equalsIgnoreCase("") ){
				// A limit of 4 keeps further slashes inside broadcastpattern: "1/0/0/abc/def"
				// gives version 1, type 0, nomac 0 and pattern "abc/def".
				String [] mSplit=radiocastName.split("/",4);
				// Fewer than four parts leave the model null, which makes accept fall back to type
				// and subtype matching.
				if(mSplit!= null && mSplit.length >3){

					model=new RuleModel();
					String version = mSplit[0];
					String type = mSplit[1];
					String nomac = mSplit[2];
					String broadcastpattern = mSplit[3];
					// Any field that Utils.isNum rejects becomes 0.
					model.setVersion(Utils.isNum(version)?Integer.valueOf(version):0);
					model.setType(Utils.isNum(type)?Integer.valueOf(type):0);
					model.setNomac(Utils.isNum(nomac)?Integer.valueOf(nomac):0);
					model.setBroadcastpattern(broadcastpattern);
					System.out.println(model.toString());	
				}
			}
		}
		return model;
	}

	public static void printIntegers(String[] args)  
	    {  
	        List<Integer> list = new ArrayList<Integer>();  
	        list.add(0);  
	        list.add(1);  
	        list.add(2);  
	        list.add(3);  
	        list.add(4);  
	        list.add(5);  
	  
	        for(Integer i : list)  
	            System.out.println(i);  
	    }
	

}
