/*
 * A static registry of IObserver instances that passes out incoming packets. When a protocol is
 * loaded, dispatchPacket first decodes the packet body to JSON, then walks a snapshot of the
 * observers. The SmartLinkManipualtor observer gets each packet that has device info. Other
 * observers get a packet only when its command type maps to one of the COMMAND_ codes, which is
 * written into the packet before delivery. Every method is synchronized on the class.
 */
package com.calsalio.UdpCore.observer;

import com.calsalio.UdpCore.Utils.Logc;
import com.calsalio.UdpCore.smartlink.SmartLinkManipualtor;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.ProtocolManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 模式识别的主体类,按照观察者模式设计
 *
 */

public class Observable {
	/**
	 * Shared by the whole process. Duplicate detection depends on the observers' equals and
	 * hashCode.
	 */
	private static Set<IObserver> observers = new HashSet<IObserver>();
	public static final short COMMAND_PRIMARY = 1;//数据上报
	public static final short COMMAND_SECONDARY = 2;//设备状态
	public static final short COMMAND_TERTIARY = 3;//智连
	public static final short COMMAND_QUATERNARY = 4;//控制回应

	public static synchronized void addObserver(IObserver observer) {
		if (observer != null) {
			if (!observers.contains(observer))
				observers.add(observer);
		}
	}

	public static synchronized void removeObserver(IObserver observer) {
		if (observers.contains(observer)) {
			observers.remove(observer);

		}
	}

	public static synchronized void clearObservers() {
			observers.clear();
	}

	/**
	 * Synchronized on the class, so other threads cannot add or remove observers while a packet is
	 * being dispatched; an observer that leaves from its own receive (a finished bind) leaves a copy
	 * of the set being walked, and the others still get the packet.
	 */
	public static synchronized void dispatchPacket(PacketModel packet) {
		if (packet != null) {
			//开放协议解码
			if (ProtocolManager.getInstance().isLoad() && packet.getBody() != null) {
				// A failed decode is ignored, and the packet is still dispatched without JSON.
				try {
					String json = ProtocolManager.getInstance().decode(packet);
					packet.setJson(json);
					Logc.e("@@@@@toJson:"+json);

				} catch (Exception e) {

				}
			}

			for (IObserver observer : new HashSet<IObserver>(observers)) {
				// Called for each observer because all of them receive the same packet object, and
				// setCommand below changes it.
				packet.resetCommendType();
				// Matched by simple class name, ignoring case. A matching observer skips the
				// command-type filter.
				if (SmartLinkManipualtor.class.getSimpleName().equalsIgnoreCase(observer.getClass().getSimpleName())) {
					if (packet.getDeviceInfo() != null) {
						observer.receive(packet);
					}

				} else {
					if (packet.isOpenProtocol()) {
						DeviceModel deviceInfo = packet.getDeviceInfo();
						if (deviceInfo != null) {
							// Open-protocol mapping: for example, 0x0104 gives COMMAND_PRIMARY,
							// 0x0305 gives COMMAND_SECONDARY and 0x010e gives COMMAND_QUATERNARY.
							// Any other type is not delivered to this observer.
							if (deviceInfo.getCommandType() == (short)0x0204
							|| deviceInfo.getCommandType() == (short)0x0304
							|| deviceInfo.getCommandType() == (short)0x0104) {
								packet.setCommand(COMMAND_PRIMARY);
								observer.receive(packet);
							}  else if (deviceInfo.getCommandType() == (short)0x0105
									|| deviceInfo.getCommandType() == (short)0x0305) {
								packet.setCommand(COMMAND_SECONDARY);
								observer.receive(packet);
							} else if (deviceInfo.getCommandType() == (short)0x010e) {
								packet.setCommand(COMMAND_QUATERNARY);
								observer.receive(packet);
							}
						}
					} else {
						DeviceModel deviceInfo = packet.getDeviceInfo();
						if (deviceInfo != null) {
							// Legacy mapping: 7 gives COMMAND_PRIMARY, 5 gives COMMAND_SECONDARY,
							// and 0x17 or 0x01 gives COMMAND_TERTIARY. Other types are dropped.
							if (deviceInfo.getCommandType() == 7) {// 设备上报
								packet.setCommand(COMMAND_PRIMARY);
								observer.receive(packet);
							} else if (deviceInfo.getCommandType() == 5) {// 设备状态
								packet.setCommand(COMMAND_SECONDARY);
								observer.receive(packet);
							} else if (deviceInfo.getCommandType() == 0x17 || deviceInfo.getCommandType() == 0x01) {// 智连
								packet.setCommand(COMMAND_TERTIARY);
								observer.receive(packet);
							}
						}

					}
				}
			}
		}
	}

}
