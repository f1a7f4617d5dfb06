/**
 * Stand-in for a device in AP (hotspot) mode: the HTTP config page of its hotspot. It listens on loopback (the app
 * reaches it through setting "bind.ap.host", which start() sets), takes the home network the app posts to
 * /goform/HandleSACConfiguration (SSID, Passphrase, Security) and answers 200; the UDP device it was given, if any,
 * then joins that network.
 */
package apdevice;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import udpdevice.UdpDeviceStandIn;

public class ApDeviceStandIn {
    public final Map<String, String> config = new LinkedHashMap<>();
    private HttpServer server;
    private final UdpDeviceStandIn device;

    public ApDeviceStandIn(UdpDeviceStandIn device) {
        this.device = device;
    }

    public ApDeviceStandIn start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/goform/HandleSACConfiguration", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            synchronized (config) {
                for (String pair : body.toString("UTF-8").split("&")) {
                    String[] kv = pair.split("=", 2);
                    config.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
            if (device != null) {
                device.joinNetwork(config.get("SSID"), config.get("Passphrase"));
            }
        });
        server.start();
        System.setProperty("bind.ap.host", "127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
