/*
 * Login screen whose button posts the trimmed account and the password to apisc/login, then routes
 * on errcode: 0 saves both and opens MainActivity, 2 saves only the password and opens
 * ValidateActivity, and anything else, including -1 for a failed request, toasts the message.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.gouyouhui.R;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    public static LoginActivity loginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;
        final EditText account = findViewById(R.id.edit_account);
        final EditText password = findViewById(R.id.edit_password);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed, so spaces around a password are sent as typed.
                doLogin(context, account.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    public void doLogin(final Context context, final String account, final String password) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("username", account);
        mapParams.put("password", password);
        HttpRequest.getSingle().post("apisc/login", mapParams, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                // onBack arrives on the main thread through HttpRequest, so it can start
                // activities and show toasts directly.
                if (result.errcode == 0) {
                    UserDataCache.getSingle().setAccount(account);
                    UserDataCache.getSingle().setPassword(password);
                    context.startActivity(new Intent(context, MainActivity.class));
                    // finish closes this LoginActivity even when doLogin was given another
                    // context.
                    finish();
                } else if (result.errcode == 2) {
                    UserDataCache.getSingle().setPassword(password);
                    // type carries data as its raw JSON text, so a numeric 0 arrives as "0";
                    // prompt carries the server message.
                    context.startActivity(new Intent(context, ValidateActivity.class)
                            .putExtra("number", account).putExtra("type", result.data).putExtra("prompt", result.errmsg));
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
