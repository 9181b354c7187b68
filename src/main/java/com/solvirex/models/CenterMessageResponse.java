/*
 * Gson target that keeps only the msg text of a server reply.
 */
package com.solvirex.models;

public class CenterMessageResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
