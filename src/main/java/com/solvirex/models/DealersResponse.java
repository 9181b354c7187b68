/*
 * Holds only empty nested classes, so it has no fields or accessors.
 */
package com.solvirex.models;

public class DealersResponse {

    public static class DataBean {

        public static class NearestDealerBean {
        }
    }
}
