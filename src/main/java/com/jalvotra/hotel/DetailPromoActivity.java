/*
 * Displays one promo from the "promolist" JSON array that MainActivity caches in BookingSetting,
 * picked by the "position_promo" extra. It shows the promo's title and loads its image URL through
 * ImageLoader.
 */
package com.jalvotra.hotel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jalvotra.hotel.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the element of the cached "promolist" at the "position_promo" that ListPromoActivity hands
 * on: its title and image.
 */
public class DetailPromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_promo);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Special Offers");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The position arrives as text: "1" picks the second promo. Text that is not a number
        // throws NumberFormatException here, which is outside the try.
        int position = Integer.parseInt(getIntent().getExtras().getString("position_promo"));
        try {
            // With no cached list the default "" is not a JSON array, so this throws JSONException
            // and the views keep their layout defaults.
            JSONArray promolist = new JSONArray(getSharedPreferences("BookingSetting", Context.MODE_PRIVATE).getString("promolist", ""));
            // An index past the array's end also throws JSONException and is caught below.
            JSONObject promo = promolist.getJSONObject(position);
            ((TextView) findViewById(R.id.dpromojudul)).setText(promo.getString("judul_promo"));
            new ImageLoader(getApplicationContext()).DisplayImage(promo.getString("gbr_promo"), findViewById(R.id.dpromogbr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
