/*
 * Singleton reading this app's package name and versionCode through BaseApplication.appContext; if
 * the package manager cannot find the package, getVersionCode returns 0.
 */
package com.bralevo.lib.util;

import android.content.pm.PackageManager;

import com.bralevo.lib.BaseApplication;

public class AppInfoUtil {
    private static final AppInfoUtil instance = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return instance;
    }

    public int getVersionCode() {
        try {
            return BaseApplication.appContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getPackageName() {
        return BaseApplication.appContext.getPackageName();
    }
}
