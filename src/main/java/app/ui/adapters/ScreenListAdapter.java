package app.ui.adapters;

import android.app.Activity;
import android.widget.ListView;

import app.core.ThemeStyler;

/**
 * Shows a screen's lists as sections: each list's title, then its list items.
 */
public class ScreenListAdapter extends ListItemAdapter {

    public ScreenListAdapter(Activity activity, ThemeStyler colorManager) {
        super(activity, colorManager);
    }

    @Override
    boolean showsSectionTitles() {
        return true;
    }

    // the list view position of a list item given by its section and its position within the section
    public int getPositionFor(ListView listView, int sectionPosition, int itemPosition) {
        return getRowPosition(sectionPosition, itemPosition) + listView.getHeaderViewsCount();
    }
}
