/*
 * Singleton over the user_data preferences file that stores account, password and ad image URL as
 * strings. Each call fetches the preferences through BaseApplication.appContext, so it works only
 * after the Application's onCreate has run.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

public class UserDataCache {
    private static final UserDataCache single = new UserDataCache();

    public static UserDataCache getSingle() {
        return single;
    }

    private SharedPreferences preferences() {
        return BaseApplication.appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /**
     * A missing key yields the empty string rather than null, so callers test with isEmpty.
     */
    private String get(String key) {
        return preferences().getString(key, "");
    }

    /**
     * apply updates memory at once and disk later.
     */
    private void set(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getAccount() {
        return get("account");
    }

    public void setAccount(String account) {
        set("account", account);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        set("password", password);
    }

    public String getAdImageUrl() {
        return get("ad_image_url");
    }

    public void setAdImageUrl(String adImageUrl) {
        set("ad_image_url", adImageUrl);
    }
}
