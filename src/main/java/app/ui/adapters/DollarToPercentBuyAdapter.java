/*
 * Shows two kinds of fund rows in a RecyclerView: buy rows with a percent, and blocked rows.
 * Callers append BuyItem and BlockedItem objects to one shared list, and each insert is reported
 * to the view. getItemViewType maps each entry's class to a view type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder passes the entry to that holder's static bind. Both
 * holders style their text with the ThemeStyler given to the constructor. The button on a blocked
 * row opens a dialog that shows the item's message.
 */
package app.ui.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeStyler;
import app.format.NumberFormats;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.nba.R;

import java.util.ArrayList;
import java.util.List;

public class DollarToPercentBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two values only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder switches on them, so both places must change together.
     */
    private static final int VIEW_TYPE_BUY = 1;
    private static final int VIEW_TYPE_BLOCKED = 2;

    /**
     * Holds BuyItem and BlockedItem objects in display order, typed as Object so both kinds share
     * one list; any other type makes getItemViewType throw.
     */
    private final List<Object> items;

    /**
     * Shared by every holder this adapter creates, so all rows get the same theme.
     */
    private final ThemeStyler styler;

    public DollarToPercentBuyAdapter(ThemeStyler styler) {
        this.styler = styler;
        items = new ArrayList<>();
    }

    /**
     * Appends at the end and reports the new last index, so with three rows already present the
     * insert is reported at position 3 and earlier rows keep their positions.
     */
    private void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The public add methods accept only the two known item classes, which keeps the list within
     * what getItemViewType can map.
     */
    public void addBlockedItem(BlockedItem blockedItem) {
        addItem(blockedItem);
    }

    public void addBuyItem(BuyItem buyItem) {
        addItem(buyItem);
    }

    /**
     * Reports a full data change rather than a removed range, so every visible row is dropped;
     * afterwards getItemCount returns zero.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Chooses by the entry's runtime class, so a BuyItem at position 0 gives VIEW_TYPE_BUY and a
     * BlockedItem gives VIEW_TYPE_BLOCKED.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        if (item instanceof BuyItem) {
            return VIEW_TYPE_BUY;
        } else if (item instanceof BlockedItem) {
            return VIEW_TYPE_BLOCKED;
        } else {
            throw new IllegalStateException("Unexpected position: " + position);
        }
    }

    /**
     * Dispatches on the holder's class. onCreateViewHolder chose that class from this entry's view
     * type, so the cast of the entry matches; a holder of any other class is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object viewItem = items.get(position);
        if (holder instanceof BuyItemViewHolder) {
            BuyItemViewHolder.bind(((BuyItemViewHolder) holder), ((BuyItem) viewItem));
        } else if (holder instanceof BlockedItemViewHolder) {
            BlockedItemViewHolder.bind(((BlockedItemViewHolder) holder), ((BlockedItem) viewItem));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each inflate below passes false as the last argument, so the parent's layout params are
        // applied without attaching the view, because RecyclerView adds the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {

            case VIEW_TYPE_BUY: {
                View view = inflater.inflate(R.layout.item_investmentstransferdollartopercentbuy, parent, false);
                return new BuyItemViewHolder(view, styler);
            }

            case VIEW_TYPE_BLOCKED: {
                View view = inflater.inflate(R.layout.item_investmentstransferdollartopercentbuyblocked, parent, false);
                return new BlockedItemViewHolder(view, styler);
            }

            default: {
                throw new IllegalStateException("Unexpected viewType: " + viewType);
            }
        }
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets text, styles and
     * the click listener.
     */
    private static class BuyItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Same view as the base class's itemView; it is used to attach the row's click listener.
         */
        private final View itemView;

        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView buyPercentView;
        private final TextView buyPercentLabelView;

        private final ThemeStyler styler;

        private BuyItemViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);
            this.itemView = itemView;
            fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_fundname);
            currentBalanceView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_currentbalance);
            buyPercentView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_buypercent);
            buyPercentLabelView = itemView.findViewById(R.id.textview_investmentstransferdollartopercentbuyitem_buypercentlabel);
            this.styler = styler;
        }

        /**
         * Writes every view on each bind because RecyclerView reuses holders, and any field left
         * unset would show the previous item's value; the click listener is replaced for the same
         * reason.
         */
        private void fillBuyItem(BuyItem item) {
            fundNameView.setText(BuyItem.getFundName(item));
            styler.applyActionTextColor(fundNameView);

            currentBalanceView.setText(BuyItem.getCurrentBalance(item));
            styler.applySecondaryText(currentBalanceView);

            // The item stores the percent as an int, and the display text is produced here by
            // NumberFormats.formatPercent.
            buyPercentView.setText(NumberFormats.formatPercent(BuyItem.getBuyPercent(item)));
            styler.applySecondaryText(buyPercentView);

            buyPercentLabelView.setText(BuyItem.getBuyPercentLabel(item));
            styler.applySecondaryText(buyPercentLabelView);

            itemView.setOnClickListener(BuyItem.getClickListener(item));
        }

        static void bind(BuyItemViewHolder holder, BuyItem buyItem) {
            holder.fillBuyItem(buyItem);
        }
    }

    /**
     * Caches the blocked row's two text views and its button; this row shows no percent.
     */
    private static class BlockedItemViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;

        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final MaterialButton blockedButton;

        private final ThemeStyler styler;

        private BlockedItemViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);
            this.itemView = itemView;
            fundNameView = itemView
                    .findViewById(R.id.textview_investmentstransferdollartopercentbuyblockeditem_fundname);
            currentBalanceView = itemView
                    .findViewById(R.id.textview_investmentstransferdollartopercentbuyblockeditem_currentbalance);
            blockedButton = itemView
                    .findViewById(R.id.button_investmentstransferdollartopercentbuyblockeditem_blocked);

            this.styler = styler;
        }

        /**
         * The fund name gets the action colour and the balance gets secondary text, matching the
         * buy row. The button listener captures this item, so a rebind replaces it with one for
         * the new item.
         */
        private void fillItem(BlockedItem item) {
            fundNameView.setText(BlockedItem.getFundName(item));
            styler.applyActionTextColor(fundNameView);

            currentBalanceView.setText(BlockedItem.getCurrentBalance(item));
            styler.applySecondaryText(currentBalanceView);

            styler.applyButtonText(blockedButton);
            blockedButton.setOnClickListener(view -> showBlockedDialog(item, view));

            itemView.setOnClickListener(BlockedItem.getClickListener(item));
        }

        /**
         * Builds the dialog from the row's context, with a fixed title resource and the item's own
         * message; the tapped view is not used.
         */
        private void showBlockedDialog(BlockedItem item, @SuppressWarnings("unused") View view) {
            new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.investmentstransferdollartopercentbuyblockeditem_blockedpopuptitle)
                    .setMessage(BlockedItem.getBlockedMessage(item))
                    .setPositiveButton(android.R.string.ok, (d, i) -> onDialogOk(d, i))
                    .create()
                    .show();
        }

        /**
         * Left empty because an AlertDialog button closes the dialog after its listener returns,
         * so OK only dismisses.
         */
        private static void onDialogOk(DialogInterface ignoredDialog, int ignoredWhich) {}

        static void bind(BlockedItemViewHolder holder, BlockedItem blockedItem) {
            holder.fillItem(blockedItem);
        }
    }

    /**
     * Immutable row data. Its static accessors take the instance as an argument and are
     * package-private, so only code in this package reads the fields.
     */
    public static class BuyItem {

        private final String fundName;
        private final String currentBalance;
        /**
         * A whole-number percent; the holder formats it for display.
         */
        private final int buyPercent;
        private final String buyPercentLabel;
        private final View.OnClickListener clickListener;

        public BuyItem(
                String fundName,
                String currentBalance,
                int buyPercent,
                String buyPercentLabel,
                View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.buyPercent = buyPercent;
            this.buyPercentLabel = buyPercentLabel;
            this.clickListener = clickListener;
        }

        static int getBuyPercent(BuyItem buyItem) {
            return buyItem.buyPercent;
        }

        static String getBuyPercentLabel(BuyItem buyItem) {
            return buyItem.buyPercentLabel;
        }

        static String getCurrentBalance(BuyItem buyItem) {
            return buyItem.currentBalance;
        }

        static String getFundName(BuyItem buyItem) {
            return buyItem.fundName;
        }

        static View.OnClickListener getClickListener(BuyItem buyItem) {
            return buyItem.clickListener;
        }
    }

    /**
     * Immutable data for a blocked row. It has no percent, but it carries the message the dialog
     * shows.
     */
    public static class BlockedItem {

        private final String fundName;
        private final String currentBalance;
        /**
         * Read only by showBlockedDialog; it does not appear in the row itself.
         */
        private final String blockedMessage;
        private final View.OnClickListener clickListener;

        public BlockedItem(
                String fundName,
                String currentBalance,
                String blockedMessage,
                View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.blockedMessage = blockedMessage;
            this.clickListener = clickListener;
        }

        static String getBlockedMessage(BlockedItem blockedItem) {
            return blockedItem.blockedMessage;
        }

        static String getCurrentBalance(BlockedItem blockedItem) {
            return blockedItem.currentBalance;
        }

        static String getFundName(BlockedItem blockedItem) {
            return blockedItem.fundName;
        }

        static View.OnClickListener getClickListener(BlockedItem blockedItem) {
            return blockedItem.clickListener;
        }
    }
}
