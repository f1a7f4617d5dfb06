/*
 * Runs one request and reply exchange at a time with a BLE peripheral over GATT, plus a firmware
 * upload. A caller's body is cut into 20-byte writes that a sending thread sends one by one,
 * waiting after each for the peer's 0x00 acknowledgement. Incoming notifications reach recData
 * through a handler on a dedicated HandlerThread and are queued for a parsing thread. That thread
 * counts acknowledgements, rebuilds a reply made of a 24-byte head starting 0xF2, a body and a
 * trailing 0xF3, and posts BlueSuccess or BlueFail to the caller's handler. The sending and
 * parsing threads share state through fields and wait/notify on the sender object, and
 * freeVariable resets that state after each exchange.
 */
package com.calsalio.ble.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calsalio.ble.util.Consts;
import com.calsalio.ble.util.FirmwareUpdata;
import com.calsalio.ble.util.HetBleHead;
import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
public class CubicBLEDevice extends BLEDevice {
	
	/**
	 * Receives BlueSuccess, BlueFail and per-frame upgrade progress (what 255); every post checks
	 * for null, so with no handler set all results are dropped.
	 */
	private Handler sourceHandler = null;//上一级传递过来的handler 用于回调
	/**
	 * Static, so it is shared by every instance; each constructor replaces it, and the most
	 * recently built device receives REC_ messages.
	 */
	public static BleHandler bhandler=null;//BleHandler 用于建立消息队列
	private SendThread sendThead = null;//发送线程
	private UpdataFirmwareThread upGradeThread = null;//固件更新线程

	/**
	 * REC_ is the what code that BleHandler routes to recData; BlueSuccess and BlueFail are the
	 * what codes posted to sourceHandler.
	 */
	public static final int REC_ = 1 ; // 接收数据的handler
	public static final int BlueSuccess = 2 ; // 蓝牙回调成功
	public static final int BlueFail = 3 ;  // 蓝牙回调失败

	/**
	 * sendNum counts packets already written and recNum counts acknowledgements seen; while recNum
	 * < sendNum the parser treats input as acknowledgements, and after that as reply data.
	 */
	private int sendNum = 0;// 发送数据的包的个数
	private int recNum = 0;// 接受数据的包的索引 返回
	private int sendPacketNum = 0;//一个帧应该发送的包数量
	/**
	 * Set true by initData; the sender's acknowledgement loop keeps writing 0x00 until
	 * freeVariable sets it false, then exits.
	 */
	private boolean quit = false ; // 是否正在正常发送
	private short bizCommand = 0 ; // 发送的业务命令
	private short recCommand = 0 ;//接收数据返回的业务命令


	private boolean isBizSuccess = false; // 业务是否成功 --判断接收数据的返回是否为成功的标志
	/**
	 * Gate for sendData: while true, new requests are ignored. Only the sending thread clears it,
	 * and only when it exits without a timeout.
	 */
	private boolean isSendData = false; // 是否已经在发送了
	private boolean isOutTime = false; // 是否超时  如果子线程超时置为true 
	private boolean isUpGradeTimeOut = false;//固件升级是否超时
	/**
	 * Volatile because the send, parse and upgrade threads write it while the monitor thread reads
	 * it and compares the gap with outTime.
	 */
	private volatile long bizStartTime = 0; // 发送线程开时间   每次开始发送或发送或接受完毕 都应该对其重新赋值
	private long bizRecTime = 0; // 监听线程检查超时时的当前时间
	private boolean isMonitorQuit = false; // 监听线程是否退出
	/**
	 * 5 * 1000 ms, so an exchange times out after 5000 ms with no send or receive activity.
	 */
	private long outTime = 5 * 1000; // 线程超时时间
	private ArrayList<byte[]> recDataArr;
	private boolean isDealDataQuit = false; // 处理接收数据的子线程是否退出
	private boolean isRecing = false;//是否正在接收数据
	/**
	 * Decides how recData treats input: false queues packets for DealData, true treats each packet
	 * as an upgrade-frame response.
	 */
	private boolean isUpdataMode = false;// 是否是升级模式  只有为true时，才能发送升级帧 发送完毕，自动置为false
	
	//标志位
	private  byte SEND_UPGRADE_FIRMWARE_SUCCESS = (byte) 0xA1;//发送数据给ble  response 升级成功 返回
	private  byte SEND_UPGRADE_FIRMWARE_FAIL = (byte) 0xA2;//发送数据给ble 固件升级失败 response 返回
	private boolean isSendFrameSuccess = false;//该帧是否发送成功

	//配置升级流程
	private short syncHisDataComm = 49; // 同步历史数据命令，发送完后不再回发0确认
	/**
	 * Pause after every 20-byte firmware write, so a frame split into n packets takes at least n *
	 * 80 ms.
	 */
	private long updataSleepTime = 80 ; //每两包数据之间的时间间隔 毫秒

	/**
	 * Holds the rest of a multi-byte acknowledgement that begins 0x00 0xF2; it is written to the
	 * reply stream before the next packet so the stream starts with the 0xF2 head.
	 */
	static byte[] rec_t_data ; // 用于拼接子接收数据的数组
	static byte[] rec_all_data ; // 接收到的包体数据
	public static String KEY_DATA = "dataKey" ; // 传递数据的key
	/**
	 * Stays -1 until the 24-byte head has been parsed, which makes the head-parsing branch run
	 * only once per reply.
	 */
	private int recivedDataSize = -1; //已收到的数据长度，不包括开头的24字节
	private int recDataLength= -1; //业务的数据长度

	/**
	 * Collects reply bytes; freeVariable closes and nulls both, and DealData makes new ones when
	 * both are null.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	private DataOutputStream dos = new DataOutputStream(baos);
	
	
	public void setSourceHandler(Handler sourceHandler) {
		this.sourceHandler = sourceHandler;
	}
	private boolean isBizRec = false; 
	/**
	 * Field initializers run after super(), so bleThread already exists here; it must be started
	 * before getLooper, which needs a running thread.
	 */
	public CubicBLEDevice(final Context context, final BluetoothDevice device) {
		super(context, device);
		bleThread.start();              //处理Ble线程开启
		bhandler=new BleHandler(bleThread.getLooper(),this);
		Log.e("ccccccccccccccccc","cccccccccccccc");
	}
	private HandlerThread bleThread=new HandlerThread("bleThread");
	
	
	/**
	 * 发现可用服务
	 */
	@Override
	protected void discoverCharacteristicsFromService() {
		
		Log.d("_TAG", "load all the services ");

		List<BluetoothGattService> BluetoothGattServices = bleService
				.getSupportedGattServices(device);
		for (BluetoothGattService BluetoothGattService : BluetoothGattServices) {

			String gattServiceUUID = Long.toHexString(
					BluetoothGattService.getUuid().getMostSignificantBits())
					.substring(0, 4);

			for (BluetoothGattCharacteristic characteristic : BluetoothGattService
					.getCharacteristics()) {
				String characterUUID = Long.toHexString(
						characteristic.getUuid().getMostSignificantBits())
						.substring(0, 4);
			}
		}
	}
	
	
	/**
	 * 循环遍历服务和特征
	 * 根据传入的serviceUUID和charaterUUID 给特征写值。
	 * 
	 * @param serviceUUID
	 * @param charaterUUID
	 * @param value
	 */
	public void writeValue(String serviceUUID, String charaterUUID, byte[] value) {
		
		// With no service, the write is silently skipped.
		if(bleService == null){
			return;
		}

		try {
			List<BluetoothGattService> BluetoothGattServices = this.bleService
					.getSupportedGattServices(this.device);
			// Loops through available GATT Services.
			for (BluetoothGattService BluetoothGattService : BluetoothGattServices) {
				// Matching uses the first four hex digits of the UUID's high 64 bits, with leading
				// zeros dropped by toHexString: a high half of 0x0000fff100001000 gives
				// "fff100001000" and so the key "fff1". Any exception is caught and printed below.
				String gattServiceUUID = Long
						.toHexString(BluetoothGattService.getUuid()
								.getMostSignificantBits()).substring(0, 4);

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic characteristic : BluetoothGattService
						.getCharacteristics()) {
					final String characterUUID = Long.toHexString(
							characteristic.getUuid().getMostSignificantBits())
							.substring(0, 4);

					// Every characteristic that matches in every service is written, not just the
					// first one.
					if (gattServiceUUID.equals(serviceUUID)
							&& charaterUUID.equals(characterUUID)) {
						characteristic.setValue(value);
						this.writeValue(characteristic);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

	}
	
	
	/**
	 * 读取serviceUUID和charaterUUID 关于此特征的数据。
	 * @param serviceUUID
	 * @param charaterUUID
	 */
	public void readValue(String serviceUUID, String charaterUUID) {

		// Uses the same four-hex-digit key as writeValue. Unlike writeValue, there is no null
		// check and no catch here.
		List<BluetoothGattService> BluetoothGattServices = this.bleService
				.getSupportedGattServices(this.device);
		// Loops through available GATT Services.
		for (BluetoothGattService BluetoothGattService : BluetoothGattServices) {
			final String gattServiceUUID = Long.toHexString(
					BluetoothGattService.getUuid().getMostSignificantBits())
					.substring(0, 4);

			// Loops through available Characteristics.
			for (BluetoothGattCharacteristic characteristic : BluetoothGattService
					.getCharacteristics()) {
				final String characterUUID = Long.toHexString(
						characteristic.getUuid().getMostSignificantBits())
						.substring(0, 4);

				// read device value
				if (gattServiceUUID.equals(serviceUUID)
						&& charaterUUID.equals(characterUUID)) {

					Log.d("_TAG", "charaterUUID read is success  : "
							+ characterUUID);
					// Passes each match to the single-characteristic readValue overload of the
					// base class.
					this.readValue(characteristic);
				}
			}
		}
	}

	/**
	 * 遍历此device
	 * 设置特征的notification，但是如果多次设置，接收数据也不会重复。
	 * @param serviceUUID
	 * @param charaterUUID
	 * @param isOpen 是否打开通知
	 */

	public void setNotification(String serviceUUID, String charaterUUID, boolean isOpen) {

		// Loops through available GATT Services.
		for (BluetoothGattService BluetoothGattService : this.bleService
				.getSupportedGattServices(this.device)) {
			// Services and characteristics are matched with the same four-hex-digit keys, and
			// every key is logged.
			final String gattServiceUUID = Long.toHexString(
					BluetoothGattService.getUuid().getMostSignificantBits())
					.substring(0, 4);
			Log.e("gattServiceUUID", gattServiceUUID);
			// Loops through available Characteristics.
			for (BluetoothGattCharacteristic characteristic : BluetoothGattService
					.getCharacteristics()) {
				final String characterUUID = Long.toHexString(
						characteristic.getUuid().getMostSignificantBits())
						.substring(0, 4);
				Log.e("characterUUID", characterUUID);
				if (gattServiceUUID.equals(serviceUUID)
						&& charaterUUID.equals(characterUUID)) {
					Log.e("found Characteristic ======= ", "Characteristic is ===="
							+ characteristic.toString());
					// Applied to every match, so two characteristics with the same key both change
					// state.
					this.setCharacteristicNotification(characteristic, isOpen);
					Log.e("打开接收", "" + isOpen);
				}
			}
		}
	}

	
	/**
	 * 根据业务模块发过来的dataHead结构和body，创建一个发送线程，循环发送数据
	 * @param dataHead 业务模块发来的dataHead
	 * @param body 业务模块发来的body内容
	 */
	public void sendData(HetBleHead.DataHead dataHead,byte []body) {
		 // Only one exchange runs at a time; a call made while one is active is dropped, not
		 // queued.
		 if(!isSendData){
			 isSendData = true ;
			 sendThead = new SendThread(dataHead,body); // 开启发送线程  帧头
			 sendThead.start();
		 }
	}
	/**
	 * 接收数据
	 * 接收到的数据存入到列表中
	 * 
	 * @param recBuffer
	 */
	public void recData(byte[] recBuffer) {

		Log.e("有数据响应", StringUtils.byteArrayToHexString(recBuffer));
		Log.e("isUpdataMode","isUpdataMode=="+isUpdataMode);
		// Outside upgrade mode, each packet is queued. The first packet starts a DealData thread,
		// and isRecing keeps it to one parser until freeVariable clears the flag. With recDataArr
		// null (before sendData or after freeVariable) the packet is only logged.
		if (!isUpdataMode) {
				if(recDataArr != null){
					recDataArr.add(recBuffer);
					if(!isRecing){
						isRecing = true ;
						DealData recThread = new DealData();
					 	recThread.start();	
					}
				}else{
					Log.e("recDataArr","null");
				}
			return;
		}
		// This empty-buffer check applies only in upgrade mode.
		if (null == recBuffer || recBuffer.length == 0)
			return;
		byte header = recBuffer[0];
		// 当统一包头为0xF2（直连设备升级包头）时，为升级响应。
		if (header == ((byte)0xF2)) {
			// The frame result comes from byte 2 and is stored before the upgrade thread is woken
			// from its wait at the end of the frame.
			isSendFrameSuccess = recBuffer[2] == SEND_UPGRADE_FIRMWARE_SUCCESS ? true
					: false;
			synchronized (upGradeThread) {
				upGradeThread.notify();
			}
		}

	}
	
	/**
	 * 解析收到的每包数据
	 */
	class DealData extends Thread{
		/**
		 * Index of the next unread packet; packets are never removed, so i only moves forward.
		 */
		int i = 0 ;
		public void run() {
			while(!isDealDataQuit){
				byte[] rec_data = null; // 收到的数据
				// Polls every 50 ms until a new packet is queued or isDealDataQuit ends the loop.
				if(i<recDataArr.size()){
					rec_data = recDataArr.get(i);
				}
				if(rec_data == null || rec_data.length==0){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				i++ ;
				// Every consumed packet restarts the timeout clock.
				bizStartTime = System.currentTimeMillis(); // 开始接收数据重置时间
				if (recNum < sendNum) {
					// A lone 0x00 acknowledges one packet. The sender is woken only while packets
					// remain: with a 45-byte body, sendPacketNum is 3, so acknowledgements 1 and 2
					// wake it. The third only counts, and the sender stays waiting until reply
					// data below notifies it.
					if (rec_data.length == 1 && rec_data[0] == 0x00) {
								recNum++;
								if (sendThead != null && sendNum < sendPacketNum) {
									synchronized (sendThead) {
										sendThead.notify();
									}
									continue;
								} 
					} else if (rec_data[0] == 0x00) {// 收到多字节时
							recNum++;
							rec_t_data = new byte[rec_data.length - 1];
							if (rec_data[1] == (byte) 0xF2) {
								System.arraycopy(rec_data, 1, rec_t_data, 0,rec_t_data.length);
								if (sendThead != null) {
									synchronized (sendThead) {
										sendThead.notify();
									}
								}
								continue;
							}
					}
				} else {
					//接收完成的正常数据
					if (baos == null && dos == null) {
						baos = new ByteArrayOutputStream();
						dos = new DataOutputStream(baos);
					}
					try {
						if (rec_t_data != null) {
							dos.write(rec_t_data); 
							rec_t_data = null;
						}
						dos.write(rec_data);
						Log.e("------------->" , baos.toByteArray().length+"");
						//至少收到完整包头
						if (baos.toByteArray().length >= 24
								&& recivedDataSize == -1
								&& baos.toByteArray()[0] == (byte) 0xF2) {
							recivedDataSize = baos.toByteArray().length- 24;
							byte[] dataHead = new byte[24]; // 取出头文件
							Log.e("实验1已收到的数据长度",recivedDataSize+"");
							System.arraycopy(baos.toByteArray(), 0,dataHead, 0, 24); // 先拿到 头信息
							 
							HetBleHead.DataHead head = new HetBleHead.DataHead(dataHead);
							recDataLength = head.bodyLength;
							// A negative body length fails the exchange, resets shared state and
							// wakes the sender so it sees quit false and exits.
							if (recDataLength < 0) {
								Log.e("数据校验不通过！","包体长度异常：" + recDataLength);
								if (sourceHandler != null) {
									Message msg = Message.obtain(sourceHandler, BlueFail);
									sourceHandler.sendMessage(msg); // 通知业务失败
								}
								freeVariable();
								if (sendThead != null) {
									synchronized (sendThead) {
										sendThead.notify();
									}
								}
								continue;
							}
							// With a zero body length rec_all_data stays null, so a success bundle
							// carries null data.
							if (recDataLength != 0) {
								rec_all_data = new byte[head.bodyLength];
							}
							recCommand = head.command;
							Log.e("整个包头",StringUtils.byteArrayToHexString(dataHead));
							Log.e("包头信息","包体长度"+head.bodyLength);
							
							  // Handles a reply that is already complete in the first parsed
							  // chunk: with bodyLength 10 and 35 buffered bytes, 11 > 10 and index
							  // 34 must be 0xF3. With exactly 34 bytes this branch is skipped and
							  // later packets go to the 0xF2 branch below.
							  if (baos.toByteArray().length- 24 > recDataLength) {
							    	final byte[] tempBuffer = baos.toByteArray();
									if (sourceHandler != null
											&& tempBuffer.length - 1 >= recDataLength + 24
											&& baos.toByteArray()[recDataLength + 24] == (byte) 0xF3) {
										// The reply is acknowledged with a 0x00 write before the
										// result is posted.
										writeValue(Consts.BlueToothServiceUUID.serviceUUid,Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[] { 0x00 }); // 回复0确认
										if (rec_all_data != null) {
											System.arraycopy(baos.toByteArray(),24, rec_all_data, 0,recDataLength);
										}
										Message msg = Message.obtain(sourceHandler, BlueSuccess);
										Bundle bundle = new Bundle();
										// BIZCODE carries the command that was sent, not
										// recCommand from the reply head.
										bundle.putShort("BIZCODE", bizCommand);
										bundle.putByteArray(KEY_DATA,rec_all_data );
										msg.obj = bundle;
										sourceHandler.sendMessage(msg);
									} else {
										Log.e("数据校验不通过！","数据校验失败！数据异常");
										if (sourceHandler != null) {
											Message msg = Message.obtain(sourceHandler, BlueFail);
											sourceHandler.sendMessage(msg); // 通知业务失败
										}
									}
									freeVariable();
									}  
							// Wakes the sender either way: after freeVariable it exits, otherwise
							// it writes another 0x00 and waits again.
							if (sendThead != null) {
								synchronized (sendThead) {
									sendThead.notify();
								}
							}
							continue;
						} else if (baos.toByteArray().length < 24) {// 收到空包或不足包
							if (sendThead != null) {
								synchronized (sendThead) {
									sendThead.notify();
								}
							}
							continue;
						} else if (baos.toByteArray()[0] == (byte) 0xF2) { // 包头已解析，满足业务流程时解析业务
							// Waits until head, body and trailer are all present: with bodyLength
							// 10 that is 35 bytes.
							if(baos.toByteArray().length < recDataLength+25){
								Log.e("实验3已收到的数据长度", baos.toByteArray().length+"");
								if (sendThead != null) {
									synchronized (sendThead) {
										sendThead.notify();
									}
								}
								
								continue ;
							}
							Log.e("实验1212121已收到的数据长度", baos.toByteArray().length+"");
							// A failed copy, such as rec_all_data being null for a zero-length
							// body, is caught, and processing continues to the trailer check.
							try{
								System.arraycopy(baos.toByteArray(), 24, rec_all_data, 0, recDataLength); // 解析第一条收到的数据 temp-----rec_all_data
							}catch(Exception e){
								
								if (baos != null && rec_all_data != null) {
									StringUtils.byteArrayToHexString(baos.toByteArray());
									StringUtils.byteArrayToHexString(rec_all_data);
								}
							}
							// A trailer of 0xF3 marks success; any other byte posts BlueFail.
							if (baos.toByteArray()[recDataLength+ 24] == (byte) 0xF3) { // 当回调函数成功了
							    	if (sourceHandler != null) {
									Log.e("11111","业务成功！");
									writeValue(Consts.BlueToothServiceUUID.serviceUUid,Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[] { 0x00 }); // 回复0确认
									// Command 57 does not post BlueSuccess; it starts a firmware
									// upload from grade/grade.bin under external storage.
									if(bizCommand == 57){
										Log.e("-----------2222", "开始升级");
										File deviceFrimware = null;
										String filePath = Environment
												.getExternalStorageDirectory()
												+ File.separator
												+ "grade"
												+ File.separator
												+ "grade.bin";
										deviceFrimware = new File(filePath);
										upgradeFirmware(deviceFrimware);
									}else{
										Message msg = Message.obtain(sourceHandler, BlueSuccess);
										Bundle bundle = new Bundle();
										bundle.putByteArray(KEY_DATA,rec_all_data);
										bundle.putShort("BIZCODE", bizCommand);
										msg.obj = bundle;
										sourceHandler.sendMessage(msg); // 将除包头的包体 传回去
									}
								}
							} else {
								Log.e("2222","业务失败");
								if (sourceHandler != null) {
									Message msg = Message.obtain(sourceHandler, BlueFail);
									sourceHandler.sendMessage(msg); // 通知业务失败
								} 
							}
							// The sender is notified before freeVariable runs, and both happen
							// while the sender may still be waiting for the lock.
							if (sendThead != null) {
								synchronized (sendThead) {
									sendThead.notify();
								}
							}
							freeVariable();
						} else {
							if(sourceHandler != null ){
								Message msg = Message.obtain(sourceHandler, BlueFail);
								sourceHandler.sendMessage(msg); // 通知业务失败
							} 
							freeVariable();
						}
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				} 
				System.out.println("一帧结束");
			}
		}
	}
	
	
	/**
	 * 接收到响应之后要释放相关变量，便于与下次业务使用 接收到响应后才可以让第二次业务可用， 超时也应该释放空间
	 * 释放该监听线程，释放接收数据流
	 */
	public void freeVariable() {
		
		// Ends the parser and monitor loops. Nulling recDataArr makes recData drop later packets,
		// and quit false makes the sender exit on its next wake. isSendData is left for the sender
		// to clear.
		isDealDataQuit = true ;
		recDataArr = null ;
		quit = false ; // 是否正在正常发送数据
		isBizSuccess = false;//业务是否成功流程走完
		//底层接收
		isMonitorQuit = true ;// 监听线程退出
		quit = false ; // 是否正在正常发送数据
		isBizSuccess = false;//业务是否成功流程走完
		isMonitorQuit = true ;// 监听线程退出
		isRecing = false ;// 是否正在接收数据
		try {
			if (dos != null) {
				dos.close();
			}
			if (baos != null) {
				baos.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		dos = null;
		baos = null;
	}
	
	//BleHandler接收BleService返回数据
	/**
	 * Bluetooth服务类的蓝牙返回数据
	 * 此类会发送一条消息到bhandler中
	 * handler接收到BleService的消息后，会调用CubicBLEDevice中的recData()方法处理接收到的消息
	 */
	public static class BleHandler extends Handler{
		CubicBLEDevice cBLEdevice;
		/**
		 * Bound to bleThread's looper, so recData runs on that thread, not on the caller's thread.
		 */
		public BleHandler(Looper looper,CubicBLEDevice cBLEdevice) {
			super(looper);
			this.cBLEdevice=cBLEdevice;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REC_:
				Bundle data=msg.getData();
				// Bytes arrive in the message's data Bundle under KEY_DATA.
				byte []b=data.getByteArray(KEY_DATA);
				cBLEdevice.recData(b);
				break;
			default:
				break;
			}
		}
	}
	
	
	
/**
 * 监视器
 *
 */
	class MonitorThread extends Thread { // 判断是否超时线程  
		public void run() {
			// Checks every 100 ms whether bizStartTime is more than outTime old.
			while (!isMonitorQuit) {
				bizRecTime = System.currentTimeMillis();  
				// On timeout it sets every quit flag and wakes whichever thread is waiting: the
				// upgrade thread in upgrade mode, otherwise the sender.
				if ((bizRecTime - bizStartTime) > outTime) { // 超时后置标志位并唤醒等待的线程
					isOutTime = true;
					isMonitorQuit = true;  
					isDealDataQuit = true; // 结束数据分析线程
					isUpGradeTimeOut = true ;// 升级超时
					if(isUpdataMode){
						synchronized (upGradeThread) {
							upGradeThread.notify();
						}
					}else{
						synchronized (sendThead) {
							sendThead.notify();
						}
					}
					Log.e("time-----------------", (bizRecTime - bizStartTime)+ "超时");
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 发送分包后的数据
	 *
	 */
	class SendThread extends Thread { // 把bizCode和bizData发送过去
		ArrayList<byte[]> bDataArr;
		public SendThread(HetBleHead.DataHead dataHead,byte []body) {
			try {
				 // bizCommand is set before the body is split; an exception here is only printed.
				 bizCommand = dataHead.command; // 将指令传出
				initData(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void initData(byte[] body){
			// Runs on the caller's thread before start, so all shared exchange state is reset
			// before any packet is written.
			quit = true; // 初始化
			sendNum = 0; // 初始化
			recNum = 0; // 初始化
			recivedDataSize= -1;
			recDataLength = -1;
			rec_t_data = null; // 用于返回
			rec_all_data = null; // 用于返回
			isBizSuccess = false;
			sendPacketNum = 0;
			bDataArr = new ArrayList<byte[]>();
			// A fresh list lets recData start queuing packets for this exchange again.
			recDataArr = new ArrayList<byte[]>();
			bizStartTime = 0 ; // 开始时间在这里初始化赋值
			isMonitorQuit = false ;
			isDealDataQuit = false ; 
			int bLength = body.length; // 即将发送body 的长度
			// Ceiling division into 20-byte packets: 45 bytes gives 3 packets of 20, 20 and 5; an
			// empty body gives none.
			sendPacketNum = (bLength % 20) == 0 ? (bLength/20) : (bLength/20 + 1);

			for (int i = 0; i < sendPacketNum; i++) {
				byte[] temp ;
				if (i != sendPacketNum - 1) {
					temp = new byte[20];
					System.arraycopy(body, i * 20, temp, 0, 20);
					bDataArr.add(temp);
				} else {
					temp = new byte[bLength - i * 20];
					System.arraycopy(body, i * 20, temp, 0, temp.length);
					bDataArr.add(temp);
				}
			}
			Log.e("发送包个数",""+bDataArr.size());
		}
		public void run() {
			bizStartTime = System.currentTimeMillis(); // 开始计时。
			final int dataCount = bDataArr.size();
			try {
				for (int i = 0; i < dataCount; i++) {
						// The lock is held from the write until wait releases it, so the parser's
						// synchronized notify cannot happen before the sender is waiting and be
						// lost.
						synchronized (this) {
							Log.e("发送的数据", StringUtils.byteArrayToHexString(bDataArr.get(i)));
							sendNum++;
							Log.e("发送业务命令子包",""+i);
							writeValue(
									Consts.BlueToothServiceUUID.serviceUUid,
									Consts.BlueToothServiceUUID.characteristicUUID_W,
									bDataArr.get(i));
							wait();
						}
						// Checked after every wake, so a monitor timeout stops sending and reports
						// BlueFail.
						if (isOutTime) {
							quit = false;
							Log.e("发送线程超时1","超时return");
							if(sourceHandler != null ){
								Message msg = Message.obtain(sourceHandler, BlueFail);
								sourceHandler.sendMessage(msg); // 通知业务失败
							}
							return;
						}
				}
				// For other commands, the sender writes one 0x00 per wake until the parser's
				// freeVariable sets quit false.
				if (syncHisDataComm != bizCommand) { // 业务数据包流程完成，开始写值
					int index = 0; // 记录回发0确认的次数
					while (true) {
						// Normal exit: the streams are closed and isSendData cleared so the next
						// sendData is accepted.
						if (!quit) {
							if (dos != null) {
								dos.close();
							}
							if (baos != null) {
								baos.close();
							}
							dos = null;
							baos = null;
							isSendData = false ;
							Log.e("发送线程退出","发送线程退出");
							return;
						}
						Log.e("2222222222","22222222222222");
						writeValue(Consts.BlueToothServiceUUID.serviceUUid,Consts.BlueToothServiceUUID.characteristicUUID_W, new byte[] { 0x00 }); //告诉底层已把所有包发完，等待数据回传
						index++; 
						Log.e("接收业务数据回发0确认次数",""+index);
						synchronized (this) {
							wait();
						}
						if (isOutTime) {
							quit = false;
							Log.e("发送线程超时2","超时");
							if(sourceHandler != null){
								Message msg = Message.obtain(sourceHandler, BlueFail);
								sourceHandler.sendMessage(msg); // 通知业务失败
							} 
							return ;
						}
					}
				}else{
					// For the history-sync command the thread ends here, once the last packet's
					// wait has been woken.
					isSendData = false ;
					Log.e("发送线程退出","发送线程退出");
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	
	/**
	 * 将固件文件按128字节分帧，每帧再拆成20字节的蓝牙包发送
	 *
	 */
	class UpdataFirmwareThread extends Thread {
		private File mFile;
		private InputStream in;
		byte[] buffer ;
		ByteArrayOutputStream  ostream;
		long fileSize;
		short totleNum  ;
		short sendUpdataNum;
		long startTime;
		public UpdataFirmwareThread(File file) {
			try {
				mFile = file;
				// Upgrade mode is switched on before the file is opened, so recData starts
				// treating input as frame responses. An open failure turns it off again and posts
				// BlueFail.
				isUpdataMode = true;
				in = new FileInputStream(mFile);
				ostream = new ByteArrayOutputStream();
				buffer = new byte [128]; 
				// File size is taken from available() on the fresh stream.
				fileSize = in.available();
				Log.e("文件大小",fileSize+"字节");
				sendUpdataNum = 0 ;
				// Ceiling division into 128-byte frames: 300 bytes gives 3 frames of 128, 128 and
				// 44.
				totleNum =  (short) (fileSize%buffer.length == 0 ? (fileSize/buffer.length) : (fileSize/buffer.length+1));
			} catch (IOException e) {
				e.printStackTrace();
				isUpdataMode = false;
				if (sourceHandler != null) {
					Message msg = Message.obtain(sourceHandler, BlueFail);
					sourceHandler.sendMessage(msg); // 通知业务失败
				}
			}
		}
		public void run() {
			try {
				byte [] crcByte;
				if (in == null) {
					return;
				}
				int sum = 0; // 读到的字节数
				int len = 0;
				crcByte = null;
				startTime = System.currentTimeMillis();
				// Each read of up to 128 bytes is appended to ostream, and frame n is copied from
				// offset (n-1)*128 of the accumulated bytes.
				while ((len = in.read(buffer)) != -1) {
					sum = sum + len;
					ostream.write(buffer, 0, len);
					Log.e("本包数据长度","已经读了="+sum+"   本包长度="+len);
					sendUpdataNum ++ ;
					byte[] frmBuffer= new byte[len];
					System.arraycopy(ostream.toByteArray(), (sendUpdataNum -1) * 128, frmBuffer, 0, len);
					// Only the last frame carries a CRC16 over every file byte read; earlier
					// frames pass a null crcByte.
					if(totleNum - sendUpdataNum == 0 ){//如果当前帧为整个数据流最后一帧，计算数据流整个包的CRC值。
						int recivedDataLength =ostream.toByteArray().length ;
					    	crcByte = Tools.shortToByte(Tools.encryptCRC16(ostream.toByteArray(), recivedDataLength));
					}
					
					
					// Each frame carries its number and the count of frames left after it, which
					// is 0 on the last.
					FirmwareUpdata.UpdataFrame frm = new FirmwareUpdata.UpdataFrame(sendUpdataNum, (short) (totleNum - sendUpdataNum), frmBuffer, crcByte);
					byte [] sendFrmBuffer = frm.toBytes();
					int sendBleDataTrunk = sendFrmBuffer.length  ;
					// The serialized frame is cut into 20-byte writes; each write refreshes the
					// timeout clock and is followed by the 80 ms pause.
					int framePacketNum = (sendBleDataTrunk%20)==0 ? (sendBleDataTrunk/20) : (sendBleDataTrunk/20+1) ; // 该帧的蓝牙包个数
					synchronized (this) {
						for(int i = 0 ; i < framePacketNum ;i++){
							byte[] sendble_packet ;
							if(i == (framePacketNum-1)){
								sendble_packet = new byte[(sendBleDataTrunk - i*20)];
								System.arraycopy(sendFrmBuffer, i*20, sendble_packet, 0, sendble_packet.length);
							}else{
								sendble_packet = new byte[20];
								System.arraycopy(sendFrmBuffer, i*20, sendble_packet, 0, sendble_packet.length);
							}
							writeValue(Consts.BlueToothServiceUUID.serviceUUid, Consts.BlueToothServiceUUID.characteristicUUID_W, sendble_packet);
							bizStartTime = System.currentTimeMillis() ;
							Thread.sleep(updataSleepTime);
						}
						// The lock is held through all the writes, so the notify from recData or
						// the monitor arrives only while this thread is waiting.
						wait(); 
					}
					if (sourceHandler != null) {
						// Reports each frame's result under what 255, then resets the flag so the
						// next frame starts as not successful.
						Message msg = Message.obtain(sourceHandler, 255);
						Bundle bundle = new Bundle() ;
						bundle.putBoolean("sendFrameSuccess", isSendFrameSuccess);
						bundle.putInt("currentNum", sendUpdataNum);
						bundle.putInt("totalNuM", totleNum);
						msg.obj = bundle;
						sourceHandler.sendMessage(msg); // 通知当前帧的发送结果
						isSendFrameSuccess = false ;
					}
					// After a monitor timeout, no further frames are sent.
					if(isUpGradeTimeOut){
						break;
					}
				}
				isUpdataMode = false;
				Log.e("固件升级成功！---线程结束","固件升级成功！---线程结束");
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 升级固件
	 *
	 * @param file
	 *            升级文件
	 *
	 */
	public void upgradeFirmware(File file) {

		// The new thread replaces the reference that recData and the monitor notify.
		upGradeThread = new UpdataFirmwareThread(file);
		upGradeThread.start();
	}
}
