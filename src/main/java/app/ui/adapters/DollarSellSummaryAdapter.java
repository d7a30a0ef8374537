/*
 * Shows a read-only list of fund sells, each row giving fund name, ticker, a formatted dollar
 * amount and a label. Callers append DollarSellSummaryItem values with addItem or drop them all
 * with clearItems, and the RecyclerView is told of each change. For each visible row,
 * onCreateViewHolder inflates the sell row layout and gives the holder the adapter's ThemeStyler.
 * onBindViewHolder hands the item at that position to the holder, which sets the text of each view
 * and applies the styler to it.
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

public class DollarSellSummaryAdapter extends RecyclerView.Adapter<DollarSellSummaryAdapter.DollarSellSummaryViewHolder> {

    /**
     * Caches the row's four text views and the styler, so binding a reused row only sets text and
     * style.
     */
    static class DollarSellSummaryViewHolder extends RecyclerView.ViewHolder {

        private final TextView fundNameText;
        private final TextView tickerSymbolText;
        private final TextView sellDollarAmountText;
        private final TextView sellDollarAmountLabelText;
        private final ThemeStyler styler;

        private DollarSellSummaryViewHolder(View view, ThemeStyler styler) {
            super(view);
            this.fundNameText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_fundname);
            this.tickerSymbolText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_tickersymbol);
            this.sellDollarAmountText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_selldollaramount);
            this.sellDollarAmountLabelText = view.findViewById(
                    R.id.textview_investmentstransferdollartodollartransactionsummarysellitem_selldollaramountlabel);
            this.styler = styler;
        }

        /**
         * Fills and styles the views in pairs: the fund name takes header styling and the rest
         * take secondary styling. The sell amount is passed through NumberFormats.formatCurrency
         * before display instead of being shown as the raw BigDecimal.
         */
        private void bind(DollarSellSummaryItem item) {
            fundNameText.setText(DollarSellSummaryItem.getFundName(item));
            styler.styleHeaderText(fundNameText);
            tickerSymbolText.setText(DollarSellSummaryItem.getTickerSymbol(item));
            styler.styleSecondaryText(tickerSymbolText);
            sellDollarAmountText.setText(
                    NumberFormats.formatCurrency(DollarSellSummaryItem.getSellDollarAmount(item)));
            styler.styleSecondaryText(sellDollarAmountText);
            sellDollarAmountLabelText.setText(DollarSellSummaryItem.getSellDollarAmountLabel(item));
            styler.styleSecondaryText(sellDollarAmountLabelText);
        }

        /**
         * Static helper through which onBindViewHolder binds a holder; it just calls bind.
         */
        static void bindHolder(DollarSellSummaryViewHolder instance, DollarSellSummaryItem item) {
            instance.bind(item);
        }
    }

    /**
     * Values for one sell row; all are final and are read back only through the static getters,
     * which the holder uses while binding.
     */
    public static class DollarSellSummaryItem {

        private final String fundName;
        private final String tickerSymbol;
        private final BigDecimal sellDollarAmount;
        private final String sellDollarAmountLabel;

        public DollarSellSummaryItem(String fundName,
                                    String tickerSymbol,
                                    BigDecimal sellDollarAmount,
                                    String sellDollarAmountLabel) {
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.sellDollarAmount = sellDollarAmount;
            this.sellDollarAmountLabel = sellDollarAmountLabel;
        }

        static String getFundName(DollarSellSummaryItem instance) {
            return instance.fundName;
        }

        static BigDecimal getSellDollarAmount(DollarSellSummaryItem instance) {
            return instance.sellDollarAmount;
        }

        static String getSellDollarAmountLabel(DollarSellSummaryItem instance) {
            return instance.sellDollarAmountLabel;
        }

        static String getTickerSymbol(DollarSellSummaryItem instance) {
            return instance.tickerSymbol;
        }
    }

    /**
     * The backing list is created empty in the constructor and mutated only by addItem and
     * clearItems, so the RecyclerView's view of the data stays in step with it.
     */
    private final ThemeStyler styler;
    private final List<DollarSellSummaryItem> items;

    public DollarSellSummaryAdapter(ThemeStyler styler) {
        this.styler = styler;
        this.items = new ArrayList<>();
    }

    public void addItem(DollarSellSummaryItem item) {
        items.add(item);
        // After the append the item is at the last index: adding to a list of one item makes its
        // size 2, so position 1 is reported as inserted.
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        // Every row is removed at once, so a full data-set change is reported instead of single
        // removals.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DollarSellSummaryViewHolder holder, int position) {
        // The position comes from the RecyclerView and is below getItemCount, so items.get finds a
        // row while all list changes go through the notifying methods.
        DollarSellSummaryViewHolder.bindHolder(holder, items.get(position));
    }

    @Override
    public DollarSellSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row layout is inflated against the parent for layout parameters but not attached,
        // because the RecyclerView adds the view itself.
        View root = inflater.inflate(
                R.layout.item_investmentstransferdollartodollartransactionsummarysell, parent, false);
        return new DollarSellSummaryViewHolder(root, styler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
