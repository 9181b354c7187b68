/*
 * Callback receiving each request's status, body, method label and code.
 */
package com.solvirex.webservices;

public interface WebServiceInterface {

    void getResponse(int statuscode, String responseBody, String request, int requestCode);
}
