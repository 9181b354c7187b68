/*
 * Feedback form that checks the title field and then the description field. On each tap, only the
 * first empty field is flagged. When both are filled, it posts user_id, title and description to
 * HELP_URL. The result arrives in getResponse: a 200 for HELP_REQUEST_CODE thanks the user and
 * returns to the previous screen, and any other result shows the raw response text.
 */
package com.solvirex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvirex.R;
import com.solvirex.constants.LinksAndKeys;
import com.solvirex.session.Session;
import com.solvirex.webservices.WebServiceController;
import com.solvirex.webservices.WebServiceInterface;

import java.util.HashMap;

public class HelpFragment extends Fragment implements WebServiceInterface {

    /**
     * Tags the request so getResponse can recognize its reply.
     */
    private int HELP_REQUEST_CODE = 1;
    Session session;
    EditText editTextTitle , editTextDescription ;
    Button feedbtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_help, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init(layout);

        feedbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {




                // The check is not trimmed, so a field holding only spaces counts as filled.
                if (editTextTitle.getText().toString().isEmpty()){
                    editTextTitle.setError("Title Is Empty");

                }
                else if(editTextDescription.getText().toString().isEmpty()){
                    editTextDescription.setError("Description Is Empty");
                }

                else {
                    if (session != null){
                        // Clears error marks left from an earlier failed attempt before sending.
                        editTextTitle.setError(null);
                        editTextDescription.setError(null);
                        sendHelpRequest(editTextTitle.getText().toString(),editTextDescription.getText().toString(),session.getUser().getUser_id());
                    }
                }



            }
        });

         return layout;
    }

    private void init(View layout) {
        session = new Session(getActivity());
        editTextTitle = layout.findViewById(R.id.editTextTitle);
        editTextDescription = layout.findViewById(R.id.editTextShopAddress);
        feedbtn = layout.findViewById(R.id.feedbtn);

    }


    /**
     * The title and description keys are literal strings, not LinksAndKeys constants.
     */
    private void sendHelpRequest(String title , String description  , String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put(LinksAndKeys.USER_ID_KEY,user_id);
        params.put("title",title);
        params.put("description",description);
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        webServiceController.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, LinksAndKeys.HELP_URL, params, HELP_REQUEST_CODE);
    }

    @Override
    public void getResponse(int status, String response, String request, int requestCode) {
        System.out.println("asddfd"+response);
        // Both the code and status must match. Any non-200 status falls to the else branch, and
        // its body is shown as a toast.
        if (requestCode == HELP_REQUEST_CODE && status == 200) {

            Toast.makeText(getActivity(), "Thanks For Your Response", Toast.LENGTH_SHORT).show();
            // Pops this fragment off the back stack, returning to the screen that opened it.
            getFragmentManager().popBackStack();

        }else {

            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
        }

    }

}
