/*
 * Holds the parsed sign-up success reply, which is read only for its message text.
 */
package com.solvirex.models;

public class SignUpResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
