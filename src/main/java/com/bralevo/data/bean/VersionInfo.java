/*
 * Public fields of a version-check reply: version, forced, msg, url.
 */
package com.bralevo.data.bean;

public class VersionInfo {
    public int version;
    public String forced;
    public String msg;
    public String url;
}
