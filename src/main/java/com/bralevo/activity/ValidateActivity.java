/*
 * Second login step: the user enters a verification code for the account passed as "number", and
 * the "type" extra is sent as the mode. onCreate starts a 60-second Countdown thread that keeps
 * the resend button unclickable and posts label updates through mHandler. Resend asks the server
 * again and restarts the countdown only when none is running. Confirm validates the code's length,
 * posts it, and on success hands off to LoginActivity's static instance.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.gouyouhui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码认证
 */
public class ValidateActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    private String userName;
    private String type;
    private TextView errText;
    private Button button_sure, button_replaylisten;
    /**
     * Shared by the Countdown thread and the main thread; it is decremented once per second and
     * reset to 60 after each run.
     */
    private int seconds = 60;
    /**
     * Created with the activity, so runnables posted from Countdown update the views on the thread
     * that created it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        Intent intent = getIntent();
        userName = intent.getStringExtra("number");
        type = intent.getStringExtra("type");
        setMidTitle("账户认证");
        addBackListener();
        initview();
        startCountdown();
        // Set after initview because errText is only assigned there.
        errText.setText(intent.getStringExtra("prompt"));
    }

    private void startCountdown() {
        new Thread(new Countdown()).start();
        // Stays unclickable until Countdown re-enables it after the loop ends.
        button_replaylisten.setClickable(false);
    }

    private void initview() {
        editText = findViewById(R.id.edit_validate);
        button_sure = findViewById(R.id.button_sure);
        button_replaylisten = findViewById(R.id.button_replaylisten);
        button_sure.setOnClickListener(this);
        button_replaylisten.setOnClickListener(this);
        errText = findViewById(R.id.err_lable);
    }

    public class Countdown implements Runnable {

        @Override
        public void run() {
            // Ends when seconds reaches 0 or the activity is destroyed; starting from 60 this
            // gives 60 label updates over about 60 seconds.
            while (seconds > 0 && !isDestroyed()) {
                seconds--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads seconds when the runnable executes, which may be after a further
                        // decrement.
                        button_replaylisten.setText(seconds + "秒后可以再次操作");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    button_replaylisten.setText("重听");
                    button_replaylisten.setClickable(true);
                }
            });
            // Reset so the next startCountdown runs the full 60 seconds.
            seconds = 60;
        }

    }

    @Override
    public void onClick(View view) {
        final String yanzhengma;
        switch (view.getId()) {
            case R.id.button_sure:
                yanzhengma = editText.getText().toString().trim();
                if (TextUtils.isEmpty(yanzhengma)) {
                    ToastUtil.show("请输入验证码。");
                    return;
                }
                // Checked on trimmed input: "1" is rejected, and 2 to 10 characters are accepted.
                if (yanzhengma.length() < 2 || yanzhengma.length() > 10) {
                    ToastUtil.show("请输入2-10位的验证码。");
                    return;
                }
                postCheckCode(yanzhengma);
                break;
            case R.id.button_replaylisten:
                Map<String, String> map = new HashMap<>();
                map.put("username", userName);
                map.put("password", UserDataCache.getSingle().getPassword());
                map.put("mode", "0");
                HttpRequest.getSingle().post("apisc/reloadcodebylogin", map, String.class, new HttpCallBackListener<String>() {
                    @Override
                    public void onBack(HttpResult<String> result) {
                        if (result.errcode == 0) {
                            // Restarts only when the button is clickable, meaning no countdown is
                            // running, so two threads never decrement seconds together.
                            if (button_replaylisten.isClickable()) startCountdown();
                        } else {
                            errText.setText(result.errmsg);
                            ToastUtil.show(result.errmsg);
                        }
                    }
                });
                break;
        }


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, LoginActivity.class);
        // Clears the task so login becomes the only screen, instead of returning to whatever
        // preceded this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the entered code with the cached password and the mode taken from the "type" extra.
     */
    private void postCheckCode(String yanzhengma) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("username", userName);
        mapParams.put("password", UserDataCache.getSingle().getPassword());
        mapParams.put("captcha", yanzhengma);
        mapParams.put("mode", type);
        HttpRequest.getSingle().post("apisc/loginStep2", mapParams, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                if (result.errcode == 0) {
                    // Depends on the static LoginActivity.loginActivity reference to finish the
                    // login, then closes this screen.
                    LoginActivity.loginActivity.doLogin(context, userName, UserDataCache.getSingle().getPassword());
                    finish();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
