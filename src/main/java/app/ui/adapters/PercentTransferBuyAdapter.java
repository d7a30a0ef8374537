/*
 * Shows a mixed list of buy rows for a percent transfer. Some rows show a formatted buy
 * percentage; others are blocked rows whose button opens an explanatory dialog. Both kinds are
 * stored in one List<Object>. getItemViewType maps each item's class to 1 or 2, onCreateViewHolder
 * inflates the matching layout for that number, and onBindViewHolder casts by the holder's class.
 * So those numbers must agree between getItemViewType and onCreateViewHolder. Every holder shares
 * the adapter's ThemeStyler.
 */
package app.ui.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.nba.R;

import app.core.ThemeStyler;
import app.format.NumberFormats;

import java.util.ArrayList;
import java.util.List;

public class PercentTransferBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holder for a blocked percent row. It keeps the row view for the dialog's context and for the
     * row click listener.
     */
    private static class PercentBlockedBuyViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView fundNameView;
        private final TextView balanceView;
        private final MaterialButton blockedButton;

        private final ThemeStyler styler;

        private PercentBlockedBuyViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.fundNameView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentbuyblockeditem_fundname);
            this.balanceView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentbuyblockeditem_currentbalance);
            this.blockedButton = itemView.findViewById(R.id.button_investmentstransferpercenttopercentbuyblockeditem_blocked);

            this.styler = styler;
        }

        /**
         * The button gets a fresh lambda on each bind that captures the current item. A recycled
         * holder therefore shows the popup for the row it now displays, while a tap on the row
         * itself runs the item's listener.
         */
        private void bind(PercentBlockedBuyItem item) {
            this.fundNameView.setText(item.fundName);
            this.styler.applyActionTextColor(this.fundNameView);
            this.balanceView.setText(item.balance);
            this.styler.applySecondaryText(this.balanceView);
            this.styler.applyButtonText(this.blockedButton);
            this.blockedButton.setOnClickListener(v -> showBlockedPopup(item, v));
            this.itemView.setOnClickListener(item.onClickListener);
        }

        /**
         * The dialog takes the row's context, a fixed title resource and the item's popupMessage.
         * AlertDialog dismisses itself after the OK handler runs, so that handler does nothing.
         */
        private void showBlockedPopup(PercentBlockedBuyItem item, View v) {
            new AlertDialog.Builder(this.itemView.getContext())
                    .setTitle(R.string.investmentstransferpercenttopercentbuyblockeditem_blockedpopuptitle)
                    .setMessage(item.popupMessage)
                    .setPositiveButton(android.R.string.ok, this::onPopupConfirmed)
                    .create()
                    .show();
        }

        private void onPopupConfirmed(DialogInterface d, int w) {
            // Empty
        }

        static private void bindItem(PercentBlockedBuyViewHolder holder, PercentBlockedBuyItem item) {
            holder.bind(item);
        }
    }

    /**
     * Holder for an ordinary percent buy row; its four text views are found once when the layout
     * is inflated.
     */
    private static class PercentBuyViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView buyPercentView;
        private final TextView buyPercentLabelView;

        private final ThemeStyler styler;

        private PercentBuyViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.fundNameView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_fundname);
            this.currentBalanceView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_currentbalance);
            this.buyPercentView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_buypercent);
            this.buyPercentLabelView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentbuyitem_buypercentlabel);

            this.styler = styler;
        }

        /**
         * Resets every text, style and the click listener on each bind, since holders move between
         * positions.
         */
        private void bind(PercentBuyItem item) {
            this.fundNameView.setText(item.fundName);
            this.styler.applyActionTextColor(this.fundNameView);
            this.currentBalanceView.setText(item.currentBalance);
            this.styler.applySecondaryText(this.currentBalanceView);
            // buyPercent is an int that is turned into text through NumberFormats.formatPercent at
            // bind time; no scaling happens in this class.
            this.buyPercentView.setText(NumberFormats.formatPercent(item.buyPercent));
            this.styler.applySecondaryText(this.buyPercentView);
            this.buyPercentLabelView.setText(item.buyPercentLabel);
            this.styler.applySecondaryText(this.buyPercentLabelView);
            this.itemView.setOnClickListener(item.onClickListener);
        }

        static private void bindItem(PercentBuyViewHolder holder, PercentBuyItem item) {
            holder.bind(item);
        }
    }


    /**
     * Contains only PercentBuyItem and PercentBlockedBuyItem objects, since addObject is the sole
     * writer and only the two typed add methods call it.
     */
    private final List<Object> items;

    private final ThemeStyler styler;


    public PercentTransferBuyAdapter(ThemeStyler styler) {
        this.styler = styler;

        this.items = new ArrayList<>();
    }

    /**
     * Common append path for both row kinds. The position reported is size minus one, so the first
     * item added announces position 0.
     */
    private void addObject(Object item) {
        this.items.add(item);
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void addBlockedItem(PercentBlockedBuyItem item) {
        this.addObject(item);
    }

    public void addBuyItem(PercentBuyItem item) {
        this.addObject(item);
    }

    /**
     * Removes every row of both kinds and reports the whole data set as changed.
     */
    public void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list built by addBlockedItem and then addBuyItem yields type 2 at
        // position 0 and type 1 at position 1. The final throw cannot be reached through this
        // class's own add methods.
        Object item = this.items.get(position);

        if (item instanceof PercentBuyItem)
            return 1;
        if (item instanceof PercentBlockedBuyItem)
            return 2;

        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);

        // The holder was created for this position's view type, so checking its class picks the
        // matching cast of the item.
        if (holder instanceof PercentBuyViewHolder)
            PercentBuyViewHolder.bindItem((PercentBuyViewHolder) holder, (PercentBuyItem) item);
        else if (holder instanceof PercentBlockedBuyViewHolder)
            PercentBlockedBuyViewHolder.bindItem((PercentBlockedBuyViewHolder) holder, (PercentBlockedBuyItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Cases 1 and 2 mirror the values returned by getItemViewType; any other value throws.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_investmentstransferpercenttopercentbuy, parent, false);
                return new PercentBuyViewHolder(view, this.styler);
            case 2:
                view = inflater.inflate(R.layout.item_investmentstransferpercenttopercentbuyblocked, parent, false);
                return new PercentBlockedBuyViewHolder(view, this.styler);
            default:
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }

    /**
     * Data for one percent buy row. The raw int percentage is kept and formatted only when bound.
     */
    public static class PercentBuyItem {
        private final String fundName;
        private final String currentBalance;
        private final int buyPercent;
        private final String buyPercentLabel;
        private final View.OnClickListener onClickListener;

        public PercentBuyItem(String fundName, String currentBalance, int buyPercent, String buyPercentLabel, View.OnClickListener onClickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.buyPercent = buyPercent;
            this.buyPercentLabel = buyPercentLabel;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Data for one blocked percent row. The button shows popupMessage in a dialog, and
     * onClickListener serves taps on the rest of the row.
     */
    public static class PercentBlockedBuyItem {
        private final String fundName;
        private final String balance;
        private final String popupMessage;
        private final View.OnClickListener onClickListener;

        public PercentBlockedBuyItem(String fundName, String balance, String popupMessage, View.OnClickListener onClickListener) {
            this.fundName = fundName;
            this.balance = balance;
            this.popupMessage = popupMessage;
            this.onClickListener = onClickListener;
        }
    }
}
