/*
 * Contact screen with three tappable views: a WhatsApp button, a phone text and an email text.
 * Each view launches an external app through an Intent. The WhatsApp link opens only after a
 * package check succeeds. The dialer and the email chooser use the number and address from string
 * resources.
 */
package com.solvirex.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.session.Session;

public class ContactFragment extends Fragment {

    TextView textViewCall, textViewEmail;
    Session session;
    Button whatsapp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Keeps the keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the listeners below, because the view fields stay null until init binds
        // them.
        init(layout);


        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact = "+91-5550100000"; // use country code with your phone number
                String url = "https://api.whatsapp.com/send?phone=" + contact;
                try {
                    PackageManager pm = v.getContext().getPackageManager();
                    // Serves only as a presence check: if the package is absent, getPackageInfo
                    // throws NameNotFoundException. The link is then never launched and the toast
                    // is shown instead.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        textViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer for the user to confirm, so no call
                // permission is needed.
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getActivity().getResources().getString(R.string.contact_number)));
                startActivity(call);
            }
        });

        textViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] TO = {getActivity().getResources().getString(R.string.contact_email)};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email;
                // EXTRA_EMAIL takes a String array, hence TO.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User Email");
                try {
                    // If no app can handle the intent, startActivity throws
                    // ActivityNotFoundException, which the catch turns into a toast.
                    startActivity(Intent.createChooser(emailIntent, "Send mail using.."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return layout;
    }

    private void init(View layout) {
        session = new Session(getActivity());
        textViewCall = layout.findViewById(R.id.textViewCall);
        textViewEmail = layout.findViewById(R.id.textViewEmail);
        whatsapp = layout.findViewById(R.id.whatsapp);
    }
}
