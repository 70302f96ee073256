/*
 * Shows the prompt as soon as it is constructed, so dialog is set before dismissDialog can be
 * called.
 */
package com.taokeshop.utils;

import android.content.Context;

public class UpdateManager extends com.bralevo.util.UpdateManager {
    public UpdateManager(Context context, String msg, String url, boolean force) {
        super(context, msg, url);
        updatePrompt(force);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
