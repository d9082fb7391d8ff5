/*
 * Shows a summary of a finished connection using string extras from the launching intent, and the
 * flag of the server saved in SharedPreference. The back button closes the screen, and the rate
 * card opens the store listing for this app's own package.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.valtavo.unblock.unlimited.free.proxyvpn.R;
import com.valtavo.unblock.unlimited.free.proxyvpn.SharedPreference;

public class ConnectionReportActivity extends AppCompatActivity {
    ImageView backBtn,ivFlagView;

    TextView tvSelectedCountry,tvSelectedCity,tvSelectedIP,tvDuration,tvUpload,tvDownload;
    private SharedPreference preference;
    CardView rateUsLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_report);

        tvSelectedCountry = findViewById(R.id.tvSelectedCountry);
        tvSelectedCity = findViewById(R.id.tvSelectedCity);
        tvSelectedIP = findViewById(R.id.tvSelectedIP);
        tvDuration = findViewById(R.id.tvDuration);
        tvUpload = findViewById(R.id.tvUpload);
        tvDownload = findViewById(R.id.tvDownload);
        backBtn = findViewById(R.id.backBtn);
        ivFlagView = findViewById(R.id.ivFlagView);
        rateUsLayout = findViewById(R.id.rateuslayout);


        // The preference is created before the intent check because the flag comes from the saved
        // server, not from the intent; with no saved server the flag view stays as laid out.
        preference = new SharedPreference(this);
        Intent intent = getIntent();
        if(intent!=null){
            tvSelectedCountry.setText(intent.getStringExtra("country"));
            // The city is wrapped in parentheses, so "Tokyo" becomes "(Tokyo)"; a missing extra
            // concatenates as "(null)".
            tvSelectedCity.setText("("+intent.getStringExtra("city")+")");
            tvSelectedIP.setText(intent.getStringExtra("ipAddress"));
            tvDuration.setText(intent.getStringExtra("duration"));
            // Upload takes byteOut and download takes byteIn; every value arrives preformatted as
            // a string and is shown as given.
            tvUpload.setText(intent.getStringExtra("byteOut"));
            tvDownload.setText(intent.getStringExtra("byteIn"));
            if (preference.getServer() != null) {
                Glide.with(this).load(preference.getServer().getFlagUrl()).into(ivFlagView);
            }
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start the store intent, such as no app handling that package, is
                // caught and its message shown in a short toast instead of crashing.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setPackage("com.android.vending");
                    browserIntent.setData(Uri.parse("market://details?id=" +
                            getPackageName()));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(ConnectionReportActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
