/*
 * Shows the payment confirmation by copying booking, guest and price details from the
 * BookingSetting preferences into the layout's text views, with no network call. The three amounts
 * are parsed as integers and shown with grouped thousands. goHome takes a View, which fits the
 * signature of a layout click handler.
 */
package com.jalvotra.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class InvoiceActivity extends AppCompatActivity {

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Pembayaran Berhasil");

        // The pattern groups digits in threes, so 1500000 is shown as 1,500,000, using the
        // grouping separator of the default locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        TextView txtkodebooking = findViewById(R.id.invkodebooking);
        TextView txtperiode = findViewById(R.id.invperiodetgl);
        TextView txtnama = findViewById(R.id.invnamapemesan);
        TextView txtemail = findViewById(R.id.invemailpemesan);
        TextView txtnotelp = findViewById(R.id.invnotelppemesan);
        TextView txtnamajenis = findViewById(R.id.invnamajenis);
        TextView txtjmlkamar = findViewById(R.id.invjmlroom);
        TextView txttotalbayar = findViewById(R.id.invtotalbayar);
        TextView txtnomdiskon = findViewById(R.id.invdiskon);
        TextView txtsubtotal = findViewById(R.id.invsubtotal);


        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);

        txtkodebooking.setText(sharedpreferences.getString("kode_booking", ""));
        // The period is shown as the arrival date, a dash, then the departure date, each exactly
        // as stored.
        txtperiode.setText(sharedpreferences.getString("tgldatang", "")+" - "+sharedpreferences.getString("tglpergi", ""));
        txtnama.setText(sharedpreferences.getString("namapemesan",""));
        txtemail.setText(sharedpreferences.getString("emailpemesan",""));
        txtnotelp.setText(sharedpreferences.getString("notelppemesan",""));
        txtnamajenis.setText(sharedpreferences.getString("nama_jenis",""));
        txtjmlkamar.setText(sharedpreferences.getString("jml_room","")+" Kamar");

        // All three amounts must have been stored as plain integer strings; Integer.parseInt
        // throws NumberFormatException on empty text or on grouping separators.
        int subtotal = Integer.parseInt(sharedpreferences.getString("subtotal",""));
        int nomdiskon = Integer.parseInt(sharedpreferences.getString("nomdiskon",""));
        int totalbayar = Integer.parseInt(sharedpreferences.getString("grandtotal",""));
        txtsubtotal.setText("Rp. "+formatter.format(subtotal));
        txtnomdiskon.setText("Rp. "+formatter.format(nomdiskon));
        txttotalbayar.setText("Rp. "+formatter.format(totalbayar));





    }

    /**
     * Starts MainActivity with no extra flags, so this screen stays on the back stack beneath it.
     */
    public void goHome(View view){
        Intent in = new Intent(this,MainActivity.class);
        startActivity(in);
    }
}
