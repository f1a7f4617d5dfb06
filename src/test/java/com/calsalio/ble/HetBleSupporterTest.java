/*
 * Drives the BLE layer end to end against a BleDeviceStandIn advertising under one MAC. setUp
 * enables the LE feature and initialises the supporter; each test then connects and issues a data,
 * clearing, real-time or upgrade command, and finally checks what the device object holds. Result
 * turns the asynchronous callbacks into a blocking get() by way of a latch, and it moves the main
 * looper's clock on while it waits, so every test calls get() before it asserts anything. The
 * device name chooses the firmware path: het-cup-6-1 upgrades by frames after preUpgrade, and
 * het-btn-26-1 upgrades through OAD blocks.
 */
package com.calsalio.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calsalio.common.callback.ICallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HetBleSupporterTest {
    static final String MAC = "C0:FF:EE:00:00:01";
    /**
     * The device built by the latest test; after the app's commands, tests read its records, its
     * mode flags and the firmware it received.
     */
    BleDeviceStandIn standIn;

    /** Completes on failure or on a final success (-1 for commands, 100 for upgrades). */
    static class Result<T> implements ICallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T value;
        /**
         * Holds the last success code or the failure id; the upgrade tests read it afterwards to
         * check for the final 100.
         */
        int code = 1;

        public void onSuccess(T arg, int what) {
            value = arg;
            code = what;
            // Intermediate success codes only store the value, so progress reports don't end the
            // wait.
            if (what == -1 || what == 100) done.countDown();
        }

        public void onFailure(int errorId, String msg, int what) {
            code = errorId;
            done.countDown();
        }

        /** Robolectric's clock drives the BLE threads' delayed messages, so it is moved on while waiting. */
        T get() throws InterruptedException {
            // The loop allows up to 2000 rounds of 10 ms, which is about 20 s of real time and the
            // same amount of looper time, before the assertion below fails.
            for (int i = 0; i < 2000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            }
            assertTrue("no answer", done.getCount() == 0);
            return value;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        HetBleSupporter.supporter().init(app);
        BleDeviceStandIn.silenceAll();
    }

    HetBleDevice connect(String name) throws Exception {
        standIn = new BleDeviceStandIn(MAC, name, false);
        standIn.advertise();
        Result<HetBleDevice> r = new Result<HetBleDevice>();
        // connect is given the MAC without colons here, while scanConnectAndSyncData passes it
        // with colons, so both spellings are exercised.
        HetBleSupporter.connecter().connect(MAC.replace(":", ""), r);
        return r.get();
    }

    @Test
    public void scanConnectAndSyncData() throws Exception {
        standIn = new BleDeviceStandIn(MAC, "het-cup-6-1", false);
        standIn.records.add(new byte[]{1, 2, 3, 4});
        // A second record of 18 bytes follows the first record of 4, so a sync should return 4 +
        // 18 = 22 bytes, and the last byte holds the value 22.
        standIn.records.add(new byte[]{5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22});
        standIn.advertise();
        Result<List<BleModel>> scan = new Result<List<BleModel>>();
        HetBleSupporter.scanner().startScanByType("6", 500, scan);
        // The test expects the scan by type "6" to find this device and to report its MAC in
        // lowercase without colons.
        assertEquals("c0ffee000001", scan.get().get(0).getMac());

        Result<HetBleDevice> con = new Result<HetBleDevice>();
        HetBleSupporter.connecter().connect(MAC, con);
        HetBleDevice dev = con.get();
        Result<byte[]> sync = new Result<byte[]>();
        dev.syncData(sync);
        assertEquals(22, sync.get().length);
        assertEquals(22, sync.get()[21]);
        assertEquals("1.0.0", dev.getVersion());
    }

    @Test
    public void clearDataThenSyncIsEmpty() throws Exception {
        HetBleDevice dev = connect("het-cup-6-1");
        standIn.records.add(new byte[]{1, 2, 3, 4});
        Result<byte[]> clear = new Result<byte[]>();
        dev.clearData(clear);
        // Clearing answers with an empty array; the sync after it also finds nothing, and the
        // device's own record list ends up empty.
        assertEquals(0, clear.get().length);
        Result<byte[]> sync = new Result<byte[]>();
        dev.syncData(sync);
        assertEquals(0, sync.get().length);
        assertTrue(standIn.records.isEmpty());
    }

    @Test
    public void realTimeDataCarriesUserId() throws Exception {
        HetBleDevice dev = connect("het-cup-6-1");
        Result<byte[]> r = new Result<byte[]>();
        // A 23-byte user id made entirely of nines; the 25-byte answer is expected to carry 0x2C
        // at index 1 and a nine as its final byte.
        dev.getRealTimeData(new byte[]{9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9}, r);
        byte[] data = r.get();
        assertEquals(25, data.length);
        assertEquals(0x2C, data[1]);
        assertEquals(9, data[24]);
    }

    @Test
    public void upgradeFirmwareByFrames() throws Exception {
        HetBleDevice dev = connect("het-cup-6-1");
        Result<byte[]> pre = new Result<byte[]>();
        // Puts the device into upgrade mode before the image is sent; "1.2.3" is passed along as
        // the target version.
        dev.preUpgrade(pre, "1.2.3");
        pre.get();
        assertTrue(standIn.upgradeMode);
        byte[] image = new byte[200];
        // The multiples of 7 give varied byte values, so a frame that is lost, repeated or
        // reordered makes the final array comparison fail.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        Result<byte[]> up = new Result<byte[]>();
        dev.upgradeFirmware(file(image), up);
        up.get();
        // 100 is the final progress code, the one that released the latch.
        assertEquals(100, up.code);
        assertTrue(standIn.upgraded);
        assertArrayEquals(image, standIn.firmware.toByteArray());
    }

    @Test
    public void upgradeFirmwareByOad() throws Exception {
        HetBleDevice dev = connect("het-btn-26-1");
        byte[] image = new byte[48];
        image[6] = 12; // 12 words = 48 bytes = 3 blocks
        // Bytes 0 to 7 stay zero apart from the length byte, and bytes 8 onward get distinct
        // values, so the received image can be compared byte for byte.
        for (int i = 8; i < image.length; i++) image[i] = (byte) i;
        Result<byte[]> up = new Result<byte[]>();
        dev.upgradeFirmware(file(image), up);
        up.get();
        assertEquals(100, up.code);
        // Called before the device's upgraded flag and firmware are read.
        standIn.sync();
        assertTrue(standIn.upgraded);
        assertArrayEquals(image, standIn.firmware.toByteArray());
    }

    static File file(byte[] data) throws Exception {
        File f = File.createTempFile("firmware", ".bin");
        // The file is removed only when the JVM exits, not when the test ends.
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }
}
