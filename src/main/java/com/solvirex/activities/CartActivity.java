/*
 * Shows the signed-in user's cart and collects the delivery details before payment. Each onResume
 * sends a GET request for the cart. getResponse parses the reply, resets the totals to zero and
 * installs a CartAdapter, which reports the totals back through updateQuantityAndPrice. The
 * Proceed button checks the totals, address and date-time. It then stores the address, coordinates
 * and delivery type in static fields of LinksAndKeys and passes the date-time, totals and raw cart
 * JSON to PaymentActivity as extras. Location permission is requested during init, and the
 * position itself is read only when Proceed is tapped.
 */
package com.solvirex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.adapters.CartAdapter;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.GetCartResponse;
import com.solvirex.session.Session;
import com.solvirex.utils.ToolbarUtils;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.HashMap;

public class CartActivity extends AppCompatActivity implements WebServiceInterface {
    RecyclerView recyclerViewCart;
    TextView textViewTotalItems, textViewTotalPrice;
    EditText editTextAddress, editTextDateTime;
    RadioButton radioButtonHomeDelivery;
    Button buttonProceed;
    Session session;
    /**
     * Tags the cart request so getResponse can tell its reply apart; it is the only request this
     * screen sends.
     */
    private int GET_CART_REQUEST_CODE = 1;
    private static final int LOCATION_REQUEST_CODE = 2;
    /**
     * Both totals start at zero, so Proceed refuses to continue until CartAdapter has reported
     * real totals for the current reply.
     */
    int totalItems = 0, totalPrice = 0;
    /**
     * Raw JSON of the last parsed cart reply, forwarded unchanged to PaymentActivity; it stays
     * empty until a 200 reply arrives.
     */
    String cartResponse = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        init();

        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, so an empty cart is reported even when the address and
                // date are also blank; only the first failing check shows a message.
                if (totalItems == 0) {
                    Toast.makeText(CartActivity.this, "Your cart is empty", Toast.LENGTH_SHORT).show();
                } else if (editTextAddress.getText().toString().isEmpty()) {
                    Toast.makeText(CartActivity.this, "Please enter the delivery address", Toast.LENGTH_SHORT).show();
                } else if (editTextDateTime.getText().toString().isEmpty()) {
                    Toast.makeText(CartActivity.this, "Please enter the delivery date and time", Toast.LENGTH_SHORT).show();
                } else {
                    // These three values go through static fields rather than intent extras, so
                    // they stay set after this screen closes and are overwritten on every
                    // successful Proceed.
                    LinksAndKeys.SELECTED_ADDRESS = editTextAddress.getText().toString();
                    LinksAndKeys.SELECTED_LATLNG = getLatLng();
                    // Any state other than the home-delivery button being checked is sent as "Self
                    // Pickup".
                    LinksAndKeys.DELIVERY_TYPE = radioButtonHomeDelivery.isChecked() ? "Home Delivery" : "Self Pickup";

                    Intent intent = new Intent(CartActivity.this, PaymentActivity.class);
                    intent.putExtra(LinksAndKeys.DATE_TIME_KEY, editTextDateTime.getText().toString());
                    intent.putExtra(LinksAndKeys.TOTAL_ITEMS_KEY, totalItems);
                    intent.putExtra(LinksAndKeys.TOTAL_PRICE_KEY, totalPrice);
                    // The payment screen receives the whole cart reply as a string and can parse
                    // the product list again from it.
                    intent.putExtra(LinksAndKeys.PRODUCTS_RESPONSE_KEY, cartResponse);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });
    }

    private void init() {
        session = new Session(this);
        ToolbarUtils.setUpToolbar(this, "Cart", true);

        recyclerViewCart = findViewById(R.id.recyclerViewCart);
        recyclerViewCart.setLayoutManager(new LinearLayoutManager(this));
        textViewTotalItems = findViewById(R.id.textViewTotalItems);
        textViewTotalPrice = findViewById(R.id.textViewTotalPrice);
        editTextAddress = findViewById(R.id.editTextAddress);
        editTextDateTime = findViewById(R.id.editTextDateTime);
        radioButtonHomeDelivery = findViewById(R.id.radioButtonHomeDelivery);
        buttonProceed = findViewById(R.id.buttonProceed);

        // The permission dialog is not waited on here; getLatLng checks the permission again at
        // Proceed time and falls back to "0,0" if it is still missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an edit made on the details screen shows here.
        sendGetCartRequest();
    }

    /**
     * "lat,lng" of the last known location; "0,0" without the permission or a fix, which
     * PaymentActivity skips.
     */
    @SuppressLint("MissingPermission")
    private String getLatLng() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only the cached fix of the GPS provider is read and no new fix is requested, so this
            // is null when GPS has not recorded a position.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                // Built by string concatenation of the two doubles, e.g. latitude 12.97 and
                // longitude 77.59 give "12.97,77.59".
                return location.getLatitude() + "," + location.getLongitude();
            }
        }
        return "0,0";
    }

    private void sendGetCartRequest() {
        WebServiceController webServiceController = new WebServiceController(this, this);
        // The user id is appended straight onto the URL path, so a user must be stored in Session
        // before this runs.
        String getCartUrl = LinksAndKeys.GET_CART_URL + session.getUser().getUser_id();
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, getCartUrl, new HashMap<String, String>(), GET_CART_REQUEST_CODE);
    }

    /**
     * Called by CartAdapter once its last row is bound.
     */
    public void updateQuantityAndPrice(int totalItems, int totalPrice) {
        // Stored here so that the Proceed checks and the intent extras use the values the adapter
        // computed; the concatenation with "" turns each int into display text.
        this.totalItems = totalItems;
        this.totalPrice = totalPrice;
        textViewTotalItems.setText("" + totalItems);
        textViewTotalPrice.setText("" + totalPrice);
    }

    @Override
    public void getResponse(int code, String responseString, String request, int requestCode) {
        // A reply with any other request code, or any status other than 200, gets only the generic
        // message and leaves the previous list on screen.
        if (requestCode == GET_CART_REQUEST_CODE && code == 200) {
            try {
                // Gson fills the model from the body; a malformed body throws and drops to the
                // catch below.
                GetCartResponse getCartResponse = new Gson().fromJson(responseString, GetCartResponse.class);
                cartResponse = responseString;
                // Totals are cleared before the new adapter is set, so values from an earlier cart
                // do not stay on screen or pass the Proceed check while the new rows are bound.
                updateQuantityAndPrice(0, 0);
                // Only the first cart_data entry is shown. An empty cart_data list makes get(0)
                // throw and reach the catch, after cartResponse has already been replaced and the
                // totals set to zero.
                recyclerViewCart.setAdapter(new CartAdapter(getCartResponse.getData().getCart_data().get(0).getProduct_data(), this));
            } catch (Exception e) {
                Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's Up arrow act the same as the back button.
        onBackPressed();
        return true;
    }
}
