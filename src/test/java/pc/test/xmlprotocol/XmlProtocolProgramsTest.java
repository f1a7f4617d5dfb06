/*
 * Runs the package's console programs decodeTest, encodeTest and HashMapTest, captures what each
 * prints, and checks known fields and hex prefixes in that output. A second test encodes a packet
 * for a device with an open protocol header and parses the bytes back, to check that the header
 * flags come out unchanged.
 */
package pc.test.xmlprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.protocol.ProtocolManager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class XmlProtocolProgramsTest {

    static String run(Runnable program) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer for the duration of the run. The finally block puts
        // the old stream back even if the program throws, so later output is not lost.
        System.setOut(new PrintStream(out));
        try {
            program.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void decodeEncodeAndTwoLayerRoundTrip() {
        String decoded = run(new Runnable() {
            public void run() {
                decodeTest.main(new String[0]);
            }
        });
        // The captured output is passed as the assertion message, so a failure shows what the
        // program printed.
        assertTrue(decoded, decoded.contains("\"timeCloseM\":153") && decoded.contains("\"sourceFlag\":1611733036"));
        String encoded = run(new Runnable() {
            public void run() {
                encodeTest.main(new String[0]);
            }
        });
        assertTrue(encoded, encoded.startsWith("f241000000accf233c2a600b030000166011182c010003010012998877665500000000000008"));
        String layers = run(new Runnable() {
            public void run() {
                HashMapTest.main(new String[0]);
            }
        });
        // The expected text includes the newline after the first-layer heading, so the hex must
        // start on the line right after it.
        assertTrue(layers, layers.contains("\"mist\":3")
                && layers.contains("编码第一层协议：------------------\nf241008007accf233c2a600b030000166011182c01000301"));
    }

    @Test
    public void encodingKeepsAnOpenProtocolHeader() throws Exception {
        DeviceModel device = new DeviceModel();
        device.setDeviceMac("accf233c2a60");
        device.setDeviceType((byte) 0x0b);
        device.setDeviceSubType((byte) 0x03);
        device.setOpenProtocol(true);
        device.setDataStatus((byte) 1);
        device.setProtocolType((byte) 2);
        PacketModel packet = new PacketModel();
        packet.setDeviceInfo(device);
        packet.setJson("{\"mist\":3}");
        // The protocol XML is loaded from the same path decodeTest uses.
        ProtocolManager.getInstance().loadProtocolXmlPath(decodeTest.xmlPath, null);
        PacketModel sent = new PacketModel();
        sent.setData(ProtocolManager.getInstance().encode(packet));
        // Parsing the encoded bytes fills the device info of sent, and the three assertions below
        // compare it with what was set on device.
        PacketUtils.in(sent);
        assertTrue(sent.getDeviceInfo().isOpenProtocol());
        assertEquals(1, sent.getDeviceInfo().getDataStatus());
        assertEquals(2, sent.getDeviceInfo().getProtocolType());
    }
}
