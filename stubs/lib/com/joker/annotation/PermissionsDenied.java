// Stand-in for the Permissions4M annotation library.
package com.joker.annotation;

public @interface PermissionsDenied {
    int[] value();
}
