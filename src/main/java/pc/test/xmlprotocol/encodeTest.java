/*
 * Encodes a fixed JSON field set into packet bytes. It fills a PacketModel with the device MAC,
 * type and subtype, attaches the JSON and loads the protocol XML from decodeTest.xmlPath. It then
 * prints the bytes returned by ProtocolManager.encode as hex. Any exception is printed.
 */
package pc.test.xmlprotocol;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.ProtocolManager;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;

public class encodeTest {

    public static void main(String[] args) {
        try {
            PacketModel packetModel = new PacketModel();

            DeviceModel deviceModel = new DeviceModel();
            packetModel.setDeviceInfo(deviceModel);
            deviceModel.setDeviceMac("accf233c2a60");
            deviceModel.setDeviceType((byte) 0x0b);
            deviceModel.setDeviceSubType((byte) 0x03);
            String json = "{\"presetStartupTimeH\":136,\"presetShutdownTimeM\":85,\"updateFlag\":8,\"timeCloseH\":18,\"color\":1,\"light\":1,\"timeCloseM\":153,\"sourceFlag\":1611733036,\"mist\":3,\"presetStartupTimeM\":119,\"presetShutdownTimeH\":102}";
            packetModel.setJson(json);
            ProtocolManager.getInstance().loadProtocolXmlPath(decodeTest.xmlPath, null);
            byte[] data = ProtocolManager.getInstance().encode(packetModel);
            System.out.println(StringUtil.byteArrayToHexString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
