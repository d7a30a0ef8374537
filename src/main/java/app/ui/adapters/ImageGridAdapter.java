/*
 * Fills a GridView with square image cells that Glide loads from a list of camera roll items. On
 * first use, getView creates an ImageView sized to the grid's column width with a fixed background
 * color. Otherwise it reuses the recycled view after clearing its bitmap. It then starts a Glide
 * load of the item's source into that view.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belsavik.mobilebenefits.nba.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<CameraRollItem> items;

    public ImageGridAdapter(Context context, List<CameraRollItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            imageView = new ImageView(context);

            // Assumes the parent is a GridView; width and height both take the column width, so
            // every cell is square.
            int size = measureColumnWidth((GridView)parent);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));

            int backColor = parent.getContext().getColor(R.color.cameraroll_itembackground);
            imageView.setBackgroundColor(backColor);
        } else {
            imageView = (ImageView)convertView;
            // Clears the old picture so a recycled cell does not show another item's image while
            // the new load is pending.
            imageView.setImageBitmap(null);
        }

        CameraRollItem nextItem = items.get(position);
        Glide.with(imageView).load(nextItem.getSource()).into(imageView);

        return imageView;
    }

    private int measureColumnWidth(GridView grid) {
        return grid.getColumnWidth();
    }
}
