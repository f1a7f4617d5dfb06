/*
 * Decodes one fixed hex packet end to end. It converts the hex to bytes and fills a PacketModel
 * with the start byte, command and protocol version. It parses the model with PacketUtils.in,
 * loads the protocol XML, and prints the JSON produced by ProtocolManager.
 */
package pc.test.xmlprotocol;

import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.protocol.ProtocolManager;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;
import com.calsalio.wifi.common.utils.ByteUtils;

public class decodeTest {

    /**
     * The protocol.xml.dir system property overrides this relative default, and encodeTest and
     * HashMapTest read this field too.
     */
    static String xmlPath = System.getProperty("protocol.xml.dir", "src/main/assets/protocol");

    static String hexPacket = "f241000007accf235614bc0b030000166011182c0100030113129988776655443322110100089f01";

    public static void main(String[] args) {
        try {
            System.out.println(hexPacket);
            byte[] data = StringUtil.hexStringToByteArray(hexPacket);
            if (data == null || data.length == 0) {
                return;
            }
            byte packetStart = data[0];
            int command = ByteUtils.getCommandNew(data);
            // A start byte of 90 switches command extraction to getCommandForOpen.
            if (packetStart == 90) {
                command = ByteUtils.getCommandForOpen(data);
            }
            PacketModel packetModel = new PacketModel();
            packetModel.setData(data);
            packetModel.setIp("192.168.1.1");
            packetModel.setPacketStart(packetStart);
            packetModel.setCommand((short) command);
            byte version = ByteUtils.getProtocolVersion(packetModel.getData());
            packetModel.setProtocolVersion(version);
            PacketUtils.in(packetModel);

            ProtocolManager.getInstance().loadProtocolXmlPath(xmlPath, null);
            String json = ProtocolManager.getInstance().decode(packetModel);
            System.out.println("输出JSON.格式:");
            System.out.println(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
