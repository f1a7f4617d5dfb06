/*
 * Replaces Robolectric's WifiManager behaviour for startScan and enableNetwork and keeps the rest
 * of ShadowWifiManager. Both methods post delayed work to the main looper, so a test sees the scan
 * broadcast or the join only after it advances that looper's clock by SCAN_MS or JOIN_MS. Scan
 * results and configured networks are whatever the tests set on the shadow.
 */
package host;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host setting (named in robolectric.properties): the phone's Wi-Fi. A scan takes SCAN_MS (on the main looper's
 * clock) before its results are broadcast (Robolectric's own shadow broadcasts at once, so a receiver that scans again
 * on each broadcast, as the AP bind's does, spins without pause), and a network the app enables is joined after
 * JOIN_MS: the connection info takes its SSID and the BSSID it was scanned with, and the state change is broadcast.
 */
@Implements(WifiManager.class)
public class WifiShadow extends ShadowWifiManager {
    static final long SCAN_MS = 3000, JOIN_MS = 1000;

    @Implementation
    protected boolean startScan() {
        // With no scan results set, nothing is ever broadcast, so a receiver waiting for a scan is
        // not called. The method returns true either way.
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

    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        for (WifiConfiguration c : getConfiguredNetworks()) {
            // Configured SSIDs carry surrounding quotes, as WifiConfiguration requires, while scan
            // results do not, so the quotes are stripped before comparing.
            String ssid = c.SSID.replace("\"", "");
            for (ScanResult r : getScanResults()) {
                // A join is posted only for the network netId names, with attemptConnect set and
                // its SSID among the scan results. If several results share that SSID, each posts
                // a join with the same delay, and the last one posted sets the connection info.
                if (c.networkId == netId && attemptConnect && ssid.equals(r.SSID)) {
                    final WifiInfo info = ShadowWifiInfo.newInstance();
                    shadowOf(info).setSSID(ssid);
                    shadowOf(info).setBSSID(r.BSSID);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setConnectionInfo(info);
                            broadcastState(true);
                        }
                    }, JOIN_MS);
                }
            }
        }
        // The superclass still records the enable as Robolectric's shadow does.
        return super.enableNetwork(netId, attemptConnect);
    }

    /** Broadcasts that the phone joined (or left) a Wi-Fi network, as the system does. */
    public static void broadcastState(boolean connected) {
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The NetworkInfo is of type Wi-Fi with subtype 0, marked available, and in the connected
        // or disconnected state.
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(changed);
    }
}
