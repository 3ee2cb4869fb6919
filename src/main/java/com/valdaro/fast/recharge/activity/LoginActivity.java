/*
 * Collects a mobile number and a PIN. Once both are non-empty after trimming, it stores them in
 * static AppUtils fields and opens the main screen; recharge requests read those fields later when
 * they build their URLs.
 */
package com.valdaro.fast.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.valdaro.fast.recharge.R;
import com.valdaro.fast.recharge.utils.AppUtils;

/** Launcher: takes the retailer's mobile number and PIN, which the portal checks on each request. */
public class LoginActivity extends AppCompatActivity {

    EditText etMobile, etPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etPin = (EditText) findViewById(R.id.et_pin);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String mobile = etMobile.getText().toString().trim();
        String pin = etPin.getText().toString().trim();
        // The checks stop at the first empty field, so only one error shows at a time; the
        // number's format is not checked here.
        if (mobile.isEmpty()) {
            etMobile.setError(getString(R.string.field_required));
        } else if (pin.isEmpty()) {
            etPin.setError(getString(R.string.field_required));
        } else {
            // Stored in static fields rather than passed in the intent; MobileFragment reads them
            // when it composes the recharge request.
            AppUtils.RECHARGE_REQUEST_MOBILENO = mobile;
            AppUtils.RECHARGE_REQUEST_PIN = pin;
            startActivity(new Intent(this, BaseNavigationActivity.class));
        }
    }
}
