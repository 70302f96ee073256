/*
 * Builds and shows an update dialog with the stored message and a positive button that opens url
 * with ACTION_VIEW. When forced, back and outside touches cannot cancel it and it has no negative
 * button.
 */
package com.bralevo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateManager {
    private final Context context;
    private final String msg, url;
    protected AlertDialog dialog;

    public UpdateManager(Context context, String msg, String url) {
        this.context = context;
        this.msg = msg;
        this.url = url;
    }

    public void updatePrompt(boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        // A null listener still dismisses the dialog when this button is clicked.
        if (!forced) builder.setNegativeButton("以后再说", null);
        // dialog stays null until updatePrompt runs.
        dialog = builder.show();
    }
}
