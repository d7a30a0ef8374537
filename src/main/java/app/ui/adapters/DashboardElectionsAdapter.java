/*
 * Shows fund election rows in a RecyclerView, each with a fund name, the current election text and
 * a ticker symbol. Callers build ElectionItem values and append them with addItem, or remove them
 * all with clear. RecyclerView then reads getItemCount, creates holders through onCreateViewHolder
 * and fills them through onBindViewHolder. The one ThemeStyler given to the adapter is passed to
 * every holder it creates, and each bind applies it to the row's text views.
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

public class DashboardElectionsAdapter extends RecyclerView.Adapter<DashboardElectionsAdapter.ElectionViewHolder> {
    /**
     * Looks up the three text views once per inflated row, so binding a recycled row only sets
     * text, styles and the click listener.
     */
    static class ElectionViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView fundNameView;
        private final TextView currentElectionView;
        private final TextView tickerSymbolView;

        private final ThemeStyler styler;

        private ElectionViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.fundNameView = itemView.findViewById(R.id.textview_investmentsdashboardelectionsitem_fundname);
            this.currentElectionView = itemView.findViewById(R.id.textview_investmentsdashboardelectionsitem_currentelection);
            this.tickerSymbolView = itemView.findViewById(R.id.textview_investmentsdashboardelectionsitem_tickersymbol);

            this.styler = styler;
        }

        /**
         * Every field is rewritten on each bind because RecyclerView reuses holders. Setting the
         * item's listener, even a null one, replaces whatever listener this holder's earlier row
         * left behind.
         */
        private void bind(ElectionItem item) {
            this.fundNameView.setText(item.fundName);
            this.styler.applyActionTextColor(this.fundNameView);
            this.currentElectionView.setText(item.currentElection);
            this.styler.applySecondaryText(this.currentElectionView);
            this.tickerSymbolView.setText(item.tickerSymbol);
            this.styler.applySecondaryText(this.tickerSymbolView);
            this.itemView.setOnClickListener(item.onClickListener);
        }

        static private void bindItem(ElectionViewHolder holder, ElectionItem item) {
            holder.bind(item);
        }
    }


    private final List<ElectionItem> items;

    private final ThemeStyler styler;


    public DashboardElectionsAdapter(ThemeStyler styler) {
        this.styler = styler;

        this.items = new ArrayList<>();
    }

    public void addItem(ElectionItem item) {
        this.items.add(item);
        // The new item is always last, so its index is size minus one: the first add to an empty
        // list announces index 0. Reporting just that index lets RecyclerView insert one row
        // instead of rebuilding the whole list.
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void clear() {
        this.items.clear();
        // Once every item is gone there are no single positions to report, so the whole data set
        // is marked changed.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ElectionViewHolder holder, int position) {
        ElectionItem item = this.items.get(position);

        ElectionViewHolder.bindItem(holder, item);
    }

    @Override
    public DashboardElectionsAdapter.ElectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's size parameters resolve against it.
        View view = inflater.inflate(R.layout.item_investmentsdashboardelections, parent, false);

        return new ElectionViewHolder(view, this.styler);
    }

    public static class ElectionItem {
        private final String fundName;
        private final String currentElection;
        private final String tickerSymbol;
        private final View.OnClickListener onClickListener;

        /**
         * Arguments are stored unchanged; each one is read only at bind time, so a null text or
         * listener reaches the views as it is.
         */
        public ElectionItem(String fundName, String currentElection, String tickerSymbol, View.OnClickListener onClickListener) {
            this.fundName = fundName;
            this.currentElection = currentElection;
            this.tickerSymbol = tickerSymbol;
            this.onClickListener = onClickListener;
        }

    }
}
