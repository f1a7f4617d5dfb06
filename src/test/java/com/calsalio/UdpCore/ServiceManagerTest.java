package com.calsalio.UdpCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.wifi.common.callback.OnSendListener;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.ProtocolManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import udpdevice.UdpDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceManagerTest {

    /**
     * Runs after every test, so one test's port and broadcast address do not leak into the next.
     */
    @After
    public void clearSettings() {
        System.clearProperty("udp.broadcast");
        System.clearProperty("udp.device.port");
    }

    @Test
    public void deviceStateReachesObserverAndControlChangesIt() throws Exception {
        UdpDeviceStandIn device = new UdpDeviceStandIn("127.0.0.1", 0, "accf235614bc").start();
        System.setProperty("udp.broadcast", "127.0.0.1");
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        // The protocol definitions are loaded before the service starts; the report check below
        // reads the decoded JSON.
        ProtocolManager.getInstance().loadProtocolXmlPath("src/main/assets/protocol", null);
        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        IObserver observer = new IObserver() {
            public void receive(PacketModel packet) {
                // Only command-1 packets are queued here, so the queue holds just the online
                // event, the reports and the send results.
                if (packet.getCommand() == 1) events.add(packet);
            }
        };
        ServiceManager sm = ServiceManager.getInstance();
        ServiceManager.registerObserver(observer);
        sm.setOnDeviceOnlineListener(new OnDeviceOnlineListener("AC:CF:23:56:14:BC") {
            public void onDeviceOnlineChanged(boolean isOnline, String deviceId) {
                events.add(deviceId + isOnline);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        byte[] key = "0123456789abcdef0123456789abcdef".getBytes();
        sm.startService(app, key);
        // The online event must come before the first report; each poll waits up to 5 s.
        assertEquals("AC:CF:23:56:14:BC" + true, events.poll(5, TimeUnit.SECONDS));
        PacketModel report = (PacketModel) events.poll(5, TimeUnit.SECONDS);
        assertTrue(report.getJson(), report.getJson().contains("\"mist\":3"));
        assertTrue(sm.isOnline("ACCF235614BC"));

        // A copy of the device's current state with one byte changed. After the send, both the
        // reply body and the device's state must equal it.
        byte[] state = device.state.clone();
        state[6] = 1;
        sm.send(state, key, "accf235614bc", new OnSendListener() {
            public void onSendFailed(int code, Object data) {
                events.add("failed");
            }

            public void onSendSucess(int code, Object data) {
                // The command number is captured as text right away; the packet itself is queued
                // just after it.
                events.add("command " + ((PacketModel) data).getCommand());// the observers reset it after
                events.add(data);
            }
        });
        Object reply;
        // Skips report packets that arrived meanwhile and stops at the first non-packet entry.
        // That entry must be the success text, and the next entry is the reply packet queued after
        // it.
        do {
            reply = events.poll(5, TimeUnit.SECONDS);
        } while (reply instanceof PacketModel);
        assertEquals("command 2", reply);
        assertArrayEquals(state, ((PacketModel) events.poll(5, TimeUnit.SECONDS)).getBody());
        assertArrayEquals(state, device.state);
        // The observer is unregistered because the singleton keeps its observer list across tests.
        sm.stopService(app);
        ServiceManager.unregisterObserver(observer);
        device.close();
    }

    @Test
    public void observersThatLeaveInTheirReceiveStillLetTheOthersHearThePacket() throws Exception {
        UdpDeviceStandIn device = new UdpDeviceStandIn("127.0.0.1", 0, "accf235614be").start();
        System.setProperty("udp.broadcast", "127.0.0.1");
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        for (final String name : new String[]{"a", "b"}) {
            ServiceManager.registerObserver(new IObserver() {
                public void receive(PacketModel packet) {
                    heard.add(name);
                    ServiceManager.unregisterObserver(this); // as a finished bind releases its observer
                }
            });
        }
        ServiceManager sm = ServiceManager.getInstance();
        sm.startService(RuntimeEnvironment.getApplication(), "0123456789abcdef0123456789abcdef".getBytes());
        // Each poll waits up to 5 s for one of the two names.
        assertNotNull(heard.poll(5, TimeUnit.SECONDS));
        assertNotNull(heard.poll(5, TimeUnit.SECONDS));
        sm.stopService(RuntimeEnvironment.getApplication());
        device.close();
    }

    @Test
    public void aDeviceThatJoinsAfterTheScanIsFoundByTheNextOne() throws Exception {
        System.setProperty("udp.broadcast", "127.0.0.1");
        ServiceManager sm = ServiceManager.getInstance();
        sm.startService(RuntimeEnvironment.getApplication(), "0123456789abcdef0123456789abcdef".getBytes());
        // The first scan ends before the device exists, so only a later scan can discover it.
        Thread.sleep(1500); // the first scan has ended
        UdpDeviceStandIn device = new UdpDeviceStandIn("127.0.0.1", 0, "accf235614bd").start();
        // The port property is set only now, after the service has already started.
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        // Polls up to 50 times, 100 ms apart: about 5 s.
        for (int i = 0; i < 50 && !sm.isOnline("accf235614bd"); i++) Thread.sleep(100);
        assertTrue(sm.isOnline("accf235614bd"));
        sm.stopService(RuntimeEnvironment.getApplication());
        device.close();
    }

    @Test
    public void twoSendsToOneDeviceBothHearTheirReply() throws Exception {
        UdpDeviceStandIn device = new UdpDeviceStandIn("127.0.0.1", 0, "accf235614bf").start();
        System.setProperty("udp.broadcast", "127.0.0.1");
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        ServiceManager sm = ServiceManager.getInstance();
        byte[] key = "0123456789abcdef0123456789abcdef".getBytes();
        sm.startService(RuntimeEnvironment.getApplication(), key);
        // Waits until the device is online before sending, so both sends reach a known device.
        for (int i = 0; i < 50 && !sm.isOnline("accf235614bf"); i++) Thread.sleep(100);
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        for (final String name : new String[]{"first", "second"}) {
            // The two sends go out back to back, before either reply. Each listener must hear its
            // own success.
            sm.send(device.state.clone(), key, "accf235614bf", new OnSendListener() {
                public void onSendFailed(int code, Object data) {
                    heard.add(name + " failed");
                }

                public void onSendSucess(int code, Object data) {
                    heard.add(name);
                }
            });
        }
        String a = heard.poll(5, TimeUnit.SECONDS), b = heard.poll(5, TimeUnit.SECONDS);
        // Checks both order and outcome: "first second" fails if either send failed or the replies
        // were credited the other way round.
        assertEquals("first second", a + " " + b);
        sm.stopService(RuntimeEnvironment.getApplication());
        device.close();
    }
}
