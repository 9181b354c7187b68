/*
 * Signs a user in with a phone number and password, or starts a password reset by sending an OTP
 * to that number. If Session already holds a user, the screen opens MainActivity at once and never
 * inflates its layout. Both actions send POST requests through WebServiceController. Both replies
 * come back to getResponse, which parses them with the same LoginResponse model, requires msg to
 * equal "Success" ignoring case, and then branches on the request code. The four-digit code is
 * created here and kept in otp, then passed with the phone number to ResetPasswordActivity.
 */
package com.solvirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.LoginResponse;
import com.solvirex.session.Session;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Random;

public class LoginActivity extends AppCompatActivity implements WebServiceInterface {
    Button buttonSignIn;
    EditText editTextPhoneNumber, editTextPassword;
    TextView textViewSignUp, textViewForgotPassword;
    Session session;
    /**
     * Holds the most recently generated code; each forgot-password tap replaces it, so the reset
     * screen always receives the latest one.
     */
    String otp;

    private static final int LOGIN_REQUEST_CODE = 1;
    private static final int SEND_OTP_REQUEST_CODE = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // The return skips setContentView and init, so no views or listeners are set up on this
        // instance before it finishes.
        if (session.getUser() != null) {
            showMain();
            return;
        }
        setContentView(R.layout.activity_login);

        init();

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPhoneValid()) {
                    Toast.makeText(LoginActivity.this, "Please enter a valid Phone Number", Toast.LENGTH_SHORT).show();
                } else if (editTextPassword.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter a valid Password", Toast.LENGTH_SHORT).show();
                } else {
                    sendLoginRequest();
                }
            }
        });

        textViewSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        textViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPhoneValid()) {
                    Toast.makeText(LoginActivity.this, "Please enter a valid Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    sendOTPRequest();
                }
            }
        });
    }

    private void init() {
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonSignIn = findViewById(R.id.buttonSignIn);
        textViewSignUp = findViewById(R.id.textViewSignUp);
        textViewForgotPassword = findViewById(R.id.textViewForgotPassword);
    }

    private boolean isPhoneValid() {
        // Only the length is tested: exactly 10 characters pass, so "98765" fails and any
        // 10-character text passes.
        return editTextPhoneNumber.getText().toString().length() == 10;
    }

    private void sendLoginRequest() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(LinksAndKeys.PHONE_KEY, editTextPhoneNumber.getText().toString());
        paramMap.put(LinksAndKeys.PASSWORD_KEY, editTextPassword.getText().toString());

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.LOGIN_URL, paramMap, LOGIN_REQUEST_CODE);
    }

    private void sendOTPRequest() {
        // nextInt(9000) returns 0 to 8999, and adding 1000 gives 1000 to 9999, so the code always
        // has four digits; e.g. 523 becomes "1523".
        otp = "" + (1000 + new Random().nextInt(9000));
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(LinksAndKeys.PHONE_KEY, editTextPhoneNumber.getText().toString());
        paramMap.put(LinksAndKeys.OTP_KEY, otp);

        WebServiceController webServiceController = new WebServiceController(this, this);
        // The endpoint is formed by appending "send-otp" to BASE_URL instead of using a separate
        // constant.
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.BASE_URL + "send-otp", paramMap, SEND_OTP_REQUEST_CODE);
    }

    private void showMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the task, so pressing back on the main screen
        // does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void getResponse(int statusCode, String response, String request, int requestCode) {
        if (statusCode == 200) {
            try {
                LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                // Any msg other than "Success" is shown to the user as sent by the server, for
                // either request; a missing msg throws and falls to the generic message.
                if (!loginResponse.getMsg().equalsIgnoreCase("Success")) {
                    Toast.makeText(this, loginResponse.getMsg(), Toast.LENGTH_SHORT).show();
                } else if (requestCode == LOGIN_REQUEST_CODE) {
                    // Once the user is stored, later launches are sent past this screen by the
                    // check in onCreate.
                    session.setUser(loginResponse.getData());
                    showMain();
                } else if (requestCode == SEND_OTP_REQUEST_CODE) {
                    Intent intent = new Intent(this, ResetPasswordActivity.class);
                    // The phone number is read from the field when the reply arrives, so it is
                    // whatever the field holds at that moment.
                    intent.putExtra(LinksAndKeys.PHONE_KEY, editTextPhoneNumber.getText().toString());
                    intent.putExtra(LinksAndKeys.OTP_KEY, otp);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            } catch (Exception e) {
                Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
