/*
 * Callback that hands an implementer a newly chosen Server.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.interfaces;

import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;

public interface ChangeServer {
    public void newServer(Server newServer);
}
