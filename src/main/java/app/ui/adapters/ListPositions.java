package app.ui.adapters;

import android.widget.AdapterView;
import android.widget.ListView;

// Positions of list view rows.
public class ListPositions {

    // The adapter position of a clicked row: header rows of a list view come before the adapter's items.
    public static int adjustPosition(AdapterView<?> adapterView, int position) {
        if (adapterView instanceof ListView) {
            return position - ((ListView) adapterView).getHeaderViewsCount();
        }
        return position;
    }
}
