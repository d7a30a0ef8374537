/*
 * Shows a read-only list of fund buys, each row giving fund name, ticker, a formatted dollar
 * amount and a label. Callers build DollarBuySummaryItem values and append them with addItem, or
 * empty the list with clearItems; each change notifies the RecyclerView, which then reads
 * getItemCount again. When a row is needed, onCreateViewHolder inflates the buy row layout and
 * hands the adapter's ThemeStyler to the new holder. onBindViewHolder then passes the item at that
 * position to the holder, which writes the texts and styles each view.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DollarBuySummaryAdapter extends RecyclerView.Adapter<DollarBuySummaryAdapter.DollarBuySummaryViewHolder> {

    /**
     * Looks up its four text views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    static class DollarBuySummaryViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameText;
        private final TextView tickerSymbolText;
        private final TextView buyDollarAmountText;
        private final TextView buyDollarAmountLabelText;
        private final ThemeStyler styler;

        private DollarBuySummaryViewHolder(View view, ThemeStyler styler) {
            super(view);
            this.fundNameText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_fundname);
            this.tickerSymbolText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_tickersymbol);
            this.buyDollarAmountText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_buydollaramount);
            this.buyDollarAmountLabelText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarybuyitem_buydollaramountlabel);
            this.styler = styler;
        }

        /**
         * Sets each view's text and then styles it: the fund name gets header styling and the
         * other three views get secondary styling. The amount is shown as the text
         * NumberFormats.formatCurrency builds from the BigDecimal, not as the raw value.
         */
        private void bind(DollarBuySummaryItem item) {
            fundNameText.setText(DollarBuySummaryItem.getFundName(item));
            styler.styleHeaderText(fundNameText);
            tickerSymbolText.setText(DollarBuySummaryItem.getTickerSymbol(item));
            styler.styleSecondaryText(tickerSymbolText);
            buyDollarAmountText.setText(
                    NumberFormats.formatCurrency(DollarBuySummaryItem.getBuyDollarAmount(item)));
            styler.styleSecondaryText(buyDollarAmountText);
            buyDollarAmountLabelText.setText(DollarBuySummaryItem.getBuyDollarAmountLabel(item));
            styler.styleSecondaryText(buyDollarAmountLabelText);
        }

        /**
         * Static route the adapter uses to bind a holder; it only forwards to bind.
         */
        static void bindHolder(DollarBuySummaryViewHolder instance, DollarBuySummaryItem item) {
            instance.bind(item);
        }
    }

    /**
     * Immutable row data: the fields are set once in the constructor and read only through the
     * static getters below, which the holder calls while binding.
     */
    public static class DollarBuySummaryItem {

        private final String fundName;
        private final String tickerSymbol;
        private final BigDecimal buyDollarAmount;
        private final String buyDollarAmountLabel;

        public DollarBuySummaryItem(String fundName,
                String tickerSymbol,
                BigDecimal buyDollarAmount,
                String buyDollarAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.buyDollarAmount = buyDollarAmount;
            this.buyDollarAmountLabel = buyDollarAmountLabel;
        }

        static BigDecimal getBuyDollarAmount(DollarBuySummaryItem instance) {
            return instance.buyDollarAmount;
        }

        static String getBuyDollarAmountLabel(DollarBuySummaryItem instance) {
            return instance.buyDollarAmountLabel;
        }

        static String getFundName(DollarBuySummaryItem instance) {
            return instance.fundName;
        }

        static String getTickerSymbol(DollarBuySummaryItem instance) {
            return instance.tickerSymbol;
        }
    }

    /**
     * Owned by the adapter and changed only through addItem and clearItems, each of which sends
     * the matching RecyclerView notification.
     */
    private final ThemeStyler styler;
    private final List<DollarBuySummaryItem> items;

    public DollarBuySummaryAdapter(ThemeStyler styler) {
        this.styler = styler;
        this.items = new ArrayList<>();
    }

    public void addItem(DollarBuySummaryItem item) {
        items.add(item);
        // The new item is last, so its position is size minus one: with two items already present,
        // adding a third reports an insertion at position 2.
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        // Clearing affects every position at once, so the whole data set is reported changed
        // rather than sending per-item removals.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DollarBuySummaryViewHolder holder, int position) {
        // The RecyclerView passes a position below getItemCount, so items.get stays in range as
        // long as every list change goes through the notifying methods above.
        DollarBuySummaryViewHolder.bindHolder(holder, items.get(position));
    }

    @Override
    public DollarBuySummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(
                R.layout.item_investmentstransferdollartodollartransactionsummarybuy, parent, false);
        return new DollarBuySummaryViewHolder(root, styler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
