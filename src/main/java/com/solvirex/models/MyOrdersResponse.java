/*
 * Holds the parsed order history: one data object with a list of orders. Each order has an id,
 * total, date, status and a list of product lines. Every value, totals and quantities included, is
 * a string, so any arithmetic on them needs parsing first.
 */
package com.solvirex.models;

import java.util.List;

public class MyOrdersResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public static class OrdersBean {
            private String order_id;
            private String order_total;
            private String order_date;
            private String order_status;
            /**
             * Each product line pairs a name with a quantity. OrderTest expects a one-product
             * order row to show this as "10 L Water Can - 1" followed by a newline.
             */
            private List<ProductDataBean> product_data;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_total() {
                return order_total;
            }

            public String getOrder_date() {
                return order_date;
            }

            public String getOrder_status() {
                return order_status;
            }

            public List<ProductDataBean> getProduct_data() {
                return product_data;
            }

            public static class ProductDataBean {
                private String product_name;
                private String quantity;

                public String getProduct_name() {
                    return product_name;
                }

                public String getQuantity() {
                    return quantity;
                }
            }
        }
    }
}
