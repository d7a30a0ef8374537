/*
 * Declares a single callback that takes an activity and a list of screen lists to show.
 */
package app.ui.adapters;

import android.app.Activity;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

public interface ScreenListHandler {
    void showScreenList(Activity activity, List<ScreenList> screenLists);
}
