/*
 * Routes runtime-permission results for SplashActivity by request code and chains the requests one
 * after another. startSyncRequestPermissionsMethod asks for read storage (code 1). Each result for
 * codes 1 through 4 calls back into the activity and then asks for the next permission: write
 * storage, camera, phone state and finally call phone. Granted and denied results advance the
 * chain in the same way. Only CALL_PHONE (code 9) ends it without a further request.
 */
package com.bralevo.activity;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SplashActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SplashActivity> {

    @Override
    public void granted(SplashActivity object, int requestCode) {
        switch (requestCode) {
            // CALL_PHONE is the last link, so no further request is made; in SplashActivity,
            // syncGranted for this code is what runs afterPermission.
            case SplashActivity.CALL_PHONE:
                object.syncGranted(SplashActivity.CALL_PHONE);

                break;

            case SplashActivity.READ_EXTERNAL_STORAGE:
                object.syncGranted(SplashActivity.READ_EXTERNAL_STORAGE);
                // Granting read storage moves the chain on to write storage; each later case
                // passes the next code in the same way.
                Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", SplashActivity.WRITE_EXTERNAL_STORAGE);

                break;

            case SplashActivity.WRITE_EXTERNAL_STORAGE:
                object.syncGranted(SplashActivity.WRITE_EXTERNAL_STORAGE);
                Permissions4M.requestPermission(object, "android.permission.CAMERA", SplashActivity.CAMERA);

                break;

            case SplashActivity.CAMERA:
                object.syncGranted(SplashActivity.CAMERA);
                Permissions4M.requestPermission(object, "android.permission.READ_PHONE_STATE", SplashActivity.READ_PHONE_STATE);

                break;

            case SplashActivity.READ_PHONE_STATE:
                object.syncGranted(SplashActivity.READ_PHONE_STATE);
                Permissions4M.requestPermission(object, "android.permission.CALL_PHONE", SplashActivity.CALL_PHONE);

                break;

        }

    }

    @Override
    public void denied(SplashActivity object, int requestCode) {
        // This mirrors granted step for step, so a refusal never stops the chain. Only the
        // activity callback differs, and SplashActivity's syncDenied does nothing for any code.
        switch (requestCode) {
            case SplashActivity.CALL_PHONE:
                object.syncDenied(SplashActivity.CALL_PHONE);

                break;

            case SplashActivity.READ_EXTERNAL_STORAGE:
                object.syncDenied(SplashActivity.READ_EXTERNAL_STORAGE);
                Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", SplashActivity.WRITE_EXTERNAL_STORAGE);

                break;

            case SplashActivity.WRITE_EXTERNAL_STORAGE:
                object.syncDenied(SplashActivity.WRITE_EXTERNAL_STORAGE);
                Permissions4M.requestPermission(object, "android.permission.CAMERA", SplashActivity.CAMERA);

                break;

            case SplashActivity.CAMERA:
                object.syncDenied(SplashActivity.CAMERA);
                Permissions4M.requestPermission(object, "android.permission.READ_PHONE_STATE", SplashActivity.READ_PHONE_STATE);

                break;

            case SplashActivity.READ_PHONE_STATE:
                object.syncDenied(SplashActivity.READ_PHONE_STATE);
                Permissions4M.requestPermission(object, "android.permission.CALL_PHONE", SplashActivity.CALL_PHONE);

                break;

        }

    }

    @Override
    public void rationale(SplashActivity object, int requestCode) {

    }

    @Override
    public void startSyncRequestPermissionsMethod(SplashActivity object) {
        // Entry point of the chain, starting with READ_EXTERNAL_STORAGE (code 1); the other four
        // permissions are then requested from the granted and denied handlers above.
        Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", SplashActivity.READ_EXTERNAL_STORAGE);
    }

    @Override
    public boolean customRationale(SplashActivity object, int requestCode) {

        return false;
    }

    @Override
    public void intent(SplashActivity object, int requestCode, Intent intent) {

    }
}
