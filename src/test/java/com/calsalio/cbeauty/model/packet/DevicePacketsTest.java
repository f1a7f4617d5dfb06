/*
 * Checks that config models survive a trip through the output packet encoder and back through the
 * matching input packet decoder for four device types. Each block fills a model, encodes it to
 * bytes, decodes those bytes into a model again and compares the fields that were set.
 */
package com.calsalio.cbeauty.model.packet;

import android.app.Application;

import com.calsalio.cbeauty.model.dev.SparyConfigDataModel;
import com.calsalio.cbeauty.model.device.SprayConfigDataModel;
import com.calsalio.cbeauty.model.device.TyraSetConfigModel;
import com.calsalio.cbeauty.model.device.WavebetterSetConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.calsalio.cbeauty.model.device.KYMSprayConfigDataModel;

import static org.junit.Assert.assertEquals;

/** A config frame the app encodes reads back the same on the decoding side (the device's report of it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePacketsTest {

    @Test
    public void configFramesReadBackAsEncoded() {
        WavebetterSetConfigModel w = new WavebetterSetConfigModel();
        w.setConfigMode(2);
        w.setGears3(4);
        w.setRuntime4(25);
        w.setUpdateFlag(1);
        // The bytes from WavebetterOutputPacket.toConfigBytes go straight into
        // WavebetterInputPacket.toConfigModel, so any change to field order or width on one side
        // must be mirrored on the other.
        WavebetterSetConfigModel w2 = WavebetterInputPacket.toConfigModel(WavebetterOutputPacket.toConfigBytes(w));
        assertEquals(2, w2.getConfigMode());
        assertEquals(4, w2.getGears3());
        assertEquals(25, w2.getRuntime4());
        assertEquals(1, w2.getUpdateFlag());

        TyraSetConfigModel t = new TyraSetConfigModel();
        t.setMode(2);
        t.setGears(3);
        t.setBusiSwitch(1);
        TyraSetConfigModel t2 = TyraInputPacket.toConfigModel(TyraOutputPacket.toConfigBytes(t));
        // The whole model is compared through its toString text, so every field that toString
        // prints, including the ones left at their defaults, must come back unchanged.
        assertEquals(t.toString(), t2.toString());

        SparyConfigDataModel s = new SparyConfigDataModel();
        s.setConfigMode("3");
        s.setRunTime("200");
        s.setBusiSwitch("1");
        // The encoder takes the string-typed SparyConfigDataModel through converDate, but the
        // decoder yields the int-typed SprayConfigDataModel, so "3", "200" and "1" come back as 3,
        // 200 and 1. Both sides receive the same extra argument 1.
        SprayConfigDataModel s2 = SprayInputPacket.toConfigModel(SprayOutputPacket.toConfigBytes(SprayOutputPacket.converDate(s), 1), 1);
        assertEquals(3, s2.getConfigMode());
        assertEquals(200, s2.getRunTime());
        assertEquals(1, s2.getBusiSwitch());
    }

    @Test
    public void kymSprayConfigFrameCarriesTheReminderInterval() {
        KYMSprayConfigDataModel k = new KYMSprayConfigDataModel();
        k.setRemindTimeInterval(3);
        // Follows the same converDate, toConfigBytes and toConfigModel path as the spray frame,
        // with 1 passed to both sides.
        KYMSprayConfigDataModel k2 = KYMSprayInputPacket.toConfigModel(KYMSprayOutputPacket.toConfigBytes(KYMSprayOutputPacket.converDate(k), 1), 1);
        assertEquals(3, k2.getRemindTimeInterval());
    }
}
