/*
 * Shows a list of quick links, each row an icon with a label that runs the link's own click
 * listener when tapped. Callers append QuickLink values with addItem, and each addition is
 * reported to the RecyclerView as a single insertion. onCreateViewHolder inflates the quick link
 * row and passes it the adapter's ThemeStyler. onBindViewHolder hands the link at that position to
 * the holder, which sets the icon, content description and label, styles them, and attaches the
 * listener to the whole row.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;

import app.core.ThemeStyler;

import java.util.ArrayList;
import java.util.List;

public class QuickLinksAdapter extends RecyclerView.Adapter<QuickLinksAdapter.QuickLinkViewHolder> {

    /**
     * Keeps the row root so the link's listener covers the whole row, not just the icon or the
     * label.
     */
    static class QuickLinkViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        private final ImageView imageView;
        private final TextView labelText;
        private final ThemeStyler styler;

        private QuickLinkViewHolder(View root, ThemeStyler styler) {
            super(root);
            this.root = root;
            this.imageView = root.findViewById(R.id.imageview_quicklinks);
            this.labelText = root.findViewById(R.id.textview_quicklinks);
            this.styler = styler;
        }

        /**
         * The icon gets the link's content description so screen readers can name it; the listener
         * is set on every bind, replacing the one from any item the recycled row showed before.
         */
        private void bind(QuickLink item) {
            imageView.setImageResource(QuickLink.getIconResId(item));
            imageView.setContentDescription(QuickLink.getContentDescription(item));
            styler.styleImage(imageView);
            labelText.setText(QuickLink.getLabel(item));
            styler.stylePrimaryText(labelText);
            root.setOnClickListener(QuickLink.getClickListener(item));
        }

        /**
         * Static route onBindViewHolder uses; it only calls bind.
         */
        static void bindHolder(QuickLinkViewHolder instance, QuickLink item) {
            instance.bind(item);
        }
    }

    /**
     * Immutable data for one link; the holder reads it only through the static getters below.
     */
    public static class QuickLink {

        /**
         * Android drawable resource id passed straight to ImageView.setImageResource.
         */
        private final int iconResId;
        private final String contentDescription;
        private final String label;
        private final View.OnClickListener clickListener;

        public QuickLink(int iconResId,
                         String contentDescription,
                         String label,
                         View.OnClickListener clickListener) {
            this.iconResId = iconResId;
            this.contentDescription = contentDescription;
            this.label = label;
            this.clickListener = clickListener;
        }

        static String getContentDescription(QuickLink instance) {
            return instance.contentDescription;
        }

        static int getIconResId(QuickLink instance) {
            return instance.iconResId;
        }

        static String getLabel(QuickLink instance) {
            return instance.label;
        }

        static View.OnClickListener getClickListener(QuickLink instance) {
            return instance.clickListener;
        }
    }

    /**
     * Starts empty and grows only through addItem.
     */
    private final ThemeStyler styler;
    private final List<QuickLink> items;

    public QuickLinksAdapter(ThemeStyler styler) {
        this.styler = styler;
        this.items = new ArrayList<>();
    }

    public void addItem(QuickLink item) {
        items.add(item);
        // The new link is last, so its position is size minus one: the first link added is
        // reported at position 0.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void onBindViewHolder(QuickLinkViewHolder holder, int position) {
        // The position is below getItemCount, so items.get finds a link as long as items are added
        // only through addItem.
        QuickLinkViewHolder.bindHolder(holder, items.get(position));
    }

    @Override
    public QuickLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_quicklinks, parent, false);
        return new QuickLinkViewHolder(root, styler);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
