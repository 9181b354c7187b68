/*
 * Shows the wallet balance and history and adds money through Razorpay Checkout. onCreate loads
 * the wallet. The Add Money button checks the amount and opens Checkout, which reports back
 * through onPaymentSuccess or onPaymentError. On success the payment id and amount are posted to
 * ADD_TO_WALLET_URL, and a 200 reply clears the input and loads the wallet again. The amount field
 * carries the entered value from the click to the success callback, and startPayment first records
 * "Wallet" in the shared static LinksAndKeys.PAYMENT_ROUTE.
 */
package com.solvirex.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.adapters.WalletHistoryAdapter;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.GetWalletResponse;
import com.solvirex.session.Session;
import com.solvirex.utils.ToolbarUtils;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

import java.util.HashMap;

public class WalletActivity extends AppCompatActivity implements WebServiceInterface, PaymentResultListener {
    TextView textViewWalletBalance;
    EditText editTextAmount;
    Button buttonAddMoney;
    RecyclerView recyclerViewWalletHistory;
    Session session;
    /**
     * The amount the user entered, in rupees; set on each valid click and read again in
     * onPaymentSuccess.
     */
    int amount;
    /**
     * These two codes route the wallet-load and add-money replies in getResponse.
     */
    private int WALLET_REQUEST_CODE = 1, ADD_MONEY_REQUEST_CODE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        init();

        buttonAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text and zero are rejected; the text is parsed a second time below once it
                // passes.
                if (editTextAmount.getText().toString().isEmpty() || Integer.parseInt(editTextAmount.getText().toString()) == 0) {
                    Toast.makeText(WalletActivity.this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                } else {
                    amount = Integer.parseInt(editTextAmount.getText().toString());
                    startPayment();
                }
            }
        });
    }

    private void init() {
        session = new Session(this);
        ToolbarUtils.setUpToolbar(this, "Wallet", true);

        textViewWalletBalance = findViewById(R.id.textViewWalletBalance);
        editTextAmount = findViewById(R.id.editTextAmount);
        buttonAddMoney = findViewById(R.id.buttonAddMoney);
        recyclerViewWalletHistory = findViewById(R.id.recyclerViewWalletHistory);
        recyclerViewWalletHistory.setLayoutManager(new LinearLayoutManager(this));

        sendWalletRequest();
    }

    public void startPayment() {
        // Written to a shared static field before Checkout opens, so it holds the route of
        // whichever payment was started last.
        LinksAndKeys.PAYMENT_ROUTE = "Wallet";

        final Checkout checkout = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", "Solvirex4U Wallet");
            options.put("currency", "INR");
            // Razorpay takes amounts in the smallest currency unit, so rupees are multiplied by
            // 100; e.g. 250 becomes 25000.0 paise.
            options.put("amount", (double) (amount * 100));

            JSONObject preFill = new JSONObject();
            // The Checkout form is pre-filled with the email and phone of the stored user, so a
            // signed-in session is required.
            preFill.put("email", session.getUser().getEmail());
            preFill.put("contact", session.getUser().getPhone());

            options.put("prefill", preFill);

            // Checkout runs outside this method; its result comes back through the
            // PaymentResultListener methods below.
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void sendWalletRequest() {
        WebServiceController webServiceController = new WebServiceController(this, this);
        String walletUrl = LinksAndKeys.WALLET_URL + session.getUser().getUser_id();
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, walletUrl, new HashMap<String, String>(), WALLET_REQUEST_CODE);
    }

    @Override
    public void onPaymentSuccess(String s) {
        // s is the payment id from Checkout, recorded as the transaction id; the amount is the
        // value saved at click time.
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.USER_ID_KEY, session.getUser().getUser_id());
        params.put(LinksAndKeys.AMOUNT_KEY, "" + amount);
        params.put(LinksAndKeys.TRANSACTION_ID_KEY, s);
        params.put(LinksAndKeys.TRANSACTION_TYPE_KEY, "1");
        params.put(LinksAndKeys.DESCRIPTION_KEY, "Money added to Wallet");

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.ADDING_MONEY_MESSAGE, LinksAndKeys.ADD_TO_WALLET_URL, params, ADD_MONEY_REQUEST_CODE);
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error code and description from Checkout are appended to the message.
        Toast.makeText(this, "There was a Payment Error. Please try again" + i + " - " + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getResponse(int code, String responseString, String request, int requestCode) {
        if (requestCode == WALLET_REQUEST_CODE && code == 200) {
            try {
                GetWalletResponse getWalletResponse = new Gson().fromJson(responseString, GetWalletResponse.class);
                // The balance line is the string resource followed by the server's amount text,
                // with nothing added between them.
                textViewWalletBalance.setText(getResources().getString(R.string.current_wallet_balance) + getWalletResponse.getData().getWalletData().getAmount());
                recyclerViewWalletHistory.setAdapter(new WalletHistoryAdapter(getWalletResponse.getData().getHistory(), this));
            } catch (Exception e) {
                Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ADD_MONEY_REQUEST_CODE && code == 200) {
            // The body of the add-money reply is not parsed; any 200 counts as success and
            // triggers a fresh balance and history load.
            Toast.makeText(this, "Money added to Wallet", Toast.LENGTH_SHORT).show();
            editTextAmount.setText("");
            sendWalletRequest();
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
