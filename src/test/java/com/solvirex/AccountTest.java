package com.solvirex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvirex.activities.LoginActivity;
import com.solvirex.activities.MainActivity;
import com.solvirex.session.Session;

import org.junit.Test;

public class AccountTest extends AppTest {

    @Test
    public void logInStoresTheUserAndOpensMain() throws Exception {
        String phone = signIn().getPhone();
        new Session(org.robolectric.RuntimeEnvironment.getApplication()).logout();

        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.editTextPhoneNumber, phone);
        type(login, R.id.editTextPassword, "pass1");
        login.findViewById(R.id.buttonSignIn).performClick();
        Intent next = waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, new Session(login).getUser().getPhone());

        LoginActivity again = start(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
