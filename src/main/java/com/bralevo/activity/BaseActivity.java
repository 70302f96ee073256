/*
 * Base screen that keeps itself in context from onCreate on and offers title and back-button
 * helpers for layouts that contain those views.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ntsshop.gouyouhui.R;

public class BaseActivity extends Activity {
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Needs a content view holding R.id.tv_title already set, or findViewById returns null and
     * this throws.
     */
    public void setMidTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void addBackListener() {
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
