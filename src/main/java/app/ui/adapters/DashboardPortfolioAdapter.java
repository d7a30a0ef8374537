/*
 * Shows portfolio rows in a RecyclerView, each with a fund name, a current balance string and a
 * ticker symbol. PortfolioItem values are appended with addItem and removed together with clear.
 * RecyclerView asks for holders through onCreateViewHolder and fills them through
 * onBindViewHolder. Every holder shares the adapter's ThemeStyler, which each bind applies to the
 * text views.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;

import app.core.ThemeStyler;

import java.util.ArrayList;
import java.util.List;

public class DashboardPortfolioAdapter extends RecyclerView.Adapter<DashboardPortfolioAdapter.PortfolioViewHolder> {
    /**
     * Holds the row view and its three text views, found once when the row is inflated and reused
     * for every item bound to it later.
     */
    static class PortfolioViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView fundNameView;
        private final TextView currentBalanceView;
        private final TextView tickerSymbolView;

        private final ThemeStyler styler;

        private PortfolioViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.fundNameView = itemView.findViewById(R.id.textview_investmentsdashboardportfolioitem_fundname);
            this.currentBalanceView = itemView.findViewById(R.id.textview_investmentsdashboardportfolioitem_currentbalance);
            this.tickerSymbolView = itemView.findViewById(R.id.textview_investmentsdashboardportfolioitem_tickersymbol);

            this.styler = styler;
        }

        /**
         * A holder may be rebound to a different item at any time, so each bind resets all three
         * texts, their styles and the row's click listener. A null listener replaces the previous
         * row's listener instead of keeping it.
         */
        private void bind(PortfolioItem item) {
            this.fundNameView.setText(item.fundName);
            this.styler.applyActionTextColor(this.fundNameView);
            this.currentBalanceView.setText(item.currentBalance);
            this.styler.applySecondaryText(this.currentBalanceView);
            this.tickerSymbolView.setText(item.tickerSymbol);
            this.styler.applySecondaryText(this.tickerSymbolView);
            this.itemView.setOnClickListener(item.onClickListener);
        }

        static private void bindItem(PortfolioViewHolder holder, PortfolioItem item) {
            holder.bind(item);
        }
    }


    private final List<PortfolioItem> items;

    private final ThemeStyler styler;


    public DashboardPortfolioAdapter(ThemeStyler styler) {
        this.styler = styler;

        this.items = new ArrayList<>();
    }

    public void addItem(PortfolioItem item) {
        this.items.add(item);
        // Appending keeps the new item at the end, so its position is size minus one. For example,
        // a third add announces position 2.
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void clear() {
        this.items.clear();
        // Removes every row at once; no single position can describe this, so the full data set is
        // marked changed.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(PortfolioViewHolder holder, int position) {
        PortfolioItem item = this.items.get(position);

        PortfolioViewHolder.bindItem(holder, item);
    }

    @Override
    public DashboardPortfolioAdapter.PortfolioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated against the parent without attaching it, because RecyclerView adds
        // the view itself.
        View view = inflater.inflate(R.layout.item_investmentsdashboardportfolio, parent, false);

        return new PortfolioViewHolder(view, this.styler);
    }

    public static class PortfolioItem {
        private final String currentBalance;
        private final String fundName;
        private final String tickerSymbol;
        private final View.OnClickListener onClickListener;

        /**
         * The constructor takes fundName first and currentBalance second, unlike the field order,
         * so callers must follow the parameter list.
         */
        public PortfolioItem(String fundName, String currentBalance, String tickerSymbol, View.OnClickListener onClickListener) {
            this.currentBalance = currentBalance;
            this.fundName = fundName;
            this.tickerSymbol = tickerSymbol;
            this.onClickListener = onClickListener;
        }
    }
}
