package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeStyler;
import app.format.NumberFormats;

import com.belsavik.mobilebenefits.nba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * RecyclerView adapter used to display fund items users can invest in on the transfer dollar screen.
 * View the {@see R.layout.item_investmentstransferdollartopercenttransactionsummarybuy} layout for information
 * about the data shown.
 * </p>
 */
public class TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter extends RecyclerView.Adapter<TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter.TransactionSummaryViewHolder> {
    // The adapter's data
    private final List<TransactionSummaryItem> items;
    /**
     * Every holder created in onCreateViewHolder receives this same styler.
     */
    private final ThemeStyler styler;

    public TransferDollarToPercentTransactionSummaryBuyRecyclerAdapter(ThemeStyler styler) {
        this.styler = styler;
        // Starts empty. Rows appear in the order addItem is called.
        items = new ArrayList<TransactionSummaryItem>();
    }

    // region Public API

    /**
     * Adds a data item to the adapter's data set and notifies the RecyclerView.
     *
     * @param item The item to add.
     */
    public void addItem(TransactionSummaryItem item) {
        items.add(item);
        // Only the appended position is announced, e.g. index 3 after a fourth item, so existing
        // rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes all items from the adapter's data set.
     */
    public void clearItems() {
        items.clear();
        // Every row is gone, so the whole list is refreshed rather than a single range.
        notifyDataSetChanged();
    }

    // endregion

    // region RecyclerView.Adapter

    @Override
    public void onBindViewHolder(@NonNull TransactionSummaryViewHolder holder, int position) {
        // There is a single row type, so every position binds the same layout with no view type
        // lookup.
        TransactionSummaryViewHolder.bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TransactionSummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View itemView = inflater.inflate(R.layout.item_investmentstransferdollartopercenttransactionsummarybuy, parent, false);

        return new TransactionSummaryViewHolder(itemView, styler);
    }

    // endregion

    // region TransactionSummaryViewHolder

    /**
     * <p>
     * View holder for the transaction summary item view. Has access to the view hierarchy of the
     * summary item.
     * </p>
     * <p>
     * Performs the following:
     * <list>
     *  <li>
     *      Renders the fund name, ticker symbol, buy percent, and the buy percent label.
     *  </li>
     * </list>
     * </p>
     */
    static class TransactionSummaryViewHolder extends RecyclerView.ViewHolder {
        // The view for the fund name.
        private final TextView fundNameView;
        // The view for the ticker symbol.
        private final TextView tickerView;
        // The view for the total buy percent.
        private final TextView buyPercentView;
        // The view for the buy percent label.
        private final TextView buyPercentLabelView;
        private final ThemeStyler styler;

        /**
         * Creates a new transaction summary view holder.
         *
         * @param itemView The view for that specific row in the recycler view.
         */
        private TransactionSummaryViewHolder(@NonNull View itemView, ThemeStyler styler) {
            // Unlike the sell holders, no root view is kept, because these rows take no clicks.
            super(itemView);

            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_fundname);
            tickerView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_tickersymbol);
            buyPercentView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_buypercent);
            buyPercentLabelView = itemView.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummarybuyitem_buypercentlabel);

            this.styler = styler;
        }

        // region Public API

        /**
         * Renders the UI for the transaction summary item view.
         *
         * @param item The data to be rendered.
         */
        private void bindItem(TransactionSummaryItem item) {
            // Render the fund name.
            fundNameView.setText(TransactionSummaryItem.getFundName(item));
            // The fund name uses the primary text style; the other three views share the secondary
            // style.
            styler.applyPrimaryText(fundNameView);

            // Render the ticker symbol.
            tickerView.setText(TransactionSummaryItem.getTicker(item));
            styler.applySecondaryText(tickerView);

            // Render the buy percent.
            buyPercentView.setText(NumberFormats.formatPercent(TransactionSummaryItem.getBuyPercent(item)));
            // The percent is held as an int and turned into text by NumberFormats.formatPercent
            // only at bind time.
            styler.applySecondaryText(buyPercentView);

            // Render the buy percent label.
            buyPercentLabelView.setText(TransactionSummaryItem.getBuyPercentLabel(item));
            styler.applySecondaryText(buyPercentLabelView);
        }

        /**
         * The static method used to bind a view holder to a transaction summary item.
         *
         * @param holder The view holder.
         * @param item The data to be rendered.
         */
        static void bind(TransactionSummaryViewHolder holder, TransactionSummaryItem item) {
            // Static entry point for the adapter; it forwards to the private instance method.
            holder.bindItem(item);
        }

        // endregion
    }

    // endregion

    // region Data

    /**
     * This inner static class defines the data for a transaction summary item representing a fund the
     * user selected to invest in. The content are the fund name, ticker symbol, buy percent, and
     * the buy percent label.
     */
    public static class TransactionSummaryItem {
        // The fund name.
        private final String fundName;
        // The ticker symbol.
        private final String ticker;
        // The total percentage in which the fund is being bought.
        private final int buyPercent;
        // The label describing the total percentage of fund bought.
        private final String buyPercentLabel;

        /**
         * Creates a new instance of the data to be displayed by a transaction summary item in the recycler
         * view.
         *
         * @param fundName The fund name.
         * @param ticker The ticker symbol.
         * @param buyPercent The total percentage in which the fund is being bought.
         * @param buyPercentLabel The label describing the total percentage of fund bought.
         */
        public TransactionSummaryItem(
                String fundName,
                String ticker,
                int buyPercent,
                String buyPercentLabel) {
            // Stored as given with no checks. All fields are final, so a row's values cannot
            // change after it is added.
            this.fundName = fundName;
            this.ticker = ticker;
            this.buyPercent = buyPercent;
            this.buyPercentLabel = buyPercentLabel;
        }

        // region Accessors

        /**
         * Get the buy percent.
         *
         * @param data The TransactionSummaryItem instance to access.
         * @return The buy percent.
         */
        static int getBuyPercent(TransactionSummaryItem data) {
            // Returns a primitive, so a null percent can never reach formatPercent.
            return data.buyPercent;
        }

        /**
         * Get the label for the buy percent.
         *
         * @param data The TransactionSummaryItem instance to access.
         * @return The label for the buy percent.
         */
        static String getBuyPercentLabel(TransactionSummaryItem data) {
            // Accessors are static and package-private, so only classes in this package read the
            // data.
            return data.buyPercentLabel;
        }

        /**
         * Get the fund name.
         *
         * @param data The TransactionSummaryItem instance to access.
         * @return The fund name.
         */
        static String getFundName(TransactionSummaryItem data) {
            return data.fundName;
        }

        /**
         * Get the ticker symbol.
         *
         * @param data The TransactionSummaryItem instance to access.
         * @return The ticker symbol.
         */
        static String getTicker(TransactionSummaryItem data) {
            return data.ticker;
        }

        // endregion
    }

    // endregion
}
