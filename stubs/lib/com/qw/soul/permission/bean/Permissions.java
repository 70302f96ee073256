// Stand-in for SoulPermission: the permissions of one request.
package com.qw.soul.permission.bean;

public class Permissions {
    public final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }
}
