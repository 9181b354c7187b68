package com.solvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvirex.activities.CartActivity;
import com.solvirex.activities.MainActivity;
import com.solvirex.activities.PaymentActivity;
import com.solvirex.activities.ProductDetailsActivity;
import com.solvirex.activities.ProductsActivity;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.fragments.HomeFragment;
import com.solvirex.fragments.PhoneFragment;
import com.solvirex.models.CurrentOrderMap;
import com.solvirex.models.ProductsListResponse;
import com.solvirex.session.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShopTest extends AppTest {

    /**
     * Opens category 1 and clicks its first row, product 101, the 20 L Water Can. It then starts
     * the details screen from the intent that click fired, which gives the tests below a details
     * screen without going through the home screen.
     */
    private static ProductDetailsActivity details() throws Exception {
        ProductsActivity products = start(ProductsActivity.class, new Intent().putExtra(LinksAndKeys.CATEGORY_ID_KEY, "1"));
        rows(products, R.id.recyclerViewProducts, 2).getChildAt(0).performClick();
        return start(ProductDetailsActivity.class, shadowOf(products).getNextStartedActivity());
    }

    @Test
    public void homeShowsCategoriesAndCenterMessageAndATileOpensPhone() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        RecyclerView services = rows(main, R.id.recyclerViewServices, 2);
        assertEquals("Water Cans", text(services.getChildAt(0), R.id.textViewServiceName));
        waitFor(() -> "Welcome to the shop".equals(text(main, R.id.textViewCenterMessage)));

        main.findViewById(R.id.dth).performClick();
        // FragmentTransaction.commit runs asynchronously, so the main looper is idled to let the
        // tile's fragment change happen before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneFragment);
    }

    @Test
    public void anEmptyOrMissingCenterMessageHidesTheBanner() throws Exception {
        signIn();
        try {
            // Both an empty string and null must hide the banner. Each pass starts a fresh
            // MainActivity so that the screen loads the message just set.
            for (String message : new String[]{"", null}) {
                backend.setCenterMessage(message);
                MainActivity main = start(MainActivity.class, null);
                waitFor(() -> main.findViewById(R.id.textViewCenterMessage).getVisibility() == View.GONE);
            }
        } finally {
            // The default message is restored even when an assertion fails, because
            // homeShowsCategoriesAndCenterMessageAndATileOpensPhone expects it.
            backend.setCenterMessage("Welcome to the shop");
        }
    }

    @Test
    public void aCategoryListsItsProductsAndARowOpensItsDetails() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        // Row 1 is the second category, Gas Cylinders, so its intent must carry category id "2".
        rows(main, R.id.recyclerViewServices, 2).getChildAt(1).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals("2", category.getStringExtra(LinksAndKeys.CATEGORY_ID_KEY));

        ProductsActivity products = start(ProductsActivity.class, category);
        RecyclerView list = rows(products, R.id.recyclerViewProducts, 2);
        assertEquals("Total: Rs. 3100", text(list.getChildAt(0), R.id.textViewTotal));
        list.getChildAt(1).performClick();
        // The clicked product reaches the details screen as a Serializable extra under
        // "selectedProduct". Row 1 of category 2 is product 202.
        ProductsListResponse.DataBean.ProductsBean product = (ProductsListResponse.DataBean.ProductsBean)
                shadowOf(products).getNextStartedActivity().getSerializableExtra("selectedProduct");
        assertEquals("5 kg Cylinder", product.getProduct_name());
    }

    @Test
    public void detailsSetTheQuantityAddToCartAndDelete() throws Exception {
        signIn();
        ProductDetailsActivity details = details();
        // The quantity starts at 0, so two increases and one decrease give 0 + 1 + 1 - 1 = 1.
        details.findViewById(R.id.imageViewIncrease).performClick();
        details.findViewById(R.id.imageViewIncrease).performClick();
        details.findViewById(R.id.imageViewDecrease).performClick();
        assertEquals("1", text(details, R.id.textViewQuantity));
        details.findViewById(R.id.buttonAddToCart).performClick();
        waitForToast("Product added to Cart");
        // A successful add finishes the details screen, and the cart opened next must show the
        // same quantity.
        assertTrue(details.isFinishing());
        CartActivity cart = start(CartActivity.class, null);
        assertEquals("Quantity: 1", text(rows(cart, R.id.recyclerViewCart, 1).getChildAt(0), R.id.textViewQuantity));

        // Reopening the same product must show the quantity already in the cart. Deleting it must
        // then finish the screen and leave the cart with no rows.
        ProductDetailsActivity again = details();
        assertEquals("1", text(again, R.id.textViewQuantity));
        again.findViewById(R.id.imageViewDelete).performClick();
        waitForToast("Product removed from Cart");
        assertTrue(again.isFinishing());
        rows(start(CartActivity.class, null), R.id.recyclerViewCart, 0);
    }

    @Test
    public void quantityCannotGoBelowOne() throws Exception {
        signIn();
        ProductDetailsActivity details = details();
        // With the quantity still 0, adding is refused with a toast. Pressing decrease at 0 gives
        // a longer toast and the shown quantity stays "0".
        details.findViewById(R.id.buttonAddToCart).performClick();
        waitForToast("Quantity cannot be less than 1.");
        details.findViewById(R.id.imageViewDecrease).performClick();
        waitForToast("Quantity cannot be less than 1. Please press delete if you want to remove this item from wallet.");
        assertEquals("0", text(details, R.id.textViewQuantity));
    }

    @Test
    public void anAddToCartThatIsNotSentKeepsTheOtherItems() throws Exception {
        signIn();
        // The session already holds 3 of product 102 before the details screen opens, so the test
        // can check that a failed add of product 101 does not drop that entry.
        HashMap<String, Integer> order = new HashMap<>();
        order.put("102", 3);
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.setCurrentOrderMap(new CurrentOrderMap(order));
        ProductDetailsActivity details = details();
        details.findViewById(R.id.imageViewIncrease).performClick();
        // Clearing the active network makes the add report no connectivity instead of sending the
        // cart.
        shadowOf(details.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        details.findViewById(R.id.buttonAddToCart).performClick();
        waitForToast("No Internet Connectivity");
        // One more increase after the failed add brings product 101 to 2. The session must hold
        // that count next to the untouched 102 entry.
        details.findViewById(R.id.imageViewIncrease).performClick();
        assertEquals(Integer.valueOf(3), session.getCurrentOrderMap().getCurrentOrderMap().get("102"));
        assertEquals(Integer.valueOf(2), session.getCurrentOrderMap().getCurrentOrderMap().get("101"));
    }

    @Test
    public void cartTotalsItsRowsAndProceedsToPayment() throws Exception {
        String userId = signIn().getUser_id();
        backend.reply(new String[]{"", "api", "addto-cart"}, Map.of("user_id", userId,
                "meta_data", "[{\"product_id\":\"101\",\"quantity\":\"2\"},{\"product_id\":\"102\",\"quantity\":\"1\"}]"));
        CartActivity cart = start(CartActivity.class, null);
        RecyclerView list = rows(cart, R.id.recyclerViewCart, 2);
        assertEquals("3", text(cart, R.id.textViewTotalItems));
        assertEquals("555", text(cart, R.id.textViewTotalPrice));
        // Rebinding every row must leave both totals unchanged, so a bind must not add a row to
        // the totals a second time.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(cart, R.id.textViewTotalItems));
        assertEquals("555", text(cart, R.id.textViewTotalPrice));

        // Cart rows keep the order given in meta_data, so row 1 is product 102, the 10 L Water
        // Can, and its edit icon reopens details with that product.
        list.getChildAt(1).findViewById(R.id.imageViewEdit).performClick();
        Intent edit = shadowOf(cart).getNextStartedActivity();
        assertEquals("10 L Water Can", ((ProductsListResponse.DataBean.ProductsBean) edit.getSerializableExtra("selectedProduct")).getProduct_name());

        // Proceeding with no address is refused with a toast. Once an address, a date and self
        // pickup are set, proceeding must start PaymentActivity with the total, the date and the
        // cart products as JSON.
        cart.findViewById(R.id.buttonProceed).performClick();
        waitForToast("Please enter the delivery address");
        type(cart, R.id.editTextAddress, "12 Lake Road");
        type(cart, R.id.editTextDateTime, "2026-12-20 10:00");
        cart.findViewById(R.id.radioButtonSelfPickup).performClick();
        cart.findViewById(R.id.buttonProceed).performClick();
        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(555, payment.getIntExtra(LinksAndKeys.TOTAL_PRICE_KEY, 0));
        assertEquals("2026-12-20 10:00", payment.getStringExtra(LinksAndKeys.DATE_TIME_KEY));
        assertTrue(payment.getStringExtra(LinksAndKeys.PRODUCTS_RESPONSE_KEY).contains("\"product_id\":\"102\""));
        // Delivery type and location are checked through static fields of LinksAndKeys rather than
        // intent extras. Self pickup must leave the location at "0,0".
        assertEquals("Self Pickup", LinksAndKeys.DELIVERY_TYPE);
        assertEquals("0,0", LinksAndKeys.SELECTED_LATLNG);
    }

    @Test
    public void changeLocaleSavesTheChoiceAndAnEmptyCodeChangesNothing() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        Locale before = Locale.getDefault();
        try {
            // An empty language code must leave the default Locale alone. Then "ta" must become
            // the default, be saved under "Saved Locale" in the "Locale Preference" preferences,
            // and reach the activity's base context configuration.
            home.changeLocale("");
            assertEquals(before, Locale.getDefault());
            home.changeLocale("ta");
            assertEquals("ta", Locale.getDefault().getLanguage());
            assertEquals("ta", main.getSharedPreferences("Locale Preference", Context.MODE_PRIVATE).getString("Saved Locale", null));
            assertEquals("ta", main.getBaseContext().getResources().getConfiguration().locale.getLanguage());
        } finally {
            // Locale.setDefault changes the whole JVM, so the previous default is put back for the
            // tests that run after this one.
            Locale.setDefault(before);
        }
    }
}
