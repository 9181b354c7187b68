/*
 * Wraps a string-to-integer map so Session can store and load it through Gson as one object; the
 * constructor and setter keep the given map itself, not a copy.
 */
package com.solvirex.models;

import java.util.HashMap;

public class CurrentOrderMap {
    HashMap<String, Integer> currentOrderMap;

    public CurrentOrderMap(HashMap<String, Integer> currentOrderMap) {
        this.currentOrderMap = currentOrderMap;
    }

    public HashMap<String, Integer> getCurrentOrderMap() {
        return currentOrderMap;
    }

    public void setCurrentOrderMap(HashMap<String, Integer> currentOrderMap) {
        this.currentOrderMap = currentOrderMap;
    }

}
