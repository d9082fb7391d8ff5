// Stand-in for the OpenVPN library's tunnel, which is not served here, and there is no VPN
// device: it only marks the tunnel up on a server's address and counts the device's traffic
// since then, from TrafficStats.
package de.blinkt.openvpn;

import android.net.TrafficStats;

public class VpnTunnel {
    private String address;
    private long bytesInAtStart, bytesOutAtStart;

    public void start(String address) {
        this.address = address;
        bytesInAtStart = TrafficStats.getTotalRxBytes();
        bytesOutAtStart = TrafficStats.getTotalTxBytes();
    }

    public void stop() {
        address = null;
    }

    public boolean isRunning() {
        return address != null;
    }

    public long getBytesIn() {
        return TrafficStats.getTotalRxBytes() - bytesInAtStart;
    }

    public long getBytesOut() {
        return TrafficStats.getTotalTxBytes() - bytesOutAtStart;
    }
}
