/*
 * A Robolectric test that goes from the home screen to the promo list and into one promo. It
 * checks that the list shows the two cached promos, and that tapping the second one's image opens
 * DetailPromoActivity at that position with its title and a loaded image.
 */
package com.jalvotra.hotel;

import static com.jalvotra.hotel.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListPromoActivityTest {

    @Test
    public void offersListTheCachedPromosAndOpenTheTappedOne() throws Exception {
        StandIn.pointSettingsAtIt();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // ListPromoActivity reads the cache that MainActivity's getPromo fills, so the test waits
        // for it before opening the list.
        StandIn.waitFor(() -> StandIn.settings().contains("promolist"));
        home.findViewById(R.id.btnpromo).performClick();
        // Builds the list from the intent that the promo button started.
        ListPromoActivity offers = Robolectric.buildActivity(ListPromoActivity.class,
                StandIn.started(home, ListPromoActivity.class)).setup().get();

        ListView list = offers.findViewById(R.id.listviewpromo);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Paket Rapat Hemat", text(row, R.id.itempromojudul));

        // The tap is on the row's image, and it passes the position on as the string "1".
        row.findViewById(R.id.itempromoimg).performClick();
        Intent tapped = StandIn.started(offers, DetailPromoActivity.class);
        assertEquals("1", tapped.getStringExtra("position_promo"));
        DetailPromoActivity detail = Robolectric.buildActivity(DetailPromoActivity.class, tapped).setup().get();
        assertEquals("Paket Rapat Hemat", text(detail, R.id.dpromojudul));
        ImageView image = detail.findViewById(R.id.dpromogbr);
        // ImageLoader sets the drawable from a background download, so the test waits for it.
        StandIn.waitFor(() -> image.getDrawable() != null);
    }
}
