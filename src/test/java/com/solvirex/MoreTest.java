/*
 * Covers the help and contact screens and calls WebServiceController's silent, splash, JSON-body
 * and dialog request methods directly. Screens are opened through MainActivity's options menu, and
 * shown() returns the fragment placed in the container. The controller tests pass their own
 * callback, which records request code, method, status and body as one string. Those strings are
 * then compared with what the backend or a local server sent back.
 */
package com.solvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.solvirex.activities.LoginActivity;
import com.solvirex.activities.MainActivity;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.fragments.HelpFragment;
import com.solvirex.fragments.HomeFragment;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.entity.StringEntity;

public class MoreTest extends AppTest {

    private static Fragment shown(MainActivity main, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        // Idling the main looper lets the fragment transaction started by the menu click finish,
        // so findFragmentById sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void helpPostsTheFeedbackAndGoesBack() throws Exception {
        String userId = signIn().getUser_id();
        MainActivity main = start(MainActivity.class, null);
        HelpFragment help = (HelpFragment) shown(main, R.id.action_help);
        // The fields are found through the activity because the fragment's views sit in the
        // activity's window.
        type(main, R.id.editTextTitle, "Late delivery");
        type(main, R.id.editTextShopAddress, "The can came a day late");
        help.getView().findViewById(R.id.feedbtn).performClick();
        waitForToast("Thanks For Your Response");
        // After the toast, the help screen swaps itself for the home fragment. The backend's
        // feedback list proves that the post carried this user's id and title.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertTrue(backend.feedback.stream().anyMatch(f -> f.get("user_id").equals(userId) && f.get("title").equals("Late delivery")));
    }

    @Test
    public void contactDialsEmailsAndOpensWhatsAppWhenInstalled() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        shown(main, R.id.action_contact);
        // Each contact action is checked by the intent it fires, since no other app opens under
        // the test.
        main.findViewById(R.id.textViewCall).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.contact_number), dial.getDataString());

        main.findViewById(R.id.textViewEmail).performClick();
        // The email action is wrapped in a chooser, so the actual email intent is the EXTRA_INTENT
        // inside it.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.contact_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With no package of that name installed, the click only shows a toast. Once the package
        // is registered with the package manager, the same click fires a view intent at the send
        // URL.
        main.findViewById(R.id.whatsapp).performClick();
        waitForToast("Whatsapp app not installed in your phone");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        main.findViewById(R.id.whatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+91-5550100000", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOtherCallsReachTheServerAndNoNetworkSendsNothing() throws Exception {
        String userId = signIn().getUser_id();
        List<String> answers = new ArrayList<>();
        // Every callback is recorded as one string starting with its request code. The
        // single-digit codes sort correctly as text, so the answers can be compared as a list
        // whatever order they arrive in.
        WebServiceInterface callback = (status, body, request, requestCode) -> answers.add(requestCode + " " + request + " " + status + " " + body);
        WebServiceController controller = new WebServiceController(RuntimeEnvironment.getApplication(), callback);
        HashMap<String, String> feedback = new HashMap<>();
        feedback.put(LinksAndKeys.USER_ID_KEY, userId);
        feedback.put("title", "Silent");

        // Requests 1 and 4 post feedback, once as form fields and once as a JSON body, which is
        // why the backend ends up with two entries for this user. Request 2 reads the new user's
        // empty wallet. Request 3 fetches the message given to Backend.start.
        controller.sendSilentPOSTRequest("", LinksAndKeys.HELP_URL, feedback, 1);
        controller.sendSilentGETRequest("", LinksAndKeys.WALLET_URL + userId, null, 2);
        controller.sendSplashRequest(LinksAndKeys.CENTER_MESSAGE_URL, null, 3);
        controller.sendJSONBodyPOSTRequest("", LinksAndKeys.HELP_URL, new StringEntity("{\"user_id\":\"" + userId + "\",\"title\":\"Json\"}"), 4);
        waitFor(() -> answers.size() == 4);
        answers.sort(null);
        assertEquals(List.of("1 POST 200 {\"msg\":\"Success\"}", "2 GET 200 {\"data\":{\"walletData\":{\"amount\":\"0\"},\"history\":[]}}",
                "3 POST 200 {\"msg\":\"Welcome to the shop\"}", "4 POST 200 {\"msg\":\"Success\"}"), answers);
        assertEquals(2, backend.feedback.stream().filter(f -> f.get("user_id").equals(userId)).count());

        // With the active network cleared, the controller sends nothing. The dialog path and the
        // JSON-body path each show their own toast, worded differently.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.HELP_URL, feedback, 5);
        waitForToast("No Internet Connectivity");
        controller.sendJSONBodyPOSTRequest("", LinksAndKeys.HELP_URL, new StringEntity("{}"), 6);
        waitForToast("Please check your internet connectivity");
        // The short sleep and the idle give any stray reply time to arrive. The count staying at 4
        // shows that neither request 5 nor request 6 produced an answer.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, answers.size());
    }

    @Test
    public void twoDialogRequestsOnOneControllerCloseBothDialogsAndAnEmptyReplyArrives() throws Exception {
        // A local server on a free port answers every request with 204 and no body, to show how an
        // empty reply reaches the callback.
        HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noContent.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
        noContent.start();
        try {
            List<String> answers = new ArrayList<>();
            WebServiceInterface callback = (status, body, request, requestCode) -> answers.add(requestCode + " " + request + " " + status + " " + body);
            // A login screen is started to serve as the context for the dialog requests, and both
            // requests share this one controller.
            WebServiceController controller = new WebServiceController(start(LoginActivity.class, null), callback);
            controller.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.HOME_URL, null, 1);
            controller.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, "http://127.0.0.1:" + noContent.getAddress().getPort() + "/", null, 2);
            waitFor(() -> answers.size() == 2);
            // The empty body arrives as an empty string after the status. Once both replies are
            // in, no dialog is left showing.
            assertTrue(answers.contains("2 POST 204 "));
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            // The server is stopped in finally so the port is freed even when an assertion fails.
            noContent.stop(0);
        }
    }
}
