/*
 * Holds the parsed reply to placing an order; only its message string is kept.
 */
package com.solvirex.models;

public class PlaceOrderResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
