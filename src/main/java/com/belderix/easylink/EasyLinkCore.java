/*
 * Combines an EasyLink v2 core and a v3 core behind one lazily created singleton whose constructor
 * fetches both cores. startLink runs a loop on a single background thread that repeatedly sends
 * the settings through v2 only, and stopLink clears the loop flag, shuts that thread's executor
 * down and stops transmission on both cores. The v3 core is only switched on or off through
 * setV3Enabled.
 */
package com.belderix.easylink;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Desc EasyLink 2.0 和 3.0 结合
 */
public class EasyLinkCore {

    private static EasyLinkCore instance;

    static EasyLinkCore_v2 coreV2;
    private static EasyLinkCore_v3 coreV3;

    boolean running = true;
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EasyLinkCore getInstance() {
        if (instance == null)
            instance = new EasyLinkCore();
        return instance;
    }

    private EasyLinkCore() {
        try {
            coreV2 = EasyLinkCore_v2.getInstance();
            coreV3 = EasyLinkCore_v3.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setV3Enabled(boolean v3Enabled) {
        coreV3.setEnabled(v3Enabled);
    }

    /**
     * Repeatedly sends the settings via EasyLink v2 on a background thread
     * until {@link #stopLink()} is called.
     */
    public void startLink(final byte[] ssid, final byte[] password, final byte[] extra) {

        // A new executor is made on every start because stopLink shuts the previous one down, and
        // a shut-down executor rejects further tasks.
        executor = Executors.newSingleThreadExecutor();
        running = true;
        executor.execute(new Runnable() {

            @Override
            public void run() {

                // The flag is read once per cycle, so after stopLink the loop ends only when the
                // current send-and-pause cycle finishes, since shutdown does not interrupt the
                // sleeps.
                while (running) {
                    try {
                        coreV2.transmitSettings(ssid, password, extra);
                        try {
                            // One cycle is 10000 ms of transmitting, a stop, then 10000 ms of
                            // silence, so the settings go out for 10 s in every 20 s.
                            Thread.sleep(10000);
                            coreV2.stopTransmitting();
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public void stopLink() {
        running = false;
        executor.shutdown();
        // Stopping here as well ends any transmission at once instead of waiting for the
        // background thread to reach its own stop call.
        coreV2.stopTransmitting();
        coreV3.stopTransmitting();
    }

}
