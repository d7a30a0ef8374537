/*
 * Shows a growing list of chart rows, each with an icon, an optional title and subtitle, and a
 * click handler. Callers append rows through addChart, which stores them and notifies the
 * RecyclerView of one insertion at the end. The RecyclerView then calls onCreateViewHolder to
 * inflate a row and onBindViewHolder to fill it from the item at that position. The ThemeStyler
 * given to the constructor is shared by every holder to tint the icon and color the texts.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeStyler;

import com.belsavik.mobilebenefits.nba.R;

import java.util.ArrayList;
import java.util.List;

public class ChartsAdapter extends RecyclerView.Adapter<ChartsAdapter.ChartViewHolder> {
    /**
     * Rows in display order; nothing here removes entries, so the list only grows.
     */
    private final List<ChartItem> items = new ArrayList<>();
    private final ThemeStyler styler;
    
    public ChartsAdapter(ThemeStyler styler) {
        this.styler = styler;
    }
    
    public void addChart(ChartItem chart) {
        items.add(chart);
        // The new item sits at index size - 1, so only that one insertion is reported rather than
        // rebinding every row.
        notifyItemInserted(items.size() - 1);
    }
    
    @NonNull
    @Override
    public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_charts, parent, false);
        return new ChartViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ChartViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    /**
     * Not static, so bind can use the adapter's styler field.
     */
    class ChartViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;
        
        ChartViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.imageview_chart_icon);
            titleView = itemView.findViewById(R.id.textview_chart_title);
            subtitleView = itemView.findViewById(R.id.textview_chart_subtitle);
        }
        
        /**
         * Holders are reused for other positions, so each branch sets visibility both ways;
         * otherwise a title hidden for an earlier row would stay hidden for a row that has one.
         */
        void bind(ChartItem chart) {
            // Set icon
            iconView.setImageResource(chart.iconResId);
            iconView.setContentDescription(chart.contentDescription);
            styler.applyImageTint(iconView);
            
            // Set title
            if (chart.title != null) {
                titleView.setText(chart.title);
                titleView.setVisibility(View.VISIBLE);
                styler.applyActionTextColor(titleView);
            } else {
                titleView.setVisibility(View.GONE);
            }
            
            // Set subtitle
            if (chart.subtitle != null) {
                subtitleView.setText(chart.subtitle);
                subtitleView.setVisibility(View.VISIBLE);
                styler.applyTertiaryText(subtitleView);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            
            // Set click listener
            itemView.setOnClickListener(chart.clickListener);
        }
    }
    
    /**
     * Fields are package-private and read directly by bind; a null title or subtitle hides that
     * text view.
     */
    public static class ChartItem {
        int iconResId;
        String contentDescription;
        String title;
        String subtitle;
        View.OnClickListener clickListener;
        
        public ChartItem(int iconResId, String contentDescription, String title, String subtitle, View.OnClickListener clickListener) {
            this.iconResId = iconResId;
            this.contentDescription = contentDescription;
            this.title = title;
            this.subtitle = subtitle;
            this.clickListener = clickListener;
        }
    }
}
