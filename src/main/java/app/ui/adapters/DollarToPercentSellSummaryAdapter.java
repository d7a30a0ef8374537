/*
 * Lists the sell side of a dollar-to-percent transfer summary. Each row shows a fund name, a
 * ticker symbol, a sell amount and that amount's label. Rows carry no click listener, so the
 * holder keeps no reference to the row view. SellSummaryItem values go in through addItem and are
 * all removed by clear. RecyclerView drives onCreateViewHolder and onBindViewHolder, and every
 * holder shares the adapter's ThemeStyler.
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

public class DollarToPercentSellSummaryAdapter extends RecyclerView.Adapter<DollarToPercentSellSummaryAdapter.SellSummaryViewHolder> {
    /**
     * Caches the four text views of one sell row, found once when the row is inflated. Binding
     * only updates their text and style.
     */
    static class SellSummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundNameView;
        private final TextView tickerSymbolView;
        private final TextView sellDollarAmountView;
        private final TextView sellDollarAmountLabelView;

        private final ThemeStyler styler;

        private SellSummaryViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_fundname);
            this.tickerSymbolView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_tickersymbol);
            this.sellDollarAmountView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_selldollaramount);
            this.sellDollarAmountLabelView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarysellitem_selldollaramountlabel);

            this.styler = styler;
        }

        /**
         * Resets every text and style on each bind because RecyclerView reuses holders across
         * positions.
         */
        private void bind(SellSummaryItem item) {
            this.fundNameView.setText(item.fundName);
            this.styler.applyPrimaryText(this.fundNameView);
            this.tickerSymbolView.setText(item.tickerSymbol);
            this.styler.applySecondaryText(this.tickerSymbolView);
            // The item stores the amount as a BigDecimal; it is turned into text through
            // NumberFormats.formatCurrency only when the row is bound.
            this.sellDollarAmountView.setText(NumberFormats.formatCurrency(item.sellDollarAmount));
            this.styler.applySecondaryText(this.sellDollarAmountView);
            this.sellDollarAmountLabelView.setText(item.sellDollarAmountLabel);
            this.styler.applySecondaryText(this.sellDollarAmountLabelView);
        }

        static private void bindItem(SellSummaryViewHolder holder, SellSummaryItem item) {
            holder.bind(item);
        }
    }


    private final List<SellSummaryItem> items;

    private final ThemeStyler styler;


    public DollarToPercentSellSummaryAdapter(ThemeStyler styler) {
        this.styler = styler;

        this.items = new ArrayList<>();
    }

    public void addItem(SellSummaryItem item) {
        this.items.add(item);
        // New items always land at the end, so the inserted position is size minus one: after two
        // adds it is 1.
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void clear() {
        this.items.clear();
        // Clearing drops all rows together, so the entire data set is reported as changed rather
        // than individual positions.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(SellSummaryViewHolder holder, int position) {
        SellSummaryItem item = this.items.get(position);

        SellSummaryViewHolder.bindItem(holder, item);
    }

    @Override
    public SellSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false since RecyclerView itself attaches the inflated row to the list.
        View view = inflater.inflate(R.layout.item_investmentstransferdollartopercenttransactionsummarysell, parent, false);

        return new SellSummaryViewHolder(view, this.styler);
    }

    /**
     * Keeps the raw sell amount and its label separately; the label text is shown as given, while
     * the amount is formatted by the holder.
     */
    public static class SellSummaryItem {
        private final String fundName;
        private final String tickerSymbol;
        private final BigDecimal sellDollarAmount;
        private final String sellDollarAmountLabel;

        public SellSummaryItem(String fundName, String tickerSymbol, BigDecimal sellDollarAmount, String sellDollarAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.sellDollarAmount = sellDollarAmount;
            this.sellDollarAmountLabel = sellDollarAmountLabel;
        }
    }
}
