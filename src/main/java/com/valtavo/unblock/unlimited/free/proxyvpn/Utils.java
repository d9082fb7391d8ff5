package com.valtavo.unblock.unlimited.free.proxyvpn;

import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.ServerList;
import com.valtavo.unblock.unlimited.free.proxyvpn.view.activities.SplashActivity;

import java.util.ArrayList;

public class Utils {
    /** The servers loaded by SplashActivity or ServersActivity, or null before any load. */
    public static ArrayList<ServerList> getServersList() {
        return (ArrayList<ServerList>) SplashActivity.serversList;
    }

    /** The Japan server used when no server could be picked from the database. */
    public static Server getDefaultServer() {
        return new Server("Tokyo",
                "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mPYw6ALAAJlAOptilQ3AAAAAElFTkSuQmCC", "127.0.0.1");
    }
}
