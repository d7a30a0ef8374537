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
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.util.List;

// Class that tells ListViewAdapter how to bind the listview item
public class ClaimsReceiptsAdapter extends ArrayAdapter<ListItem> implements AdapterView.OnItemClickListener {

    private final ScreenActivity screen;
    private final ThemeStyler styler;

    // ClaimsReceiptsAdapter constructor
    public ClaimsReceiptsAdapter(Context context, List<ListItem> list, ScreenActivity screen, ThemeStyler styler)
    {
        super(context, R.layout.item_claimsrequiringreceipts, list);
        this.screen = screen;
        this.styler = styler;
    }

    // Checks to see if content for the current listview item is "ClaimRequiringReceipt".
    private boolean isClaimRequiringReceipt(ListItem currentItem) {
        // Calling equals on the literal means a null content gives false rather than throwing.
        return "ClaimRequiringReceipt".equals(currentItem.content);
    }

    // Fill in listview cell with values based on current item.
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View newView = view;

        // Inflates only when no recycled view is passed in. A recycled row is rebound in full
        // below.
        if(newView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            newView = layoutInflater.inflate(R.layout.item_claimsrequiringreceipts, null);
        }

        ListItem currentItem = getItem(i);
        // A null item skips binding and returns the view unchanged.
        if(currentItem != null) {
            // Show claim to submit receipt issue.
            TextView reasonView = newView.findViewById(R.id.textview_claimsrequiringreceipts_reason);
            if(isClaimRequiringReceipt(currentItem)) {
                reasonView.setVisibility(View.VISIBLE);
            } else {
                reasonView.setVisibility(View.GONE);
            }
            styler.applyErrorText(reasonView);

            // Show claim receipt title.
            TextView titleLineView = newView.findViewById(R.id.textview_claimsrequiringreceipts_titleline);
            // The first line is the title, so lines must hold at least one entry. The remaining
            // lines form the description below.
            titleLineView.setText(currentItem.lines.get(0).name);
            styler.applyActionTextColor(titleLineView);

            // Show claims receipt description.
            String internalLines = "";
            // Joins the lines after the first with newlines and skips null or empty names. For
            // example, the names "Title", "A", "", "B" give "A\nB".
            for(int counter = 1; counter < currentItem.lines.size(); counter++) {
                String line = currentItem.lines.get(counter).name;
                if(line != null && !line.isEmpty()) {
                    internalLines += line;
                    // Don't append new line on last iteration.
                    if(counter + 1 < currentItem.lines.size()) {
                        internalLines += "\n";
                    }
                }
            }
            TextView internalLinesTV = newView.findViewById(R.id.textview_claimsrequiringreceipts_lines);
            internalLinesTV.setText(internalLines);
            styler.applyTertiaryText(internalLinesTV);
        }
        return newView;
    }

    // Item is enabled only if its content is "ClaimRequiringReceipt".
    @Override
    public boolean isEnabled(int position) {
        // The same check drives the reason label, so only rows showing the reason can be clicked
        // or selected.
        return isClaimRequiringReceipt(getItem(position));
    }

    // Not all items are enabled; see isEnabled.
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    // Opens the clicked item in the screen activity.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw position goes through ListPositions.adjustPosition before it indexes this
        // adapter's items.
        ListItem currentItem = getItem(ListPositions.adjustPosition(parent,position));
        screen.openListItem(currentItem);
    }
}
