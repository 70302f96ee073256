// Stand-in for Permissions4M: the proxy type its generated classes implement.
package com.joker.api.wrapper;

import android.content.Intent;

public class AnnotationWrapper {
    public interface PermissionsProxy<T> {
        void granted(T object, int requestCode);

        void denied(T object, int requestCode);

        void rationale(T object, int requestCode);

        void startSyncRequestPermissionsMethod(T object);

        boolean customRationale(T object, int requestCode);

        void intent(T object, int requestCode, Intent intent);
    }
}
