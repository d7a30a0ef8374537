/*
 * Shows a mixed list of buy rows for a dollar transfer. Some rows show a formatted buy amount;
 * others are blocked rows whose button opens an explanatory dialog. Both kinds sit in one
 * List<Object>. getItemViewType maps each item's class to 1 or 2, onCreateViewHolder inflates the
 * layout for that number, and onBindViewHolder casts by the holder's class. So the numbers 1 and 2
 * must stay in step between getItemViewType and onCreateViewHolder. Both holder kinds share the
 * adapter's ThemeStyler.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvestmentsTransferDollarBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holder for a blocked row: fund name, balance and a button. The row view is kept so the
     * dialog can take its context and the whole row can receive the item's click listener.
     */
    private static class BlockedBuyViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView fundNameView;
        private final TextView balanceView;
        private final MaterialButton blockedButton;

        private final ThemeStyler styler;

        private BlockedBuyViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartodollarbuyblockeditem_fundname);
            this.balanceView = itemView.findViewById(R.id.textview_investmentstransferdollartodollarbuyblockeditem_currentbalance);
            this.blockedButton = itemView.findViewById(R.id.button_investmentstransferdollartodollarbuyblockeditem_blocked);

            this.styler = styler;
        }

        /**
         * A new button lambda is made on each bind and captures this item. After recycling, the
         * button therefore opens the dialog for the row now shown, not the earlier one. Tapping
         * the row runs the item's own listener instead.
         */
        private void bind(BlockedBuyItem item) {
            this.fundNameView.setText(item.fundName);
            this.styler.applyActionTextColor(this.fundNameView);
            this.balanceView.setText(item.balance);
            this.styler.applySecondaryText(this.balanceView);
            this.styler.applyButtonText(this.blockedButton);
            this.blockedButton.setOnClickListener(v -> showBlockedPopup(item, v));
            this.itemView.setOnClickListener(item.onClickListener);
        }

        /**
         * Builds the dialog from the row's context, with a fixed title resource and the item's
         * popupMessage as its body. AlertDialog closes itself after its button handler runs, so
         * the OK handler has nothing to do.
         */
        private void showBlockedPopup(BlockedBuyItem item, View v) {
            new AlertDialog.Builder(this.itemView.getContext())
                    .setTitle(R.string.investmentstransferdollartodollarbuyblockeditem_blockedpopuptitle)
                    .setMessage(item.popupMessage)
                    .setPositiveButton(android.R.string.ok, this::onPopupConfirmed)
                    .create()
                    .show();
        }

        private void onPopupConfirmed(DialogInterface d, int w) {
            // Empty
        }

        static private void bindItem(BlockedBuyViewHolder holder, BlockedBuyItem item) {
            holder.bind(item);
        }
    }

    /**
     * Holder for an ordinary buy row with four text views, looked up once per inflated layout.
     */
    private static class DollarBuyViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView buyDollarAmountView;
        private final TextView buyDollarAmountLabelView;

        private final ThemeStyler styler;

        private DollarBuyViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.fundNameView = itemView.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_fundname);
            this.currentBalanceView = itemView.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_currentbalance);
            this.buyDollarAmountView = itemView.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_buydollaramount);
            this.buyDollarAmountLabelView = itemView.findViewById(R.id.textview_investmentstransferdollartodollarbuyitem_buydollaramountlabel);

            this.styler = styler;
        }

        /**
         * All texts, styles and the click listener are rewritten each time, because this holder
         * may have shown another item before.
         */
        private void bind(DollarBuyItem item) {
            this.fundNameView.setText(item.fundName);
            this.styler.applyActionTextColor(this.fundNameView);
            this.currentBalanceView.setText(item.currentBalance);
            this.styler.applySecondaryText(this.currentBalanceView);
            // The BigDecimal amount becomes text through NumberFormats.formatCurrency only at bind
            // time.
            this.buyDollarAmountView.setText(NumberFormats.formatCurrency(item.buyDollarAmount));
            this.styler.applySecondaryText(this.buyDollarAmountView);
            this.buyDollarAmountLabelView.setText(item.buyDollarAmountLabel);
            this.styler.applySecondaryText(this.buyDollarAmountLabelView);
            this.itemView.setOnClickListener(item.onClickListener);
        }

        static private void bindItem(DollarBuyViewHolder holder, DollarBuyItem item) {
            holder.bind(item);
        }
    }


    /**
     * Holds only DollarBuyItem and BlockedBuyItem objects, because addObject is the only writer
     * and is reached only through the two typed add methods.
     */
    private final List<Object> items;

    private final ThemeStyler styler;


    public InvestmentsTransferDollarBuyAdapter(ThemeStyler styler) {
        this.styler = styler;

        this.items = new ArrayList<>();
    }

    /**
     * Shared by both add methods. The new item is last, so its position is size minus one, and
     * only that one insertion is reported.
     */
    private void addObject(Object item) {
        this.items.add(item);
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void addBlockedItem(BlockedBuyItem item) {
        this.addObject(item);
    }

    public void addBuyItem(DollarBuyItem item) {
        this.addObject(item);
    }

    public void clear() {
        this.items.clear();
        // Empties both kinds of rows at once and marks the whole data set changed.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, after addBuyItem and then addBlockedItem, position 0 reports type 1 and
        // position 1 reports type 2. The throw at the end is not reachable through this class's
        // add methods.
        Object item = this.items.get(position);

        if (item instanceof DollarBuyItem)
            return 1;
        if (item instanceof BlockedBuyItem)
            return 2;

        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView passes a holder created for this position's view type, so the holder's
        // class tells which item class to cast to.
        Object item = this.items.get(position);

        if (holder instanceof DollarBuyViewHolder)
            DollarBuyViewHolder.bindItem((DollarBuyViewHolder) holder, (DollarBuyItem) item);
        else if (holder instanceof BlockedBuyViewHolder)
            BlockedBuyViewHolder.bindItem((BlockedBuyViewHolder) holder, (BlockedBuyItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Each case must match a number returned by getItemViewType; any other value throws.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_investmentstransferdollartodollarbuy, parent, false);
                return new DollarBuyViewHolder(view, this.styler);
            case 2:
                view = inflater.inflate(R.layout.item_investmentstransferdollartodollarbuyblocked, parent, false);
                return new BlockedBuyViewHolder(view, this.styler);
            default:
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }

    /**
     * Data for one buy row. The amount stays an unformatted BigDecimal until the holder binds it.
     */
    public static class DollarBuyItem {
        private final String fundName;
        private final String currentBalance;
        private final BigDecimal buyDollarAmount;
        private final String buyDollarAmountLabel;
        private final View.OnClickListener onClickListener;

        public DollarBuyItem(String fundName, String currentBalance, BigDecimal buyDollarAmount, String buyDollarAmountLabel, View.OnClickListener onClickListener) {
            this.fundName = fundName;
            this.currentBalance = currentBalance;
            this.buyDollarAmount = buyDollarAmount;
            this.buyDollarAmountLabel = buyDollarAmountLabel;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Data for one blocked row. popupMessage becomes the dialog body opened by the button, while
     * onClickListener handles taps on the rest of the row.
     */
    public static class BlockedBuyItem {
        private final String fundName;
        private final String balance;
        private final String popupMessage;
        private final View.OnClickListener onClickListener;

        public BlockedBuyItem(String fundName, String balance, String popupMessage, View.OnClickListener onClickListener) {
            this.fundName = fundName;
            this.balance = balance;
            this.popupMessage = popupMessage;
            this.onClickListener = onClickListener;
        }
    }
}
