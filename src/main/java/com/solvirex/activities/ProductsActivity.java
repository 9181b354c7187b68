/*
 * Lists the products of one category. The category id arrives as an intent extra and is sent as a
 * GET parameter once, from onCreate. A 200 reply is parsed into ProductsListResponse and its
 * product list is given to a ProductListAdapter. A wrong request code, a non-200 status or a parse
 * failure shows the generic message and leaves the list empty.
 */
package com.solvirex.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.adapters.ProductListAdapter;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.ProductsListResponse;
import com.solvirex.utils.ToolbarUtils;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.HashMap;

public class ProductsActivity extends AppCompatActivity implements WebServiceInterface {
    RecyclerView recyclerViewProducts;
    /**
     * Set from the CATEGORY_ID_KEY extra that HomeServicesAdapter puts on the launching intent.
     */
    String categoryId;
    private int GET_PRODUCTS_REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        init();
    }

    private void init() {
        ToolbarUtils.setUpToolbar(this, "Products", true);
        categoryId = getIntent().getStringExtra(LinksAndKeys.CATEGORY_ID_KEY);

        recyclerViewProducts = findViewById(R.id.recyclerViewProducts);
        recyclerViewProducts.setLayoutManager(new LinearLayoutManager(this));

        // The request is sent once during creation; returning to this screen does not reload the
        // list.
        sendGetProductsRequest();
    }

    private void sendGetProductsRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.CATEGORY_ID_KEY, categoryId);
        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.PRODUCTS_URL, params, GET_PRODUCTS_REQUEST_CODE);
    }

    @Override
    public void getResponse(int code, String responseString, String request, int requestCode) {
        // Both the request code and the status must match; everything else goes to the generic
        // message.
        if (requestCode == GET_PRODUCTS_REQUEST_CODE && code == 200) {
            try {
                ProductsListResponse productsListResponse = new Gson().fromJson(responseString, ProductsListResponse.class);
                // If data or its product list is missing, the call throws and the catch shows the
                // generic message.
                recyclerViewProducts.setAdapter(new ProductListAdapter(productsListResponse.getData().getProducts(), this));
            } catch (Exception e) {
                Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
