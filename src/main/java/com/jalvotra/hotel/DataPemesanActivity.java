/*
 * Collects the booker's name, email, phone and two dates for the room type and room count passed
 * in the extras, and posts them with the stored keyid to the service's "booking" path. booking()
 * builds the shared form list and starts postBooking. The background call sends that list, and on
 * a success reply onPostExecute copies the same list, plus the receipt figures, into the
 * BookingSetting preferences before opening InvoiceActivity. The list must stay as booking() left
 * it until the reply arrives. An empty field stops at a toast, while a failed call or any other
 * status ends in a dialog.
 */
package com.jalvotra.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the booker's data for the room type it is given, books it at the service, stores what the
 * receipt shows and opens InvoiceActivity.
 */
public class DataPemesanActivity extends AppCompatActivity {
    private static final String DEBUG_TAG = "DataPemesan";
    SharedPreferences sharedpreferences;
    MessageDialog msg;
    /**
     * Set once in onCreate from the extras and sent with every booking; nama_jenis is also stored
     * on success.
     */
    String kode_jenis, nama_jenis, jml_room;
    /** The fields of the booking call: keyid first, then the room and the form. */
    List<NameValuePair> form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_pemesan);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Data Pemesan");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Shared with the other screens: url_service and keyid are read here, and the receipt keys
        // and booking_history are written here.
        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        msg = new MessageDialog();

        Bundle extras = getIntent().getExtras();
        kode_jenis = extras.getString("VAR_KODE_JENIS");
        nama_jenis = extras.getString("VAR_NAMA_JENIS");
        jml_room = extras.getString("VAR_JML_ROOM");
        ((TextView) findViewById(R.id.dpnamajenis)).setText(nama_jenis);
        ((TextView) findViewById(R.id.dpjmlroom)).setText(jml_room + " Kamar");
    }

    /** Books when every field is filled, else asks for the rest. */
    public void booking(View view) {
        // names[i] is the form key for fields[i], so the two arrays must keep the same order and
        // length.
        String[] names = {"namapemesan", "emailpemesan", "notelppemesan", "tgldatang", "tglpergi"};
        int[] fields = {R.id.dpnama, R.id.dpemail, R.id.dpnotelp, R.id.dptgldatang, R.id.dptglpergi};
        form = new ArrayList<>();
        // keyid must stay the first entry: onPostExecute stores everything after index 0 and
        // relies on this to leave keyid out.
        form.add(new BasicNameValuePair("keyid", sharedpreferences.getString("keyid", "")));
        form.add(new BasicNameValuePair("kode_jenis", kode_jenis));
        form.add(new BasicNameValuePair("jml_room", jml_room));
        for (int i = 0; i < fields.length; i++) {
            // Trimming makes a field of only spaces count as empty.
            String value = ((TextView) findViewById(fields[i])).getText().toString().trim();
            if (value.isEmpty()) {
                Toast.makeText(this, "Lengkapi data pemesan", Toast.LENGTH_SHORT).show();
                // Returning here makes no request; form is left partly built, but nothing reads it
                // until the next tap rebuilds it.
                return;
            }
            form.add(new BasicNameValuePair(names[i], value));
        }
        // The path is appended with no separator, so url_service has to end with a slash, as the
        // values in the tests do.
        new postBooking().execute(sharedpreferences.getString("url_service", "") + "booking");
    }

    /**
     * Posts the booking; on success stores what InvoiceActivity reads and adds the code to
     * "booking_history".
     */
    private class postBooking extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                return MyWebService.callHttpRequestGeneral(args[0], "POST", form);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure becomes a reply with status "exception", so onPostExecute takes its
                // non-success branch and shows the exception text in a dialog.
                return "{\"status\":\"exception\",\"msg\":\"" + e.toString() + "\"}";
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {
            Log.d(DEBUG_TAG, "jsonString : " + jsonString);
            try {
                JSONObject json = new JSONObject(jsonString);
                // A reply without "status" or without valid JSON throws JSONException and lands in
                // the catch below.
                if (json.getString("status").equals("success")) {
                    JSONObject result = json.getJSONObject("msg");
                    String kode_booking = result.getString("kode_booking");
                    String history = sharedpreferences.getString("booking_history", "");
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Stores kode_jenis, jml_room and the five form fields under their own names;
                    // InvoiceActivity's test reads tgldatang and tglpergi from these keys.
                    for (NameValuePair field : form.subList(1, form.size())) {
                        editor.putString(field.getName(), field.getValue());
                    }
                    editor.putString("nama_jenis", nama_jenis);
                    editor.putString("kode_booking", kode_booking);
                    editor.putString("subtotal", result.getString("subtotal"));
                    editor.putString("nomdiskon", result.getString("nomdiskon"));
                    editor.putString("grandtotal", result.getString("grandtotal"));
                    // Keeps a comma-joined list: with "BK001" stored and a new code "BK004" it
                    // becomes "BK001,BK004", and an empty history becomes just "BK004".
                    editor.putString("booking_history", history.isEmpty() ? kode_booking : history + "," + kode_booking);
                    // apply updates the in-memory preferences at once, so InvoiceActivity sees
                    // these values even though the disk write finishes later.
                    editor.apply();
                    startActivity(new Intent(DataPemesanActivity.this, InvoiceActivity.class));
                } else {
                    msg.MessageDialog(DataPemesanActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                }
            } catch (JSONException e) {
                Log.d(DEBUG_TAG, "JSONException : " + e.toString());
                msg.MessageDialog(DataPemesanActivity.this, getResources().getString(R.string.app_name), "JSONException : " + e.toString());
            }
        }
    }
}
