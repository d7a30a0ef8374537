package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.core.ThemeStyler;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.util.ArrayList;
import java.util.List;

// Shows the items of the next reimbursement, one row per list item: the names of its lines with their values.
public class ReimbursementListAdapter extends ArrayAdapter<ListItem> implements AdapterView.OnItemClickListener {

    private final ScreenActivity screen;
    private final ThemeStyler styler;

    public ReimbursementListAdapter(Context context, List<ListItem> list, ScreenActivity screen, ThemeStyler styler) {
        super(context, R.layout.item_nextreimbursement, list == null ? new ArrayList<>() : list);
        this.screen = screen;
        this.styler = styler;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View newView = view;
        if (newView == null) {
            newView = LayoutInflater.from(getContext()).inflate(R.layout.item_nextreimbursement, viewGroup, false);
        }

        ListItem currentItem = getItem(i);
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        if (currentItem != null && currentItem.lines != null) {
            for (Line line : currentItem.lines) {
                if (names.length() > 0) {
                    names.append('\n');
                    values.append('\n');
                }
                names.append(line.name == null ? "" : line.name);
                values.append(line.value == null ? "" : line.value);
            }
        }

        TextView namesView = newView.findViewById(R.id.textview_nextreimbursement_names);
        namesView.setText(names);
        styler.applyPrimaryText(namesView);

        TextView valuesView = newView.findViewById(R.id.textview_nextreimbursement_values);
        valuesView.setText(values);
        styler.applySecondaryText(valuesView);
        return newView;
    }

    // Only items that link to a screen can be opened.
    @Override
    public boolean isEnabled(int position) {
        ListItem item = getItem(position);
        return item != null && item.getUri() != null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.openListItem(getItem(ListPositions.adjustPosition(parent, position)));
    }
}
