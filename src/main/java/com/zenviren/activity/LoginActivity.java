/*
 * Login screen. A click on the login button trims both fields. If either is empty, a toast asks
 * for the user name and password; otherwise both are handed to LoginUtils.getHeaderGray.
 */
package com.zenviren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenviren.base.BaseActivity;
import com.zenviren.tool.LoginUtils;

/**
 * Staff login: name, password and the login button.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText name = findViewById(R.id.username);
        final EditText password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, surrounding spaces never reach the login, and a password
                // made only of spaces counts as empty.
                String userName = name.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                if (userName.isEmpty() || pwd.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The last argument is false here. ExampleApplication.initJurisdiction makes the
                // same call with true when it logs in again silently with stored credentials.
                LoginUtils.getHeaderGray(userName, pwd, LoginActivity.this, false);
            }
        });
    }
}
