/*
 * Shows one category of bookable items, fetched from the room service. onCreate picks a title and
 * an endpoint from the kategori extra and starts a background POST carrying the saved key id.
 * onPostExecute parses the reply, caches the raw array under roomlist, builds one map per item and
 * hands the list to ListRoomAdapter. The adapter draws the name, image, discounted price and
 * discount badge, and its two click targets open the room detail or the booking form with that
 * row's data. The layout's progress bar and label are updated once the reply is handled.
 */
package com.jalvotra.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvotra.hotel.util.ImageLoader;
import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomActivity extends AppCompatActivity {
    private static final String DEBUG_TAG = "RoomActivity";
    SharedPreferences SP;
    /**
     * Replaced by a new list on each reply in onPostExecute; the adapter built there holds this
     * same list.
     */
    ArrayList<HashMap<String, String>> roomList;
    ListRoomAdapter listRoomAdapter;
    MessageDialog msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Intent intent = getIntent();
        // The kategori extra is required, and getExtras returns null when the intent carries no
        // extras.
        String kategori = intent.getExtras().getString("kategori");
        msg = new MessageDialog();
        SP = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        String urlroom;

        // meeting and fnb each get their own title and endpoint; any other value falls back to the
        // Rooms title and the getroom/room endpoint.
        if (kategori.equals("meeting")) {
            actionBar.setTitle("Meeting Room");
            // The base URL from preferences is joined directly to the path, so the stored base
            // must end with its own separator.
            urlroom = SP.getString("url_service", "") + "getroom/meeting";
            new getlistroom().execute(urlroom);
        } else if (kategori.equals("fnb")) {
            actionBar.setTitle("Restaurant");
            urlroom = SP.getString("url_service", "") + "getroom/fnb";
            new getlistroom().execute(urlroom);
        } else {
            actionBar.setTitle("Rooms");
            urlroom = SP.getString("url_service", "") + "getroom/room";
            new getlistroom().execute(urlroom);
        }

    }

    /**
     * Binds each room map to a list_room_item row, loading images through its own ImageLoader.
     */
    private static class ListRoomAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        private LayoutInflater inflater = null;
        public ImageLoader imageLoader;

        public ListRoomAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
            activity = a;
            data = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position rather than the map; getView and the listeners read the map from
         * data.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses the recycled row when the ListView supplies one and inflates a new layout
            // only otherwise.
            if (convertView == null)
                vi = inflater.inflate(R.layout.list_room_item, null);

            HashMap<String, String> item = data.get(position);

            TextView roomname = vi.findViewById(R.id.itemroomname);
            ImageView roomimg = vi.findViewById(R.id.itemroomimg);
            TextView textdiskon = vi.findViewById(R.id.textdiskon);
            TextView textprice = vi.findViewById(R.id.textprice);
            Button booknow = vi.findViewById(R.id.btnbooknow);

            // Created on each bind. The pattern groups thousands, so 350000 is shown as Rp.
            // 350,000.
            DecimalFormat formatter = new DecimalFormat("#,###,###");

            // today_after must be an integer string; an empty or decimal value makes parseInt
            // throw here, inside getView.
            String strprice = "Rp. " + formatter.format(Integer.parseInt(item.get("today_after")));
            textprice.setText(strprice);

            // Only the exact text 0 hides the badge; any other value, for example 15, shows SAVE
            // and then 15% on a second line.
            if (!item.get("today_disc").equals("0")) {
                String strdisc = "SAVE \n " + item.get("today_disc") + "%";
                textdiskon.setText(strdisc);
                // a recycled row may have had the label hidden
                textdiskon.setVisibility(View.VISIBLE);
            } else {
                textdiskon.setVisibility(View.GONE);
            }

            roomname.setText(item.get("nama_jenis"));

            // gbr_utama already carries the url_image prefix added in onPostExecute, so it is a
            // full address.
            imageLoader.DisplayImage(item.get("gbr_utama"), roomimg);

            // Both listeners capture this row's map, so they send the data of the position bound
            // now. A recycled view gets new listeners on its next bind.
            roomimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the code, name, full image address, description and discount
                    // percentage to the detail screen.
                    Intent intent = new Intent(activity.getApplicationContext(), DetailKamarActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("VAR_KODE_JENIS", item.get("kode_jenis"));
                    extras.putString("VAR_NAMA_JENIS", item.get("nama_jenis"));
                    extras.putString("VAR_GBR_UTAMA", item.get("gbr_utama"));
                    extras.putString("VAR_DESKRIPSI", item.get("deskripsi"));
                    extras.putString("VAR_DISC", item.get("today_disc"));
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }
            });
            booknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The booking form always starts with one room; the price is not passed.
                    Intent in = new Intent(activity.getApplicationContext(), DataPemesanActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("VAR_KODE_JENIS", item.get("kode_jenis"));
                    extras.putString("VAR_NAMA_JENIS", item.get("nama_jenis"));
                    extras.putString("VAR_JML_ROOM", "1");
                    in.putExtras(extras);
                    activity.startActivity(in);
                }
            });

            return vi;
        }

    }

    /**
     * Posts the key id to the URL given as the first execute argument and returns the raw response
     * text for onPostExecute.
     */
    private class getlistroom extends AsyncTask<String, String, String> {
        JSONObject json = null;
        JSONArray jlist = null;
        String strResponse = "";
        int count = 0;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("keyid", SP.getString("keyid", "")));
                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
                // Uses the same status/msg shape as a server reply, so onPostExecute parses errors
                // and replies through one path.
                strResponse = "{\"status\":\"exception\",\"msg\":\"" + e.toString() + "\"}";
            }

            return strResponse;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Every outcome below, including both catch branches, hides the progress bar and
            // either hides or relabels this text.
            ProgressBar pg = findViewById(R.id.progress1);
            TextView tv = findViewById(R.id.txprogress);
            try {
                Log.d(DEBUG_TAG, "jsonString : " + jsonString);
                json = new JSONObject(jsonString);
                // A fresh list on each reply, so items never pile up across calls.
                roomList = new ArrayList<>();
                if (json.getString("status").equals("success")) {
                    // Here msg is read as a real JSON array, not as a string holding one.
                    jlist = json.getJSONArray("msg");
                    if (jlist.length() > 0) {

                        SharedPreferences.Editor editor = SP.edit();
                        // Caches the whole unparsed array text under roomlist, replacing whatever
                        // was stored there before, from any category.
                        editor.putString("roomlist", json.getString("msg"));
                        editor.apply();

                        for (int i = 0; i < jlist.length(); i++) {
                            JSONObject c = jlist.getJSONObject(i);

                            String index = String.valueOf(i);
                            String kode_jenis = c.getString("kode_jenis");
                            String nama_jenis = c.getString("nama_jenis");
                            String gbr_utama = c.getString("gbr_utama");
                            // The server key deskripsi_jenis is stored under the shorter map key
                            // deskripsi, which the adapter reads.
                            String deskripsi = c.getString("deskripsi_jenis");
                            String today_disc = c.getString("today_disc");
                            String today_after = c.getString("today_after");

                            HashMap<String, String> room = new HashMap<>();
                            room.put("index", index);
                            room.put("kode_jenis", kode_jenis);
                            room.put("nama_jenis", nama_jenis);
                            room.put("deskripsi", deskripsi);
                            room.put("today_disc", today_disc);
                            room.put("today_after", today_after);
                            // Prefixes the image path with the url_image base so the adapter
                            // receives a full address.
                            room.put("gbr_utama", SP.getString("url_image","") + gbr_utama);

                            roomList.add(room);
                        }
                        listRoomAdapter = new ListRoomAdapter(RoomActivity.this, roomList);
                        ListView lvroom = findViewById(R.id.listviewroom);
                        lvroom.setAdapter(listRoomAdapter);
                        pg.setVisibility(View.GONE);
                        tv.setVisibility(View.GONE);


                    } else {
                        // An empty array hides the spinner and shows a no-data label; no adapter
                        // is set.
                        Log.d(DEBUG_TAG, "msg : no data");
                        pg.setVisibility(View.GONE);
                        tv.setText("Tidak ada data");
                    }

                } else if (json.getString("status").equals("exception")) {
                    // Both failure statuses show the reply's msg in a dialog and change the label
                    // to the failure text.
                    msg.MessageDialog(RoomActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                    pg.setVisibility(View.GONE);
                    tv.setText("Pengambilan data gagal");

                } else {
                    msg.MessageDialog(RoomActivity.this, getResources().getString(R.string.app_name), json.getString("msg"));
                    pg.setVisibility(View.GONE);
                    tv.setText("Pengambilan data gagal");
                }
            } catch (JSONException e) {
                Log.d(DEBUG_TAG, "JSONException : " + e.toString());
                msg.MessageDialog(RoomActivity.this, getResources().getString(R.string.app_name), "JSONException : " + e.toString());
                e.printStackTrace();
                pg.setVisibility(View.GONE);
                tv.setText("Pengambilan data gagal");
            } catch (NullPointerException e) {
                Log.d(DEBUG_TAG, "NullPointerException : " + e.toString());
                msg.MessageDialog(RoomActivity.this, getResources().getString(R.string.app_name), "Tidak bisa terhubung ke server" + "\nCek pengaturan koneksi");
                e.printStackTrace();
                pg.setVisibility(View.GONE);
                tv.setText("Tidak bisa terhubung ke Server");
            }
        }
    }

}
