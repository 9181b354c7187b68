package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the payment SDK's checkout, a billing service that is not rebuilt here. It takes no
 * payment: open() reports an error to the activity's PaymentResultListener. Only a test may set
 * paid, and then it reports success with a new transaction id.
 */
public class Checkout {
    private static boolean paid = false;
    private static int payments = 0;

    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        if (paid) {
            payments++;
            listener.onPaymentSuccess("pay_" + payments);
        } else {
            listener.onPaymentError(0, "Payment is not available");
        }
    }
}
