// Stand-in for Permissions4M: hands each answer to <activity class>$$PermissionsProxy.
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.joker.api.wrapper.AnnotationWrapper;

public class Permissions4M {
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        try {
            AnnotationWrapper.PermissionsProxy proxy = (AnnotationWrapper.PermissionsProxy)
                    Class.forName(activity.getClass().getName() + "$$PermissionsProxy").getDeclaredConstructor().newInstance();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proxy.granted(activity, requestCode);
            } else {
                proxy.denied(activity, requestCode);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
