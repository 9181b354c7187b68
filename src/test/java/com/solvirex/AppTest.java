/*
 * Base class for the Robolectric tests. It starts one backend per test class on the port taken
 * from the solvirex.base_url system property. It gives subclasses helpers to start screens, type
 * into fields, click dialog buttons and read text. Every wait goes through waitFor, which idles
 * the main looper in small steps until a condition holds or a time limit runs out. signIn()
 * registers and logs in a fresh user directly through the backend and stores that user in the
 * session, skipping the login screen.
 */
package com.solvirex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvirex.models.LoginResponse;
import com.solvirex.session.Session;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in, started in-process on the port
 * that surefire's solvirex.base_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;
    /**
     * Counter behind newPhone(). It is static, so numbers stay unique across the tests that share
     * this class.
     */
    static int users = 0;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Only the port of the configured URL is used. The second argument is the message the
        // backend returns for the center-message request, as MoreTest checks.
        backend = Backend.start(new URL(System.getProperty("solvirex.base_url")).getPort(), "Welcome to the shop");
    }

    /** What Android does at app start: Picasso's provider takes the context. */
    @Before
    public void startPicasso() {
        // Only the side effect of creating the provider matters, so the client is closed at once.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.solvirex.com.squareup.picasso").close();
    }

    /** Idles the main looper, where loopj and Picasso post their results, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms looper idling plus 20 ms real sleep, about 5 s of wall
        // time for background replies to arrive. The condition is checked before each round.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition that never held fails
        // the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForNext(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, and the get below then removes and returns it. A later
        // call therefore waits for the next launch.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static RecyclerView rows(Activity activity, int id, int count) throws InterruptedException {
        RecyclerView recyclerView = activity.findViewById(id);
        // Child views are the rows laid out on screen, so count means rows shown, and the wait
        // also needs an adapter to be attached.
        waitFor(() -> recyclerView.getAdapter() != null && recyclerView.getChildCount() == count);
        return recyclerView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the button with this text in the dialog shown last. */
    protected static void clickDialogButton(String text) throws InterruptedException {
        ArrayList<View> views = new ArrayList<>();
        waitFor(() -> {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            // Non-Button views are dropped so that a title or message containing the same text is
            // never clicked.
            views.removeIf(view -> !(view instanceof Button));
            return !views.isEmpty();
        });
        views.get(0).performClick();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible, so it
        // is on screen when returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String newPhone() {
        // Pre-increments the counter and pads it to five digits, so the first call gives
        // 9000000001 and the second gives 9000000002.
        return String.format("90000%05d", ++users);
    }

    /** A new user of the stand-in, stored in the session as a login stores it. */
    protected static LoginResponse.DataBean signIn() {
        String phone = newPhone();
        // Calls the backend's handlers directly through reply(). The path is passed as segments: a
        // leading empty one, then "api", then the action.
        backend.reply(new String[]{"", "api", "user-register"}, Map.of("name", "Asha", "email", phone + "@mail.example", "phone", phone, "password", "pass1"));
        Object login = backend.reply(new String[]{"", "api", "user-login"}, Map.of("phone", phone, "password", "pass1"));
        // The login reply is turned into JSON and parsed back as a LoginResponse, so the stored
        // user has the same shape a login reply would give.
        LoginResponse.DataBean user = new Gson().fromJson(new Gson().toJson(login), LoginResponse.class).getData();
        // The user is stored in the application's session, so screens started afterwards see a
        // signed-in user.
        new Session(RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }
}
