/*
 * Holds the parsed login reply: a message plus the user's data. The name field has no getter, so
 * readers get only the user id, email and phone. AppTest stores this DataBean in the session as
 * the signed-in user.
 */
package com.solvirex.models;

public class LoginResponse {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String name;
        private String email;
        private String phone;

        public String getUser_id() {
            return user_id;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }
    }
}
