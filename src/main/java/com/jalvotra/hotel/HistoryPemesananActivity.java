/*
 * Shows the booking history kept on the device. On creation it posts the saved key id and saved
 * booking list to the getbookingstatusfromlist service in a background task, and that task's
 * result fills the list view through a SimpleAdapter. The base URL and both request fields come
 * from the BookingSetting preferences, so they must be stored before this screen opens. A modal
 * progress dialog covers the screen from the start of the task until the response is handled.
 * Tapping a row reads its code and status back from the row's own text views and opens the booking
 * detail only for payment states.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;
import com.jalvotra.hotel.util.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPemesananActivity extends AppCompatActivity {

    private static final String DEBUG_TAG = "BookingHistory";
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is null until the first task
     * starts.
     */
    private TransparentProgressDialog progress;
    SharedPreferences sharedpreferences;
    /**
     * Row maps for the SimpleAdapter, each with the keys kode_booking, status_booking and
     * tgl_booking; only onPostExecute adds to it.
     */
    ArrayList<HashMap<String,String>> booklist;
    JSONArray jlist;
    ListView listhistory;
    private MessageDialog msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_pemesanan);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("History Pemesanan");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
                booklist = new ArrayList<>();
        msg = new MessageDialog();


        listhistory = findViewById(R.id.listHistory);
        // The stored base URL is joined directly to the endpoint name, so the stored base must
        // already end with its own separator. An empty setting leaves only the endpoint name.
        String url_service = sharedpreferences.getString("url_service","") + "getbookingstatusfromlist";
        // The request runs off the main thread, and the list has no adapter until onPostExecute
        // sets one.
        new getHistory().execute(url_service);

        listhistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The values come from the displayed row rather than from booklist, so the status
                // is the text shown after the rename done in onPostExecute.
                String kodebooking = ((TextView) view.findViewById(R.id.hiskodebooking)).getText().toString();
                String status = ((TextView)view.findViewById(R.id.hisstatusbooking)).getText().toString();
                // Only these three exact status texts open the detail screen; any other status
                // only shows a short toast.
                if(status.equals("belum dibayar") || status.equals("sudah dibayar") || status.equals("menunggu pembayaran")){
                    Intent in = new Intent(HistoryPemesananActivity.this,DetailPemesananActivity.class);
                    in.putExtra("kodebooking",kodebooking);
                    in.putExtra("status",status);
                    startActivity(in);
                }else{
                    Toast.makeText(HistoryPemesananActivity.this, "Tidak ada aksi", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private class getHistory extends AsyncTask<String, String, String> {
        JSONObject json = null;
        JSONArray arr = null;
        String strResponse ="",arrString ="";

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the back key or by an outside touch, so the screen
            // stays blocked until the response arrives.
            progress = new TransparentProgressDialog(HistoryPemesananActivity.this,"Memuat Data...", R.drawable.loading);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                // Both fields fall back to an empty string, so a missing key id or history list is
                // still sent, as an empty value.
                nameValuePairs.add(new BasicNameValuePair("keyid", sharedpreferences.getString("keyid", "")));
                nameValuePairs.add(new BasicNameValuePair("list", sharedpreferences.getString("booking_history", "")));

                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is rewritten into the server's own status/msg shape with status
                // exception, so onPostExecute handles errors and replies on one path.
                strResponse = "{\"status\":\"exception\",\"msg\":\""+e.toString()+"\"}";
            }

            return strResponse;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            Log.d(DEBUG_TAG, "jsonString : " + jsonString);
            try{
                json = new JSONObject(jsonString);
                // The msg field holds the array as a JSON string, so it is parsed a second time
                // here.
                if(json.getString("status").equals("success")){
                    arr = new JSONArray(json.getString("msg"));

                    for (int i=0;i<arr.length();i++){
                        JSONObject booking = arr.getJSONObject(i);
                        HashMap<String, String> book = new HashMap<>();
                        String status = booking.getString("status_booking");

                        // A status of belum dibayar, in any letter case, is shown as menunggu
                        // pembayaran; every other status is shown unchanged.
                        if(status.equalsIgnoreCase("belum dibayar"))status="menunggu pembayaran";

                        book.put("kode_booking", booking.getString("kode_booking"));
                        book.put("status_booking", status);
                        book.put("tgl_booking", booking.getString("tgl_booking"));
                        booklist.add(book);
                    }
                    // The from keys and to view ids pair up by position: booking code, status,
                    // then date.
                    ListAdapter adapter = new SimpleAdapter(
                            HistoryPemesananActivity.this, booklist, R.layout.history_item,
                            new String[]{"kode_booking", "status_booking", "tgl_booking"},
                            new int[]{R.id.hiskodebooking, R.id.hisstatusbooking, R.id.histglbooking});
                    ((ListView) findViewById(R.id.listHistory)).setAdapter(adapter);

                }else if(json.getString("status").equals("exception")) {
                    // Both the exception status and any other non-success status show the reply's
                    // msg text in a dialog titled with the app name.
                    msg.MessageDialog(HistoryPemesananActivity.this,getResources().getString(R.string.app_name),json.getString("msg"));
                }else{
                    msg.MessageDialog(HistoryPemesananActivity.this,getResources().getString(R.string.app_name),json.getString("msg"));
                }
            }
            catch (JSONException e) {
                Log.d(DEBUG_TAG, "JSONException : " + e.toString());
                msg.MessageDialog(HistoryPemesananActivity.this,getResources().getString(R.string.app_name),"JSONException : " + e.toString());
                e.printStackTrace();
            }catch (NullPointerException e){
                Log.d(DEBUG_TAG, "NullPointerException : " + e.toString());
                msg.MessageDialog(HistoryPemesananActivity.this,getResources().getString(R.string.app_name),"Tidak bisa terhubung ke server");
                e.printStackTrace();

            }
        }
    }

}
