/*
 * Robolectric tests of the booking history screen. With three stored codes, the test checks that
 * each row shows the status the service gives, that the first two rows open
 * DetailPemesananActivity with code and status, and that the third row only shows a toast. With no
 * stored history, a dialog shows the service's message.
 */
package com.jalvotra.hotel;

import static com.jalvotra.hotel.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryPemesananActivityTest {

    /**
     * Builds the row for a position from the adapter and clicks it, passing the position as both
     * position and id.
     */
    private static View click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    @Test
    public void historyShowsStatusesAndOpensOnlyPayableOrPaidBookings() throws Exception {
        StandIn.pointSettingsAtIt();
        // Three codes in the same comma-joined form that DataPemesanActivity writes.
        StandIn.settings().edit().putString("booking_history", "BK001,BK002,BK003").commit();
        HistoryPemesananActivity history = Robolectric.setupActivity(HistoryPemesananActivity.class);
        ListView list = history.findViewById(R.id.listHistory);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // One row per stored code.
        assertEquals(3, list.getAdapter().getCount());

        View unpaid = click(list, 0);
        assertEquals("menunggu pembayaran", text(unpaid, R.id.hisstatusbooking));
        Intent detail = StandIn.started(history, DetailPemesananActivity.class);
        assertEquals("BK001", detail.getStringExtra("kodebooking"));
        // Opens the detail screen with the exact intent the list started, so the shown status is
        // the one the row passed on.
        DetailPemesananActivity shown = Robolectric.buildActivity(DetailPemesananActivity.class, detail).setup().get();
        assertEquals("menunggu pembayaran", text(shown, R.id.dpsstatus));

        click(list, 1);
        assertEquals("sudah dibayar", StandIn.started(history, DetailPemesananActivity.class).getStringExtra("status"));

        click(list, 2);
        // The third booking's row starts nothing.
        assertNull(shadowOf(history).getNextStartedActivity());
        assertEquals("Tidak ada aksi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyWithNoBookingsShowsTheServicesMessage() throws Exception {
        // Robolectric clears preferences between tests, so booking_history is absent here.
        StandIn.pointSettingsAtIt();
        Robolectric.setupActivity(HistoryPemesananActivity.class);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Belum ada pemesanan", shadowOf(dialog).getMessage().toString());
    }
}
