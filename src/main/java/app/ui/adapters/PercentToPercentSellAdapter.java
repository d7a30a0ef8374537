/*
 * Lists the funds being sold in a percent-to-percent transfer summary, with one row layout for
 * every entry. Callers append SellSummaryItem objects with addItem or empty the list with
 * clearItems. onCreateViewHolder always inflates the same layout. onBindViewHolder passes the
 * entry at the position to the holder's static bind, which writes the fund name, ticker, formatted
 * percent and label. Rows have no click handling.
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

import java.util.ArrayList;
import java.util.List;

public class PercentToPercentSellAdapter extends RecyclerView.Adapter<PercentToPercentSellAdapter.SellSummaryViewHolder> {

    /**
     * Entries in display order; the adapter reads them by position only.
     */
    private final List<SellSummaryItem> items;

    private final ThemeStyler styler;

    public PercentToPercentSellAdapter(ThemeStyler styler) {
        this.styler = styler;
        items = new ArrayList<>();
    }

    /**
     * Appends and reports the new last index, so the first item added is reported at position 0.
     */
    public void addItem(SellSummaryItem sellSummaryItem) {
        items.add(sellSummaryItem);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Reports a full data change, which drops every visible row; getItemCount then returns zero.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SellSummaryViewHolder holder, int position) {
        SellSummaryViewHolder.bind(holder, items.get(position));
    }

    @Override
    public PercentToPercentSellAdapter.SellSummaryViewHolder onCreateViewHolder(ViewGroup parent, int ignoredViewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_investmentstransferpercenttopercenttransactionsummarysell,
                        parent,
                        false);
        return new SellSummaryViewHolder(view, styler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the four text views of one inflated row so binding does no lookups.
     */
    static class SellSummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundNameView;
        private final TextView tickerSymbolView;
        private final TextView sellPercentView;
        private final TextView sellPercentLabelView;

        private final ThemeStyler styler;

        private SellSummaryViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);
            fundNameView = itemView
                    .findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_fundname);
            tickerSymbolView = itemView
                    .findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_tickersymbol);
            sellPercentView = itemView
                    .findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_sellpercent);
            sellPercentLabelView = itemView
                    .findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummarysellitem_sellpercentlabel);
            this.styler = styler;
        }

        /**
         * Overwrites every view on each bind because reused holders would otherwise keep the
         * previous fund's text. Only the fund name gets primary styling.
         */
        private void fillItem(SellSummaryItem item) {
            fundNameView.setText(SellSummaryItem.getFundName(item));
            styler.applyPrimaryText(fundNameView);

            tickerSymbolView.setText(SellSummaryItem.getTickerSymbol(item));
            styler.applySecondaryText(tickerSymbolView);

            // The percent is stored as an int and turned into display text by
            // NumberFormats.formatPercent.
            sellPercentView.setText(NumberFormats.formatPercent(SellSummaryItem.getSellPercent(item)));
            styler.applySecondaryText(sellPercentView);

            sellPercentLabelView.setText(SellSummaryItem.getSellPercentLabel(item));
            styler.applySecondaryText(sellPercentLabelView);
        }

        static void bind(SellSummaryViewHolder viewHolder, SellSummaryItem sellSummaryItem) {
            viewHolder.fillItem(sellSummaryItem);
        }
    }

    /**
     * Immutable row data, read through package-private static accessors that take the instance.
     */
    public static class SellSummaryItem {
        private final String fundName;
        private final String tickerSymbol;
        /**
         * A whole-number percent; no fraction can be carried.
         */
        private final int sellPercent;
        private final String sellPercentLabel;

        public SellSummaryItem(String fundName, String tickerSymbol, int sellPercent, String sellPercentLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.sellPercent = sellPercent;
            this.sellPercentLabel = sellPercentLabel;
        }

        static String getFundName(SellSummaryItem sellSummaryItem) {
            return sellSummaryItem.fundName;
        }

        static int getSellPercent(SellSummaryItem sellSummaryItem) {
            return sellSummaryItem.sellPercent;
        }

        static String getSellPercentLabel(SellSummaryItem sellSummaryItem) {
            return sellSummaryItem.sellPercentLabel;
        }

        static String getTickerSymbol(SellSummaryItem sellSummaryItem) {
            return sellSummaryItem.tickerSymbol;
        }
    }
}
