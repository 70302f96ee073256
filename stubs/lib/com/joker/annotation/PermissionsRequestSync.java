// Stand-in for the Permissions4M annotation library, which no registry here serves.
package com.joker.annotation;

public @interface PermissionsRequestSync {
    String[] permission();

    int[] value();
}
