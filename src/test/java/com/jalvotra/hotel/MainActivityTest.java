/*
 * A Robolectric test of the home screen. A first start with empty preferences must seed
 * url_service, url_image and keyid from the string resources. A start after repointing url_service
 * must cache the service's promos. Each of the five buttons must open its screen, with the
 * expected "kategori" extra.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeStoresSettingsCachesPromosAndOpensEachScreen() throws Exception {
        SharedPreferences settings = StandIn.settings();
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        assertEquals(first.getString(R.string.url_service), settings.getString("url_service", null));
        assertEquals(first.getString(R.string.url_image), settings.getString("url_image", null));
        // All three values come from string resources because url_service was absent.
        assertEquals(first.getString(R.string.keyid), settings.getString("keyid", null));
        // Let the call to the default address come back before the settings change.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || settings.contains("promolist"));
        // Removing the cache lets the next wait see only what the second start fetches.
        settings.edit().remove("promolist").commit();

        StandIn.pointSettingsAtIt();
        // The seeding is skipped this time because url_service already exists, so the repointed
        // address is used.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        StandIn.waitFor(() -> settings.contains("promolist"));
        JSONObject promo = new JSONArray(settings.getString("promolist", "")).getJSONObject(1);
        // gbr_promo is stored as a full URL under the service's images path.
        assertEquals(StandIn.url + "images/promo-meeting.png", promo.getString("gbr_promo"));

        int[] buttons = {R.id.btnroom, R.id.btnmeeting, R.id.btnfnb, R.id.btnpromo, R.id.btnhistory};
        // The promo and history buttons send no category, so their extra reads as null.
        String[] kategori = {"room", "meeting", "fnb", null, null};
        Class<?>[] screens = {RoomActivity.class, RoomActivity.class, RoomActivity.class,
                ListPromoActivity.class, HistoryPemesananActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // performClick returns true only when the button has a click handler.
            assertTrue(home.findViewById(buttons[i]).performClick());
            assertEquals(kategori[i], StandIn.started(home, screens[i]).getStringExtra("kategori"));
        }
    }
}
