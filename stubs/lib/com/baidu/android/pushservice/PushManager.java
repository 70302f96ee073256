// Stand-in for the Baidu push SDK: the push service is not rebuilt here; this keeps and logs the key it is started with.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        Log.i("PushManager", "push stand-in started with key " + apiKey);
    }
}
