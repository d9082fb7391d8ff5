/*
 * Gson fills name and servers from a database node; isExpanded is view state ServerListAdapter
 * reads on bind and rewrites in previewSelectedServer.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.model;

import java.util.List;

/** One country and its servers. */
public class ServerList {
    private String countryName;
    private List<Server> serverList;
    public boolean isExpanded;

    public String getCountryName() {
        return countryName;
    }

    public List<Server> getServerList() {
        return serverList;
    }

    public void setServerList(List<Server> serverList) {
        this.serverList = serverList;
    }
}
