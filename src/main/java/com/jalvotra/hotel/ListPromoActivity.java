/*
 * Lists special offers from a JSON array cached under promolist in the BookingSetting preferences,
 * with no request of its own, so that string must be stored before this screen opens. Each array
 * entry supplies a title and an image address, which are copied into one map per row. A private
 * BaseAdapter binds the title and loads the image through ImageLoader. Tapping an image opens the
 * promo detail screen and passes only the row position as text, not the promo data.
 */
package com.jalvotra.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvotra.hotel.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPromoActivity extends AppCompatActivity {

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_promo);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Special Offers");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);

        try {
            JSONObject p;
            ArrayList<HashMap<String, String>> promoarray = new ArrayList<>();
            // An empty or missing promolist cannot be parsed as an array, so it throws
            // JSONException. That exception is caught below, and the list is left without an
            // adapter.
            JSONArray promolist = new JSONArray(sharedpreferences.getString("promolist", ""));
            for (int i=0;i<promolist.length();i++){
                p = promolist.getJSONObject(i);
                HashMap<String, String> promo = new HashMap<>();
                // getString throws JSONException for an entry lacking either key, which stops the
                // loop at that entry.
                promo.put("judul_promo", p.getString("judul_promo"));
                promo.put("gbr_promo", p.getString("gbr_promo"));
                promoarray.add(promo);

                ListView listpromo = findViewById(R.id.listviewpromo);
                ListPromoAdapter listadapter = new ListPromoAdapter(ListPromoActivity.this, promoarray);
                listpromo.setAdapter(listadapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * This nested class is static, so it reaches its Activity only through the field set in the
     * constructor.
     */
    private static class ListPromoAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        private LayoutInflater inflater = null;
        public ImageLoader imageLoader;
        Spinner spkamar;

        public ListPromoAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
            activity = a;
            data = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position rather than the row's map; getView reads the map from data
         * directly.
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
                vi = inflater.inflate(R.layout.list_promo_item, null);

            TextView judulpromo = vi.findViewById(R.id.itempromojudul);
            ImageView gbrpromo = vi.findViewById(R.id.itempromoimg);

            HashMap<String, String> item = data.get(position);


            judulpromo.setText(item.get("judul_promo"));
            imageLoader.DisplayImage(item.get("gbr_promo"), gbrpromo);
            // Captured by the click listener, which is replaced every time the row is bound, so a
            // recycled view always sends the position it currently shows.
            final String pos = String.valueOf(position);

            gbrpromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built on the application context, with the position in a Bundle under
                    // position_promo.
                    Intent intent = new Intent(activity.getApplicationContext(),DetailPromoActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("position_promo",pos);

                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }
            });

            return vi;
        }

    }

}
