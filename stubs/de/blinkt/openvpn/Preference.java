// Stand-in for the OpenVPN library's preferences, which is not served here: ServersActivity
// only makes one.
package de.blinkt.openvpn;

import android.content.Context;

public class Preference {
    public Preference(Context context) {
    }
}
