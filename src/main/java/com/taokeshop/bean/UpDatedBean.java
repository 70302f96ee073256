/*
 * Read-only force flag, message and url of an update reply; this class never assigns them.
 */
package com.taokeshop.bean;

public class UpDatedBean {
    private int force;
    private String msg;
    private String url;

    public int getForce() {
        return force;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
