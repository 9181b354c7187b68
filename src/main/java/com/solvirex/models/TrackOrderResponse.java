/*
 * Holds the parsed order-tracking reply: a message plus one order's id and status. OrderTest
 * expects the tracker screen to show that status as "Order Status: Pending".
 */
package com.solvirex.models;

public class TrackOrderResponse {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String order_status;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_status() {
            return order_status;
        }
    }
}
