/*
 * Holds the parsed sign-up failure reply, which is read only for its message text.
 */
package com.solvirex.models;

public class SignUpErrorResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
