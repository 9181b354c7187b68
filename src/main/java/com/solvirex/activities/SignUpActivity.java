/*
 * Collects name, phone, email and password, validates them on the device and posts them to the
 * sign-up service. Validation stops at the first bad field and shows a toast; only when every
 * check passes is sendSignUpRequest called. getResponse turns the reply into navigation to
 * LoginActivity or a message, and tries a second response shape when the first fails to parse.
 */
package com.solvirex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.SignUpErrorResponse;
import com.solvirex.models.SignUpResponse;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpActivity extends AppCompatActivity implements WebServiceInterface

{
    Button buttonSignUp;
    EditText editTextName, editTextPhoneNumber, editTextEmail, editTextPassword;

    /**
     * getResponse matches this code to pick out the sign-up reply.
     */
    private static final int SIGNUP_REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        init();

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of the checks decides which message shows: name not empty, phone
                // exactly 10 characters, email accepted by emailValidator, password at least 4
                // characters.
                if (editTextName.getText().toString().isEmpty()) {
                    Toast.makeText(SignUpActivity.this, "Please enter a valid Name", Toast.LENGTH_SHORT).show();
                } else if (editTextPhoneNumber.getText().toString().isEmpty() || editTextPhoneNumber.getText().toString().length() != 10) {
                    Toast.makeText(SignUpActivity.this, "Please enter a valid Phone Number", Toast.LENGTH_SHORT).show();
                } else if (editTextEmail.getText().toString().isEmpty() || !emailValidator(editTextEmail.getText().toString())) {
                    Toast.makeText(SignUpActivity.this, "Please enter a valid Email", Toast.LENGTH_SHORT).show();
                } else if (editTextPassword.getText().toString().isEmpty() || editTextPassword.getText().toString().length() < 4) {
                    Toast.makeText(SignUpActivity.this, "Please enter a valid Password of minimum 4 digits.", Toast.LENGTH_SHORT).show();
                } else {
                    sendSignUpRequest();
                }
            }
        });
    }

    private void init() {
        editTextName = findViewById(R.id.editTextName);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonSignUp = findViewById(R.id.buttonSignUp);
    }

    private void sendSignUpRequest() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(LinksAndKeys.NAME_KEY, editTextName.getText().toString());
        paramMap.put(LinksAndKeys.EMAIL_KEY, editTextEmail.getText().toString());
        paramMap.put(LinksAndKeys.PHONE_KEY, editTextPhoneNumber.getText().toString());
        paramMap.put(LinksAndKeys.PASSWORD_KEY, editTextPassword.getText().toString());

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.SIGN_UP_URL, paramMap, SIGNUP_REQUEST_CODE);
    }

    @Override
    public void getResponse(int statusCode, String response, String request, int requestCode) {

        if (requestCode == SIGNUP_REQUEST_CODE && statusCode == 200) {

            try {
                // Any exception here, including a null msg, moves to the catch, which tries the
                // error response shape.
                SignUpResponse signUpResponse = new Gson().fromJson(response, SignUpResponse.class);
                if (signUpResponse.getMsg().equalsIgnoreCase("Success")) {
                    // On "Success" (ignoring case) the user goes to LoginActivity, and this screen
                    // finishes so that back does not return to the filled form; any other msg is
                    // shown as it is.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                    Toast.makeText(SignUpActivity.this, "Signup Successful, Please Login", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignUpActivity.this, signUpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A reply that does not fit SignUpResponse is read as SignUpErrorResponse for its
                // msg; if that also fails, the generic message shows.
                try {
                    SignUpErrorResponse errorResponse = new Gson().fromJson(response, SignUpErrorResponse.class);
                    Toast.makeText(SignUpActivity.this, errorResponse.getMsg(), Toast.LENGTH_SHORT).show();
                } catch (Exception parseError) {
                    Toast.makeText(SignUpActivity.this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
                }
                System.out.println(e.toString());
            }

        } else {
            // A non-200 status or another request code gives the generic message.
            Toast.makeText(this, "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean emailValidator(final String mailID) //validating email ID
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(mailID);
        return matcher.matches();
    }
}
