/*
 * Holds the home screen reply once it is parsed from JSON: a list of data entries, each holding a
 * list of services with an id, a name and an image. There are no setters or constructors, so
 * whatever fills these fields does so by reflection.
 */
package com.solvirex.models;

import java.util.List;

public class HomePageResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<ServicesBean> services;

        public List<ServicesBean> getServices() {
            return services;
        }

        public static class ServicesBean {
            private String id;
            private String name;
            private String image;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
