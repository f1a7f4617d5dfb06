/*
 * Plays a BLE device for the app through Robolectric's Bluetooth shadows. The constructor
 * registers the device and routes new GATT connections to accept; advertise answers LE scans;
 * accept publishes the services and moves characteristic writes onto the single radio thread.
 * There, written and het decode each write and reply through notify. All protocol state (rx,
 * txQueue, firmware, records and the upgrade flags) is touched only on that thread, so writes are
 * handled in the order received and sync can wait for them. The static made list lets silenceAll
 * stop every radio between tests.
 */
package com.calsalio.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.calsalio.ble.util.Tools;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a BLE device, driven through Robolectric's Bluetooth shadows: it advertises to LE
 * scans, accepts GATT connections and answers writes, keeping its state (records, reading, firmware).
 * HET profile: service ff12, write ff01, notify ff02, the 24-byte-head frame protocol
 * (F2 head body F3, 20-byte chunks, a 0x00 per chunk, firmware frames F2 01 03 acknowledged F2 01 A1),
 * and for type 26 the TI OAD services. SKIN profile: service fff0, write fff6, notify fff7: each command
 * written there cleans the probe (FF AA FD) and, once the meter is pressed to the skin a moment later,
 * sends the reading of the skin under it, 20 bytes FF water oil elasticity (16-bit, tenths) XOR-check.
 */
public class BleDeviceStandIn {
    /**
     * Client characteristic configuration descriptor, added to each notify characteristic so the
     * app can enable notifications.
     */
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID OAD = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID CC = UUID.fromString("f000ccc0-0451-4000-b000-000000000000");

    public final BluetoothDevice device;
    public final boolean skin;
    /**
     * A sync-data command returns these records joined together; a delete command empties the
     * list.
     */
    public final List<byte[]> records = new ArrayList<byte[]>();
    /**
     * Placed ahead of the request body that a realtime-data command echoes back.
     */
    public byte[] reading = {0x01, 0x2C};
    /** The skin under the meter: water, oil and elasticity in tenths. */
    public int water = 420, oil = 300, elasticity = 0;
    /** How long after cleaning the user presses the meter to the skin (ms). */
    public long pressDelay = 4000;
    /**
     * 1 << 10 is 1024, written big-endian as 04 00 into bytes 1 and 2 of every HET reply.
     */
    public short firmwareVersion = 1 << 10;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    /**
     * upgradeMode is set by the pre-upgrade command and cleared by the last firmware frame;
     * upgraded marks an image that passed its checks on either path.
     */
    public boolean upgradeMode, upgraded;
    /**
     * Stays -1 until an OAD header arrives, then counts the image blocks still to come.
     */
    public int oadBlocks = -1;

    /**
     * One thread carries every write handler, timed send and advertisement, which keeps writes in
     * order and lets the fields below go without locks.
     */
    final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    /**
     * Bytes of the HET frame still being assembled from chunks.
     */
    final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    /**
     * Reply chunks not yet sent.
     */
    final List<byte[]> txQueue = new ArrayList<byte[]>();
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    BluetoothGattCharacteristic notify;

    /** Every stand-in made in this JVM: a radio keeps advertising after its test until it is silenced. */
    static final List<BleDeviceStandIn> made = new ArrayList<BleDeviceStandIn>();

    /** Silences the stand-ins of the tests before, so a test finds only its own devices. */
    public static synchronized void silenceAll() {
        // shutdownNow stops advertising and drops pending timed replies; a silenced radio cannot
        // schedule anything again.
        for (BleDeviceStandIn d : made) d.radio.shutdownNow();
        made.clear();
    }

    public BleDeviceStandIn(String mac, String name, boolean skin) {
        synchronized (BleDeviceStandIn.class) {
            // Registered first, so silenceAll can reach this device even if the setup below fails.
            made.add(this);
        }
        this.skin = skin;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice sd = shadowOf(device);
        sd.setName(name);
        sd.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt g) {
                // Every new GATT connection to this device is taken over by accept.
                accept(g);
            }
        });
    }

    /** Answers every LE scan running now or later, every 100 ms. */
    public void advertise() {
        radio.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Walks a copy of the callback list, so a callback that stops its scan cannot
                // change the list being walked.
                for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(
                        shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
                    cb.onLeScan(device, -50, new byte[0]);
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /** Waits until every write received so far has been handled. */
    public void sync() throws Exception {
        // The radio runs tasks in order, so once this empty task finishes, every write queued
        // before it has been handled.
        radio.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    /** One skin reading frame. */
    static byte[] reading(int water, int oil, int elasticity) {
        byte[] f = new byte[20];
        f[0] = (byte) 0xFF;
        // Values are little-endian: water 420 is 0x01A4, which gives A4 01 in bytes 1 and 2.
        put16(f, 1, water);
        put16(f, 3, oil);
        put16(f, 5, elasticity);
        // Byte 7 is the XOR of bytes 0 to 6; bytes 8 to 19 stay zero.
        for (int i = 0; i < 7; i++) f[7] ^= f[i];
        return f;
    }

    static void put16(byte[] f, int at, int v) {
        f[at] = (byte) v;
        f[at + 1] = (byte) (v >> 8);
    }

    void accept(BluetoothGatt g) {
        gatt = g;
        final ShadowBluetoothGatt sg = shadowOf(g);
        // The app's own callback is saved in app before it is replaced below, so every event still
        // reaches it.
        app = sg.getGattCallback();
        if (skin) {
            BluetoothGattService s = service("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff6-0000-1000-8000-00805f9b34fb", "0000fff7-0000-1000-8000-00805f9b34fb");
            // Index 1 is the notify characteristic, which service adds second.
            notify = s.getCharacteristics().get(1);
            sg.addDiscoverableService(s);
        } else {
            BluetoothGattService s = service("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb");
            notify = s.getCharacteristics().get(1);
            sg.addDiscoverableService(s);
            sg.addDiscoverableService(service(OAD.toString(), "f000ffc1-0451-4000-b000-000000000000", "f000ffc2-0451-4000-b000-000000000000"));
            sg.addDiscoverableService(service(CC.toString(), "f000ccc1-0451-4000-b000-000000000000", "f000ccc2-0451-4000-b000-000000000000"));
        }
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
                // The value is copied at once because the characteristic can be written again
                // before the radio thread reads it.
                final byte[] v = c.getValue().clone();
                radio.execute(new Runnable() {
                    @Override
                    public void run() {
                        written(c.getUuid(), v);
                    }
                });
            }
        });
        // The connection is reported 50 ms later from the radio thread, not from inside the
        // connect call.
        radio.schedule(new Runnable() {
            @Override
            public void run() {
                app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

    static BluetoothGattService service(String uuid, String write, String notify) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(UUID.fromString(notify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        n.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(n);
        return s;
    }

    /**
     * Calls the app's callback directly on the calling thread, which is the radio thread in every
     * use here.
     */
    void send(byte[] value) {
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    void written(UUID uuid, byte[] v) {
        String u = uuid.toString();
        if (u.startsWith("f000ffc1")) {
            // Takes the image length from bytes 2 and 3, little-endian, and divides it by 4 to get
            // the block count: 00 10 is 4096, giving 1024 blocks.
            oadBlocks = (((v[3] & 0xFF) << 8) | (v[2] & 0xFF)) / 4;
            firmware.reset();
        } else if (u.startsWith("f000ffc2")) {
            // Each block write carries 16 image bytes after a 2-byte prefix; the image counts as
            // received when the count reaches zero.
            firmware.write(v, 2, 16);
            if (--oadBlocks == 0) upgraded = true;
        } else if (u.startsWith("0000fff6")) {
            // reading(0xFDAA, 0, 0) puts AA FD in bytes 1 and 2, and every write to fff6 starts
            // this pair of replies again.
            send(reading(0xFDAA, 0, 0));// AA FD: clean finished
            radio.schedule(new Runnable() {
                @Override
                public void run() {
                    send(reading(water, oil, elasticity));
                }
            }, pressDelay, TimeUnit.MILLISECONDS);
        } else if (u.startsWith("0000ff01")) {
            het(v);
        }
    }

    void het(byte[] v) {
        // A lone 0x00 while no frame is being assembled is the phone's acknowledgement: it
        // releases the next queued chunk, or nothing when the queue is empty.
        if (rx.size() == 0 && v.length == 1 && v[0] == 0) {
            if (!txQueue.isEmpty()) send(txQueue.remove(0));
            return;
        }
        rx.write(v, 0, v.length);
        byte[] b = rx.toByteArray();
        // In upgrade mode, frames starting F2 01 03 are parsed before the normal path: a 10-byte
        // head with the body length big-endian in bytes 8 and 9, and zeros in bytes 6 and 7
        // marking the last frame.
        if (upgradeMode && b.length >= 3 && b[1] == 1 && b[2] == 3) {
            if (b.length < 10) return;
            int body = ((b[8] & 0xFF) << 8) | (b[9] & 0xFF);
            boolean last = b[6] == 0 && b[7] == 0;
            // A frame needs its head, its body and a 2-byte CRC, plus a 2-byte whole-image CRC on
            // the last frame; a 16-byte body needs 28 bytes, or 30 when last, and shorter input
            // waits for more chunks.
            if (b.length < 10 + body + 2 + (last ? 2 : 0)) return;
            rx.reset();
            byte[] data = Arrays.copyOfRange(b, 10, 10 + body);
            boolean ok = Arrays.equals(Tools.shortToByte(Tools.encryptCRC16(data, body)), Arrays.copyOfRange(b, 10 + body, 12 + body));
            // A frame with a bad CRC is not written and gets A2 instead of A1; upgradeMode stays
            // on until the last frame arrives.
            if (ok) firmware.write(data, 0, body);
            if (ok && last) {
                byte[] all = firmware.toByteArray();
                // The closing CRC covers every frame body written since the pre-upgrade command
                // reset firmware.
                ok = Arrays.equals(Tools.shortToByte(Tools.encryptCRC16(all, all.length)), Arrays.copyOfRange(b, 12 + body, 14 + body));
                upgraded = ok;
                upgradeMode = false;
            }
            send(new byte[]{(byte) 0xF2, 0x01, ok ? (byte) 0xA1 : (byte) 0xA2});
            return;
        }
        // Every chunk of a normal frame is acknowledged with 0x00 before the frame is checked for
        // completeness.
        send(new byte[]{0});
        if (b.length < 24) return;
        int bodyLen = ((b[22] & 0xFF) << 8) | (b[23] & 0xFF);
        // The frame is complete once the 24-byte head, bodyLen body bytes and the tail byte have
        // arrived; the tail's value is not checked.
        if (b.length < 24 + bodyLen + 1) return;
        rx.reset();
        short cmd = (short) (((b[6] & 0xFF) << 8) | (b[7] & 0xFF));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (cmd == HetBleProtocol.COMMAND_SYNC_DATA) {
            for (byte[] r : records) body.write(r, 0, r.length);
        } else if (cmd == HetBleProtocol.COMMAND_DELETE_DATA) {
            records.clear();
        } else if (cmd == HetBleProtocol.COMMAND_REALTIMEDATA) {
            body.write(reading, 0, reading.length);
            body.write(b, 24, bodyLen);
        } else if (cmd == HetBleProtocol.COMMAND_PRE_UPDATA_FIRMARE) {
            upgradeMode = true;
            firmware.reset();
        }
        // Reply layout: F2, version, 0001, 00, the command, request bytes 8 to 13 echoed, 0C,
        // seven zeros, body length, body, F3, which makes 25 plus the body length.
        byte[] reply = ByteBuffer.allocate(25 + body.size()).put((byte) 0xF2).putShort(firmwareVersion).putShort((short) 1)
                .put((byte) 0).putShort(cmd).put(Arrays.copyOfRange(b, 8, 14)).put((byte) 12).put(new byte[7])
                .putShort((short) body.size()).put(body.toByteArray()).put((byte) 0xF3).array();
        // Any chunks left over from an earlier reply are dropped.
        txQueue.clear();
        // Split into 20-byte chunks, so a 30-byte reply goes out as 20 bytes, then 10.
        for (int i = 0; i < reply.length; i += 20) txQueue.add(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
        send(txQueue.remove(0));
        // Sync data streams every fragment; the other commands wait for the phone's 0x00 each time.
        while (cmd == HetBleProtocol.COMMAND_SYNC_DATA && !txQueue.isEmpty()) send(txQueue.remove(0));
    }
}
