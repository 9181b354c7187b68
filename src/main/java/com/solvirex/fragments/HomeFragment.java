/*
 * Home screen. init binds the views, switches the resource locale to "hi", wires the four service
 * tiles to open PhoneFragment, and then requests the category data. When that reply succeeds,
 * getResponse fills the horizontal services list from the first data entry. Only then does it
 * chain a silent GET for the center message, which shows or hides the message text. Taps on the
 * message open the dialer. The locale helpers keep their SharedPreferences and editor in static
 * fields, which init assigns on each creation.
 */
package com.solvirex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.adapters.HomeBannerAdapter;
import com.solvirex.adapters.HomeServicesAdapter;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.models.CenterMessageResponse;
import com.solvirex.models.HomePageResponse;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends Fragment implements WebServiceInterface {

    ViewPager viewPagerBanner;
    CircleIndicator indicatorBanner;
    /**
     * Both requests report through the same getResponse, and these codes tell the replies apart.
     */
    private int GET_HOME_REQUEST_CODE = 1,GET_CENTER_MESSAGE_REQUEST_CODE = 2;
    private HomeBannerAdapter adapterHomeBanners;
    private HomeServicesAdapter adapterHomeServices;
    RecyclerView recyclerViewServices;
    private Timer timer;
    LinearLayout mobilePostpaid, mobilePrepaid, electricity ,dth;
    TextView textViewCenterMessage;
    private static final String Locale_Preference = "Locale Preference";
    private static final String Locale_KeyValue = "Saved Locale";
    /**
     * Static, so every instance shares one preferences object and one editor, and each init
     * overwrites them; saveLocale depends on init having run first.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init(layout);

        textViewCenterMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getActivity().getResources().getString(R.string.contact_number)));
                startActivity(call);
            }
        });


        return layout;
    }

    private void init(View layout) {
        sharedPreferences = getActivity().getSharedPreferences(Locale_Preference,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        recyclerViewServices = layout.findViewById(R.id.recyclerViewServices);
        viewPagerBanner = layout.findViewById(R.id.viewPagerBanner);
        indicatorBanner = layout.findViewById(R.id.indicatorBanner);
        mobilePrepaid = layout.findViewById(R.id.mobilePrepaid);
        mobilePostpaid = layout.findViewById(R.id.mobilePostpaid);
        electricity = layout.findViewById(R.id.electricity);
        textViewCenterMessage = layout.findViewById(R.id.textViewCenterMessage);
        dth = layout.findViewById(R.id.dth);
        // Lays the services list out horizontally; fixed size tells the RecyclerView that item
        // changes do not resize it.
        recyclerViewServices.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewServices.setHasFixedSize(true);
        // Runs after the layout has already been inflated, so text already loaded into it stays
        // unchanged; only resources read later use "hi". The choice is not saved to preferences.
        setLocale("hi");

        mobilePostpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment();
            }
        });

        mobilePrepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment();
            }
        });

        electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment();
            }
        });

        dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment();
            }
        });

        // Sent last, because its reply needs recyclerViewServices and textViewCenterMessage to be
        // bound already.
        sendHomeRequest();
    }

    private void showFragment() {
        // Swaps PhoneFragment into R.id.container and adds the step to the back stack, so Back
        // returns to this screen.
        getFragmentManager().beginTransaction().replace(R.id.container, new PhoneFragment()).addToBackStack(null).commit();
    }

    private void sendHomeRequest() {
        HashMap<String, String> params = new HashMap<>();
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        webServiceController.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.HOME_URL, params, GET_HOME_REQUEST_CODE);
    }

    private void sendGetCenterMessageRequest() {
        HashMap<String, String> params = new HashMap<>();
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        // Sent only from a successful home reply, so a failed home request leaves the message view
        // as the layout defines it.
        webServiceController.sendSilentGETRequest("", LinksAndKeys.CENTER_MESSAGE_URL, params, GET_CENTER_MESSAGE_REQUEST_CODE);
    }

    @Override
    public void getResponse(int status, String response, String request, int requestCode) {
        if (requestCode == GET_HOME_REQUEST_CODE && status == 200) {
            try {
                HomePageResponse homePageResponse = new Gson().fromJson(response, HomePageResponse.class);
                // An empty data array makes get(0) throw IndexOutOfBoundsException, and a null
                // list from getData throws NullPointerException; the catch turns either into the
                // trouble toast and skips the message request.
                ArrayList<HomePageResponse.DataBean> homePageResponseList = (ArrayList<HomePageResponse.DataBean>) homePageResponse.getData();
                ArrayList<HomePageResponse.DataBean.ServicesBean> listOfServices = (ArrayList<HomePageResponse.DataBean.ServicesBean>) homePageResponseList.get(0).getServices();
                adapterHomeServices = new HomeServicesAdapter(listOfServices, getActivity());
                recyclerViewServices.setAdapter(adapterHomeServices);
                sendGetCenterMessageRequest();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "We are facing some trouble, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == GET_CENTER_MESSAGE_REQUEST_CODE && status == 200) {
            try {
                CenterMessageResponse centerMessageResponse=  new Gson().fromJson(response, CenterMessageResponse.class);
                // For example, msg "" hides the view, while "Open today" shows it with that text.
                if (centerMessageResponse.getMsg().isEmpty()){
                    textViewCenterMessage.setVisibility(View.GONE);

                }else {
                    textViewCenterMessage.setVisibility(View.VISIBLE);
                    textViewCenterMessage.setText(String.valueOf(centerMessageResponse.getMsg()));

                }
            } catch (Exception e) {
                // Malformed JSON or a missing msg: no message, so the banner is hidden as for an empty one.
                textViewCenterMessage.setVisibility(View.GONE);
            }


        }else {

            // Also reached when either request returns a non-200 status, in which case the raw
            // body is shown.
            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
        }

    }



    public void changeLocale(String lang)
    {
        // An empty lang returns before anything is saved or applied; a null lang throws
        // NullPointerException here.
        if (lang.equalsIgnoreCase("")) //checking whether language passed in the parameter is empty or not
            return; //if yes, then not the process further
        Locale myLocale = new Locale(lang); //it contains the current locale data
        // The language is saved before it is applied, so it stays stored even if
        // updateConfiguration fails.
        saveLocale(lang); //it saves language information locally on device
        Locale.setDefault(myLocale); // it takes myLocale value as a default value
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        // Updates the activity's base-context resources and the JVM default locale, unlike
        // setLocale, which touches only this fragment's resources.
        getActivity().getBaseContext().getResources().updateConfiguration(
                config,
                getActivity().getBaseContext().getResources().getDisplayMetrics()
        );
    }

    public void saveLocale(String lang) {
        editor.putString(Locale_KeyValue, lang);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // The Configuration object returned here is changed in place before being passed back to
        // updateConfiguration.
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }



}
