/*
 * Process start hook: stores the application context in appContext, read by UserDataCache,
 * ToastUtil and AppInfoUtil, and initialises ImageLoader with its default configuration and
 * SoulPermission.
 */
package com.bralevo.lib;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qw.soul.permission.SoulPermission;

public class BaseApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SoulPermission.getInstance().init(this);
    }
}
