/*
 * Gson target for a reply whose data field is a plain string.
 */
package com.solvirex.models;

public class AddToCartResponse {
    private String data;

    public String getData() {
        return data;
    }
}
