package udpdevice;

import com.elberen.cooee.Cooee;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for a Wi-Fi device on the LAN (UDP, packet layout of wifi.common.packet.PacketUtils). It
 * listens on setting "udp.device.host" (default 127.0.0.1) and "udp.device.port" (default 18899),
 * reports itself as the device type and subtype of settings "udp.device.type" and "udp.device.subtype" (default 11
 * and 3; 36 and 2 play that sprayer kind, and so on), keeps its state (for type 11 the 22-byte body of
 * src/main/assets/protocol/0b_03.xml; for the other kinds a 64-byte config frame and run frame whose byte i
 * holds i, which every kind's device page reads; and the server and key it was bound to) and answers the
 * sender: scan 0x4007, query 0x4005 and status 0x4001 with a report 0x07 of its state, and it reports its
 * state every 2 s to the phone that scanned last, as a device on the LAN does; control 0x4002 replaces the
 * state and answers status 0x05 (with its run data when it has one, as the cbeauty devices answer a config
 * with their run frame; playing a skin meter, a test config gives the run frame of a reading of the asked
 * part); bind 0x4017 ("ip:port;key") answers 0x17. After awaitSetup() it is a device not yet
 * set up: off the LAN (it answers nothing) until it joins the network it hears in the phone's Cooee
 * smart-config rounds (com.elberen.cooee.Cooee: "COOEE", SSID, password, on setting "smartconfig.host") or is
 * given on its hotspot (joinNetwork, from the AP stand-in's config page). Switched off (on false) it answers and reports
 * nothing; online() is what its link to the cloud shows: switched on and set up. Run as "probe HOST" it plays the
 * phone instead: it sends five v65 scans to HOST and prints what comes back (used with pc.test.reply.Test).
 */
public class UdpDeviceStandIn {
    public final String mac;
    public volatile byte[] state = {0x60, 0x11, 0x18, 0x2c, 1, 0, 3, 1, 0, 0x12, (byte) 0x99, (byte) 0x88, 0x77, 0x66, 0x55, 0, 0, 0, 0, 0, 0, 8};
    public volatile byte[] run;
    public volatile String boundTo;
    public volatile byte type = Integer.getInteger("udp.device.type", 0x0b).byteValue(), subtype = Integer.getInteger("udp.device.subtype", 0x03).byteValue();
    public volatile String network;
    public volatile boolean joined = true, setUp = true, on = true;
    volatile InetAddress phone;
    volatile int phonePort;
    volatile byte phoneVersion;
    final DatagramSocket socket;
    private final Random random = new Random();

    public UdpDeviceStandIn(String host, int port, String mac) throws Exception {
        this.mac = mac;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, port));
        if (type != 0x0b) {
            state = new byte[64];
            for (int i = 0; i < state.length; i++) state[i] = (byte) i;
            run = state.clone();
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    public UdpDeviceStandIn start() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (!socket.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(p);
                        answer(Arrays.copyOf(p.getData(), p.getLength()), p.getAddress(), p.getPort());
                    } catch (Exception e) {
                        if (!socket.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "UdpDeviceStandIn");
        t.setDaemon(true);
        t.start();
        Thread reports = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        Thread.sleep(2000);
                        if (phone != null && joined && on) send((short) 0x07, phoneVersion, state, phone, phonePort);
                    } catch (Exception e) {
                        if (!socket.isClosed()) e.printStackTrace();
                    }
                }
            }
        }, "UdpDeviceStandIn reports");
        reports.setDaemon(true);
        reports.start();
        return this;
    }

    public UdpDeviceStandIn awaitSetup() throws Exception {
        joined = setUp = false;
        final DatagramSocket ear = new DatagramSocket(null);
        ear.setReuseAddress(true);
        ear.bind(new InetSocketAddress(System.getProperty("smartconfig.host", "127.0.0.1"), Cooee.COOEE_PORT));
        ear.setSoTimeout(200);
        Thread t = new Thread(() -> {
            byte[] b = new byte[256];
            while (!socket.isClosed()) {
                try {
                    ear.receive(new DatagramPacket(b, b.length));
                    int s = b[5] & 0xFF;
                    if (new String(b, 0, 5, "UTF-8").equals("COOEE")) {
                        joinNetwork(new String(b, 6, s, "UTF-8"), new String(b, 7 + s, b[6 + s] & 0xFF, "UTF-8"));
                    }
                } catch (Exception e) {
                    // no round yet
                }
            }
            ear.close();
        }, "UdpDeviceStandIn smart-config");
        t.setDaemon(true);
        t.start();
        return this;
    }

    /** Joins unless setting "wifi.password" (the home network's password, any when unset) says otherwise. */
    public void joinNetwork(String ssid, String password) {
        if (!password.equals(System.getProperty("wifi.password", password))) {
            return;
        }
        if (!(ssid + ";" + password).equals(network)) {
            network = ssid + ";" + password;
            System.out.println("device " + mac + " joins network " + ssid);
        }
        joined = setUp = true;
    }

    /** On the network, as its link to the cloud shows (the phone's reach aside): switched on and set up. */
    public boolean online() {
        return on && setUp;
    }

    void answer(byte[] data, InetAddress from, int port) throws Exception {
        if (!joined || !on) return;
        PacketModel in = new PacketModel();
        in.setData(data);
        PacketUtils.in(in);
        DeviceModel req = in.getDeviceInfo();
        String target = req.getDeviceMac();
        if (!target.equals("000000000000") && !target.equalsIgnoreCase(mac)) return;
        short reply;
        switch (req.getCommandType()) {
            case 0x4007:
                phone = from;
                phonePort = port;
                phoneVersion = req.getProtocolVersion();
                reply = 0x07;
                break;
            case 0x4005: case 0x4001:
                reply = 0x07;
                break;
            case 0x4002:
                byte[] s = state.clone();
                System.arraycopy(in.getBody(), 0, s, 0, Math.min(s.length, in.getBody().length));
                state = s;
                if (type == 31 && in.getBody().length >= 31 && in.getBody()[21] != 0) {
                    run = skinReading(in.getBody());
                }
                reply = 0x05;
                break;
            case 0x4017:
                boundTo = new String(in.getBody(), "UTF-8");
                reply = 0x17;
                break;
            default:
                return;
        }
        System.out.println("device " + mac + " <- 0x" + Integer.toHexString(req.getCommandType() & 0xFFFF) + " from " + from.getHostAddress()
                + ", state " + ByteUtils.toHexString(state));
        send(reply, req.getProtocolVersion(), reply == 0x05 && run != null ? run : state, from, port);
    }

    void send(short command, byte protocolVersion, byte[] body, InetAddress to, int port) throws Exception {
        DeviceModel d = new DeviceModel();
        d.setDeviceMac(mac);
        d.setDeviceType(type);
        d.setDeviceSubType(subtype);
        d.setProtocolVersion(protocolVersion);
        d.setCommandType(command);
        PacketModel out = new PacketModel();
        out.setDeviceInfo(d);
        out.setBody(body);
        byte[] bytes = PacketUtils.out(out);
        socket.send(new DatagramPacket(bytes, bytes.length, to, port));
    }

    /**
     * A skin meter (type 31) asked to test a part (config frame as SkinOutputPacket writes it: time at 8..14, part at
     * 21) measures it: its run frame (as SkinInputPacket.toRunModel reads it, 48 bytes) carries the asked time and
     * part, answer 5 (done) and the reading, water, oil and elasticity in tenths (low byte, high byte).
     */
    byte[] skinReading(byte[] config) {
        byte[] r = new byte[48];
        r[0] = 8;//电量
        r[6] = 1;//时间类型
        System.arraycopy(config, 8, r, 7, 7);//年月日时分秒星期
        r[18] = 5;
        r[20] = config[21];
        int[] tenths = {300 + random.nextInt(301), 100 + random.nextInt(301), 10 + random.nextInt(81)};
        for (int i = 0; i < 3; i++) {
            r[21 + 2 * i] = (byte) tenths[i];
            r[22 + 2 * i] = (byte) (tenths[i] >> 8);
        }
        return r;
    }

    /** Phone side for pc.test.reply.Test: five v65 scans (0x01 + 32-byte key) to host, printing the answers. */
    public List<PacketModel> probe(String host, int port) throws Exception {
        List<PacketModel> answers = new ArrayList<PacketModel>();
        socket.setSoTimeout(1000);
        DeviceModel d = new DeviceModel();
        d.setCommandType((short) 0x4007);
        PacketModel scan = new PacketModel();
        scan.setDeviceInfo(d);
        byte[] key = new byte[33];
        key[0] = 0x01;
        Arrays.fill(key, 1, 33, (byte) 'k');
        scan.setUserKey(key);
        byte[] bytes = PacketUtils.out(scan);
        byte[] buf = new byte[2048];
        for (int i = 0; i < 5; i++) {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port));
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    PacketModel m = new PacketModel();
                    m.setData(Arrays.copyOf(p.getData(), p.getLength()));
                    PacketUtils.in(m);
                    System.out.println("probe <- " + p.getAddress().getHostAddress() + " " + m);
                    answers.add(m);
                }
            } catch (java.net.SocketTimeoutException e) {
                // next scan
            }
        }
        return answers;
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("udp.device.host", "127.0.0.1");
        int port = Integer.getInteger("udp.device.port", 18899);
        UdpDeviceStandIn s = new UdpDeviceStandIn(host, port, System.getProperty("udp.device.mac", "accf235614bc"));
        if (args.length > 1 && args[0].equals("probe")) {
            s.probe(args[1], port);
            s.close();
            return;
        }
        System.out.println("UDP device stand-in " + s.mac + " on " + host + ":" + s.getPort());
        s.start();
        Thread.currentThread().join();
    }
}
