/*
 * Wires up an activity's toolbar. setUpToolbar installs the toolbar as the support action bar,
 * writes the title into its own text view, and hooks the cart and wallet icons to open(), which
 * starts the chosen screen with a slide animation. The activity's layout must contain the toolbar
 * and all three child ids, otherwise a lookup returns null and the next call on it throws.
 */
package com.solvirex.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.solvirex.R;
import com.solvirex.activities.CartActivity;
import com.solvirex.activities.WalletActivity;

/**
 * Sets up the shared toolbar: its title, the up arrow, and the cart and wallet icons that open
 * their screens.
 */
public class ToolbarUtils {

    public static void setUpToolbar(final AppCompatActivity activity, String title, boolean showUp) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = toolbar.findViewById(R.id.textViewToolbarTitle);
        textViewToolbarTitle.setText(title);
        // The action bar's built-in title is cleared so the title appears only in the custom text
        // view, not twice.
        activity.getSupportActionBar().setTitle(null);
        // showUp switches the up arrow and the home display on or off together.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(showUp);

        toolbar.findViewById(R.id.imageViewCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(activity, CartActivity.class);
            }
        });

        toolbar.findViewById(R.id.imageViewWallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(activity, WalletActivity.class);
            }
        });
    }

    private static void open(Activity activity, Class<?> screen) {
        Intent intent = new Intent(activity, screen);
        activity.startActivity(intent);
        // This is called right after startActivity so the slide animations replace the default
        // transition for this launch.
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
