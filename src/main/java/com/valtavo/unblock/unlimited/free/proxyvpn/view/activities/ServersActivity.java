/*
 * Lists VPN server countries for the user to browse, filter and pick from. On create it reuses an
 * already loaded server list; otherwise it reads the Servers node from Firebase Realtime Database
 * once and builds the list. afterFetchingServers then wires the back button, flag preview, adapter
 * and search box. A click on a country row comes back through clickedServer to expand it, and
 * choosing a server comes back through selectedServer, which saves it, returns RESULT_OK and
 * closes the screen.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.view.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valtavo.unblock.unlimited.free.proxyvpn.R;
import com.valtavo.unblock.unlimited.free.proxyvpn.SharedPreference;
import com.valtavo.unblock.unlimited.free.proxyvpn.Utils;
import com.valtavo.unblock.unlimited.free.proxyvpn.adapter.ServerListAdapter;
import com.valtavo.unblock.unlimited.free.proxyvpn.interfaces.ServersItemClickListener;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.ServerList;

import de.blinkt.openvpn.Preference;

import java.util.ArrayList;

public class ServersActivity extends AppCompatActivity implements ServersItemClickListener {
    RecyclerView recyclerView;
    ImageView iconFlag;
    EditText inputSearch;
    ImageView backBtn;
    TextView tvSelectedCountry;
    /**
     * Full country list that the search filter reads from; filtering builds new lists of the same
     * objects and never modifies this one.
     */
    private ArrayList<ServerList> serverLists;
    private ServerListAdapter serverListAdapter;
    SharedPreference preference;
    /**
     * Current choice, seeded from the saved preference and replaced when the user picks a server.
     */
    Server selectedServer;
    Preference preferenceOVPN;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);
        recyclerView = findViewById(R.id.recyclerView);
        iconFlag = findViewById(R.id.iconFlag);
        inputSearch = findViewById(R.id.inputSearch);
        backBtn = findViewById(R.id.backBtn);
        tvSelectedCountry = findViewById(R.id.tvSelectedCountry);
        progressBar = findViewById(R.id.progressBar);
        preference = new SharedPreference(this);
        preferenceOVPN = new Preference(this);
        selectedServer = preference.getServer();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A non-empty cached list skips the network read entirely; null or empty triggers
        // getServers.
        if(Utils.getServersList() != null && Utils.getServersList().size() > 0) {
            afterFetchingServers();
        } else {
            getServers();
        }
    }

    private void getServers() {
        // This resets the shared list in SplashActivity, which the size check below relies on.
        SplashActivity.serversList = new ArrayList<>();
        // Children arrive ordered by countryName, so countries are added in that order. The
        // listener is called once.
        FirebaseDatabase.getInstance().getReference("Servers").orderByChild("countryName").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try{
                            // The list is filled only while it is still empty, which it is right
                            // after the reset above.
                            if(SplashActivity.serversList.size() == 0) {
                                for (DataSnapshot countrySnapshot : snapshot.getChildren()) {
                                    ServerList country = countrySnapshot.getValue(ServerList.class);
                                    ArrayList<Server> serverList = new ArrayList<>();
                                    for (DataSnapshot serverSnapshot : countrySnapshot.getChildren()) {
                                        // A server child that fails to convert is skipped on its
                                        // own, so one bad entry does not drop its country.
                                        try{
                                            Server server = serverSnapshot.getValue(Server.class);
                                            serverList.add(server);
                                        } catch (Exception e) {

                                        }
                                    }
                                    country.setServerList(serverList);
                                    SplashActivity.serversList.add(country);
                                    // These two calls run inside the per-country loop, once after
                                    // each country is appended.
                                    SplashActivity.selectRandomServer();
                                    afterFetchingServers();
                                }
                            }
                        } catch (Exception e) {
                            // Any other failure hides the spinner and shows the exception message.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ServersActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ServersActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void afterFetchingServers() {
        progressBar.setVisibility(View.GONE);
        serverLists = Utils.getServersList();
        updateSelectedServerInfo();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iconFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the adapter to preview the current choice, then repeats its country and
                // server name in a toast when one is selected.
                serverListAdapter.previewSelectedServer();
                if (selectedServer != null) {
                    Toast.makeText(ServersActivity.this, preference.getSelectedCountry()+"("+selectedServer.getServer()+")", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (this.serverLists != null) {
            serverListAdapter = new ServerListAdapter(this.serverLists, selectedServer,ServersActivity.this);
            recyclerView.setAdapter(serverListAdapter);
        }

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming only decides blank versus non-blank: whitespace-only text restores the
                // full list, while the filter itself gets the untrimmed text, so " ja" does not
                // match "Japan".
                if (!s.toString().trim().equals("")) {
                    applyFilter(s.toString());
                } else {
                    serverListAdapter.notifyChanged(serverLists);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void updateSelectedServerInfo() {
        try {
            // Failures here, such as no selected server yet, are swallowed and leave the header as
            // it was.
            Glide.with(this).load(selectedServer.getFlagUrl()).into(iconFlag);
            tvSelectedCountry.setText(preference.getSelectedCountry()+"("+selectedServer.getServer()+")");
        }catch (Exception e){

        }
    }

    private void applyFilter(String search) {
        ArrayList<ServerList> filteredList = new ArrayList<>();
        for (ServerList model: serverLists){
            // Case-insensitive substring match on the country name only; "jap" and "PAN" both keep
            // "Japan".
            if(model.getCountryName().toLowerCase().contains(search.toLowerCase())){
                filteredList.add(model);
            }
        }
        serverListAdapter.notifyChanged(filteredList);
    }

    @Override
    public void clickedServer(int position, ArrayList<ServerList> arrayList) {
        // Collapse every other country and toggle the clicked one
        for(int j=0;j<arrayList.size();j++){
            if(position != j){
                arrayList.get(j).isExpanded = false;
            }
        }
        // This keeps at most one country open: with row 2 open, clicking row 1 closes 2 and opens
        // 1, and clicking row 1 again closes it too. Because filtered lists hold the same objects,
        // the flag survives clearing the search.
        arrayList.get(position).isExpanded = !arrayList.get(position).isExpanded;

        serverListAdapter.notifyChanged(arrayList);

    }

    @Override
    public void selectedServer(String country, Server server) {
        try {
            selectedServer = server;
            // Saving comes first because the toast below reads the country back from the
            // preference.
            preference.saveServer(country, server);
            updateSelectedServerInfo();
            serverListAdapter.notifyChanged(selectedServer);
            Toast.makeText(this, preference.getSelectedCountry() + "(" + server.getServer() + ")", Toast.LENGTH_SHORT).show();
            // RESULT_OK tells the caller a new server was chosen; if anything above throws, the
            // exception is swallowed and the screen stays open without a result.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {

        }
    }
}
