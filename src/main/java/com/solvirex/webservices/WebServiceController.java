/*
 * Sends form-parameter GET and POST requests, and one JSON-body POST, through AsyncHttpClient, and
 * delivers the result of each to the single WebServiceInterface supplied at construction. Each
 * send method checks connectivity first; when offline it shows a Toast, sends nothing and never
 * calls back. When online it copies the HashMap into RequestParams, may add an authorization
 * header, sets a timeout and starts the call. The handler decodes the response bytes as UTF-8 and
 * calls getResponse with the status, body, a method label and the caller's request code. The
 * non-silent variants also show a blocking ProgressDialog while waiting.
 */
package com.solvirex.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.solvirex.constants.LinksAndKeys;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WebServiceController {
    /**
     * Receives every result for this instance and is set once in the constructor, so concurrent
     * calls can be told apart only by the request code each one passes in.
     */
    WebServiceInterface myInterface;
    /**
     * Serves the ProgressDialog, the Toasts and the connectivity lookup; the dialog variants show
     * their window from it.
     */
    Context context;

    /**
     * myObj must implement WebServiceInterface, because the cast fails here with
     * ClassCastException rather than later inside a response handler.
     */
    public WebServiceController(Context context, Object myObj) {
        this.context = context;
        myInterface = (WebServiceInterface) myObj;
    }

    /**
     * The token must be non-null because equals is called on it directly; pass an empty string to
     * send no header. The method returns at once, and the result arrives later through
     * getResponse.
     */
    public void sendPOSTRequest(String token, String loadingAlert,
                                String url, HashMap<String, String> params,
                                final int requestCode) {

        if (isNetworkAvailable()) {
            // The dialog is non-cancelable, so the user cannot dismiss the wait; only the success
            // or failure handler closes it.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(loadingAlert);
            progressDialog.setCancelable(false);
            progressDialog.show();

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

            // An empty token skips the header; otherwise a token abc123 is sent as the value
            // Bearer abc123.
            if (!token.equals("")) {
                asyncHttpClient.addHeader(LinksAndKeys.HEADER_KEY, "Bearer "+token);
            }

            RequestParams requestParams = new RequestParams();

            if (params != null) {
                // Each key and value is turned into text by concatenating it with "", so a null
                // value is sent as the word null; for example, {id=null} becomes id=null.
                for (Map.Entry entry : params.entrySet()) {
                    try {
                        requestParams.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 60000 ms, that is 60 seconds.
            asyncHttpClient.setTimeout(60000);
            asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A null body becomes an empty string, so the callback never receives
                        // null.
                        String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // This sits after the try block, so a decoding exception still lets the dialog
                    // close.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {

                    // Here the dialog closes before the callback runs, which is the reverse of the
                    // order in onSuccess.
                    progressDialog.dismiss();
                    try {
                        String response = "";
                        if (responseBody != null)
                            response = new String(responseBody, "UTF-8");
                        // Failures reach the same callback as successes; callers must inspect
                        // statusCode to tell them apart.
                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // When offline, getResponse is not called, so a caller waiting on requestCode receives
            // nothing.
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as sendPOSTRequest, but the request is a GET, so the library appends the
     * parameters to the URL as a query string. A null token is accepted here.
     */
    public void sendGETRequest(String token, String loadingAlert,
                               String url, HashMap<String, String> params, final int requestCode) {

        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(loadingAlert);
            progressDialog.setCancelable(false);
            progressDialog.show();

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

            // The null check means a missing token simply sends no header instead of throwing.
            if (token != null && !token.equals("")) {
                asyncHttpClient.addHeader(LinksAndKeys.HEADER_KEY, "Bearer "+token);
            }

            RequestParams requestParams = new RequestParams();

            if (params != null) {
                for (Map.Entry entry : params.entrySet()) {
                    try {
                        requestParams.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            asyncHttpClient.setTimeout(60000);
            asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
                        // The label GET lets a shared callback distinguish this from a POST that
                        // uses the same request code.
                        myInterface.getResponse(statusCode, response, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {

                    progressDialog.dismiss();
                    try {
                        String response = "";
                        if (responseBody != null)
                            response = new String(responseBody, "UTF-8");
                        myInterface.getResponse(statusCode, response, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same as sendPOSTRequest but with no ProgressDialog, so nothing blocks the screen. The token
     * must still be non-null.
     */
    public void sendSilentPOSTRequest(String token, String url,
                                      HashMap<String, String> params, final int requestCode) {
        if (isNetworkAvailable()) {

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

            RequestParams requestParams = new RequestParams();

            if (params != null) {
                for (Map.Entry entry : params.entrySet()) {
                    try {
                        requestParams.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The header is set after the parameters are built; both are in place before post
            // starts, so the order between them has no effect.
            if (!token.equals("")) {
                asyncHttpClient.addHeader(LinksAndKeys.HEADER_KEY, "Bearer "+token);
            }
            // 60000 ms, matching the visible variants.
            asyncHttpClient.setTimeout(60000);
            asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    try {
                        String response = "";
                        if (responseBody != null)
                            response = new String(responseBody, "UTF-8");
                        // With no dialog to close, the failure path only decodes the body and
                        // calls back.
                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GET counterpart of sendSilentPOSTRequest, with no dialog. The token must be non-null because
     * equals is called on it directly.
     */
    public void sendSilentGETRequest(String token, String url,
                                      HashMap<String, String> params, final int requestCode) {
        if (isNetworkAvailable()) {

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

            RequestParams requestParams = new RequestParams();

            if (params != null) {
                for (Map.Entry entry : params.entrySet()) {
                    try {
                        requestParams.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!token.equals("")) {
                asyncHttpClient.addHeader(LinksAndKeys.HEADER_KEY, "Bearer "+token);
            }

            asyncHttpClient.setTimeout(60000);
            asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
                        // Uses the same callback contract as the other GET methods: an empty
                        // string when there is no body, and the label GET.
                        myInterface.getResponse(statusCode, response, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    try {
                        String response = "";
                        if (responseBody != null)
                            response = new String(responseBody, "UTF-8");
                        myInterface.getResponse(statusCode, response, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a GET with no token, no header and no dialog, using the parameters as a query string.
     */
    public void sendSplashRequest(String url,
                                  HashMap<String, String> params, final int requestCode) {
        if (isNetworkAvailable()) {

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

            RequestParams requestParams = new RequestParams();

            if (params != null) {
                for (Map.Entry entry : params.entrySet()) {
                    try {
                        requestParams.put("" + entry.getKey(), "" + entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A short 5000 ms timeout, that is 5 seconds, so an unreachable server quickly ends up
            // in onFailure.
            asyncHttpClient.setTimeout(5000);
            asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    try {
                        String response = "";
                        if (responseBody != null)
                            response = new String(responseBody, "UTF-8");
                        // This reports the request code given by the caller, the same way as the
                        // success path.
                        myInterface.getResponse(statusCode, response, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // When offline, no callback fires, so a caller waiting on this result must handle the
            // Toast-only outcome itself.
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    // To check internet connectivity.
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // has to come before isConnected.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts a prebuilt JSON entity instead of form parameters. requestID plays the role that
     * requestCode plays in the other methods.
     */
    public void sendJSONBodyPOSTRequest(String token, String baseUrl, StringEntity entity, final int requestID) {

        // The offline branch comes first here and uses a long Toast with different wording from
        // the other methods.
        if (!isNetworkAvailable()) {
            Toast.makeText(context,
                    "Please check your internet connectivity", Toast.LENGTH_LONG).show();
        } else {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // The header is always added with the token exactly as given, with no Bearer prefix
            // and no empty check, so the caller supplies the full header value.
            asyncHttpClient.addHeader(LinksAndKeys.HEADER_KEY, token);
            // 30000 ms, that is 30 seconds, half the timeout of the form variants.
            asyncHttpClient.setTimeout(30000);
            // The content-type argument marks the entity as application/json for the server.
            asyncHttpClient.post(context ,baseUrl, entity, "application/json",
                    new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
                                // The decoded body is printed to standard output before it is
                                // dispatched, on both the success and the failure path.
                                System.out.println(response);
                                myInterface.getResponse(statusCode, response, "POST", requestID);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {

                            try {
                                String response = "";
                                if (responseBody != null)
                                    response = new String(responseBody, "UTF-8");
                                System.out.println(response);
                                myInterface.getResponse(statusCode, response, "POST", requestID);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

}
