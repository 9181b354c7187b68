/*
 * Stores the logged-in user, the language setting and the current order map in the app's default
 * SharedPreferences. The user and the order map are saved as Gson JSON strings under fixed keys,
 * and the language is saved as a plain string. Each getter reads back from the same key its setter
 * writes. Every setter calls commit, so the write completes before the method returns.
 */
package com.solvirex.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvirex.models.CurrentOrderMap;
import com.solvirex.models.LoginResponse;
import com.solvirex.models.Setting;
import com.google.gson.Gson;

public class Session {

    private SharedPreferences prefs;

    public Session(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void setUser(LoginResponse.DataBean userObject) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(userObject);
        editor.putString("userObject", json);
        editor.commit();
    }

    public LoginResponse.DataBean getUser() {
        String userJson = prefs.getString("userObject", "");
        LoginResponse.DataBean userObject = new Gson().fromJson(userJson, LoginResponse.DataBean.class);
        return userObject;
    }

    /**
     * Overwrites the user and OTP entries with empty strings rather than removing them; the
     * language and the current order map survive logout.
     */
    public void logout() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userObject", "");
        editor.putString("otpDetails", "");
        editor.commit();
    }

    public void setSetting(Setting setting) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", setting.getLanguage());
        editor.commit();
    }

    public Setting getSetting() {
        Setting setting = new Setting();
        // Falls back to English when no language has been saved.
        setting.setLanguage(prefs.getString("language", "English"));
        return setting;
    }

    public void setCurrentOrderMap(CurrentOrderMap currentOrderMap) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(currentOrderMap);
        editor.putString("currentOrderMap", json);
        editor.commit();
    }

    public CurrentOrderMap getCurrentOrderMap() {
        // The key must match the one setCurrentOrderMap writes, or this reads the empty default
        // instead of the saved map.
        String orderJson = prefs.getString("currentOrderMap", "");
        CurrentOrderMap currentOrderMap = new Gson().fromJson(orderJson, CurrentOrderMap.class);
        return currentOrderMap;
    }
}
