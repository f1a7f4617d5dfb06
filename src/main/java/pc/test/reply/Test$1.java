package pc.test.reply;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.Utils.Logc;
import com.calsalio.wifi.common.callback.IRecevie;
import com.calsalio.wifi.common.model.PacketBuffer;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketParseException;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.utils.ByteUtils;

final class Test$1 implements IRecevie {
    @Override
    public void onRecevie(PacketBuffer buffer) {
        // The command is read from the raw bytes before the full parse.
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
            // Only packets whose length equals ServiceManager.a are counted.
            if (buffer.getData().length == ServiceManager.a) {
                // Incremented before processReply, so the loss figure uses the updated total.
                Test.scrollTotal++;
                Test.processReply(model);
            }
        }

        Test.sendDeviceReply(model);
    }
}
