/*
 * Fills the room detail screen from the intent extras alone, with no service call. It titles the
 * action bar with the room name, shows the discount line only for a non-zero discount, and hands
 * the main image URL to ImageLoader.
 */
package com.jalvotra.hotel;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.hotel.util.ImageLoader;

/**
 * Shows one room type from the extras that RoomActivity hands on: name, image, discount and
 * description.
 */
public class DetailKamarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_kamar);

        Bundle extras = getIntent().getExtras();
        String nama_jenis = extras.getString("VAR_NAMA_JENIS");
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(nama_jenis);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        ((TextView) findViewById(R.id.dknamajenis)).setText(nama_jenis);
        ((TextView) findViewById(R.id.dkdeskripsi)).setText(extras.getString("VAR_DESKRIPSI"));
        TextView textdiskon = findViewById(R.id.dkdiskon);
        // As in the room list, the discount shows unless it is exactly "0".
        if (!"0".equals(extras.getString("VAR_DISC"))) {
            // For a "10" extra, this reads "Diskon hari ini 10%".
            textdiskon.setText("Diskon hari ini " + extras.getString("VAR_DISC") + "%");
        } else {
            textdiskon.setVisibility(View.GONE);
        }
        // VAR_GBR_UTAMA is a full URL, as RoomActivityTest checks, and ImageLoader fetches it off
        // the main thread, so the image appears after onCreate returns.
        new ImageLoader(getApplicationContext()).DisplayImage(extras.getString("VAR_GBR_UTAMA"), findViewById(R.id.dkgbr));
    }
}
