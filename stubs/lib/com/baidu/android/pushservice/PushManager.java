// Stand-in for the Baidu push SDK, which is not rebuilt here: keeps the key it is started with.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
    }
}
