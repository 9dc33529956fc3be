/*
 * Displays the booking code and status passed in the "kodebooking" and "status" extras, under an
 * up button, without any service call or preference read.
 */
package com.jalvotra.hotel;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the code and status of the booking that HistoryPemesananActivity hands on.
 */
public class DetailPemesananActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pemesanan);

        // An absent extra comes back as null, and setText(null) leaves that view empty.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Detail Pemesanan");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        ((TextView) findViewById(R.id.dpskodebooking)).setText(getIntent().getStringExtra("kodebooking"));
        ((TextView) findViewById(R.id.dpsstatus)).setText(getIntent().getStringExtra("status"));
    }
}
