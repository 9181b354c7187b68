/*
 * Holds the parsed reply to an order cancellation, which carries only a message string.
 */
package com.solvirex.models;

public class OrderCancelledResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
