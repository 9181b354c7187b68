/*
 * Shows the signed-in user's orders as a vertical list. onCreate inflates the layout and calls
 * init. init sets up the toolbar, gives the RecyclerView a linear layout manager and then sends a
 * single POST for the orders. The reply arrives in getResponse, the WebServiceInterface callback.
 * It parses the JSON with Gson and only then builds and attaches the adapter, so the list has no
 * adapter until a 200 reply has been parsed.
 */
package com.solvirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.adapters.OrdersListAdapter;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.MyOrdersResponse;
import com.solvirex.session.Session;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class OrdersActivity extends AppCompatActivity implements WebServiceInterface {
    Toolbar toolbar;
    RecyclerView recyclerViewOrders;
    Session session;
    /**
     * Tags the orders request so getResponse can tell its reply apart; the controller hands this
     * value back as requestCode.
     */
    private int GET_MY_ORDERS_REQUEST_CODE = 1;
    private OrdersListAdapter adapterOrdersList;
    ArrayList<MyOrdersResponse.DataBean.OrdersBean> arrayListOrderDetails;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        init();
    }


    private void init() {
        session = new Session(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = toolbar.findViewById(R.id.textViewToolbarTitle);
        textViewToolbarTitle.setText("My Orders");
        // Clearing the built-in title leaves only the custom toolbar TextView showing "My Orders".
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView imageViewCart = toolbar.findViewById(R.id.imageViewCart);
        imageViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrdersActivity.this, CartActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        ImageView imageViewWallet = toolbar.findViewById(R.id.imageViewWallet);
        imageViewWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrdersActivity.this, WalletActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        recyclerViewOrders = findViewById(R.id.recyclerViewOrders);
        // The layout manager is set before the request goes out, so the adapter can be attached as
        // soon as the reply is parsed.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerViewOrders.setLayoutManager(mLayoutManager);

        sendGetMyOrdersRequest();
    }

    private void sendGetMyOrdersRequest() {
        HashMap<String, String> params = new HashMap<>();
        WebServiceController webServiceController = new WebServiceController(this, this);
        String getMyOrdersUrl = LinksAndKeys.GET_MY_ORDERS_URL;
        // The user id is added as a path segment, e.g. base URL + "/" + "42". The params map stays
        // empty, so the POST carries no form fields.
        getMyOrdersUrl = getMyOrdersUrl+ "/" + session.getUser().getUser_id();
        // The controller gets this activity as both context and callback, so the reply comes back
        // to getResponse below with request code 1.
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, getMyOrdersUrl, params, GET_MY_ORDERS_REQUEST_CODE);
    }


    @Override
    public void getResponse(int code, String responseString, String request, int requestCode) {
        System.out.println("responseString" + responseString);

        // Only a 200 reply to request 1 is parsed. Any other status or request code shows the raw
        // response text as a toast.
        if (requestCode == GET_MY_ORDERS_REQUEST_CODE && code == 200) {
            try {
                MyOrdersResponse myOrdersResponse = new Gson().fromJson(responseString, MyOrdersResponse.class);
                // The cast relies on Gson building the orders list as an ArrayList. A missing data
                // object or a malformed reply throws, and the catch shows the generic message
                // instead.
                arrayListOrderDetails = (ArrayList<MyOrdersResponse.DataBean.OrdersBean>) myOrdersResponse.getData().getOrders();
                // A new adapter is built for every successful reply and replaces any earlier one
                // on the list.
                adapterOrdersList = new OrdersListAdapter(arrayListOrderDetails,this, OrdersActivity.this);
                recyclerViewOrders.setAdapter(adapterOrdersList);

            } catch (Exception e) {
                Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }else  {
            Toast.makeText(this, responseString, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like the back button; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }
}
