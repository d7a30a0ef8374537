package app.ui.adapters;

import android.widget.ListView;

/**
 * Resolves an item position within a list view.
 */
public interface ItemPositionResolver {
    /**
     * Provides the position within the list view.
     *
     * @param containerView The list view instance.
     * @return The resolved position.
     */
    int resolvePosition(ListView containerView);
}
