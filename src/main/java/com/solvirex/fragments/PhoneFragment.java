/*
 * Shows the fragment_phone layout and has no behaviour of its own; each of HomeFragment's four
 * service tiles puts it into the container.
 */
package com.solvirex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvirex.R;

public class PhoneFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_phone, container, false);
        return layout;
    }
}
