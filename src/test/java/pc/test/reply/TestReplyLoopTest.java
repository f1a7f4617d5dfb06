package pc.test.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.wifi.common.model.PacketModel;



import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import udpdevice.UdpDeviceStandIn;

public class TestReplyLoopTest {

    @org.junit.After
    public void clearSettings() {
        System.clearProperty("udp.local");
        System.clearProperty("udp.broadcast");
    }

    @org.junit.Test
    public void simulatorAnswersTheStandInsScans() throws Exception {
        System.setProperty("udp.local", "127.0.0.2");
        System.setProperty("udp.broadcast", "127.0.0.1");
        UdpDeviceStandIn probe = new UdpDeviceStandIn("127.0.0.1", 0, "000000000000");
        // Test.port has to be assigned before Test.init() runs.
        Test.port = probe.getPort();
        Test.init();
        byte[] unparseable = new byte[51]; // a scan's length and command with a broken header
        unparseable[0] = (byte) 0xf2;
        unparseable[3] = 0x40;
        unparseable[4] = 0x07;
        DatagramSocket phone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // Goes out before the probe, so the five reports and five acks below must come through
        // even after one malformed datagram.
        phone.send(new DatagramPacket(unparseable, 51, InetAddress.getByName("127.0.0.2"), Test.port));
        phone.close();
        List<PacketModel> answers = probe.probe("127.0.0.2", Test.port);
        probe.close();
        Test.udpManager.close();
        assertEquals(5, Test.scrollTotal);
        int reports = 0, acks = 0;
        for (PacketModel m : answers) {
            // A report is command 0x07 carrying this MAC. An ack is command 0x4007 whose first
            // body byte has bit 0 clear.
            if (m.getDeviceInfo().getCommandType() == 0x07 && m.getMacAddr().equals("accf23bbeeaa")) reports++;
            if (m.getDeviceInfo().getCommandType() == 0x4007 && (m.getBody()[0] & 1) == 0) acks++;
        }
        assertEquals(5, reports);
        assertEquals(5, acks);
    }
}
