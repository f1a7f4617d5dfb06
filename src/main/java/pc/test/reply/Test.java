/*
 * Runs a UDP test peer: init creates the UdpManager, starts ReplyManager's keep-reply monitoring,
 * recomputes the broadcast address, sets the local IP and installs ReplyReceiver as the receive
 * callback. Each received datagram goes through ReplyReceiver, which parses it with
 * PacketUtils.in, hands 0x4007 packets of scan length to processReply, and then offers the packet
 * to sendDeviceReply. startRepeatSend and startPeriodicSend start endless sender threads
 * (BroadcastLoop every 3 seconds, FrameLoop every second), but main only calls start. The static
 * fields udpManager, broadcastIp, port, scrollTotal and frameCounter are shared by all these paths
 * and threads, so init must succeed before anything sends.
 */
package pc.test.reply;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.Utils.Logc;
import com.calsalio.wifi.common.callback.IRecevie;
import com.calsalio.wifi.common.core.ReplyManager;
import com.calsalio.wifi.common.core.UdpManager;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketBuffer;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketParseException;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Test {
	/**
	 * Bounded to a capacity of one element, so a put blocks while an element is waiting.
	 */
	public static BlockingQueue<Integer> commandQueue = new LinkedBlockingQueue<>(1);
	static byte[] sampleBody = new byte[] { -14, 65, 0, 0, 7, -84, -49, 35, 75, -23, 74, 8, 14, 0, 0, 82, 2, 101, 52, 57, 54, 51, 97, 57, 55, 99, 49, 51, 98, 51, 101, 49, 52, 57, 55, 101, 48, 48, 102, 50, 102, 53, 49, 97, 56, 100, 98, 56, 49, 96, 19, 31, 26, 1, -6, 12, 45, 10, 20, 5, 0, 0, 0, 45, 30, 0, 0, 32, 0, -1, -39, 0, 45, 30, 0, 0, 32, 0, -1, -39, -39, 0, 45, 30, 0, 0, 32, 0, -1, -39, -39, 0, 45, 30, 0, 0, 32, 0, -104, -59, };

	
	// 广播地址
	static String broadcastIp = "192.168.3.255";
	// 目标端口号
	static int port = 18899;
	
	/**
	 * Assigned only in init; every send path dereferences it, so each one needs init to have
	 * completed first.
	 */
	static UdpManager udpManager;
	
	public static void main(String[] args) {
		start();
	}
	
	public static void start(){
	    try {
			// A SocketException is only printed, so main returns normally with udpManager still
			// unset.
			init();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	public static void init() throws SocketException {

		// The constructor gets the hard-coded broadcastIp. Every send below passes broadcastIp
		// explicitly, so sends use the value recomputed a few steps later instead.
		udpManager = new UdpManager(broadcastIp, port);
		// 启动回复管理监控
		ReplyManager.getInstance().startKeepReply(udpManager);
		
		// Uses the udp.broadcast property if it is set; otherwise it keeps the local IP's first
		// three octets and ends with .255. For example, w.x.y.z becomes w.x.y.255.
		broadcastIp =getBroadcastIp();
		udpManager.setLocalIp(getLocalIp());
		
		System.out.println("==============>本机Ip:"+getLocalIp());
		// 接收回调
		udpManager.setCallback(new ReplyReceiver());

	}

	/**
	 * 设备发送回馈命令
	 * 
	 * @param sourceModel
	 */
	static void sendDeviceReply(PacketModel sourceModel) {
		// Only commands 0x4007 and 0x4005 get an answer, and any other command is ignored. The
		// received model is changed in place and re-encoded, so afterwards it holds this device
		// info and a 22-byte zero body.
		if (sourceModel.getCommand() == 0x4007 || sourceModel.getCommand() == 0x4005) {
			DeviceModel deviceModel = new DeviceModel();
			deviceModel.setDeviceMac("accf23bbeeaa");
			deviceModel.setDeviceType((byte) 0x0b);
			deviceModel.setDeviceSubType((byte) 0x03);
			deviceModel.setCommandType((short) 0x07);
			sourceModel.setDeviceInfo(deviceModel);
			sourceModel.setPort(port);
			sourceModel.setBody(new byte[22]);
			sourceModel.setDeviceInfo(deviceModel);
			byte[] sendBytes = PacketUtils.out(sourceModel);

			// Broadcast to broadcastIp rather than sent back to the sender's IP.
			udpManager.send(sendBytes, broadcastIp, port);
		}
	}

	/**
	 * Builds one packet with a 22-byte zero body aimed at the broadcast address. It lets
	 * makePacketReply adjust it for the local IP and passes the encoded bytes to a new
	 * BroadcastLoop thread, so each call adds one more endless sender.
	 */
	static  void startRepeatSend() {
		PacketModel model = new PacketModel();
		DeviceModel deviceModel = new DeviceModel();
		deviceModel.setDeviceMac("accf23bbeeaa");
		deviceModel.setDeviceType((byte) 0x0b);
		deviceModel.setDeviceSubType((byte) 0x03);
		deviceModel.setCommandType((short) 0x07);
		deviceModel.setProtocolVersion((byte) 0x41);
        model.setBody(new byte[22]);
		model.setDeviceInfo(deviceModel);
		model.setIp(broadcastIp);
		model.setPort(port);
		
		// 生成回复包
		ReplyManager.makePacketReply(model, getLocalIp());
		// Encoded once; BroadcastLoop resends these same bytes every 3 seconds, so later model changes
		// never reach the wire.
		final byte[] sendBytes = PacketUtils.out(model);
		
		new Thread(new BroadcastLoop(sendBytes)).start();
		
	}
	
	/**
	 * Each call starts another FrameLoop thread, and all of them share frameCounter and the
	 * ReplyManager entries.
	 */
	static void startPeriodicSend() {
		new Thread(new FrameLoop()).start();
	}
	
	/**
	 * Counts accepted scan packets and is incremented by ReplyReceiver before processReply runs.
	 * As a short it wraps to a negative value after 32767.
	 */
	static short scrollTotal = 0;
	static short lastFrameSn = 0; 
	/**
	 * Pre-incremented in sendFrame, so the first frame carries 1.
	 */
	static int frameCounter = 0;
	/**
	 * 每隔1秒 逻辑帧序号增1
	 */
	static void sendFrame() {
		PacketModel model = new PacketModel();
		
		// The 54-byte body holds 33 zero bytes, then 4 zero bytes, then frameCounter as a
		// big-endian int at offsets 37 to 40, then 13 bytes left at zero. For example, counter 1
		// is written as 00 00 00 01.
		ByteBuffer byteBuffer = ByteBuffer.allocate(33+4+4+13);
		byte[] stuff = new byte[33];
		byteBuffer.put(stuff);
		byteBuffer.put(new byte[4]);
		byteBuffer.putInt(++frameCounter);
		
		// array() below returns the whole 54-byte backing array whatever the position or limit, so
		// the trailing zeros are sent as well.
		byteBuffer.flip();
		
		
		DeviceModel deviceModel = new DeviceModel();
		deviceModel.setDeviceMac("accf23bbeeaa");
		deviceModel.setDeviceType((byte) 0x0b);
		deviceModel.setDeviceSubType((byte) 0x03);
		deviceModel.setCommandType((short) 0x07);
		deviceModel.setProtocolVersion((byte) 0x41);
		model.setBody(byteBuffer.array());
		model.setDeviceInfo(deviceModel);
		model.setIp(broadcastIp);
		model.setPort(port);
		byte[] updateFlag = new byte[1];
		// Gives a value from 0 to 19, because Math.random() is below 1 and the cast truncates.
		updateFlag[0] = (byte)(20*Math.random());
		model.setUpdateFlag(updateFlag);
		
		
		// 生成回复包
		ReplyManager.makePacketReply(model, getLocalIp());
		
		// Encoded after makePacketReply has adjusted the model. The same model is then registered
		// with ReplyManager, and processReply later calls removeReplyPacket for each received
		// 0x4007 model.
		final byte[] sendBytes = PacketUtils.out(model);
		ReplyManager.getInstance().addPacketReply(model);
		
		
		{
			udpManager.send(sendBytes, broadcastIp, port);
			
			StringBuffer sb = new StringBuffer();
			sb.append(formatNow());
			sb.append(" FrameNo=");
			// Read after encoding, so it shows whatever frame number the device model holds at
			// that point.
			sb.append(model.getDeviceInfo().getFrameSN());
			sb.append(" scroll=");
			sb.append(frameCounter);
		}
		
		
	}
	/**
	 * Returns data[1] when the first byte is -14 (0xF2), else -1. For example, {-14, 65, ...}
	 * gives 65. A non-null empty array throws ArrayIndexOutOfBoundsException.
	 */
	static byte getVersion(byte data[]) {
		byte version = -1;
		if(data != null && data[0] == -14) {
			version = data[1];
		}
		return version;
	}
	
	static void processReply(PacketModel model) {
		byte[] data = model.getBody();
		ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
		byteBuffer.put(data);
		byteBuffer.flip();
		
		// Reads the body big-endian as a version byte, an rv byte, a short frame number and an int
		// read count, then skips the rest. A body shorter than 8 bytes throws
		// BufferUnderflowException.
		byte version = byteBuffer.get();
		byte rv = byteBuffer.get();
		short frameNo = byteBuffer.getShort();
		int readCount = byteBuffer.getInt();
		byteBuffer.get(new byte[data.length-8]);
		
		DeviceModel deviceModel = model.getDeviceInfo();
		// 提取逻辑帧
		int pureVer = version & 0xFE;
		boolean needReply = (version & 0x1) == 1? true:false;
		deviceModel.setSource(pureVer);
		deviceModel.setNeedReply(needReply);
		deviceModel.setFrameSN(frameNo);
		deviceModel.setCommandType((short) 0x4007);
		
		StringBuffer sb = new StringBuffer();
		sb.append(formatNow());
		sb.append(" ");
		sb.append(Thread.currentThread().getName());
		sb.append(" ");
		sb.append(model.getIp());
		sb.append(":");
		sb.append(rv);
		sb.append(" 丢包:");
		// readCount minus the local count, which already includes this packet. For example, a peer
		// count of 10 with 8 packets received prints 2.
		sb.append((readCount-scrollTotal));
		sb.append(" reply=");
		sb.append(deviceModel.isNeedReply());
		sb.append(" 滚动累加:");
		sb.append(scrollTotal);
		sb.append(" 实际次数:");
		sb.append(readCount);
		sb.append(" 字节数:");
		// Estimates the total as the received-packet count times the length of this packet's raw
		// data.
		sb.append((scrollTotal*model.getData().length));
		sb.append(" 帧序号:");
		sb.append(frameNo);
		
		System.err.println(sb.toString()+ " "+ByteUtils.toHexString(model.getData()));
		
		// 回复
		ReplyManager.getInstance().removeReplyPacket(model);
		if(deviceModel.isNeedReply()) {
			// 需要回复
			ReplyManager.makePacketNoReply(model, getLocalIp());
			final byte[] sendBytes = PacketUtils.out(model);
			udpManager.send(sendBytes, model.getIp(), port);
		}
	}
	
	private static void addReply(PacketModel packetModel) {
		ReplyManager.getInstance().addPacketReply(packetModel);
	}
	public static String formatNow() {
		Date now = new Date();
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe, and
		// formatNow is reached from FrameLoop as well as the receive path. The single S prints
		// milliseconds without padding, so 5 ms shows as :5.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");
		String currentTime = simpleDateFormat.format(now);
		return currentTime;
	}

	/**
	 * Round-trips an 18-byte buffer that starts with -14, 65 through PacketUtils.in and out. A
	 * parse failure is printed, not rethrown.
	 */
	static void testParse() {
		System.out.println("hello world...");
		byte[] data = new byte[18];
		data[0] = -14;
		data[1] = 65;

		PacketModel packetModel = new PacketModel();
		packetModel.setData(data);
		packetModel.setCommand((short) 0x0001);
		DeviceModel deviceModel = new DeviceModel();
		packetModel.setDeviceInfo(deviceModel);
		deviceModel.setProtocolVersion((byte) 0x41);

		try {

			PacketUtils.in(packetModel);
			PacketUtils.out(packetModel);

		} catch (PacketParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取本机地址，获取失败时返回null
	 */
	public static InetAddress getLocalAddress() {
		InetAddress ia = null;
		try {

			ia = InetAddress.getLocalHost();

		} catch (UnknownHostException unknownHost) {
			System.out.println("unknown host!");
		}

		return ia;
	}

	/**
	 * 获取本机IP地址
	 */
	public static String getLocalIp() {
		// The udp.local property overrides detection. Otherwise getLocalAddress is called twice,
		// and null is returned when the host can't be resolved.
		if (System.getProperty("udp.local") != null) return System.getProperty("udp.local");
		return getLocalAddress() == null ? null : getLocalAddress().getHostAddress();

	}

	/**
	 * 获取广播地址
	 */
	public static String getBroadcastIp() {
		String host = getLocalIp();
		// getLocalIp is still called before this property check. Without the property, a null
		// local IP makes the split below throw NullPointerException.
		if (System.getProperty("udp.broadcast") != null) return System.getProperty("udp.broadcast");
		String[] ips = host.split("\\.");

		// Treats the network as a /24, keeping three octets and replacing the last with 255.
		String broad = ips[0] + "." + ips[1] + "." + ips[2] + ".255";

		return broad;
	}


    /**
     * Builds a PacketModel from each datagram's raw data, sender IP, start byte, command and
     * version, with Test.port as the port, and parses it. It counts and processes 0x4007 scan
     * packets and then offers every packet that parsed to sendDeviceReply.
     */
    static final class ReplyReceiver implements IRecevie {
        @Override
        public void onRecevie(PacketBuffer buffer) {
            int command = ByteUtils.getCommandNew(buffer.getData());
            PacketModel model = new PacketModel();
            model.setData(buffer.getData());
            model.setIp(buffer.getIp());
            model.setPort(Test.port);
            model.setPacketStart(buffer.getData()[0]);
            model.setCommand((short) command);
            model.setProtocolVersion(Test.getVersion(model.getData()));

            try {
                // A packet that can't be parsed is printed and gets no reply.
                PacketUtils.in(model);

                Logc.e("===============" + model.toString());

            } catch (PacketParseException e) {
                e.printStackTrace();
                return;
            }

            if (model.getCommand() == 0x4007) {
                // Only packets whose length equals ServiceManager.SCAN_PACKET_LENGTH are counted.
                if (buffer.getData().length == ServiceManager.SCAN_PACKET_LENGTH) {
                    Test.scrollTotal++;
                    Test.processReply(model);
                }
            }

            // Also reached for 0x4007 packets already handled by processReply; sendDeviceReply
            // then replaces the device info that processReply filled in.
            Test.sendDeviceReply(model);
        }
    }

    /**
     * Re-reads Test.broadcastIp on every pass, so a later change to that field redirects the same
     * bytes. An interrupt is printed and the loop carries on, so interrupting the thread does not
     * stop it.
     */
    static final class BroadcastLoop implements Runnable {
        final byte[] data;

        BroadcastLoop(byte[] sendBytes) {
            data = sendBytes;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Test.udpManager.send(data, Test.broadcastIp, Test.port);
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each cycle lasts one second plus the time sendFrame takes. Interrupts are printed and
     * ignored, but any other exception from sendFrame ends the thread.
     */
    static final class FrameLoop implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Test.sendFrame();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
