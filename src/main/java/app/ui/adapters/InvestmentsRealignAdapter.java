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

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * RecyclerView adapter used to display fund items to be realigned and fund items that cannot be realigned.
 * Supports two view types:
 * <list>
 *  <li>
 *      <code>REALIGN ITEM</code> -- Renders the fund name, current percentage, new percentage, and
 *      label for the fund.
 *  </li>
 *  <li>
 *      <code>REALIGN BLOCKED ITEM</code> -- Renders the fund name, current percentage, and a button
 *      to show a dialog containing details about why this fund cannot be realigned.
 *  </li>
 * </list>
 * </p>
 */
public class InvestmentsRealignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The adapter's data
    private final List<Object> items;
    private final ThemeStyler styler;

    // The view types
    private static final int REALIGN_ITEM_TYPE = 1;
    private static final int REALIGN_BLOCKED_ITEM_TYPE = 2;

    public InvestmentsRealignAdapter(ThemeStyler styler) {
        this.styler = styler;
        items = new ArrayList<Object>();
    }

    // region Public API

    /**
     * Adds a blocked item to the adapter's data set and notifies the RecyclerView.
     *
     * @param item The blocked item to add.
     */
    public void addBlockedItem(RealignBlockedItem item) {
        addItem(item);
    }

    /**
     * Adds a realign item to the adapter's data set and notifies the RecyclerView.
     *
     * @param item The realign item to add.
     */
    public void addRealignItem(RealignItem item) {
        addItem(item);
    }

    public void addBalanceItem(InvestmentsRealignBalanceViewHolder item) {
        addRealignItem(item);
    }

    /**
     * Removes all items from the adapter's data set.
     */
    public void clearItems() {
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
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    // endregion

    // region RecyclerView.Adapter

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);

        if (holder instanceof RealignItemViewHolder) {
            RealignItemViewHolder.bind((RealignItemViewHolder)holder, (RealignItem)item);
        }
        else if (holder instanceof RealignBlockedViewHolder) {
            RealignBlockedViewHolder.bind((RealignBlockedViewHolder)holder, (RealignBlockedItem)item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        if (item instanceof RealignItem) {
            return REALIGN_ITEM_TYPE;
        }
        else if (item instanceof RealignBlockedItem) {
            return REALIGN_BLOCKED_ITEM_TYPE;
        }
        else {
            throw new IllegalStateException("Unexpected position: " + position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case REALIGN_ITEM_TYPE:
                view = inflater.inflate(R.layout.item_investmentsrealignandupdate, parent, false);

                return new RealignItemViewHolder(view, styler);
            case REALIGN_BLOCKED_ITEM_TYPE:
                view = inflater.inflate(R.layout.item_investmentsrealignandupdateblocked, parent, false);

                return new RealignBlockedViewHolder(view, styler);
            default:
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }

    // endregion

    // region RealignBlockedViewHolder

    /**
     * <p>
     * View holder for the realign blocked item view. Has access to the view hierarchy of the blocked item.
     * </p>
     * <p>
     * Performs the following:
     * <list>
     *  <li>
     *      Renders the fund name, current percentage, and the button to show the blocked dialog.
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
    private static class RealignBlockedViewHolder extends RecyclerView.ViewHolder {
        // The view for the fund name.
        private final TextView fundNameView;
        // The view for the current fund percentage.
        private final TextView percentView;
        // The view for the blocked button.
        private final MaterialButton blockButton;
        // The blocked item view.
        private final View itemView;
        private final ThemeStyler styler;

        /**
         * Creates a new realign blocked view holder.
         *
         * @param itemView The view for that specific row in the recycler view.
         */
        private RealignBlockedViewHolder(@NonNull View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;

            fundNameView = itemView.findViewById(R.id.textview_investmentsrealignandupdateblockeditem_fundname);
            percentView = itemView.findViewById(R.id.textview_investmentsrealignandupdateblockeditem_currentpercent);
            blockButton = itemView.findViewById(R.id.button_investmentsrealignandupdateblockeditem_blocked);

            this.styler = styler;
        }

        // region Public API

        /**
         * Renders the UI for the blocked item view.
         *
         * @param item The data to be rendered.
         */
        private void bindItem(RealignBlockedItem item) {
            // Render the fund name.
            fundNameView.setText(RealignBlockedItem.getFundName(item));
            styler.applyActionTextColor(fundNameView);

            // Render the current percentage.
            percentView.setText(RealignBlockedItem.getCurrentPercent(item));
            styler.applySecondaryText(percentView);
            styler.applyButtonText(blockButton);

            // Set on-click listeners.
            blockButton.setOnClickListener(v -> RealignBlockedViewHolder.this.showBlockedDialog(item, v));
            itemView.setOnClickListener(RealignBlockedItem.getClickListener(item));
        }

        /**
         * The static method used to bind a view holder to a blocked item.
         *
         * @param holder The view holder.
         * @param item The data to be rendered.
         */
        static void bind(RealignBlockedViewHolder holder, RealignBlockedItem item) {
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
        private void showBlockedDialog(RealignBlockedItem item, View button) {
            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            builder.setTitle(R.string.investmentsrealignandupdateblockeditem_blockedpopuptitle)
                    .setMessage(RealignBlockedItem.getMessage(item))
                    .setPositiveButton(android.R.string.ok, RealignBlockedViewHolder::onDialogConfirm);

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

    // region RealignItemViewHolder

    /**
     * <p>
     * View holder for the realign item view. Has access to the view hierarchy of the realign item.
     * </p>
     * <p>
     * Performs the following:
     * <list>
     *  <li>
     *      Renders the fund name, current percentage, new percentage, and the label.
     *  </li>
     *  <li>
     *      Handles clicks to the realign item.
     *  </li>
     * </list>
     * </p>
     */
    private static class RealignItemViewHolder extends RecyclerView.ViewHolder {
        // The view for the fund name.
        private final TextView fundNameView;
        // The view for the current fund percentage.
        private final TextView currentPercentView;
        // The view for the new fund percentage.
        private final TextView newPercentView;
        // The view for the new percentage label.
        private final TextView newPercentLabelView;
        // The realign item view.
        private final View itemView;
        private final ThemeStyler styler;

        /**
         * Creates a new realign item view holder.
         *
         * @param itemView The view for that specific row in the recycler view.
         */
        private RealignItemViewHolder(@NonNull View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;

            fundNameView = itemView.findViewById(R.id.textview_investmentsrealignandupdateitem_fundname);
            currentPercentView = itemView.findViewById(R.id.textview_investmentsrealignandupdateitem_currentpercent);
            newPercentView = itemView.findViewById(R.id.textview_investmentsrealignandupdateitem_newpercent);
            newPercentLabelView = itemView.findViewById(R.id.textview_investmentsrealignandupdateitem_newpercentlabel);

            this.styler = styler;
        }

        // region Public API

        /**
         * Render the UI for the realign item view.
         *
         * @param item The data to be rendered.
         */
        private void bindItem(RealignItem item) {
            // Render the fund name.
            fundNameView.setText(RealignItem.getFundName(item));
            styler.applyActionTextColor(fundNameView);

            // Render the current percentage.
            currentPercentView.setText(RealignItem.getCurrentPercent(item));
            styler.applySecondaryText(currentPercentView);

            // Render the new percentage associated with realigning an fund.
            newPercentView.setText(NumberFormats.formatPercent(RealignItem.getNewPercent(item)));
            styler.applySecondaryText(newPercentView);

            // Render the label for the new percentage.
            newPercentLabelView.setText(RealignItem.getNewPercentLabel(item));
            styler.applySecondaryText(newPercentLabelView);

            // Set the click listener for the row.
            itemView.setOnClickListener(RealignItem.getClickListener(item));
        }

        /**
         * The static method used to bind a view holder to a realign item.
         *
         * @param holder The view holder.
         * @param item The data to be rendered.
         */
        static void bind(RealignItemViewHolder holder, RealignItem item) {
            holder.bindItem(item);
        }

        // endregion
    }

    // endregion

    // region Data

    /**
     * This inner static class defines the data for a realign item representing a fund that can be realigned.
     * The content is the fund name, current percentage, new percentage, and the label. Also has a click event
     * to be used when a user clicks on a row in the recycler view.
     */
    public static class RealignItem {
        // The fund name.
        private final String fundName;
        // The current fund percentage.
        private final String currentPercent;
        // The new fund percentage.
        private final int newPercent;
        // The new percentage label.
        private final String newPercentLabel;
        // An on-click event associated with a click to the realign item.
        private final View.OnClickListener clickListener;

        /**
         * Creates a new instance of the data to be displayed by a realign item in the recycler view.
         *
         * @param fundName The fund name.
         * @param currentPercent The current fund percentage.
         * @param newPercent The new fund percentage.
         * @param newPercentLabel The new percentage label.
         * @param clickListener An on-click event associated with a click to the realign item.
         */
        public RealignItem(
                String fundName,
                String currentPercent,
                int newPercent,
                String newPercentLabel,
                View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentPercent = currentPercent;
            this.newPercent = newPercent;
            this.newPercentLabel = newPercentLabel;
            this.clickListener = clickListener;
        }

        // region Getters

        /**
         * Get the current percent.
         *
         * @param data The RealignItem instance to access.
         * @return The current percent.
         */
        static String getCurrentPercent(RealignItem data) {
            return data.currentPercent;
        }

        /**
         * Get the fund name.
         *
         * @param data The RealignItem instance to access.
         * @return The fund name.
         */
        static String getFundName(RealignItem data) {
            return data.fundName;
        }

        /**
         * Get the new percent.
         *
         * @param data The RealignItem instance to access.
         * @return The new percent.
         */
        static int getNewPercent(RealignItem data) {
            return data.newPercent;
        }

        /**
         * Get the label for the new percent.
         *
         * @param data The RealignItem instance to access.
         * @return The label for the new percent.
         */
        static String getNewPercentLabel(RealignItem data) {
            return data.newPercentLabel;
        }

        /**
         * Get the on-click event associated with the realign item.
         *
         * @param data The RealignItem instance to access.
         * @return The on-click event associated with the realign item.
         */
        static View.OnClickListener getClickListener(RealignItem data) {
            return data.clickListener;
        }

        // endregion
    }

    /**
     * This inner static data class defines the data for a blocked realign item representing a fund that cannot
     * currently be realigned. The displayed content are the current fund name, current fund percentage,
     * and a message describing why this fund is blocked. Also has a click event to be used when a user clicks
     * on a row in the recycler view.
     */
    public static class RealignBlockedItem {
        // The fund name.
        private final String fundName;
        // The current fund percentage
        private final String currentPercent;
        // The message describing why the users cannot realign the fund.
        private final String message;
        // An on-click event associated the blocked realign item.
        private final View.OnClickListener clickListener;

        /**
         * Creates a new instance of the data to be displayed by a blocked realign item in the recycler view.
         *
         * @param fundName The fund name.
         * @param currentPercent The current fund percentage.
         * @param message The message describing why the users cannot realign the fund.
         * @param clickListener An on-click event associated with a click to the blocked realign item.
         */
        public RealignBlockedItem(
                String fundName,
                String currentPercent,
                String message,
                View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentPercent = currentPercent;
            this.message = message;
            this.clickListener = clickListener;
        }

        // region Getters

        /**
         * Get the message describing why the fund is blocked.
         *
         * @param data The RealignBlockedItem instance to access.
         * @return The blocked message.
         */
        static String getMessage(RealignBlockedItem data) {
            return data.message;
        }

        /**
         * Get the current percent.
         *
         * @param data The RealignBlockedItem instance to access.
         * @return The current percent.
         */
        static String getCurrentPercent(RealignBlockedItem data) {
            return data.currentPercent;
        }

        /**
         * Get the fund name.
         *
         * @param data The RealignBlockedItem instance to access.
         * @return The fund name.
         */
        static String getFundName(RealignBlockedItem data) {
            return data.fundName;
        }

        /**
         * Get the on-click event associated with the blocked realign item.
         *
         * @param data The RealignBlockedItem instance to access.
         * @return The on-click event associated with the blocked realign item.
         */
        static View.OnClickListener getClickListener(RealignBlockedItem data) {
            return data.clickListener;
        }

        // endregion
    }

    // endregion

    // region Names the realign screens use: a balance is a {@link RealignItem}, a blocked balance a {@link RealignBlockedItem}.

    public static class InvestmentsRealignBalanceViewHolder extends RealignItem {
        public InvestmentsRealignBalanceViewHolder(String fundName, String currentPercent, int newPercent, String newPercentLabel, View.OnClickListener clickListener) {
            super(fundName, currentPercent, newPercent, newPercentLabel, clickListener);
        }
    }

    public static class InvestmentsRealignItemViewHolder extends RealignBlockedItem {
        public InvestmentsRealignItemViewHolder(String fundName, String currentPercent, String message, View.OnClickListener clickListener) {
            super(fundName, currentPercent, message, clickListener);
        }
    }

    // endregion
}
