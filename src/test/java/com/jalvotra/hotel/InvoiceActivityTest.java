/*
 * A Robolectric test of the receipt screen. It stores the keys that a successful booking writes,
 * checks how the code, date range and amounts are displayed, and checks that going home starts
 * MainActivity.
 */
package com.jalvotra.hotel;

import static com.jalvotra.hotel.StandIn.text;
import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoiceActivityTest {

    @Test
    public void receiptShowsTheStoredBookingAndGoesHome() {
        // These are the same keys DataPemesanActivity's success branch writes, so the receipt
        // needs nothing else.
        StandIn.settings().edit().putString("kode_booking", "BK004").putString("tgldatang", "2026-12-20")
                .putString("tglpergi", "2026-12-23").putString("subtotal", "5100000").putString("nomdiskon", "510000").putString("grandtotal", "4590000")
                .commit();
        InvoiceActivity receipt = Robolectric.setupActivity(InvoiceActivity.class);
        assertEquals("BK004", text(receipt, R.id.invkodebooking));
        // The two dates are joined with " - ".
        assertEquals("2026-12-20 - 2026-12-23", text(receipt, R.id.invperiodetgl));
        // Amounts get a "Rp. " prefix and comma thousands separators: "5100000" becomes "Rp.
        // 5,100,000".
        assertEquals("Rp. 5,100,000", text(receipt, R.id.invsubtotal));
        assertEquals("Rp. 510,000", text(receipt, R.id.invdiskon));
        assertEquals("Rp. 4,590,000", text(receipt, R.id.invtotalbayar));

        // Passing null for the view is enough for goHome to start the home screen, since the next
        // line checks it.
        receipt.goHome(null);
        StandIn.started(receipt, MainActivity.class);
    }
}
