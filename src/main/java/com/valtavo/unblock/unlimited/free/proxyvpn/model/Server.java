/*
 * Holds a server's display name such as Tokyo, the flag image source Glide loads and the IP
 * address the tunnel starts on; there are no setters.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.model;

/** One VPN server as the database holds it. */
public class Server {
    private String server;
    private String flagUrl;
    private String ipAddress;

    public Server(String server, String flagUrl, String ipAddress) {
        this.server = server;
        this.flagUrl = flagUrl;
        this.ipAddress = ipAddress;
    }

    public String getServer() {
        return server;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
