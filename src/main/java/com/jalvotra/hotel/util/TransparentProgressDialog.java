/*
 * A dialog that builds its own layout in code: the given image resource above a white label on a
 * transparent window with no title bar, both centred in a vertical LinearLayout.
 */
package com.jalvotra.hotel.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A progress dialog that shows an image and a text on a transparent window.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, String text, int imageResource) {
        super(context);
        // This must come before setContentView, which installs the window decor and makes later
        // feature requests throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the window background leaves only the image and the white text visible over the
        // screen behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(imageResource);
        layout.addView(image);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        layout.addView(label);
        setContentView(layout);
    }
}
