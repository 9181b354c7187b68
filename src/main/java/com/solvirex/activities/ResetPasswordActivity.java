/*
 * Completes a password reset. The phone number and expected OTP arrive as intent extras, the typed
 * OTP is checked on the device against the expected one, and only then is the new password posted
 * to the forgot-password endpoint. A 200 reply sends the user to LoginActivity on a fresh task.
 */
package com.solvirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;

import java.util.HashMap;

public class ResetPasswordActivity extends AppCompatActivity implements WebServiceInterface {
    /**
     * Tags the reset POST so getResponse can tell its reply apart.
     */
    private static final int RESET_PASSWORD_REQUEST_CODE = 16;
    Button buttonSignIn;
    EditText editTextOTP, editTextPassword;

    String phone, otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        init();

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failure shows its message: the OTP must be
                // exactly 4 characters and equal the intent's OTP (ignoring case), and the
                // password must not be empty.
                if (editTextOTP.getText().toString().isEmpty() || editTextOTP.getText().toString().length() != 4) {
                    Toast.makeText(ResetPasswordActivity.this, "Please enter a valid OTP", Toast.LENGTH_SHORT).show();
                } else if (!editTextOTP.getText().toString().equalsIgnoreCase(otp)) {
                    Toast.makeText(ResetPasswordActivity.this, "OTP Incorrect", Toast.LENGTH_SHORT).show();
                } else if (editTextPassword.getText().toString().isEmpty()) {
                    Toast.makeText(ResetPasswordActivity.this, "Please enter a valid Password", Toast.LENGTH_SHORT).show();
                } else {
                    sendResetPasswordRequest(phone, editTextPassword.getText().toString());
                }
            }
        });
    }

    private void init() {
        phone = getIntent().getStringExtra(LinksAndKeys.PHONE_KEY);
        otp = getIntent().getStringExtra(LinksAndKeys.OTP_KEY);

        editTextOTP = findViewById(R.id.editTextOTP);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonSignIn = findViewById(R.id.buttonSignIn);
    }

    private void sendResetPasswordRequest(String phone, String password) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(LinksAndKeys.PHONE_KEY, phone);
        // The typed OTP is sent as well; it has already matched the intent's OTP to reach this
        // point.
        paramMap.put(LinksAndKeys.OTP_KEY, editTextOTP.getText().toString());
        paramMap.put(LinksAndKeys.PASSWORD_KEY, password);

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.BASE_URL + "forgot-password", paramMap, RESET_PASSWORD_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String response, String request, int requestCode) {
        // Any other status or request code is ignored.
        if (requestCode == RESET_PASSWORD_REQUEST_CODE && statusCode == 200) {
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK clears the back stack, so pressing back on the
            // login screen does not return here or to earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }
}
