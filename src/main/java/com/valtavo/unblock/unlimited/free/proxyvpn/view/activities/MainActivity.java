/*
 * Loads the saved server on create, falling back to SplashActivity's random pick, and shows it as
 * country plus server name. Changing server goes through ServersActivity for a result, after which
 * the server is reread from the preferences rather than from the result intent. The connect button
 * toggles on the tunnel's running state. Starting stores the connect time, and disconnect turns
 * the elapsed time and traffic counters into text for ConnectionReportActivity.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valtavo.unblock.unlimited.free.proxyvpn.R;
import com.valtavo.unblock.unlimited.free.proxyvpn.SharedPreference;
import com.valtavo.unblock.unlimited.free.proxyvpn.interfaces.ChangeServer;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;

import de.blinkt.openvpn.VpnTunnel;

import java.util.Locale;

/**
 * Home screen: shows the current server, changes it through ServersActivity, connects to it and
 * disconnects, then opens ConnectionReportActivity.
 */
public class MainActivity extends AppCompatActivity implements ChangeServer {
    private static final int REQUEST_SERVER = 1;
    ImageView ivFlag;
    TextView tvServer;
    Button btnChangeServer, btnConnect;
    SharedPreference preference;
    Server server;
    VpnTunnel tunnel = new VpnTunnel();
    /**
     * Taken from elapsedRealtime, which keeps counting through wall-clock changes, so setting the
     * clock does not distort the reported duration.
     */
    long connectedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ivFlag = findViewById(R.id.ivFlag);
        tvServer = findViewById(R.id.tvServer);
        btnChangeServer = findViewById(R.id.btnChangeServer);
        btnConnect = findViewById(R.id.btnConnect);
        preference = new SharedPreference(this);
        server = preference.getServer();
        // The random pick is saved, not only shown, because showServer and disconnect read the
        // country from the preferences.
        if (server == null) {
            server = SplashActivity.getRandomServer();
            preference.saveServer(SplashActivity.getRandomCountry(), server);
        }
        showServer();

        btnChangeServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, ServersActivity.class), REQUEST_SERVER);
            }
        });

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tunnel.isRunning()) {
                    disconnect();
                } else {
                    tunnel.start(server.getIpAddress());
                    connectedAt = SystemClock.elapsedRealtime();
                    btnConnect.setText(R.string.disconnect);
                }
            }
        });
    }

    private void showServer() {
        Glide.with(this).load(server.getFlagUrl()).into(ivFlag);
        // Reads as Germany(Berlin); an empty saved country leaves just (Berlin).
        tvServer.setText(preference.getSelectedCountry() + "(" + server.getServer() + ")");
    }

    private void disconnect() {
        // Whole seconds: 65,000 ms gives 65, formatted below as 00:01:05 (65 / 3600 = 0 h, 65 / 60
        // % 60 = 1 min, 65 % 60 = 5 s).
        long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
        Intent intent = new Intent(this, ConnectionReportActivity.class);
        intent.putExtra("country", preference.getSelectedCountry());
        intent.putExtra("city", server.getServer());
        intent.putExtra("ipAddress", server.getIpAddress());
        intent.putExtra("duration", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        intent.putExtra("byteOut", Formatter.formatShortFileSize(this, tunnel.getBytesOut()));
        intent.putExtra("byteIn", Formatter.formatShortFileSize(this, tunnel.getBytesIn()));
        tunnel.stop();
        btnConnect.setText(R.string.connect);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SERVER && resultCode == RESULT_OK) {
            // The data intent is ignored; this needs ServersActivity to have saved the pick before
            // finishing with RESULT_OK.
            newServer(preference.getServer());
        }
    }

    @Override
    public void newServer(Server newServer) {
        server = newServer;
        showServer();
        // A running tunnel is started again on the new address without a stop, and connectedAt is
        // kept, so the reported duration covers the whole session.
        if (tunnel.isRunning()) {
            tunnel.start(server.getIpAddress());
        }
    }
}
