package com.valdaro.fast.recharge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdaro.fast.recharge.activity.BaseNavigationActivity;
import com.valdaro.fast.recharge.activity.LoginActivity;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Starts the stand-in server behind the JVM's HTTP proxy and signs in from the launcher. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A fresh stand-in server for each test, reached through the JVM's HTTP proxy setting. */
    static ExternalResource standIn() {
        return new ExternalResource() {
            private StubServer stub;

            @Override
            protected void before() throws IOException {
                stub = StubServer.start(0, "stubs/data");
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(stub.port()));
            }

            @Override
            protected void after() {
                stub.stop();
            }
        };
    }

    static LoginActivity fillLogin(String mobile, String pin) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pin)).setText(pin);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static BaseNavigationActivity signIn(String mobile, String pin) {
        Intent next = shadowOf(fillLogin(mobile, pin)).getNextStartedActivity();
        return Robolectric.buildActivity(BaseNavigationActivity.class, next).setup().get();
    }

    /** Clicks like a user: ButterKnife takes the next click only once the main looper has run. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs action and waits for the dialog it brings up. */
    static Dialog nextDialog(Runnable action) throws Exception {
        ShadowDialog.reset();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks view, waits for a dialog and returns its message; the dialog is dismissed. */
    static String answerTo(View view) throws Exception {
        Dialog dialog = nextDialog(() -> click(view));
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        dialog.dismiss();
        return message.getText().toString();
    }

    /** Runs the main looper until condition holds; background requests run on real threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
