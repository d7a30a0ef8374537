package app.ui.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeStyler;
import app.format.NumberFormats;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.nba.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * RecyclerView adapter used to display fund items users can sell on the transfer percent screen.
 * Supports two view types:
 * <list>
 *  <li>
 *      <code>SELL ITEM</code> -- Renders the fund name, current balance, sell dollar amount, and
 *      label for the fund.
 *  </li>
 *  <li>
 *      <code>SELL BLOCKED ITEM</code> -- Renders the fund name, current balance, and a button to
 *      show a dialog containing details about why this fund cannot be sold.
 *  </li>
 * </list>
 * </p>
 */
public class TransferDollarToPercentSellRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The adapter's data
    private final List<Object> items;
    /**
     * Every view holder created below receives this same styler.
     */
    private final ThemeStyler styler;

    // The view types
    private static final int SELL_ITEM_TYPE = 1;
    /**
     * The two codes must stay distinct. getItemViewType returns them and onCreateViewHolder
     * switches on them to pick the layout.
     */
    private static final int SELL_BLOCKED_ITEM_TYPE = 2;

    /**
     * Starts empty. Rows appear only through addSellItem or addBlockedItem, in call order, so sell
     * and blocked rows can interleave.
     */
    public TransferDollarToPercentSellRecyclerAdapter(ThemeStyler styler) {
        this.styler = styler;
        items = new ArrayList<Object>();
    }

    // region Public API

    /**
     * Adds a blocked item to the adapter's data set and notifies the RecyclerView.
     *
     * @param item The blocked item to add.
     */
    public void addBlockedItem(SellBlockedItem item) {
        // Both public add methods funnel into addItem, so the list only ever holds SellItem or
        // SellBlockedItem objects.
        addItem(item);
    }

    /**
     * Adds a sell item to the adapter's data set and notifies the RecyclerView.
     *
     * @param item The sell item to add.
     */
    public void addSellItem(SellItem item) {
        addItem(item);
    }

    /**
     * Removes all items from the adapter's data set.
     */
    public void clearItems() {
        // Every position has been removed, so the whole list is refreshed rather than a single
        // range.
        items.clear();
        notifyDataSetChanged();
    }

    // endregion

    // region Helpers

    /**
     * Appends an item to the adapter and notifies the RecyclerView of the change.
     *
     * @param item The item to append.
     */
    private void addItem(Object item) {
        // Appends only. The new row's index is the size minus one, e.g. 2 when two rows were
        // already present.
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    // endregion

    // region RecyclerView.Adapter

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);

        // The holder type was chosen from this item's class in getItemViewType, so each cast below
        // matches its item.
        if (holder instanceof SellItemViewHolder) {
            SellItemViewHolder.bind((SellItemViewHolder)holder, (SellItem)item);
        }
        else if (holder instanceof SellBlockedViewHolder) {
            SellBlockedViewHolder.bind((SellBlockedViewHolder)holder, (SellBlockedItem)item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Class checks decide the row type. Any other object throws, though the public add methods
        // accept only the two item classes.
        Object item = items.get(position);

        if (item instanceof SellItem) {
            return SELL_ITEM_TYPE;
        }
        else if (item instanceof SellBlockedItem) {
            return SELL_BLOCKED_ITEM_TYPE;
        }
        else {
            // Unreachable through this class's API, since items only ever holds the two item
            // classes.
            throw new IllegalStateException("Unexpected position: " + position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // A view type other than the two constants throws instead of returning a holder that
        // onBindViewHolder would skip.
        switch (viewType) {
            case SELL_ITEM_TYPE:
                view = inflater.inflate(R.layout.item_investmentstransferdollartopercentsell, parent, false);

                return new SellItemViewHolder(view, styler);
            case SELL_BLOCKED_ITEM_TYPE:
                view = inflater.inflate(R.layout.item_investmentstransferdollartopercentsellblocked, parent, false);

                return new SellBlockedViewHolder(view, styler);
            default:
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }

    // endregion

    // region SellBlockedViewHolder

    /**
     * <p>
     * View holder for the sell blocked item view. Has access to the view hierarchy of the blocked item.
     * </p>
     * <p>
     * Performs the following:
     * <list>
     *  <li>
     *      Renders the fund name, current balance, and the button to show the blocked dialog.
     *  </li>
     *  <li>
     *      Handles clicks to the blocked button and item.
     *  </li>
     *  <li>
     *      Shows the blocked dialog after the user clicks on the blocked button.
     *  </li>
     * </list>
     * </p>
     */
    private static class SellBlockedViewHolder extends RecyclerView.ViewHolder {
        // The view for the fund name.
        private final TextView fundNameView;
        // The view for the current fund balance.
        private final TextView balanceView;
        // The view for the blocked button.
        private final MaterialButton blockButton;
        // The blocked item view.
        private final View itemView;
        private final ThemeStyler styler;

        /**
         * Creates a new sell blocked view holder.
         *
         * @param itemView The view for that specific row in the recycler view.
         */
        private SellBlockedViewHolder(@NonNull View itemView, ThemeStyler styler) {
            super(itemView);

            // Kept so that the row click listener and the dialog's context come from the row's
            // root view.
            this.itemView = itemView;

            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentsellblockeditem_fundname);
            balanceView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentsellblockeditem_currentbalance);
            blockButton = itemView.findViewById(R.id.button_investmentstransferdollartopercentsellblockeditem_blocked);

            this.styler = styler;
        }

        // region Public API

        /**
         * Renders the UI for the blocked item view.
         *
         * @param item The data to be rendered.
         */
        private void bindItem(SellBlockedItem item) {
            // Render the fund name.
            fundNameView.setText(SellBlockedItem.getFundName(item));
            styler.applyActionTextColor(fundNameView);

            // Render the current balance.
            balanceView.setText(SellBlockedItem.getBalance(item));
            styler.applySecondaryText(balanceView);
            // The button is restyled on every bind together with the texts, since holders are
            // reused across funds.
            styler.applyButtonText(blockButton);

            // Set on-click listeners.
            blockButton.setOnClickListener(v -> SellBlockedViewHolder.this.showBlockedDialog(item, v));
            // Both listeners are reset on every bind, so a recycled row drops the previous fund's
            // handlers. The button lambda captures this item, so the dialog shows this fund's
            // message. Row clicks go to the item's own listener, separate from the button.
            itemView.setOnClickListener(SellBlockedItem.getClickListener(item));
        }

        /**
         * The static method used to bind a view holder to a blocked item.
         *
         * @param holder The view holder.
         * @param item The data to be rendered.
         */
        static void bind(SellBlockedViewHolder holder, SellBlockedItem item) {
            // Static entry point for the adapter; it forwards to the private instance method.
            holder.bindItem(item);
        }

        // endregion

        // region Helpers

        /**
         * Shows the blocked dialog that contains the why this fund is blocked message.
         *
         * @param item The fund item.
         * @param button The clicked blocked button.
         */
        private void showBlockedDialog(SellBlockedItem item, View button) {
            // Built from the row's context at click time, so the dialog appears over the screen
            // that hosts the list.
            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            builder.setTitle(R.string.investmentstransferdollartopercentsellblockeditem_blockedpopuptitle)
                    .setMessage(SellBlockedItem.getMessage(item))
                    .setPositiveButton(android.R.string.ok, SellBlockedViewHolder::onDialogConfirm);

            // A new dialog is created on every click, and nothing here keeps a reference to it.
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Handles a click on the OK button; the dialog closes on its own.
         *
         * @param dialog The blocked dialog.
         * @param which The button being clicked.
         */
        private static void onDialogConfirm(DialogInterface dialog, int which) {
            // Intentionally empty.
        }

        // endregion
    }

    // endregion

    // region SellItemViewHolder

    /**
     * <p>
     * View holder for the sell item view. Has access to the view hierarchy of the sell item.
     * </p>
     * <p>
     * Performs the following:
     * <list>
     *  <li>
     *      Renders the fund name, current balance, sell dollar amount, and the label.
     *  </li>
     *  <li>
     *      Handles clicks to the sell item.
     *  </li>
     * </list>
     * </p>
     */
    private static class SellItemViewHolder extends RecyclerView.ViewHolder {
        // The view for the fund name.
        private final TextView fundNameView;
        // The view for the current fund balance.
        private final TextView balanceView;
        // The view for the sell dollar amount.
        private final TextView amountView;
        // The view for the sell label.
        private final TextView labelView;
        // The sell item view.
        private final View itemView;
        private final ThemeStyler styler;

        /**
         * Creates a new sell item view holder.
         *
         * @param itemView The view for that specific row in the recycler view.
         */
        private SellItemViewHolder(@NonNull View itemView, ThemeStyler styler) {
            super(itemView);

            // Kept so bindItem can attach the row click listener.
            this.itemView = itemView;

            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentsellitem_fundname);
            balanceView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentsellitem_currentbalance);
            amountView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentsellitem_selldollaramount);
            labelView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentsellitem_selldollaramountlabel);

            this.styler = styler;
        }

        // region Public API

        /**
         * Render the UI for the sell item view.
         *
         * @param item The data to be rendered.
         */
        private void bindItem(SellItem item) {
            // Render the fund name.
            fundNameView.setText(SellItem.getFundName(item));
            styler.applyActionTextColor(fundNameView);

            // Render the current balance.
            balanceView.setText(SellItem.getCurrentBalance(item));
            // The balance is shown as given. Unlike the amount below, it is not run through
            // NumberFormats.
            styler.applySecondaryText(balanceView);

            // Render the sell dollar amount.
            amountView.setText(NumberFormats.formatCurrency(SellItem.getAmount(item)));
            // The amount is a BigDecimal and is formatted as currency only at bind time.
            styler.applySecondaryText(amountView);

            // Render the label for the sell amount.
            labelView.setText(SellItem.getLabel(item));
            // The click listener below is reassigned on every bind, so a recycled row never keeps
            // another fund's handler.
            styler.applySecondaryText(labelView);

            // Set the click listener for the row.
            itemView.setOnClickListener(SellItem.getClickListener(item));
        }

        /**
         * The static method used to bind a view holder to a sell item.
         *
         * @param holder The view holder.
         * @param item The data to be rendered.
         */
        static void bind(SellItemViewHolder holder, SellItem item) {
            // Static entry point for the adapter; it forwards to the private instance method.
            holder.bindItem(item);
        }

        // endregion
    }

    // endregion

    // region Data

    /**
     * This inner static class defines the data for a sell item representing a fund. The displayed content are
     * the current fund name, current fund balance, a dollar amount, and a label describing the dollar amount.
     * Also has a click event to be used when a user clicks on a row in the recycler view.
     */
    public static class SellItem {
        // The fund name.
        private final String fundName;
        // The current fund balance.
        private final String currentBalance;
        // The sell dollar amount.
        private final BigDecimal amount;
        // The sell dollar label.
        private final String label;
        // An on-click event associated with a click to the sell item.
        private final View.OnClickListener clickListener;

        /**
         * Create a new instance of the data to be displayed by a sell item in the recycler view.
         *
         * @param fundName The fund name.
         * @param currentBalance The current fund balance.
         * @param amount The sell dollar amount.
         * @param label The sell dollar label.
         * @param clickListener An on-click event associated with a click to the sell item.
         */
        public SellItem(
                String fundName,
                String currentBalance,
                BigDecimal amount,
                String label,
                View.OnClickListener clickListener) {
            // Values are stored as given, with no null checks. All fields are final, so an item
            // never changes after it is added.
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.amount = amount;
            this.label = label;
            this.clickListener = clickListener;
        }

        // region API Methods

        /**
         * Get the current balance.
         *
         * @param data The SellItem instance to access.
         * @return The current fund balance.
         */
        static String getCurrentBalance(SellItem data) {
            // Accessors are static and package-private, so only classes in this package read the
            // data. Other callers can only construct items.
            return data.currentBalance;
        }

        /**
         * Get the fund name.
         *
         * @param data The SellItem instance to access.
         * @return The fund name.
         */
        static String getFundName(SellItem data) {
            return data.fundName;
        }

        /**
         * Get the on-click event associated with the sell item.
         *
         * @param data The SellItem instance to access.
         * @return The on-click event associated with the sell item.
         */
        static View.OnClickListener getClickListener(SellItem data) {
            return data.clickListener;
        }

        /**
         * Get the sell dollar amount.
         *
         * @param data The SellItem instance to access.
         * @return The sell dollar amount.
         */
        static BigDecimal getAmount(SellItem data) {
            return data.amount;
        }

        /**
         * Get the label for the sell dollar amount.
         *
         * @param data The SellItem instance to access.
         * @return The label for the sell dollar amount.
         */
        static String getLabel(SellItem data) {
            return data.label;
        }

        // endregion
    }

    /**
     * This inner static data class defines the data for a blocked sell item representing a fund that cannot
     * currently be sold. The displayed content are the current fund name, current fund balance, and a message
     * describing why this fund is blocked. Also has a click event to be used when a user clicks on a row in
     * the recycler view.
     */
    public static class SellBlockedItem {
        // The fund name.
        private final String fundName;
        // The current fund balance.
        private final String balance;
        // The message describing why the users cannot sell the fund.
        private final String message;
        // An on-click event associated the blocked sell item.
        private final View.OnClickListener clickListener;

        /**
         * Create a new instance of the data to be displayed by a blocked sell item in the recycler view.
         *
         * @param fundName The fund name.
         * @param balance The current fund balance.
         * @param message The message describing why the users cannot sell the fund.
         * @param clickListener An on-click event associated with a click to the blocked sell item.
         */
        public SellBlockedItem(
                String fundName,
                String balance,
                String message,
                View.OnClickListener clickListener) {
            // Stored as given with no checks. All fields are final, so the item never changes
            // after it is added.
            this.fundName = fundName;
            this.balance = balance;
            this.message = message;
            this.clickListener = clickListener;
        }

        // region API Methods

        /**
         * Get the message describing why the fund is blocked.
         *
         * @param data The SellBlockedItem instance to access.
         * @return The blocked message.
         */
        static String getMessage(SellBlockedItem data) {
            // Read only when the blocked button is clicked, not at bind time.
            return data.message;
        }

        /**
         * Get the balance.
         *
         * @param data The SellBlockedItem instance to access.
         * @return The balance.
         */
        static String getBalance(SellBlockedItem data) {
            return data.balance;
        }

        /**
         * Get the fund name.
         *
         * @param data The SellBlockedItem instance to access.
         * @return The fund name.
         */
        static String getFundName(SellBlockedItem data) {
            return data.fundName;
        }

        /**
         * Get the on-click event associated with the blocked sell item.
         *
         * @param data The SellBlockedItem instance to access.
         * @return The on-click event associated with the blocked sell item.
         */
        static View.OnClickListener getClickListener(SellBlockedItem data) {
            // May differ from the blocked button's action, which always opens the dialog.
            return data.clickListener;
        }

        // endregion
    }

    // endregion
}
