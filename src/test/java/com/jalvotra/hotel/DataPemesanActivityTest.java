/*
 * Robolectric tests of the booking form. book() opens DataPemesanActivity with extras for two
 * rooms of a room type, fills the five fields and taps the booking button. One test checks what a
 * successful booking stores and that the invoice opens. The other checks that an empty field makes
 * no call, and that a refusal from the service is shown in a dialog.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataPemesanActivityTest {

    /** Opens the form as RoomActivity's Book Now does, fills it and taps the booking button. */
    private static DataPemesanActivity book(String... values) {
        // Uses the same extra names that DataPemesanActivity reads in onCreate.
        Intent intent = new Intent().putExtra("VAR_KODE_JENIS", "DLX")
                .putExtra("VAR_NAMA_JENIS", "Deluxe Room").putExtra("VAR_JML_ROOM", "2");
        DataPemesanActivity form = Robolectric.buildActivity(DataPemesanActivity.class, intent).setup().get();
        // Matches the field order in booking(): name, email, phone, arrival, departure, so values
        // must come in that order.
        int[] fields = {R.id.dpnama, R.id.dpemail, R.id.dpnotelp, R.id.dptgldatang, R.id.dptglpergi};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.btnbooking).performClick();
        return form;
    }

    @Test
    public void bookingStoresTheReceiptAndHistoryAndOpensTheInvoice() throws Exception {
        StandIn.pointSettingsAtIt();
        SharedPreferences settings = StandIn.settings();
        // commit writes at once, so the history already holds "BK001" when the booking runs.
        settings.edit().putString("booking_history", "BK001").commit();
        DataPemesanActivity form = book("Sari", "sari@example.com", "0812", "2026-12-20", "2026-12-23");
        // The reply arrives on a background thread and is handled later on the main looper, so the
        // test waits until an activity is started.
        StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        StandIn.started(form, InvoiceActivity.class);

        String kode = settings.getString("kode_booking", "");
        // The new code is appended after the old one with a comma.
        assertEquals("BK001," + kode, settings.getString("booking_history", ""));
        assertEquals("Deluxe Room", settings.getString("nama_jenis", ""));
        // jml_room comes from the form list that onPostExecute stores, not from a receipt field.
        assertEquals("2", settings.getString("jml_room", ""));
        assertEquals("2026-12-23", settings.getString("tglpergi", ""));
        assertEquals("5100000", settings.getString("subtotal", ""));
        assertEquals("510000", settings.getString("nomdiskon", ""));
        // The expected figures fit together: a 510000 discount is 10% of 5100000, and 5100000 -
        // 510000 = 4590000.
        assertEquals("4590000", settings.getString("grandtotal", ""));
    }

    @Test
    public void bookingMakesNoCallForAnEmptyFieldAndShowsARefusal() throws Exception {
        // Port 0 binds a free port, and the 500 ms timeout makes accept throw
        // SocketTimeoutException when nothing connects.
        try (ServerSocket service = new ServerSocket(0)) {
            service.setSoTimeout(500);
            StandIn.settings().edit().putString("url_service", "http://127.0.0.1:" + service.getLocalPort() + "/").commit();
            DataPemesanActivity form = book("Sari", "", "0812", "2026-12-20", "2026-12-23");
            assertEquals("Lengkapi data pemesan", ShadowToast.getTextOfLatestToast());
            try {
                // Any accepted connection means booking() sent a request despite the empty email.
                service.accept().close();
                throw new AssertionError("a booking call was made");
            } catch (SocketTimeoutException noCall) {
                assertNull(shadowOf(form).getNextStartedActivity());
            }
        }

        StandIn.pointSettingsAtIt();
        // Every field is filled, but departure equals arrival, so booking() sends the request; the
        // refusal comes only from the service, because booking() checks only for empty fields.
        DataPemesanActivity form = book("Sari", "sari@example.com", "0812", "2026-12-20", "2026-12-20");
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Tanggal pergi harus sesudah tanggal datang",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal shows a dialog and opens no activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
