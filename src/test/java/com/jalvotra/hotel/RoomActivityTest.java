/*
 * Robolectric tests of the room list. One opens the "room" category and checks the title, the two
 * rows, the price and discount display, the image tap into DetailKamarActivity and the Book Now
 * tap into DataPemesanActivity with the room's extras. The other checks that a refused connection
 * and an unknown path both stop the loading indicator, show the error in a dialog and set the
 * progress text.
 */
package com.jalvotra.hotel;

import static com.jalvotra.hotel.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    private static RoomActivity open(String kategori) {
        Intent intent = new Intent().putExtra("kategori", kategori);
        // setup runs the full create-start-resume sequence, which starts the list's service call.
        return Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
    }

    @Test
    public void roomsListTheStandInsRowsAndLeadToDetailAndBooking() throws Exception {
        StandIn.pointSettingsAtIt();
        RoomActivity rooms = open("room");
        ListView list = rooms.findViewById(R.id.listviewroom);
        // The adapter is set only once the reply has been handled on the main looper.
        StandIn.waitFor(() -> list.getAdapter() != null);
        // The "room" category gives the title "Rooms".
        assertEquals("Rooms", rooms.getSupportActionBar().getTitle());
        assertEquals(2, list.getAdapter().getCount());

        View deluxe = list.getAdapter().getView(0, null, list);
        assertEquals("Deluxe Room", text(deluxe, R.id.itemroomname));
        assertEquals("Rp. 765,000", text(deluxe, R.id.textprice));
        // The badge puts "SAVE" and the percentage on two lines.
        assertEquals("SAVE \n 10%", text(deluxe, R.id.textdiskon));
        View standard = list.getAdapter().getView(1, null, list);
        // The standard room's row hides its discount badge.
        assertEquals(View.GONE, standard.findViewById(R.id.textdiskon).getVisibility());

        deluxe.findViewById(R.id.itemroomimg).performClick();
        Intent detail = StandIn.started(rooms, DetailKamarActivity.class);
        // The detail intent carries the image as a full URL.
        assertEquals(StandIn.url + "images/deluxe.png", detail.getStringExtra("VAR_GBR_UTAMA"));
        DetailKamarActivity kamar = Robolectric.buildActivity(DetailKamarActivity.class, detail).setup().get();
        assertEquals("Deluxe Room", kamar.getSupportActionBar().getTitle());
        // The description reaches the detail screen through VAR_DESKRIPSI.
        assertTrue(text(kamar, R.id.dkdeskripsi).startsWith("Kamar 32 m2"));
        assertEquals("Diskon hari ini 10%", text(kamar, R.id.dkdiskon));

        standard.findViewById(R.id.btnbooknow).performClick();
        Intent booking = StandIn.started(rooms, DataPemesanActivity.class);
        assertEquals("STD", booking.getStringExtra("VAR_KODE_JENIS"));
        assertEquals("Standard Room", booking.getStringExtra("VAR_NAMA_JENIS"));
        // The room count is sent as text, and one room is the default for Book Now.
        assertEquals("1", booking.getStringExtra("VAR_JML_ROOM"));
    }

    @Test
    public void roomsShowTheErrorAndStopLoadingWhenACallFails() throws Exception {
        int closedPort;
        try (ServerSocket free = new ServerSocket(0)) {
            // Closing the socket frees the port, so a connection to it is refused.
            closedPort = free.getLocalPort();
        }
        // The refusal's exception text travels through the "exception" reply into the dialog.
        showsFailure("http://127.0.0.1:" + closedPort + "/", "Connection refused");
        StandIn.pointSettingsAtIt();
        // A path the service does not serve gives a different message in the dialog.
        showsFailure(StandIn.url + "nowhere/", "Layanan tidak dikenal");
    }

    private static void showsFailure(String urlService, String message) throws Exception {
        StandIn.settings().edit().putString("url_service", urlService).commit();
        RoomActivity rooms = open("meeting");
        // A hidden progress bar marks the end of loading, whether it succeeded or failed.
        StandIn.waitFor(() -> rooms.findViewById(R.id.progress1).getVisibility() == View.GONE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(message));
        // After a failure the progress text reads "Pengambilan data gagal".
        assertEquals("Pengambilan data gagal", text(rooms, R.id.txprogress));
    }
}
