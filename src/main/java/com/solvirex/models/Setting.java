/*
 * Holds the user's language choice; AccountTest shows that it is still stored in the session after
 * logout.
 */
package com.solvirex.models;

public class Setting {
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
