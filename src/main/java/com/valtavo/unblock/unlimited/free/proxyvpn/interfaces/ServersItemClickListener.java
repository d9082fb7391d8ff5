package com.valtavo.unblock.unlimited.free.proxyvpn.interfaces;

import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.ServerList;

import java.util.ArrayList;

public interface ServersItemClickListener {
    public void selectedServer(String country, Server server);
    /**
     * position is an index into arrayList, the list currently shown, which may be filtered.
     */
    public void clickedServer(int position, ArrayList<ServerList> arrayList);
}
