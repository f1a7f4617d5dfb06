package com.calsalio.cbeauty;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The phone's Wi-Fi scan, part of the host: a scan takes SCAN_MS (on the main looper's clock) before its results are
 * broadcast, as on a phone. Robolectric's own shadow broadcasts at once, so a receiver that scans again on each
 * broadcast (the AP bind's) spins without pause.
 */
@Implements(WifiManager.class)
public class WifiScanShadow extends ShadowWifiManager {
    static final long SCAN_MS = 3000;

    @Implementation
    protected boolean startScan() {
        if (getScanResults() != null && !getScanResults().isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                }
            }, SCAN_MS);
        }
        return true;
    }
}
