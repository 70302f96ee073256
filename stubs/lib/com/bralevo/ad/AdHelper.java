// Stand-in for the ad service, which is not rebuilt here: it only says so.
package com.bralevo.ad;

import android.util.Log;

public class AdHelper {
    public static void updateAdConfig() {
        Log.i("AdHelper", "ad service stand-in: no ad config to update");
    }
}
