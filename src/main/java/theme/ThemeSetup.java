package theme;

import android.app.Activity;

import com.belsavik.mobilebenefits.nba.R;

public class ThemeSetup {

    // The launcher activity starts with its launch (splash) theme; switch to the app theme
    // before its views are created.
    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
