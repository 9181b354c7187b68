/*
 * Shows one product passed in through the launching intent and lets the user set its quantity in
 * the order held by Session, then sends the whole order to the cart service. init binds the views,
 * loads the order map from the session and fills in the product fields; onCreate then reads this
 * product's stored quantity and wires the buttons. Each increase, decrease or delete writes a
 * fresh CurrentOrderMap back to the session, and sendAddToCartRequest builds its payload from that
 * stored copy. getResponse receives the service reply by request code and closes the screen once
 * the server confirms.
 */
package com.solvirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.AddToCartResponse;
import com.solvirex.models.CurrentOrderMap;
import com.solvirex.models.ProductsListResponse;
import com.solvirex.session.Session;
import com.solvirex.utils.SquareImageView;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity implements WebServiceInterface {
    ImageView imageViewItem, imageViewDelete;
    TextView textViewItem, textViewDescription, textViewSecurityDeposit, textViewPrice, textViewDealerShopName, textViewDealerName, textViewDealerAddress, textViewDealerPhone, textViewQuantity, textViewTotal;
    Button buttonAddToCart;
    ProductsListResponse.DataBean.ProductsBean selectedProduct;
    /**
     * Maps product id to quantity for the current order; it is loaded from the session in init and
     * written back after each change.
     */
    HashMap<String, Integer> currentOrderMap;
    /**
     * The quantity shown for this product; 0 means it has no entry in the order.
     */
    int currentQuantity = 0;

    SquareImageView imageViewDecrease, imageViewIncrease;
    Session session;
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        // init must run first, because it binds the views and loads currentOrderMap and
        // selectedProduct, which the listeners and the lookup below use.
        init();

        buttonAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops a send while the product has no quantity, for example a product opened
                // with count 0 that the user has not increased.
                if (currentQuantity < 1) {
                    Toast.makeText(ProductDetailsActivity.this, "Quantity cannot be less than 1.", Toast.LENGTH_SHORT).show();
                } else {
                    sendAddToCartRequest();
                }
            }
        });


        // get returns null when the product id has no entry, and unboxing that null into the int
        // throws, so a product not yet ordered falls to 0 here. For example, with map {"12"=3}, id
        // "12" gives 3 and id "7" gives 0.
        try {
            currentQuantity = currentOrderMap.get(selectedProduct.getProduct_id());
        } catch (Exception e) {
            currentQuantity = 0;
        }

        textViewQuantity.setText(currentQuantity + "");

        imageViewDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrease stops at 1; going to 0 is left to the delete button, which also removes
                // the map entry.
                if (currentQuantity <= 1) {
                    Toast.makeText(ProductDetailsActivity.this, "Quantity cannot be less than 1. Please press delete if you want to remove this item from wallet.", Toast.LENGTH_SHORT).show();
                } else {
                    currentQuantity--;
                    currentOrderMap.put(selectedProduct.getProduct_id(), currentQuantity);
                    textViewQuantity.setText(currentQuantity + "");
                    // Stores a new CurrentOrderMap wrapping the edited map, so anything that later
                    // reads the session sees the change.
                    session.setCurrentOrderMap(new CurrentOrderMap(currentOrderMap));
                }
            }
        });

        imageViewIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper limit is applied to the quantity here.
                currentQuantity++;
                currentOrderMap.put(selectedProduct.getProduct_id(), currentQuantity);
                textViewQuantity.setText(currentQuantity + "");
                session.setCurrentOrderMap(new CurrentOrderMap(currentOrderMap));
            }
        });

        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete drops the entry rather than storing 0, then sends the order at once so
                // the cart reflects the removal; getResponse uses currentQuantity 0 to pick the
                // removal message.
                currentQuantity = 0;
                currentOrderMap.remove(selectedProduct.getProduct_id());
                textViewQuantity.setText(currentQuantity + "");
                session.setCurrentOrderMap(new CurrentOrderMap(currentOrderMap));

                sendAddToCartRequest();
            }
        });
    }

    /**
     * Sets up the toolbar with its title, up button and shortcuts to CartActivity and
     * WalletActivity, then loads state and fills in the product views. It must run after
     * setContentView, because every findViewById here reads that layout.
     */
    private void init() {
        session = new Session(this);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        TextView textViewToolbarTitle = toolbar.findViewById(R.id.textViewToolbarTitle);
        textViewToolbarTitle.setText("Product Details");

        // Clears the default action bar title, since the TextView inside the toolbar shows the
        // title instead.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView imageViewCart = toolbar.findViewById(R.id.imageViewCart);
        imageViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailsActivity.this, CartActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        ImageView imageViewWallet = toolbar.findViewById(R.id.imageViewWallet);
        imageViewWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailsActivity.this, WalletActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // Any failure reading the stored order, such as none having been saved yet, starts an
        // empty map.
        try {
            currentOrderMap = session.getCurrentOrderMap().getCurrentOrderMap();
        } catch (Exception e) {
            currentOrderMap = new HashMap<>();
        }

        // The product arrives as the "selectedProduct" extra; the cast requires the sender to have
        // put a ProductsListResponse.DataBean.ProductsBean there.
        selectedProduct = (ProductsListResponse.DataBean.ProductsBean) getIntent().getExtras().get("selectedProduct");

        imageViewItem = findViewById(R.id.imageViewItem);
        imageViewDelete = findViewById(R.id.imageViewDelete);
        textViewItem = findViewById(R.id.textViewItem);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewSecurityDeposit = findViewById(R.id.textViewSecurityDeposit);
        textViewPrice = findViewById(R.id.textViewPrice);
        textViewTotal = findViewById(R.id.textViewTotal);
        textViewDealerShopName = findViewById(R.id.textViewDealerShopName);
        textViewDealerName = findViewById(R.id.textViewDealerName);
        textViewDealerAddress = findViewById(R.id.textViewDealerAddress);
        textViewDealerPhone = findViewById(R.id.textViewDealerPhone);
        buttonAddToCart = findViewById(R.id.buttonAddToCart);
        textViewQuantity = findViewById(R.id.textViewQuantity);
        imageViewDecrease = findViewById(R.id.imageViewDecrease);
        imageViewIncrease = findViewById(R.id.imageViewIncrease);


        textViewItem.setText(selectedProduct.getProduct_name());
        textViewDescription.setText(selectedProduct.getProduct_description());
        textViewSecurityDeposit.setText("Security Deposit: Rs. " + selectedProduct.getProduct_security_deposit());
        textViewPrice.setText("Price: Rs. " + selectedProduct.getProduct_price());
        textViewTotal.setText("Total: Rs. " + selectedProduct.getPrice_total());

        // The product's image path is appended to IMAGE_BASE_URL, and Picasso loads the result
        // into the item view.
        Picasso.get().load(LinksAndKeys.IMAGE_BASE_URL + selectedProduct.getProductImage()).into(imageViewItem);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the request from the order stored in the session, not only from this product: each
     * entry becomes a JSON object with product id and quantity as strings, so {"12"=3,"7"=1} gives
     * two objects. The loop iterates over a copy, so it.remove empties only that copy. The array's
     * JSON text goes under META_DATA_KEY next to the session user's id.
     */
    private void sendAddToCartRequest() {
        JSONArray jsonArray = new JSONArray();
        currentOrderMap = session.getCurrentOrderMap().getCurrentOrderMap();

        for (Iterator<Map.Entry<String, Integer>> it = new HashMap<>(currentOrderMap).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(LinksAndKeys.PRODUCT_ID_KEY, entry.getKey() + "");
                jsonObject.put(LinksAndKeys.QUANTITY_KEY, entry.getValue() + "");

                jsonArray.put(jsonObject);
                it.remove();
            } catch (Exception e) {

            }
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        paramMap.put(LinksAndKeys.META_DATA_KEY, jsonArray.toString());

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.ADD_TO_CART_URL, paramMap, ADD_TO_CART_REQUEST_CODE);
    }

    /**
     * Tags the cart POST; getResponse matches it to recognise the cart reply.
     */
    private int ADD_TO_CART_REQUEST_CODE = 1;

    @Override
    public void getResponse(int statusCode, String response, String request, int requestCode) {
        // Only a 200 reply to the cart request is handled; every other status and request code is
        // ignored.
        if (requestCode == ADD_TO_CART_REQUEST_CODE && statusCode == 200) {
            try {
                AddToCartResponse addToCartResponse = new Gson().fromJson(response, AddToCartResponse.class);
                // The screen closes only when data equals "Added Successfully", ignoring case; any
                // other data leaves it open with no message. A parse failure or null data ends in
                // the catch with the generic message.
                if (addToCartResponse.getData().equalsIgnoreCase("Added Successfully")) {
                    Toast.makeText(ProductDetailsActivity.this, currentQuantity == 0 ? "Product removed from Cart" : "Product added to Cart", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(ProductDetailsActivity.this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
