package com.calsalio.ble2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalio.ble.BleDeviceStandIn;
import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleStateListener;
import com.calsalio.ble2.p1.P1BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P1BleDeviceTest {

    @Test
    public void connectResetAndReadSkinReading() throws Exception {
        BleDeviceStandIn meter = new BleDeviceStandIn("C0:FF:EE:00:00:02", "skin-meter", true);
        meter.water = 452;
        meter.pressDelay = 100;
        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        P1BleDevice device = new P1BleDevice(new BleModel(meter.device, -50),
                "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff7-0000-1000-8000-00805f9b34fb");
        device.addStateListener("test", new IBleStateListener() {
            public void onDisconnected() {}
            public void onConnecting() { events.add("failed"); }
            public void onDataReceived(byte[] data) { events.add(data); }
            public void onReady() { events.add("ready"); }
        });
        device.connect();
        assertEquals("ready", events.poll(10, TimeUnit.SECONDS));
        assertTrue(device.isConnected());

        device.writeCharacteristic2("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff6-0000-1000-8000-00805f9b34fb", new byte[]{(byte) 0xFE});
        byte[] clean = (byte[]) events.poll(10, TimeUnit.SECONDS);
        assertEquals((byte) 0xFD, clean[2]);

        byte[] reading = (byte[]) events.poll(10, TimeUnit.SECONDS);
        assertEquals(20, reading.length);
        assertEquals(452, (reading[1] & 0xFF) + ((reading[2] & 0xFF) << 8));
        assertEquals(300, (reading[3] & 0xFF) + ((reading[4] & 0xFF) << 8));
        assertEquals(reading[0] ^ reading[1] ^ reading[2] ^ reading[3] ^ reading[4] ^ reading[5] ^ reading[6], reading[7]);
    }
}
