/*
 * Drives the home screen. On the first start it seeds url_service, url_image and keyid in
 * BookingSetting from string resources. On every create it posts keyid to "getpromo" and caches
 * the reply's array as "promolist" for the promo screens. The buttons open the room list with the
 * tag of the tapped button as its category, or open the promo list or the booking history.
 */
package com.jalvotra.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: stores the connection settings on first start, caches the promos and opens the
 * other screens.
 */
public class MainActivity extends AppCompatActivity {
    private static final String DEBUG_TAG = "MainActivity";
    /**
     * The BookingSetting preferences, read by the background task and written on the main thread.
     */
    SharedPreferences SP;
    MessageDialog msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        msg = new MessageDialog();
        SP = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        // Seeding only when url_service is absent keeps a changed address across restarts, as
        // MainActivityTest relies on when it repoints the settings before a second start.
        if (!SP.contains("url_service")) {
            SP.edit().putString("url_service", getString(R.string.url_service))
                    .putString("url_image", getString(R.string.url_image))
                    .putString("keyid", getString(R.string.keyid))
                    .apply();
        }
        // Runs on every create, so the promo cache is refreshed each time the home screen is
        // built.
        new getPromo().execute(SP.getString("url_service", "") + "getpromo");
    }

    /** Opens the rooms of the category that the button's tag names. */
    public void openRoom(View view) {
        Intent in = new Intent(this, RoomActivity.class);
        // The tag becomes the "kategori" extra: the room, meeting and fnb buttons pass "room",
        // "meeting" and "fnb" in MainActivityTest.
        in.putExtra("kategori", (String) view.getTag());
        startActivity(in);
    }

    public void openPromo(View view) {
        // Sends no "kategori" extra, so the started intent reports null for it.
        startActivity(new Intent(this, ListPromoActivity.class));
    }

    public void openHistory(View view) {
        startActivity(new Intent(this, HistoryPemesananActivity.class));
    }

    /**
     * Posts the key id to "getpromo" and caches the returned array text as "promolist".
     */
    private class getPromo extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("keyid", SP.getString("keyid", "")));
                // Posts keyid as the only form field.
                return MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure becomes a reply with status "exception", so the else branch below
                // shows its text in a dialog.
                return "{\"status\":\"exception\",\"msg\":\"" + e.toString() + "\"}";
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {
            Log.d(DEBUG_TAG, "jsonString : " + jsonString);
            try {
                JSONObject json = new JSONObject(jsonString);
                if (json.getString("status").equals("success")) {
                    // getString returns the array's JSON text, which ListPromoActivity and
                    // DetailPromoActivity parse again later.
                    SP.edit().putString("promolist", json.getString("msg")).apply();
                } else {
                    msg.MessageDialog(MainActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                }
            } catch (JSONException e) {
                // Covers a reply that is not JSON or that has no "status" or "msg" key.
                Log.d(DEBUG_TAG, "JSONException : " + e.toString());
                msg.MessageDialog(MainActivity.this, getResources().getString(R.string.app_name), "JSONException : " + e.toString());
            }
        }
    }
}
