package adapters;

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

/**
 * The funds a transfer or one-time buy starts from. Rows are a fund with a dollar amount to buy ({@link FundItem}),
 * a fund with a percent to sell ({@link InputItem}) or a fund that cannot be sold ({@link BlockedItem}).
 */
public class CurrentFundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FUND_ITEM_TYPE = 1;
    private static final int INPUT_ITEM_TYPE = 2;
    private static final int BLOCKED_ITEM_TYPE = 3;

    private final List<Object> items = new ArrayList<>();
    private final ThemeStyler styler;

    public CurrentFundsAdapter(ThemeStyler styler) {
        this.styler = styler;
    }

    public void addItem(FundItem item) {
        add(item);
    }

    public void addInputItem(InputItem item) {
        add(item);
    }

    public void addBlockedItem(BlockedItem item) {
        add(item);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    private void add(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof FundItem) {
            return FUND_ITEM_TYPE;
        } else if (item instanceof InputItem) {
            return INPUT_ITEM_TYPE;
        } else if (item instanceof BlockedItem) {
            return BLOCKED_ITEM_TYPE;
        }
        throw new IllegalStateException("Unexpected position: " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case FUND_ITEM_TYPE:
                return new RowViewHolder(inflater.inflate(R.layout.item_investmentsonetimetransferbuycustom, parent, false), styler,
                        R.id.textview_investmentsonetimetransferbuycustomitem_fundname, R.id.textview_investmentsonetimetransferbuycustomitem_subtitle,
                        R.id.textview_investmentsonetimetransferbuycustomitem_buydollaramount, R.id.textview_investmentsonetimetransferbuycustomitem_buydollaramountlabel);
            case INPUT_ITEM_TYPE:
                return new RowViewHolder(inflater.inflate(R.layout.item_investmentstransferpercenttopercentsell, parent, false), styler,
                        R.id.textview_investmentstransferpercenttopercentsellitem_fundname, R.id.textview_investmentstransferpercenttopercentsellitem_currentbalance,
                        R.id.textview_investmentstransferpercenttopercentsellitem_sellpercent, R.id.textview_investmentstransferpercenttopercentsellitem_sellpercentlabel);
            case BLOCKED_ITEM_TYPE:
                return new BlockedViewHolder(inflater.inflate(R.layout.item_investmentstransferpercenttopercentsellblocked, parent, false), styler);
            default:
                throw new IllegalStateException("Unexpected viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof FundItem) {
            FundItem fund = (FundItem) item;
            ((RowViewHolder) holder).bind(fund.clickListener, fund.fundName, fund.subtitle,
                    NumberFormats.formatCurrency(fund.buyDollarAmount), fund.buyDollarAmountLabel);
        } else if (item instanceof InputItem) {
            InputItem input = (InputItem) item;
            ((RowViewHolder) holder).bind(input.clickListener, input.fundName, input.balance,
                    NumberFormats.formatPercent(input.sellPercent), input.sellPercentLabel);
        } else if (holder instanceof BlockedViewHolder) {
            ((BlockedViewHolder) holder).bind((BlockedItem) item);
        }
    }

    /** A fund row of four texts: name, subtitle, amount and its label. */
    private static class RowViewHolder extends RecyclerView.ViewHolder {
        private final TextView[] texts = new TextView[4];
        private final ThemeStyler styler;

        private RowViewHolder(View itemView, ThemeStyler styler, int... ids) {
            super(itemView);
            for (int i = 0; i < ids.length; i++)
                texts[i] = itemView.findViewById(ids[i]);
            this.styler = styler;
        }

        private void bind(View.OnClickListener clickListener, String... values) {
            for (int i = 0; i < texts.length; i++) {
                texts[i].setText(values[i]);
                if (i == 0)
                    styler.applyActionTextColor(texts[i]);
                else
                    styler.applySecondaryText(texts[i]);
            }
            itemView.setOnClickListener(clickListener);
        }
    }

    private static class BlockedViewHolder extends RecyclerView.ViewHolder {
        private final TextView fundNameView;
        private final TextView balanceView;
        private final MaterialButton blockedButton;
        private final ThemeStyler styler;

        private BlockedViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);
            fundNameView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentsellblockeditem_fundname);
            balanceView = itemView.findViewById(R.id.textview_investmentstransferpercenttopercentsellblockeditem_currentbalance);
            blockedButton = itemView.findViewById(R.id.button_investmentstransferpercenttopercentsellblockeditem_blocked);
            this.styler = styler;
        }

        private void bind(BlockedItem item) {
            fundNameView.setText(item.fundName);
            styler.applyActionTextColor(fundNameView);
            balanceView.setText(item.balance);
            styler.applySecondaryText(balanceView);
            styler.applyButtonText(blockedButton);
            blockedButton.setOnClickListener(v -> new AlertDialog.Builder(itemView.getContext())
                    .setTitle(R.string.investmentstransferpercenttopercentsellblockeditem_blockedpopuptitle)
                    .setMessage(item.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show());
            itemView.setOnClickListener(item.clickListener);
        }
    }

    public static class FundItem {
        private final String fundName;
        private final String subtitle;
        private final BigDecimal buyDollarAmount;
        private final String buyDollarAmountLabel;
        private final View.OnClickListener clickListener;

        public FundItem(String fundName, String subtitle, BigDecimal buyDollarAmount, String buyDollarAmountLabel, View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.subtitle = subtitle;
            this.buyDollarAmount = buyDollarAmount;
            this.buyDollarAmountLabel = buyDollarAmountLabel;
            this.clickListener = clickListener;
        }
    }

    public static class InputItem {
        private final String fundName;
        private final String balance;
        private final int sellPercent;
        private final String sellPercentLabel;
        private final View.OnClickListener clickListener;

        public InputItem(String fundName, String balance, int sellPercent, String sellPercentLabel, View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.balance = balance;
            this.sellPercent = sellPercent;
            this.sellPercentLabel = sellPercentLabel;
            this.clickListener = clickListener;
        }
    }

    public static class BlockedItem {
        private final String fundName;
        private final String balance;
        private final String message;
        private final View.OnClickListener clickListener;

        public BlockedItem(String fundName, String balance, String message, View.OnClickListener clickListener) {
            this.fundName = fundName;
            this.balance = balance;
            this.message = message;
            this.clickListener = clickListener;
        }
    }
}
