/*
 * Keeps a static reference to the running Application and wraps one private SharedPreferences file
 * named zhaopai, for string and boolean values. The constants are the keys other code passes to
 * these methods to read and write login and profile data.
 */
package com.solrolia.zhaopai.common;

import android.app.Application;
import android.content.SharedPreferences;

public class AndOneApplication extends Application {

    public static final String TOKEN = "token";
    public static final String User_ID = "user_id";
    public static final String NICK_NAME = "nick_name";
    public static final String ACCOUNT = "account";
    public static final String HEAD_IMG = "head_img";
    public static final String BACKGROUND_IMG = "background_img";
    public static final String CITY = "city";
    public static final String USER_SEX = "user_sex";
    public static final String INTEGRAL = "integral";
    public static final String USER_PWD = "user_pwd";
    public static final String USER_NAME = "user_name";
    public static final String USER_ADDRESS = "user_address";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_INTEREST = "user_interest";
    public static final String USER_AGE = "user_age";
    public static final String LOGIN_TYPE = "login_type";
    public static final String MAP_CITY = "map_city";
    public static final String PUSH = "push";

    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application is
     * created.
     */
    private static AndOneApplication instance;

    public static AndOneApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("zhaopai", MODE_PRIVATE);
    }

    /**
     * Reading a key through the wrong overload, such as a boolean-stored key through this String
     * version, throws ClassCastException, as SharedPreferences does.
     */
    public String getValueFromSharedPreferences(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getValueFromSharedPreferences(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * straight after sees the new value.
     */
    public void saveSharedPreferences(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void saveSharedPreferences(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in the file, the token and login data included.
     */
    public void clearSharedPreferences() {
        prefs().edit().clear().apply();
    }
}
