/*
 * Drives ordering end to end: going from cart to payment by cash on delivery, online or wallet,
 * then the orders list, tracking, cancelling and wallet top-ups. payment() fills a cart through
 * the backend and walks it to the payment screen. Results are checked in the backend's order list
 * and on the screens. Whether a payment succeeds is set by Checkout's static paid flag. Tests
 * switch it to true, and unpaid() resets it after each test.
 */
package com.solvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.razorpay.Checkout;
import com.solvirex.activities.CartActivity;
import com.solvirex.activities.MainActivity;
import com.solvirex.activities.OrdersActivity;
import com.solvirex.activities.PaymentActivity;
import com.solvirex.activities.TrackerActivity;
import com.solvirex.activities.WalletActivity;
import com.solvirex.constants.LinksAndKeys;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderTest extends AppTest {

    @After
    public void unpaid() {
        // The flag is reset after every test, because a static flag left true would let a later
        // test pay without setting it.
        ReflectionHelpers.setStaticField(Checkout.class, "paid", false);
    }

    /** A 20 L can (Rs. 210) in the cart, taken from the cart to the payment screen. */
    private static PaymentActivity payment(String userId) throws Exception {
        // The cart is filled by a direct backend call with one unit of product 101, so the cart
        // screen loads exactly one row.
        backend.reply(new String[]{"", "api", "addto-cart"}, Map.of("user_id", userId, "meta_data", "[{\"product_id\":\"101\",\"quantity\":\"1\"}]"));
        CartActivity cart = start(CartActivity.class, null);
        rows(cart, R.id.recyclerViewCart, 1);
        type(cart, R.id.editTextAddress, "12 Lake Road");
        type(cart, R.id.editTextDateTime, "2026-12-20 10:00");
        cart.findViewById(R.id.buttonProceed).performClick();
        // The payment screen starts from the intent the Proceed button fired, with whatever the
        // cart passes on.
        PaymentActivity payment = start(PaymentActivity.class, shadowOf(cart).getNextStartedActivity());
        // The balance text stays empty until the wallet reply arrives, so any text at all means
        // the balance has loaded.
        waitFor(() -> text(payment, R.id.textViewWalletBalance).length() > 0);
        return payment;
    }

    private static List<Map<String, Object>> orders(String userId) {
        // Orders are filtered by user id because the backend keeps the orders of every user
        // created in this class.
        return backend.orders.stream().filter(order -> order.get("user_id").equals(userId)).toList();
    }

    private static void addMoney(String userId, int amount) {
        // The amount is sent as a string, built by joining it to an empty string.
        backend.reply(new String[]{"", "api", "add-wallet-amount"}, Map.of("user_id", userId, "amount", "" + amount,
                "transaction_id", "pay_test", "transaction_type", "1", "description", "Added"));
    }

    /** The device's geocoder: one address, and the thread that asked for it. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Records the thread that asked for the address, so the test can prove the lookup ran off
         * the main thread.
         */
        static Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            caller = Thread.currentThread();
            // The locality set here is the value the placed order's city must carry.
            Address address = new Address(Locale.ENGLISH);
            address.setFeatureName("12");
            address.setLocality("Bengaluru");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void aCodOrderIsPlacedWithItsCityAndLeadsBackToMain() throws Exception {
        String userId = signIn().getUser_id();
        // The location permission and a last known GPS fix are set so the payment screen can read
        // a location and turn it into an address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PaymentActivity payment = payment(userId);
        // COD is picked, then two dialogs are confirmed: "Place Order" to confirm, then "Okay" to
        // acknowledge success, after which the screen opens main.
        payment.findViewById(R.id.radioButtonCOD).performClick();
        payment.findViewById(R.id.buttonPlaceOrder).performClick();
        clickDialogButton("Place Order");
        clickDialogButton("Okay");
        assertEquals(MainActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertEquals("COD", orders(userId).get(0).get("payment_type"));
        // The total is 210, the price of the one 20 L can in the cart.
        assertEquals("210", orders(userId).get(0).get("order_total"));
        assertEquals("Bengaluru", orders(userId).get(0).get("city"));
        // The geocoder must have been called on a thread other than the main one.
        assertNotEquals(Looper.getMainLooper().getThread(), OneAddressGeocoder.caller);
    }

    @Test
    public void aShortWalletLeavesOnlinePaymentWhichPlacesTheOrderOnlyWhenPaid() throws Exception {
        String userId = signIn().getUser_id();
        PaymentActivity payment = payment(userId);
        // A new user's balance is below the 210 total, so the wallet option is disabled and the
        // status text says the balance is not enough.
        assertFalse(payment.findViewById(R.id.radioButtonWallet).isEnabled());
        assertEquals(payment.getString(R.string.your_balance_is_not_enough_to_pay_from_wallet), text(payment, R.id.textViewBalanceStatus));

        // No option is clicked, which leaves online payment. With paid false the payment fails
        // with a toast, and no order is stored.
        payment.findViewById(R.id.buttonPlaceOrder).performClick();
        clickDialogButton("Place Order");
        waitForToast("There was a Payment Error. Please try again0 - Payment is not available");
        assertTrue(orders(userId).isEmpty());

        // Once paid is true, the same steps store an Online order whose transaction id starts with
        // "pay_".
        ReflectionHelpers.setStaticField(Checkout.class, "paid", true);
        payment.findViewById(R.id.buttonPlaceOrder).performClick();
        clickDialogButton("Place Order");
        clickDialogButton("Okay");
        assertEquals("Online", orders(userId).get(0).get("payment_type"));
        assertTrue(((String) orders(userId).get(0).get("transaction_id")).startsWith("pay_"));
    }

    @Test
    public void aWalletWithEnoughBalancePaysAndShowsTheDebit() throws Exception {
        String userId = signIn().getUser_id();
        // 500 is credited first, so the 210 total fits and the wallet option is enabled. The order
        // is paid from the wallet without that option being clicked.
        addMoney(userId, 500);
        PaymentActivity payment = payment(userId);
        assertTrue(payment.findViewById(R.id.radioButtonWallet).isEnabled());
        payment.findViewById(R.id.buttonPlaceOrder).performClick();
        clickDialogButton("Place Order");
        clickDialogButton("Okay");
        assertEquals("Wallet", orders(userId).get(0).get("payment_type"));

        WalletActivity wallet = start(WalletActivity.class, null);
        // The history has two rows, newest first: the 210 debit, then the 500 credit, leaving 500
        // - 210 = 290.
        RecyclerView history = rows(wallet, R.id.recyclerViewWalletHistory, 2);
        assertEquals(wallet.getString(R.string.current_wallet_balance) + "290", text(wallet, R.id.textViewWalletBalance));
        assertEquals("- 210", text(history.getChildAt(0), R.id.textViewAmount));
        assertEquals("+ 500", text(history.getChildAt(1), R.id.textViewAmount));
    }

    @Test
    public void myOrdersListsTracksAndCancelsAPendingOrder() throws Exception {
        String userId = signIn().getUser_id();
        // An order of product 102 totalling 135 is placed as COD directly through the backend, so
        // the list shows it as Pending.
        backend.reply(new String[]{"", "api", "place-order"}, Map.of("user_id", userId, "order_total", "135", "payment_type", "COD",
                "meta_data", "[{\"product_id\":\"102\",\"quantity\":\"1\"}]"));
        OrdersActivity orders = start(OrdersActivity.class, null);
        View row = rows(orders, R.id.recyclerViewOrders, 1).getChildAt(0);
        // Each product line shows as name, a dash, the quantity and a newline.
        assertEquals("10 L Water Can - 1\n", text(row, R.id.textViewItem));

        row.findViewById(R.id.buttonTrackOrder).performClick();
        // The tracker starts from the intent the row's track button fired.
        TrackerActivity tracker = start(TrackerActivity.class, shadowOf(orders).getNextStartedActivity());
        waitFor(() -> text(tracker, R.id.textViewStatus).equals("Order Status: Pending"));

        // Cancelling asks for confirmation. After "Yes" and the toast, the orders screen finishes
        // itself, so a fresh one is started to see the change.
        row.findViewById(R.id.buttonCancelOrder).performClick();
        clickDialogButton("Yes");
        waitForToast("Order Cancelled");
        assertTrue(orders.isFinishing());
        View cancelled = rows(start(OrdersActivity.class, null), R.id.recyclerViewOrders, 1).getChildAt(0);
        assertEquals("Order Status: Cancelled", text(cancelled, R.id.textViewStatus));
        // A cancelled order hides both its cancel button and its track button.
        assertEquals(View.GONE, cancelled.findViewById(R.id.buttonCancelOrder).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.buttonTrackOrder).getVisibility());
    }

    @Test
    public void walletShowsTheBalanceAndAddsMoneyWhenPaid() throws Exception {
        String userId = signIn().getUser_id();
        // With 100 in the wallet, pressing Add Money while the amount field is empty is refused
        // with a toast.
        addMoney(userId, 100);
        WalletActivity wallet = start(WalletActivity.class, null);
        rows(wallet, R.id.recyclerViewWalletHistory, 1);
        wallet.findViewById(R.id.buttonAddMoney).performClick();
        waitForToast("Please enter a valid amount");

        ReflectionHelpers.setStaticField(Checkout.class, "paid", true);
        // A 300 top-up paid online raises the balance to 100 + 300 = 400, and the new credit comes
        // first in the history.
        type(wallet, R.id.editTextAmount, "300");
        wallet.findViewById(R.id.buttonAddMoney).performClick();
        waitForToast("Money added to Wallet");
        RecyclerView history = rows(wallet, R.id.recyclerViewWalletHistory, 2);
        assertEquals(wallet.getString(R.string.current_wallet_balance) + "400", text(wallet, R.id.textViewWalletBalance));
        assertEquals("+ 300", text(history.getChildAt(0), R.id.textViewAmount));
        // After a top-up, the static PAYMENT_ROUTE reads "Wallet".
        assertEquals("Wallet", LinksAndKeys.PAYMENT_ROUTE);
    }
}
