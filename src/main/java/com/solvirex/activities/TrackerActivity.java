/*
 * Shows the id and status of one order. The order id comes from an intent extra and is appended to
 * TRACK_URL in a single GET request. The reply body is parsed before the status is checked, so an
 * error reply that carries JSON shows the server's own message.
 */
package com.solvirex.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.TrackOrderResponse;
import com.solvirex.utils.ToolbarUtils;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.HashMap;

public class TrackerActivity extends AppCompatActivity implements WebServiceInterface {
    TextView textViewOrderID, textViewStatus;
    String orderId;
    private int TRACK_REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        init();
    }

    private void init() {
        ToolbarUtils.setUpToolbar(this, "Track Order", true);
        // The order id is used as-is in the URL path.
        orderId = getIntent().getStringExtra(LinksAndKeys.ORDER_ID_KEY);
        textViewOrderID = findViewById(R.id.textViewOrderID);
        textViewStatus = findViewById(R.id.textViewStatus);

        WebServiceController webServiceController = new WebServiceController(this, this);
        // The request is sent from init, so the text views must be bound before this line, since
        // the reply writes to them.
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.TRACK_URL + orderId, new HashMap<String, String>(), TRACK_REQUEST_CODE);
    }

    @Override
    public void getResponse(int code, String responseString, String request, int requestCode) {
        try {
            // Parsing comes first, so error replies are decoded too; an empty body gives a null
            // result from Gson, and the next call on it throws into the catch.
            TrackOrderResponse trackOrderResponse = new Gson().fromJson(responseString, TrackOrderResponse.class);
            if (requestCode == TRACK_REQUEST_CODE && code == 200) {
                textViewOrderID.setText("Order ID: " + trackOrderResponse.getData().getOrder_id());
                textViewStatus.setText("Order Status: " + trackOrderResponse.getData().getOrder_status());
            } else {
                // For a non-200 status or another request code, the server's msg text is shown
                // instead of a generic message.
                Toast.makeText(this, trackOrderResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
