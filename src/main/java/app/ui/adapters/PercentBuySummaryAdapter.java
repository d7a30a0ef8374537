/*
 * Shows a read-only list of fund buys given as percentages, each row with fund name, ticker,
 * formatted percent and a label. Callers add PercentBuySummaryItem values with addItem or remove
 * them all with clearItems, and each change is reported to the RecyclerView. onCreateViewHolder
 * inflates the percent buy row layout and passes the adapter's ThemeStyler to the holder.
 * onBindViewHolder hands the item at the bound position to the holder, which sets and styles each
 * text view.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;

import app.core.ThemeStyler;
import app.format.NumberFormats;

import java.util.ArrayList;
import java.util.List;

public class PercentBuySummaryAdapter extends RecyclerView.Adapter<PercentBuySummaryAdapter.PercentBuySummaryViewHolder> {

    /**
     * Finds the four text views once when the row is inflated and keeps the styler, so a rebind
     * only updates text and style.
     */
    static class PercentBuySummaryViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameText;
        private final TextView tickerSymbolText;
        private final TextView buyPercentText;
        private final TextView buyPercentLabelText;
        private final ThemeStyler styler;

        private PercentBuySummaryViewHolder(View view, ThemeStyler styler) {
            super(view);
            this.fundNameText = view.findViewById(
                    R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_fundname);
            this.tickerSymbolText = view.findViewById(
                    R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_tickersymbol);
            this.buyPercentText = view.findViewById(
                    R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_buypercent);
            this.buyPercentLabelText = view.findViewById(
                    R.id.textview_investmentstransferpercenttopercenttransactionsummarybuyitem_buypercentlabel);
            this.styler = styler;
        }

        /**
         * The fund name is styled as a header and the other three as secondary text. The int
         * percentage is turned into text by NumberFormats.formatPercent, not shown as a bare
         * number.
         */
        private void bind(PercentBuySummaryAdapter.PercentBuySummaryItem item) {
            fundNameText.setText(PercentBuySummaryAdapter.PercentBuySummaryItem.getFundName(item));
            styler.styleHeaderText(fundNameText);
            tickerSymbolText.setText(PercentBuySummaryAdapter.PercentBuySummaryItem.getTickerSymbol(item));
            styler.styleSecondaryText(tickerSymbolText);
            buyPercentText.setText(
                    NumberFormats.formatPercent(PercentBuySummaryItem.getBuyPercent(item)));
            styler.styleSecondaryText(buyPercentText);
            buyPercentLabelText.setText(PercentBuySummaryItem.getBuyPercentLabel(item));
            styler.styleSecondaryText(buyPercentLabelText);
        }

        /**
         * Static entry point onBindViewHolder calls; it only forwards to bind.
         */
        static void bindHolder(PercentBuySummaryViewHolder instance, PercentBuySummaryAdapter.PercentBuySummaryItem item) {
            instance.bind(item);
        }
    }

    /**
     * Final values for one percent row, read back only through the static getters while binding.
     */
    public static class PercentBuySummaryItem {

        private final String fundName;
        private final String tickerSymbol;
        /**
         * Kept as an int, so whole percentages only; the holder converts it to text.
         */
        private final int buyPercent;
        private final String buyPercentLabel;

        public PercentBuySummaryItem(String fundName,
                                    String tickerSymbol,
                                    int buyPercent,
                                    String buyPercentLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.buyPercent = buyPercent;
            this.buyPercentLabel = buyPercentLabel;
        }

        static int getBuyPercent(PercentBuySummaryItem instance) {
            return instance.buyPercent;
        }

        static String getBuyPercentLabel(PercentBuySummaryItem instance) {
            return instance.buyPercentLabel;
        }

        static String getFundName(PercentBuySummaryItem instance) {
            return instance.fundName;
        }

        static String getTickerSymbol(PercentBuySummaryItem instance) {
            return instance.tickerSymbol;
        }
    }

    /**
     * Created empty and changed only by addItem and clearItems, which keep the RecyclerView
     * informed of each change.
     */
    private final ThemeStyler styler;
    private final List<PercentBuySummaryAdapter.PercentBuySummaryItem> items;

    public PercentBuySummaryAdapter(ThemeStyler styler) {
        this.styler = styler;
        this.items = new ArrayList<>();
    }

    public void addItem(PercentBuySummaryAdapter.PercentBuySummaryItem item) {
        items.add(item);
        // The appended item's position is the new size minus one: a third item lands at position
        // 2.
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        // All positions change at once, so the whole data set is reported changed.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PercentBuySummaryAdapter.PercentBuySummaryViewHolder holder, int position) {
        // The position passed in is below getItemCount, so items.get stays in range while all list
        // changes go through the notifying methods.
        PercentBuySummaryViewHolder.bindHolder(holder, items.get(position));
    }

    @Override
    public PercentBuySummaryAdapter.PercentBuySummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent for layout parameters but left unattached, because the
        // RecyclerView attaches row views itself.
        View root = inflater.inflate(
                R.layout.item_investmentstransferpercenttopercenttransactionsummarybuy, parent, false);
        return new PercentBuySummaryAdapter.PercentBuySummaryViewHolder(root, styler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
