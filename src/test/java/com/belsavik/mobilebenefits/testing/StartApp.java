package com.belsavik.mobilebenefits.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.nba.R;

import org.junit.Test;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The README's run: the app started as Android does (MobileBenefits from the manifest, LoginActivity from the
 * launcher intent) against the stand-in serving stubs/server/sample, then what the login screen shows is printed.
 * Not a test: surefire runs it only when named, {@code mvn -B verify -Dtest=StartApp}.
 */
public class StartApp extends AppTest {
    @Override
    protected Path documents() {
        return Paths.get("stubs/server/sample");
    }

    @Test
    public void run() throws Exception {
        LoginActivity activity = launch();
        waitUntil(() -> shown(activity, R.id.button_login_primarybutton));
        System.out.println("LoginActivity shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
