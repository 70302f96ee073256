/*
 * Splash screen that waits for permissions, refreshes ad, version and push settings from the
 * server, then sends the user to the guide, login or main screen. onCreate requests permissions in
 * two batches, and granting READ_PHONE_STATE runs afterPermission. afterPermission shows the
 * cached ad and fires the network calls; requestUpDated's response calls jump, which schedules a
 * delayed message on mHandler to navigate. The shared state is mHandler, forcedUpdate and
 * updateManager: a forced update from updateCheck clears pending messages and sets forcedUpdate so
 * that init schedules nothing more, and onDestroy clears the handler and dismisses the update
 * dialog.
 */
package com.bralevo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.baidu.android.pushservice.PushManager;
import com.bralevo.MainService;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ntsshop.gouyouhui.R;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.taokeshop.bean.GetPushBean;
import com.taokeshop.bean.GetShareConfigBean;
import com.taokeshop.bean.UpDatedBean;
import com.taokeshop.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs each permission with the request code at the same index; the proxy requests them in this
 * order, starting from READ_EXTERNAL_STORAGE.
 */
@PermissionsRequestSync(permission = {Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE}, value = {SplashActivity.READ_EXTERNAL_STORAGE, SplashActivity.WRITE_EXTERNAL_STORAGE,
        SplashActivity.CAMERA,
        SplashActivity.READ_PHONE_STATE,
        SplashActivity.CALL_PHONE})
public class SplashActivity extends BaseActivity {
    private ImageView imageView;
    // SharedPreferences file that holds the "isFirstIn" flag read by init.
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    // Message codes for mHandler; each one is mapped to one of goHome, goGuide or goLogin.
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int GO_LOGIN = 1002;
    // Delay in milliseconds used on a cold start, so the 2500 ms fade in jump finishes before the
    // next screen opens.
    private static final int SPLASH_DELAY_MILLIS = 3000;

    // Request codes shared by the annotations, syncGranted/syncDenied and the proxy's switch;
    // CALL_PHONE is 9, not 5.
    public static final int READ_EXTERNAL_STORAGE = 1; //读取存储卡
    public static final int WRITE_EXTERNAL_STORAGE = 2; //写入存储卡
    public static final int CAMERA = 3; //相机
    public static final int READ_PHONE_STATE = 4; //读取设备暗号
    public static final int CALL_PHONE = 9; //拨打电话
    // The welcome drawable is shown while loading and for an empty or failed URL, so the splash
    // image view is never blank; images are cached in memory and on disk for later launches.
    public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.welcome_android)
            .showImageForEmptyUri(R.drawable.welcome_android)
            .showImageOnFail(R.drawable.welcome_android)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    // Receives the delayed navigation messages posted by init; the pending ones are removed on a
    // forced update and in onDestroy.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_LOGIN:
                    goLogin();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    // Read in init; the stored default of true sends a first launch with no saved flag to the
    // guide screen.
    boolean isFirstIn = false;
    // Set by updateCheck when the server demands an update; once it is true, init returns without
    // scheduling any navigation.
    private boolean forcedUpdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_splash);
        imageView = (ImageView) findView(R.id.iv_welcome);

        // Assigned before the permission and network callbacks below, all of which use context.
        context = this;
        // First batch; its result gates nothing, and a refusal only shows a toast naming the first
        // refused permission.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.CALL_PHONE

                ), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {

                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        Toast.makeText(context, refusedPermissions[0].toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show();
                    }


                });

        // Only this listener continues the splash flow: afterPermission runs when READ_PHONE_STATE
        // is granted, while a refusal just shows a toast.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_PHONE_STATE
                ), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        afterPermission();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        Toast.makeText(context, refusedPermissions[0].toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show();
                    }

                });
    }


    // Runs the post-permission steps: show the cached ad, refresh it, check versions and ad
    // config, then initData, whose update response leads to navigation. It is reached from the
    // listener above and from syncGranted(CALL_PHONE).
    private void afterPermission() {
        // Holds the value stored by loadAdImage on an earlier run, in the form "image,target".
        String adImgUrl = UserDataCache.getSingle().getAdImageUrl();
        if (!TextUtils.isEmpty(adImgUrl)) {
            // For "a.png,b", array[0] = "a.png" is displayed and a tap opens "b"; with no comma,
            // length is 1 and a tap does nothing.
            final String[] array = adImgUrl.split(",");
            ImageLoader.getInstance().displayImage(array[0], imageView, adOptions);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.length > 1) WebViewActivity.startBrowser(context, array[1]);
                }
            });
        }
        // Refreshes the cached ad for the next launch; it does not change the image shown now.
        loadAdImage();
        updateCheck();
        AdHelper.updateAdConfig();
        initData();
    }

    // delay is in milliseconds. The early return keeps navigation from being scheduled during a
    // forced update or once the activity is closing.
    private void init(int delay) {
        if (forcedUpdate || isFinishing()) return;
        SharedPreferences preferences = SplashActivity.this.getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            // A returning user with a non-empty cached account goes to the main screen; otherwise
            // the user goes to login.
            if (!TextUtils.isEmpty(UserDataCache.getSingle().getAccount())) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, delay);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, delay);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, delay);
        }
    }


    // Posts the account and OS, caches the response in AppCache, and blocks navigation when a
    // mandatory newer version exists.
    private void updateCheck() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("username", UserDataCache.getSingle().getAccount());
        mapParams.put("os", "android");
        HttpRequest.getSingle().post("apisc/clientVersion", mapParams, VersionInfo.class, new HttpCallBackListener<VersionInfo>() {
            @Override
            public void onBack(HttpResult<VersionInfo> result) {
                if (result.errcode == 0) {
                    VersionInfo versionInfo = result.data;
                    AppCache.getSingle().setVersionInfo(result.text, versionInfo);
                    // Forced only when both hold: for example, a server version of 12 against an
                    // installed 11 with forced "1" blocks, while forced "0" or a server version of
                    // 11 lets the splash continue.
                    if (versionInfo.version > AppInfoUtil.getInstance().getVersionCode() && "1".equals(versionInfo.forced)) { // 强制更新
                        // Drops any navigation already scheduled by init; setting forcedUpdate
                        // stops later calls from adding new ones.
                        mHandler.removeMessages(GO_HOME);
                        mHandler.removeMessages(GO_GUIDE);
                        mHandler.removeMessages(GO_LOGIN);
                        forcedUpdate = true;
                        new com.bralevo.util.UpdateManager(context, versionInfo.msg, versionInfo.url).updatePrompt(true);
                    }
                }
            }
        });
    }


    // Fetches the current ad image and its click target and caches them as "image,target" for the
    // next splash.
    private void loadAdImage() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("username", UserDataCache.getSingle().getAccount());
        mapParams.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/loadadsimg", mapParams, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> result) {
                if (result.errcode == 0) {
                    HashMap map = result.data;
                    // String.valueOf turns a missing key into the text "null", so the cache can
                    // hold "null,null".
                    String imgUrl = String.valueOf(map.get("adsimg"));
                    String url = String.valueOf(map.get("adsimg_url"));
                    UserDataCache.getSingle().setAdImageUrl(imgUrl + "," + url);
                    // Loading with no listener only warms ImageLoader's caches, so the next launch
                    // can show the image quickly.
                    ImageLoader.getInstance().loadImage(imgUrl, null);
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to Permissions4M, which dispatches through the proxy by request code
        // and continues its chain.
        Permissions4M.onRequestPermissionsResult(context, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionsGranted({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE, CALL_PHONE})
    public void syncGranted(int code) {
        switch (code) {
            case READ_EXTERNAL_STORAGE:                                         //user agree read external storage

                break;
            case WRITE_EXTERNAL_STORAGE:                                        //user agree write external storage

                break;
            case CAMERA:                                        //user agree camera
                break;
            case READ_PHONE_STATE:                                        //user agree read phone state
                break;
            case CALL_PHONE:                                        //user agree call phone
                afterPermission();
                break;
        }
    }

    @PermissionsDenied({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE, CALL_PHONE})
    public void syncDenied(int code) {
        switch (code) {
            case READ_EXTERNAL_STORAGE:                                         //user deny read external storage

                break;
            case WRITE_EXTERNAL_STORAGE:                                        //user deny write external storage

                break;
            case CAMERA:                                        //user deny camera

                break;
            case READ_PHONE_STATE:                                        //user deny read phone state

                break;
            case CALL_PHONE:                                        //user deny call phone

                break;
        }
    }


    // Both requests use the installed package name; requestUpDated is the call whose response
    // leads to navigation.
    private void initData() {
        requestGetPush("android", AppInfoUtil.getInstance().getPackageName());
        requestUpDated("android", AppInfoUtil.getInstance().getPackageName(), AppInfoUtil.getInstance().getVersionCode() + "");
    }

    // A null MainService instance is treated as a cold start: the service is started, the layout
    // fades in from 0.3 to full alpha over 2500 ms, and navigation waits 3000 ms. Otherwise it
    // waits only 300 ms.
    private void jump() {
        if (MainService.getInstance() == null) {
            startService(new Intent(this, MainService.class));
            final View view = findViewById(R.id.splash_layout);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
            alphaAnimation.setDuration(2500);
            view.startAnimation(alphaAnimation);
            init(SPLASH_DELAY_MILLIS);
        } else {
            init(300);
        }
    }


    // Each navigation method finishes the splash screen, so Back from the next screen does not
    // return here.
    private void goHome() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }


    private void goGuide() {
        Intent intent = new Intent(context, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    // Skipped only when the cached account is null; an empty account still sends the request.
    public void requestGetPush(String os, String packageName) {
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("os", os);
            mapParams.put("package_name", packageName);
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.backend.example/api/getpush", mapParams, context, GetPushBean.class, new INetListenner() {
                @Override
                public void onResult(final IBaseModel iBase) {
                    if (iBase instanceof HttpResultNew) {
                        HttpResultNew hr = (HttpResultNew) iBase;
                        // Push starts only when what is 1, errcode is 200 and data is present,
                        // using the push app id returned by the server.
                        if (hr.what == 1) {
                            if (hr.getErrcode() == 200) {
                                if (hr.getData() != null) {
                                    GetPushBean getPushBean = (GetPushBean) hr.getData();
                                    PushManager.startWork(context, 0, getPushBean.getPush_appid());
                                }
                            }
                        }

                    }
                }
            }, 1, true);


        }

    }


    // This method's response is the only place that calls jump. Every branch under what == 1
    // navigates. A null account, a result that is not a HttpResultNew, or a different what value
    // schedules nothing from here.
    public void requestUpDated(String os, String packageName, String ver) {
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("os", os);
            mapParams.put("package_name", packageName);
            mapParams.put("ver", ver);
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.backend.example/api/updated", mapParams, context, UpDatedBean.class, new INetListenner() {
                @Override
                public void onResult(final IBaseModel iBase) {
                    if (iBase instanceof HttpResultNew) {
                        HttpResultNew hr = (HttpResultNew) iBase;
                        if (hr.what == 1) {
                            if (hr.getErrcode() == 200) {
                                if (hr.getData() != null) {
                                    final UpDatedBean upDatedBean = (UpDatedBean) hr.getData();
                                    // Both branches differ only in the force flag passed to
                                    // UpdateManager; the instance is kept so onDestroy can dismiss
                                    // its dialog.
                                    if (upDatedBean.getForce() == 1) {
                                        updateManager = new UpdateManager(context, upDatedBean.getMsg(), upDatedBean.getUrl(), true);
                                        jump();
                                    } else {
                                        updateManager = new UpdateManager(context, upDatedBean.getMsg(), upDatedBean.getUrl(), false);
                                        jump();
                                    }
                                } else {
                                    jump();
                                }
                            } else {
                                jump();
                            }
                        }

                    }
                }
            }, 1, true);


        }

    }


    // Same preconditions and response checks as requestGetPush; the returned data is read but not
    // stored.
    public void requestGetShareConfig(String os, String packageName) {
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("os", os);
            mapParams.put("package_name", packageName);
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.backend.example/api/getshareconfig", mapParams, context, GetShareConfigBean.class, new INetListenner() {
                @Override
                public void onResult(final IBaseModel iBase) {
                    if (iBase instanceof HttpResultNew) {
                        HttpResultNew hr = (HttpResultNew) iBase;
                        if (hr.what == 1) {
                            if (hr.getErrcode() == 200) {
                                hr.getData();
                            }
                        }

                    }
                }
            }, 1, true);


        }

    }


    // Set in requestUpDated and used only by onDestroy.
    private UpdateManager updateManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending navigation so that a destroyed splash cannot open the next screen.
        mHandler.removeCallbacksAndMessages(null);
        // Exceptions from dismissing the dialog are caught and printed, so they do not escape
        // onDestroy.
        try {
            if (updateManager != null) updateManager.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
