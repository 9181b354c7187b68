/*
 * Gson model for the cart reply, nested as data, then a cart_data list, then a product_data list
 * of products inside each entry. Gson matches fields to JSON keys by name because no annotations
 * are used, so each field has to keep the exact key spelling, including the camel-case
 * productImage. Every product value is a String except price_total, which Gson must read as an
 * integer; a non-numeric value there makes parsing throw. The class has only getters and no
 * setters, so Gson fills the private fields by reflection.
 */
package com.solvirex.models;

import java.util.List;

public class GetCartResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CartDataBean> cart_data;

        public List<CartDataBean> getCart_data() {
            return cart_data;
        }

        public static class CartDataBean {
            private List<ProductDataBean> product_data;

            public List<ProductDataBean> getProduct_data() {
                return product_data;
            }

            public static class ProductDataBean {
                private String product_id;
                private String product_name;
                private String product_description;
                private String product_type;
                private String product_price;
                private String product_security_deposit;
                private String productImage;
                private String quantity;
                /**
                 * Unlike quantity and price, this total is declared as an int.
                 */
                private int price_total;

                public String getProduct_id() {
                    return product_id;
                }

                public String getProduct_name() {
                    return product_name;
                }

                public String getProduct_description() {
                    return product_description;
                }

                public String getProduct_type() {
                    return product_type;
                }

                public String getProduct_price() {
                    return product_price;
                }

                public String getProduct_security_deposit() {
                    return product_security_deposit;
                }

                public String getProductImage() {
                    return productImage;
                }

                public String getQuantity() {
                    return quantity;
                }

                public int getPrice_total() {
                    return price_total;
                }
            }
        }
    }
}
