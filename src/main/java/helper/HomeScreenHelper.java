package helper;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import app.core.AnalyticsTracker;

public class HomeScreenHelper {

    /** Tracks the home screen once shown, as ScreenActivity does for the other screens. */
    public static void onHomeScreenShown(ScreenActivity activity) {
        Screen screen = activity.getScreen();
        if (screen != null)
            AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);
    }
}
