/*
 * Drives the account screens end to end against the in-process backend: login, sign-up, password
 * reset by OTP, and logout. Most tests create a user with signIn() and then log the session out,
 * so the login screen starts as it would for a signed-out user. Actions are clicks on real views.
 * Results are checked through the next started activity, the latest toast or what the session
 * holds.
 */
package com.solvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvirex.activities.LoginActivity;
import com.solvirex.activities.MainActivity;
import com.solvirex.activities.ResetPasswordActivity;
import com.solvirex.activities.SignUpActivity;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.CurrentOrderMap;
import com.solvirex.models.Setting;
import com.solvirex.session.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

public class AccountTest extends AppTest {

    /**
     * Starts a fresh login screen, fills both fields and presses sign-in. The reply arrives later,
     * so callers follow this with waitForNext or waitForToast.
     */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.editTextPhoneNumber, phone);
        type(login, R.id.editTextPassword, password);
        login.findViewById(R.id.buttonSignIn).performClick();
        return login;
    }

    @Test
    public void logInStoresTheUserAndOpensMain() throws Exception {
        String phone = signIn().getPhone();
        // signIn() left the user in the session, so logging out first makes the login screen below
        // behave as it would for a signed-out user.
        new Session(RuntimeEnvironment.getApplication()).logout();

        LoginActivity login = logIn(phone, "pass1");
        assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        assertEquals(phone, new Session(login).getUser().getPhone());

        // A second login screen opened while the session holds a user moves on to main during
        // start-up without any click, so the next started activity is read at once, without
        // waiting.
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInRefusesAShortPhoneAndAWrongPassword() throws Exception {
        String phone = signIn().getPhone();
        new Session(RuntimeEnvironment.getApplication()).logout();

        // Each failed attempt is told apart only by its toast: a five-digit phone gets the phone
        // message, and a wrong password gets the mismatch message. Afterwards the session must
        // still hold no user.
        logIn("12345", "pass1");
        waitForToast("Please enter a valid Phone Number");
        LoginActivity login = logIn(phone, "wrong");
        waitForToast("Invalid phone number or password");
        assertNull(new Session(login).getUser());
    }

    @Test
    public void signUpOpensLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.textViewSignUp).performClick();
        // The sign-up screen starts from the intent the login screen fired, just as Android would
        // hand it over.
        SignUpActivity signUp = start(SignUpActivity.class, shadowOf(login).getNextStartedActivity());
        // newPhone() returns a number not handed out earlier in this run, so the backend has not
        // registered it yet.
        String phone = newPhone();
        type(signUp, R.id.editTextName, "Ravi");
        type(signUp, R.id.editTextPhoneNumber, phone);
        type(signUp, R.id.editTextEmail, "ravi." + phone + "@mail.example");
        type(signUp, R.id.editTextPassword, "secret");
        signUp.findViewById(R.id.buttonSignUp).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(signUp).getComponent().getClassName());
        waitForToast("Signup Successful, Please Login");
        // Logging in with the new password proves that sign-up stored it.
        assertEquals(MainActivity.class.getName(), waitForNext(logIn(phone, "secret")).getComponent().getClassName());
    }

    @Test
    public void signUpChecksEachFieldAndRefusesATakenPhone() throws Exception {
        String taken = signIn().getPhone();
        SignUpActivity signUp = start(SignUpActivity.class, null);
        // Each row holds name, phone, email, password and the expected toast. Each row breaks one
        // rule: an empty name, a nine-digit phone, an email with no dot after the @, a
        // three-character password, and finally the phone signIn() already registered.
        String[][] cases = {
                {"", "9876543210", "a@b.co", "secret", "Please enter a valid Name"},
                {"Ravi", "987654321", "a@b.co", "secret", "Please enter a valid Phone Number"},
                {"Ravi", "9876543210", "a@b", "secret", "Please enter a valid Email"},
                {"Ravi", "9876543210", "a@b.co", "abc", "Please enter a valid Password of minimum 4 digits."},
                {"Ravi", taken, "new@b.co", "secret", "This phone number is already registered"}};
        // All cases share one screen. Each pass overwrites all four fields, so no value carries
        // over from the previous case.
        for (String[] c : cases) {
            type(signUp, R.id.editTextName, c[0]);
            type(signUp, R.id.editTextPhoneNumber, c[1]);
            type(signUp, R.id.editTextEmail, c[2]);
            type(signUp, R.id.editTextPassword, c[3]);
            signUp.findViewById(R.id.buttonSignUp).performClick();
            waitForToast(c[4]);
        }
    }

    @Test
    public void forgotPasswordSetsANewPasswordByOtp() throws Exception {
        String phone = signIn().getPhone();
        new Session(RuntimeEnvironment.getApplication()).logout();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.editTextPhoneNumber, phone);
        // The reset intent carries the phone typed on the login screen and an OTP. Typing that
        // same OTP back is what passes the check below.
        login.findViewById(R.id.textViewForgotPassword).performClick();
        Intent reset = waitForNext(login);
        assertEquals(phone, reset.getStringExtra(LinksAndKeys.PHONE_KEY));

        ResetPasswordActivity resetPassword = start(ResetPasswordActivity.class, reset);
        type(resetPassword, R.id.editTextOTP, reset.getStringExtra(LinksAndKeys.OTP_KEY));
        type(resetPassword, R.id.editTextPassword, "newpass");
        resetPassword.findViewById(R.id.buttonSignIn).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(resetPassword).getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), waitForNext(logIn(phone, "newpass")).getComponent().getClassName());
    }

    @Test
    public void resetChecksTheOtpAndThePassword() throws Exception {
        // The intent is built by hand with OTP 1234, so the reset screen can be reached without
        // any request.
        Intent intent = new Intent().putExtra(LinksAndKeys.PHONE_KEY, "9000000000").putExtra(LinksAndKeys.OTP_KEY, "1234");
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, intent);
        // The cases fail one check each, in order: "123" fails the OTP format check, "4321" is
        // well-formed but differs from 1234, and the right OTP with an empty password fails the
        // password check.
        String[][] cases = {{"123", "x", "Please enter a valid OTP"}, {"4321", "x", "OTP Incorrect"}, {"1234", "", "Please enter a valid Password"}};
        for (String[] c : cases) {
            type(reset, R.id.editTextOTP, c[0]);
            type(reset, R.id.editTextPassword, c[1]);
            reset.findViewById(R.id.buttonSignIn).performClick();
            waitForToast(c[2]);
        }
        // No case may move on to another screen.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void logoutClearsOnlyTheUserAndReturnsToLogin() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        Session session = new Session(main);
        // A language setting and a current order are stored before logout so the test can show
        // that both survive it.
        Setting setting = new Setting();
        setting.setLanguage("Hindi");
        session.setSetting(setting);
        HashMap<String, Integer> order = new HashMap<>();
        order.put("101", 2);
        session.setCurrentOrderMap(new CurrentOrderMap(order));

        // Logout runs through the options menu item. Afterwards only the user must be gone from
        // the session, while the setting and the order entry "101" → 2 remain.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), waitForNext(main).getComponent().getClassName());
        assertNull(session.getUser());
        assertEquals("Hindi", session.getSetting().getLanguage());
        assertEquals(Integer.valueOf(2), session.getCurrentOrderMap().getCurrentOrderMap().get("101"));
    }
}
