package com.razorpay;

/**
 * Stand-in for the payment SDK's result callback, implemented by the activity that opens Checkout.
 */
public interface PaymentResultListener {
    void onPaymentSuccess(String transactionId);

    void onPaymentError(int code, String description);
}
