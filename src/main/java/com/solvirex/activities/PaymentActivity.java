/*
 * Confirms and places an order for the cart passed in by the launching Intent. init reads the
 * delivery time, item count, total and serialized cart, fills the summary and asks for the wallet
 * balance; that reply decides which payment option is checked and usable. Place Order opens a
 * confirmation dialog. COD and Wallet go straight to sendPlaceOrderRequest, while Online opens
 * Razorpay Checkout, whose success callback stores the payment id and then places the order.
 * Placing an order reverse-geocodes the chosen location on a background thread before posting.
 * getResponse handles both replies; on success it clears the saved order and restarts MainActivity
 * as a new task.
 */
package com.solvirex.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.CurrentOrderMap;
import com.solvirex.models.GetCartResponse;
import com.solvirex.models.GetWalletResponse;
import com.solvirex.models.PlaceOrderResponse;
import com.solvirex.session.Session;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements WebServiceInterface, PaymentResultListener {

    Toolbar toolbar;
    RadioGroup radioGroupPayment;
    RadioButton radioButtonPayOnline, radioButtonCOD, radioButtonWallet;
    Button buttonPlaceOrder;
    Session session;
    String dateTime = "";
    /**
     * Request code 1 marks the place-order POST, and WALLET_REQUEST_CODE is 2, so getResponse can
     * tell the two replies apart.
     */
    private int PLACE_ORDER_REQUEST_CODE = 1;
    /**
     * Read from Intent extras and defaulting to 0. totalPrice is shown as "Rs." in the dialog and
     * multiplied by 100 for Checkout.
     */
    int totalItems, totalPrice;
    TextView textViewItem, textViewDescription, textViewSecurityDeposit, textViewPrice, textViewTotalItems, textViewTotal, textViewSelectedAddress, textViewDeliveryTime, textViewWalletBalance, textViewBalanceStatus;
    String productsResponse = "";
    PrettyDialog pDialog;
    GetCartResponse getCartResponse;
    ArrayList<GetCartResponse.DataBean.CartDataBean.ProductDataBean> arrayListProducts;
    /**
     * Stays null for COD and Wallet orders and is sent that way; only onPaymentSuccess sets it.
     */
    String transactionID;
    private int WALLET_REQUEST_CODE = 2;
    /**
     * Filled by updateLocation from the first geocoder result. They stay null when the lookup is
     * skipped or finds nothing, and are put into the order params as null.
     */
    String country, state, city, zip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        init();

        textViewBalanceStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentActivity.this, WalletActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        buttonPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used only for the dialog text, with Wallet as the default when no option is
                // checked; the button callback below reads the radio buttons again.
                String status = "Wallet";
                if (radioButtonWallet.isChecked())
                    status = "Wallet";
                else if (radioButtonPayOnline.isChecked())
                    status = "Online";
                else if (radioButtonCOD.isChecked())
                    status = "COD";

                pDialog = new PrettyDialog(PaymentActivity.this);
                pDialog
                        .setTitle("Please confirm.")
                        .setMessage("Clicking yes will place your Order. Your amount is Rs. " + totalPrice + " and your Payment Method is " + status + ". Proceed to Place Order now.")
                        .setIcon(R.drawable.all_set)
                        .addButton(
                                "Place Order",                            // button text
                                R.color.white,                // button text color
                                R.color.colorAccent,                 // button background color
                                new PrettyDialogCallback() {        // button OnClick listener
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();

                                        // The radio state is read when the dialog button is
                                        // pressed. If no option is checked, the dialog just closes
                                        // and nothing is sent.
                                        if (radioButtonCOD.isChecked() || radioButtonWallet.isChecked()) {
                                            sendPlaceOrderRequest();
                                        } else if (radioButtonPayOnline.isChecked()) {
                                            startPayment();
                                        }
                                    }
                                }
                        )
                        .addButton(
                                "Go Back",                        // button text
                                R.color.white,                // button text color
                                R.color.colorPrimary,                 // button background color
                                new PrettyDialogCallback() {        // button OnClick listener
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                    }
                                }
                        )
                        .show();

            }
        });
    }

    private void init() {
        session = new Session(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textViewToolbarTitle = toolbar.findViewById(R.id.textViewToolbarTitle);
        textViewToolbarTitle.setText("Confirm Order");
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView imageViewCart = toolbar.findViewById(R.id.imageViewCart);
        imageViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentActivity.this, CartActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        ImageView imageViewWallet = toolbar.findViewById(R.id.imageViewWallet);
        imageViewWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentActivity.this, WalletActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // init requires the Intent to carry these extras. The two ints fall back to 0 when absent.
        dateTime = getIntent().getStringExtra(LinksAndKeys.DATE_TIME_KEY);
        totalItems = getIntent().getIntExtra(LinksAndKeys.TOTAL_ITEMS_KEY, 0);
        totalPrice = getIntent().getIntExtra(LinksAndKeys.TOTAL_PRICE_KEY, 0);
        productsResponse = getIntent().getStringExtra(LinksAndKeys.PRODUCTS_RESPONSE_KEY);

        getCartResponse = new Gson().fromJson(productsResponse, GetCartResponse.class);
        // Only the products of the first cart_data entry are used, so the serialized cart must
        // hold at least one entry.
        arrayListProducts = (ArrayList<GetCartResponse.DataBean.CartDataBean.ProductDataBean>) getCartResponse.getData().getCart_data().get(0).getProduct_data();

        textViewItem = findViewById(R.id.textViewItem);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewSecurityDeposit = findViewById(R.id.textViewSecurityDeposit);
        textViewPrice = findViewById(R.id.textViewPrice);

        textViewTotalItems = findViewById(R.id.textViewTotalItems);
        textViewTotal = findViewById(R.id.textViewTotal);
        textViewSelectedAddress = findViewById(R.id.textViewSelectedAddress);
        textViewDeliveryTime = findViewById(R.id.textViewDeliveryTime);

        radioGroupPayment = findViewById(R.id.radioGroupPayment);
        radioButtonPayOnline = findViewById(R.id.radioButtonPayOnline);
        radioButtonCOD = findViewById(R.id.radioButtonCOD);
        radioButtonWallet = findViewById(R.id.radioButtonWallet);

        textViewWalletBalance = findViewById(R.id.textViewWalletBalance);
        textViewBalanceStatus = findViewById(R.id.textViewBalanceStatus);

        buttonPlaceOrder = findViewById(R.id.buttonPlaceOrder);


        // The per-item detail fields are blanked; only the totals, address and delivery time are
        // filled in.
        textViewItem.setText("");
        textViewDescription.setText("");
        textViewSecurityDeposit.setText("");
        textViewPrice.setText("");
        textViewTotalItems.setText("" + totalItems);
        textViewTotal.setText("" + totalPrice);
        textViewSelectedAddress.setText("" + LinksAndKeys.SELECTED_ADDRESS);
        textViewDeliveryTime.setText("" + dateTime);

        // The wallet request goes last because its reply changes the radio buttons and the status
        // text, which must already be found.
        sendWalletRequest();
    }


    public void startPayment() {
        // Sets the shared static route to "Order" before Checkout opens.
        LinksAndKeys.PAYMENT_ROUTE = "Order";

        final Checkout checkout = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", "Solvirex4U Order");
            options.put("currency", "INR");
            // Checkout takes the amount in the smallest currency unit: a total of 250 becomes
            // 25000.0. The multiplication is done in int before the cast.
            options.put("amount", (double) (totalPrice * 100));

            JSONObject preFill = new JSONObject();
            preFill.put("email", session.getUser().getEmail());
            preFill.put("contact", session.getUser().getPhone());

            options.put("prefill", preFill);

            // The outcome comes back through this activity's PaymentResultListener methods,
            // onPaymentSuccess or onPaymentError.
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    private void sendWalletRequest() {
        HashMap<String, String> params = new HashMap<>();
        WebServiceController webServiceController = new WebServiceController(this, this);
        String walletUrl = LinksAndKeys.WALLET_URL;
        // The user id is added straight onto WALLET_URL with no separator, e.g. base + "42".
        walletUrl = walletUrl + session.getUser().getUser_id();
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, walletUrl, params, WALLET_REQUEST_CODE);
    }


    private void sendPlaceOrderRequest(){
        // Keyed by product id, so if the same id appears twice the later quantity wins: lines
        // ("7","1") and ("7","3") give {7=3}. A quantity that is not a whole number makes parseInt
        // throw here.
        Map<String, Integer> map = new HashMap<>();
        for(int i=0;i<arrayListProducts.size();i++){
            map.put(arrayListProducts.get(i).getProduct_id(), Integer.parseInt(arrayListProducts.get(i).getQuantity()));
        }

        // Each map entry becomes a JSON object holding the product id and quantity, both as
        // strings. That array is later sent as the order metadata.
        JSONArray jsonArrayProducts = new JSONArray();
        Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(LinksAndKeys.PRODUCT_ID_KEY, "" + entry.getKey());
                jsonObject.put(LinksAndKeys.QUANTITY_KEY, "" + entry.getValue());
                jsonArrayProducts.put(jsonObject);
                // Entries are removed as they are copied, so the map ends empty. An entry whose
                // put throws is skipped, because the empty catch swallows the error.
                iterator.remove();
            }catch (Exception e){

            }
        }

        // SELECTED_LATLNG must be "lat,lng", e.g. "12.97,77.59" gives 12.97 and 77.59. A missing
        // comma or a non-numeric part throws before the button is disabled.
        final double latitude = Double.parseDouble(LinksAndKeys.SELECTED_LATLNG.split(",")[0]);
        final double longitude = Double.parseDouble(LinksAndKeys.SELECTED_LATLNG.split(",")[1]);
        // The geocoder looks the address up over the network, so it runs off the UI thread, and the
        // order is sent from the UI thread once it has answered; till then it can't be placed twice.
        buttonPlaceOrder.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // updateLocation runs synchronously on the worker thread, so country, state, city
                // and zip are set before the UI runnable reads them.
                updateLocation(latitude, longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonPlaceOrder.setEnabled(true);
                        // Maps the checked option to the payment type: Wallet, Online or COD, with
                        // Wallet when none is checked.
                        String status = "Wallet";
                        if (radioButtonWallet.isChecked())
                            status = "Wallet";
                        else if (radioButtonPayOnline.isChecked())
                            status = "Online";
                        else if (radioButtonCOD.isChecked())
                            status = "COD";

                        HashMap<String, String> params = new HashMap<>();
                        params.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
                        params.put(LinksAndKeys.META_DATA_KEY, jsonArrayProducts.toString());
                        params.put(LinksAndKeys.ORDER_TOTAL_KEY, "" + totalPrice);
                        params.put(LinksAndKeys.PAYMENT_TYPE_KEY, status);
                        // Payment status is "1" when the money is already taken (Online after
                        // Checkout succeeded, or Wallet) and "0" for COD.
                        params.put(LinksAndKeys.PAYMENT_STATUS_KEY, (radioButtonPayOnline.isChecked() || radioButtonWallet.isChecked()) ? "1" : "0");
                        params.put(LinksAndKeys.TRANSACTION_ID_KEY, transactionID);
                        params.put(LinksAndKeys.DELIVERY_TYPE_KEY, LinksAndKeys.DELIVERY_TYPE);
                        params.put(LinksAndKeys.DELIVERY_TIME_KEY, dateTime);
                        // The coordinates are sent as the original substrings, not as the parsed
                        // doubles.
                        params.put(LinksAndKeys.LATITUDE_KEY, LinksAndKeys.SELECTED_LATLNG.split(",")[0]);
                        params.put(LinksAndKeys.LONGITUDE_KEY, LinksAndKeys.SELECTED_LATLNG.split(",")[1]);
                        params.put(LinksAndKeys.ADDRESS_KEY, LinksAndKeys.SELECTED_ADDRESS);
                        params.put(LinksAndKeys.COUNTRY_KEY, country);
                        params.put(LinksAndKeys.STATE_KEY, state);
                        params.put(LinksAndKeys.CITY_KEY, city);
                        params.put(LinksAndKeys.ZIP_CODE_KEY, zip);

                        WebServiceController webServiceController = new WebServiceController(PaymentActivity.this, PaymentActivity.this);
                        // The reply returns to getResponse with request code 1.
                        webServiceController.sendPOSTRequest("", LinksAndKeys.PLACE_ORDER_MESSAGE, LinksAndKeys.PLACE_ORDER_URL, params, PLACE_ORDER_REQUEST_CODE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void getResponse(int code, String responseString, String request, int requestCode) {
        // Handles a 200 reply to the order POST. A 200 wallet reply is handled in the next branch;
        // anything else ends in the final generic toast.
        if (requestCode == PLACE_ORDER_REQUEST_CODE && code == 200) {
            try {
                PlaceOrderResponse placeOrderResponse = new Gson().fromJson(responseString, PlaceOrderResponse.class);
                // The server's msg is compared with "Success", ignoring case. Any other msg is
                // shown to the user as it is.
                if (placeOrderResponse.getMsg().equalsIgnoreCase("Success")) {

                    pDialog = new PrettyDialog(PaymentActivity.this);
                    pDialog
                            .setTitle("Order Placed")
                            .setMessage("Your Order is placed. One of our representatives will get in touch with you soon.")
                            .setIcon(R.drawable.all_set)
                            .addButton(
                                    "Okay",                            // button text
                                    R.color.white,                // button text color
                                    R.color.colorAccent,                 // button background color
                                    new PrettyDialogCallback() {        // button OnClick listener
                                        @Override
                                        public void onClick() {
                                            pDialog.dismiss();
                                            // The saved order map is replaced with an empty one,
                                            // so a later visit starts with no order.
                                            session.setCurrentOrderMap(new CurrentOrderMap(new HashMap<>()));
                                            Intent intent = new Intent(PaymentActivity.this, MainActivity.class);
                                            // CLEAR_TASK with NEW_TASK drops the whole back stack,
                                            // so back cannot return to this payment screen.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                            finish();
                                        }
                                    }
                            )
                            .show();

                } else {
                    Toast.makeText(this, placeOrderResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
                System.out.println(e.toString());
            }
        } else if (requestCode == WALLET_REQUEST_CODE && code == 200) {
            int amount = 0;
            try {
                GetWalletResponse getWalletResponse = new Gson().fromJson(responseString, GetWalletResponse.class);
                // The balance must be an integer string; a value like "150.50" throws and is
                // handled in the catch as a zero balance.
                amount = Integer.parseInt(getWalletResponse.getData().getWalletData().getAmount());
                textViewWalletBalance.setText(getResources().getString(R.string.current_wallet_balance) + amount);
                // A balance equal to the total counts as enough. For example, a balance of 100
                // against a total of 250 disables Wallet, checks Online and shows the red text.
                if (amount < totalPrice) {
                    radioButtonWallet.setChecked(false);
                    radioButtonPayOnline.setChecked(true);
                    radioButtonWallet.setEnabled(false);
                    textViewBalanceStatus.setText(getResources().getString(R.string.your_balance_is_not_enough_to_pay_from_wallet));
                    textViewBalanceStatus.setTextColor(getResources().getColor(R.color.transaction_red));
                    // A disabled view gets no clicks, so the link to WalletActivity works only
                    // while the balance is short.
                    textViewBalanceStatus.setEnabled(true);
                } else {
                    radioButtonWallet.setChecked(true);
                    radioButtonPayOnline.setChecked(false);
                    radioButtonWallet.setEnabled(true);
                    textViewBalanceStatus.setText(getResources().getString(R.string.your_balance_is_enough_to_pay_from_wallet));
                    textViewBalanceStatus.setTextColor(getResources().getColor(R.color.transaction_green));
                    textViewBalanceStatus.setEnabled(false);
                }
            } catch (Exception e) {
                // If the wallet reply can't be read, the balance counts as 0, and Wallet stays
                // usable only when the total is 0 or less.
                textViewWalletBalance.setText(getResources().getString(R.string.current_wallet_balance) + 0);
                if (totalPrice > 0) {
                    radioButtonWallet.setChecked(false);
                    radioButtonPayOnline.setChecked(true);
                    radioButtonWallet.setEnabled(false);
                    textViewBalanceStatus.setText(getResources().getString(R.string.your_balance_is_not_enough_to_pay_from_wallet));
                    textViewBalanceStatus.setTextColor(getResources().getColor(R.color.transaction_red));
                    textViewBalanceStatus.setEnabled(true);
                } else {
                    radioButtonWallet.setChecked(true);
                    radioButtonPayOnline.setChecked(false);
                    radioButtonWallet.setEnabled(true);
                    textViewBalanceStatus.setText(getResources().getString(R.string.your_balance_is_enough_to_pay_from_wallet));
                    textViewBalanceStatus.setTextColor(getResources().getColor(R.color.transaction_green));
                    textViewBalanceStatus.setEnabled(false);
                }
            }
        } else {

            // This also covers a failed wallet request; the radio buttons then keep their layout
            // defaults.
            Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPaymentSuccess(String s) {
        // The id from Checkout is kept and sent as the transaction id of the order placed next.
        transactionID = s;
        sendPlaceOrderRequest();
    }

    @Override
    public void onPaymentError(int i, String s) {
        // On error the toast shows Checkout's code and description, and no order is sent.
        Toast.makeText(this, "There was a Payment Error. Please try again" + i + " - " + s, Toast.LENGTH_SHORT).show();

    }

    private void updateLocation(double latitude, double longitude) {
        Log.d("Data ", "Came to update location");
        // A coordinate of exactly 0 skips the lookup, which leaves country, state, city and zip
        // unchanged.
        if (latitude == 0 || longitude == 0) {
            return;
        }
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = new ArrayList<>();
        try {
            // Asks for at most one result. An IOException is logged and leaves the list empty, so
            // the block below is skipped.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            Log.e("DataError", e + "   ");
            e.printStackTrace();
        }
        Log.d("Data ", "Came to yupdate location" + addresses);
        if (addresses != null && addresses.size() > 0) {
            String address = addresses.get(0).getAddressLine(0);
            String address1, address2, address3, address4 = null;
            if (address != null) {
                address1 = addresses.get(0).getAddressLine(0);
            } else {
                address1 = null;
            }
            if (addresses.get(0).getAddressLine(1) != null) {
                address2 = addresses.get(0).getAddressLine(1);
            } else {
                address2 = null;
            }
            if (addresses.get(0).getAddressLine(2) != null) {
                address3 = addresses.get(0).getAddressLine(2);
            } else {
                address3 = null;
            }
            if (addresses.get(0).getAddressLine(3) != null) {
                address4 = addresses.get(0).getAddressLine(3);
            }

            // Up to four address lines are joined with commas: "12 Main St" and "North Area" give
            // "12 Main St,North Area".
            if (address2 != null)
                address1 += "," + address2;
            if (address3 != null)
                address1 += "," + address3;
            if (address4 != null)
                address1 += "," + address4;

            if (address1 != null) {

                final String selectedAddress = address1;
                // This method runs on the worker thread, so the view update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewSelectedAddress.setText(selectedAddress);
                    }
                });
            }
            // These four fields are written on the worker thread. They are read only by the UI
            // runnable that sendPlaceOrderRequest posts after this method returns.
            country = addresses.get(0).getCountryName();
            state = addresses.get(0).getAdminArea();
            city = addresses.get(0).getLocality();
            zip = addresses.get(0).getPostalCode();
        }
    }
}
