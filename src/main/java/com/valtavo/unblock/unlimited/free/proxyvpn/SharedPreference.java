/*
 * Persists the picked country and server in the private "Server" preferences file. getServer
 * parses the stored JSON back into a new Server on each call, and the country falls back to an
 * empty string.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;

/** Keeps the chosen country and server, the server as JSON. */
public class SharedPreference {
    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getSharedPreferences("Server", Context.MODE_PRIVATE);
    }

    public void saveServer(String country, Server server) {
        // commit writes before returning, so a read right after this call sees both keys.
        preferences.edit().putString("country", country).putString("server", new Gson().toJson(server)).commit();
    }

    /** Null when no server is saved. */
    public Server getServer() {
        return new Gson().fromJson(preferences.getString("server", null), Server.class);
    }

    public String getSelectedCountry() {
        return preferences.getString("country", "");
    }
}
