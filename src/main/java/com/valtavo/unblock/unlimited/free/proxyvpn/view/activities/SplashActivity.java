/*
 * Entry screen that gates the server download behind a one-time privacy agreement stored in the
 * "Privacy" preferences file. Once the user has agreed, now or on an earlier launch, it reads the
 * Servers node from Firebase Realtime Database into the static serversList and picks a random
 * country and server. It moves on to MainActivity after the read succeeds, throws or is cancelled.
 * The static list and the random pick are shared with other screens through the public static
 * members.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.view.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valtavo.unblock.unlimited.free.proxyvpn.R;
import com.valtavo.unblock.unlimited.free.proxyvpn.Utils;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.Server;
import com.valtavo.unblock.unlimited.free.proxyvpn.model.ServerList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends AppCompatActivity {
    /**
     * Shared country list, replaced by getServers here and in ServersActivity; null until one of
     * them runs.
     */
    public static List<ServerList> serversList;
    Button agreeandcontinue;
    LinearLayout privacy_layout;
    private static Server randomServer;
    /**
     * Starts as "Japan" and changes only when a random pick fully succeeds.
     */
    private static String randomCountry = "Japan";
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        agreeandcontinue=findViewById(R.id.agreeandcontinue);
        privacy_layout=findViewById(R.id.privacy_layout);
        progressBar = findViewById(R.id.progressBar);
        TextView privacyPolicy = findViewById(R.id.privacypolicy);

        SpannableString content = new SpannableString("Privacy Policy");
        // Underlines the whole label by spanning from 0 to its full length.
        content.setSpan(new UnderlineSpan(),0,content.length(),0);
        privacyPolicy.setText(content);

        SharedPreferences preferences = getSharedPreferences("Privacy",MODE_PRIVATE);
        String pass= preferences.getString("privacy","");
        // Agreement is remembered as the string "yes"; a missing key reads as "" and keeps the
        // privacy layout showing.
        if(pass.equals("yes")){
            privacy_layout.setVisibility(View.GONE);
            getServers();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        agreeandcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("Privacy",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("privacy","yes");
                // commit writes synchronously, so the agreement is on disk before loading starts.
                editor.commit();
                getServers();
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, PolicyActivity.class));
            }
        });

        try{
            // Tints the spinner white; failures to apply the tint are ignored.
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);

        }catch (Exception e){
        }
    }

    private void getServers() {
        serversList = new ArrayList<>();
        // Same loading logic as in ServersActivity. The listener is called once.
        FirebaseDatabase.getInstance().getReference("Servers").orderByChild("countryName").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try{
                            // The list is filled only while it is still empty, as it is right
                            // after the reset in getServers.
                            if(serversList.size() == 0) {
                                for (DataSnapshot countrySnapshot : snapshot.getChildren()) {
                                    ServerList country = countrySnapshot.getValue(ServerList.class);
                                    ArrayList<Server> serverList = new ArrayList<>();
                                    for (DataSnapshot serverSnapshot : countrySnapshot.getChildren()) {
                                        try{
                                            Server server = serverSnapshot.getValue(Server.class);
                                            serverList.add(server);
                                        } catch (Exception e) {

                                        }
                                    }
                                    // Each country keeps only the server children that converted
                                    // without error.
                                    country.setServerList(serverList);
                                    serversList.add(country);
                                }
                                    // Picks once, after all countries are in, then opens
                                    // MainActivity and closes the splash so that back does not
                                    // return here.
                                    selectRandomServer();
                                if(SplashActivity.this!=null) {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            // A parsing failure still opens MainActivity, with whatever countries
                            // were added before the error.
                            if(SplashActivity.this!=null) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read, such as denied access, also proceeds to MainActivity
                        // and leaves serversList empty.
                        if(SplashActivity.this!=null){
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }

                    }
                });
    }

    // Picks a random country and a random server within it
    public static void selectRandomServer() {
        try {
            // For example, with 3 countries i is 0 to 2, and a chosen country with 4 servers
            // yields index 0 to 3. An empty or null list, or an empty chosen country, throws
            // before any assignment, so the previous server and country stay paired.
            int i = new Random().nextInt(serversList.size());
            List<Server> serverList = serversList.get(i).getServerList();
            randomServer = serverList.get(new Random().nextInt(serverList.size()));
            randomCountry = serversList.get(i).getCountryName();
        } catch (Exception e) {

        }
    }

    public static Server getRandomServer() {
        // Falls back to Utils.getDefaultServer until a random pick has succeeded.
        if(randomServer!=null){
            return  randomServer;
        } else {
            return Utils.getDefaultServer();
        }
    }

    public static String getRandomCountry() {
        return randomCountry;
    }
}
