/*
 * Lists the funds being sold in a one-time sell summary, with one row layout for every entry.
 * Callers append OneTimeSellSummaryItem objects with addItem or empty the list with clearItems.
 * onCreateViewHolder ignores the view type and always inflates the same layout. onBindViewHolder
 * passes the entry at the position to the holder's static bind, which writes the fund name,
 * ticker, currency-formatted amount and label. Rows have no click handling.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeStyler;
import app.format.NumberFormats;

import com.belsavik.mobilebenefits.nba.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OneTimeSellSummaryAdapter extends RecyclerView.Adapter<OneTimeSellSummaryAdapter.OneTimeSellSummaryViewHolder> {

    /**
     * Entries in display order; position n in the list is row n on screen.
     */
    private final List<OneTimeSellSummaryItem> items;

    private final ThemeStyler styler;

    public OneTimeSellSummaryAdapter(ThemeStyler styler) {
        this.styler = styler;
        items = new ArrayList<>();
    }

    /**
     * Appends and reports the new last index, so adding a second item reports an insert at
     * position 1.
     */
    public void addItem(OneTimeSellSummaryItem oneTimeSellSummaryItem) {
        items.add(oneTimeSellSummaryItem);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * A full data change is reported, so all rows are rebound; afterwards the list is empty and
     * getItemCount returns zero.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(OneTimeSellSummaryViewHolder holder, int position) {
        OneTimeSellSummaryViewHolder.bind(holder, items.get(position));
    }

    @Override
    public OneTimeSellSummaryAdapter.OneTimeSellSummaryViewHolder onCreateViewHolder(ViewGroup parent, int ignoredViewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_investmentsonetimetransfersellcustomtransactionsummarysell,
                        parent,
                        false);
        return new OneTimeSellSummaryViewHolder(view, styler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four text views once per inflated row, so each bind only sets text and styles.
     */
    static class OneTimeSellSummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundNameView;
        private final TextView tickerSymbolView;
        private final TextView sellAmountView;
        private final TextView sellAmountLabelView;

        private final ThemeStyler styler;

        private OneTimeSellSummaryViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);
            fundNameView = itemView
                    .findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_fundname);
            tickerSymbolView = itemView
                    .findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_tickersymbol);
            sellAmountView = itemView
                    .findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_selldollaramount);
            sellAmountLabelView = itemView
                    .findViewById(R.id.textview_investmentsonetimetransfersellcustomtransactionsummarysellitem_selldollaramountlabel);
            this.styler = styler;
        }

        /**
         * Sets all four views on every bind because holders are reused. The fund name gets primary
         * styling, and the ticker, amount and label get secondary styling.
         */
        private void fillItem(OneTimeSellSummaryItem item) {
            fundNameView.setText(OneTimeSellSummaryItem.getFundName(item));
            styler.applyPrimaryText(fundNameView);

            tickerSymbolView.setText(OneTimeSellSummaryItem.getTickerSymbol(item));
            styler.applySecondaryText(tickerSymbolView);

            // The BigDecimal amount goes straight to NumberFormats.formatCurrency, so the item
            // holds the raw amount and the display text is built here.
            sellAmountView.setText(NumberFormats.formatCurrency(OneTimeSellSummaryItem.getSellAmount(item)));
            styler.applySecondaryText(sellAmountView);

            sellAmountLabelView.setText(OneTimeSellSummaryItem.getSellAmountLabel(item));
            styler.applySecondaryText(sellAmountLabelView);
        }

        static void bind(OneTimeSellSummaryViewHolder viewHolder, OneTimeSellSummaryItem oneTimeSellSummaryItem) {
            viewHolder.fillItem(oneTimeSellSummaryItem);
        }
    }

    /**
     * Immutable row data, read through package-private static accessors that take the instance.
     */
    public static class OneTimeSellSummaryItem {
        private final String fundName;
        private final String tickerSymbol;
        /**
         * Kept as a BigDecimal so the amount reaches the formatter without binary floating-point
         * rounding.
         */
        private final BigDecimal sellAmount;
        private final String sellAmountLabel;

        public OneTimeSellSummaryItem(String fundName, String tickerSymbol, BigDecimal sellAmount, String sellAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.sellAmount = sellAmount;
            this.sellAmountLabel = sellAmountLabel;
        }

        static String getFundName(OneTimeSellSummaryItem oneTimeSellSummaryItem) {
            return oneTimeSellSummaryItem.fundName;
        }

        static BigDecimal getSellAmount(OneTimeSellSummaryItem oneTimeSellSummaryItem) {
            return oneTimeSellSummaryItem.sellAmount;
        }

        static String getSellAmountLabel(OneTimeSellSummaryItem oneTimeSellSummaryItem) {
            return oneTimeSellSummaryItem.sellAmountLabel;
        }

        static String getTickerSymbol(OneTimeSellSummaryItem oneTimeSellSummaryItem) {
            return oneTimeSellSummaryItem.tickerSymbol;
        }
    }
}
