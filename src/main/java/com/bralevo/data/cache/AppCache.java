/*
 * Process-wide singleton holding a version reply's text and parsed VersionInfo; both stay null
 * until setVersionInfo replaces them together.
 */
package com.bralevo.data.cache;

import com.bralevo.data.bean.VersionInfo;

public class AppCache {
    private static final AppCache single = new AppCache();
    public String versionText;
    public VersionInfo versionInfo;

    public static AppCache getSingle() {
        return single;
    }

    public void setVersionInfo(String text, VersionInfo versionInfo) {
        this.versionText = text;
        this.versionInfo = versionInfo;
    }
}
