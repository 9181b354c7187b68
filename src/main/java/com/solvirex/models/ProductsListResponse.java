/*
 * Holds the parsed product list: one data object with a list of products. Each product carries its
 * id, category, name, description, type, price, security deposit, image, a total and a creation
 * time. Unlike the other reply models, products have setters, so code can build a product or
 * change one after parsing.
 */
package com.solvirex.models;

import java.io.Serializable;
import java.util.List;

public class ProductsListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * Serializable because it travels to ProductDetailsActivity as the "selectedProduct" extra.
         */
        public static class ProductsBean implements Serializable {
            private String product_id;
            private String category_name;
            private String product_name;
            private String product_description;
            private String product_type;
            private String product_price;
            private String product_security_deposit;
            /**
             * productImage is camel-cased while its neighbours use underscores, so a parser that
             * matches by field name needs a reply key of exactly this spelling.
             */
            private String productImage;
            /**
             * price_total is the only numeric field. Price and deposit stay strings, so code that
             * adds amounts must parse them first.
             */
            private int price_total;
            private String created_at;

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            /**
             * category_name, product_type and created_at can be set but have no getter, so nothing
             * in this class reads them back.
             */
            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProduct_description() {
                return product_description;
            }

            public void setProduct_type(String product_type) {
                this.product_type = product_type;
            }

            public String getProduct_price() {
                return product_price;
            }

            public void setProduct_price(String product_price) {
                this.product_price = product_price;
            }

            public String getProduct_security_deposit() {
                return product_security_deposit;
            }

            public void setProduct_security_deposit(String product_security_deposit) {
                this.product_security_deposit = product_security_deposit;
            }

            public String getProductImage() {
                return productImage;
            }

            public void setProductImage(String productImage) {
                this.productImage = productImage;
            }

            public int getPrice_total() {
                return price_total;
            }

            public void setPrice_total(int price_total) {
                this.price_total = price_total;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }
        }
    }
}
