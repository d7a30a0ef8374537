/*
 * Renders each page of an already opened PdfRenderer into a bitmap when its row is bound, showing
 * one page per row in an ImageView. The page count comes straight from the renderer, and the
 * adapter keeps no bitmaps of its own. Each page is closed before bind returns, because a
 * PdfRenderer allows only one open page at a time.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;

public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PdfPageViewHolder> {

    private final Context context;
    private final PdfRenderer pdfRenderer;

    public PdfPageAdapter(Context context, PdfRenderer pdfRenderer) {
        this.context = context;
        this.pdfRenderer = pdfRenderer;
    }

    @Override
    public PdfPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PdfPageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PdfPageViewHolder holder, int position) {
        // Renders on every bind, so scrolling back to a page renders it again.
        final PdfRenderer.Page page = pdfRenderer.openPage(position);
        final int desiredWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Keeps the page's aspect ratio at full screen width: with a 1080 pixel width and a 612 by
        // 792 page, 1080 * 792 / 612 gives 1397 after integer division.
        final int desiredHeight = (desiredWidth * page.getHeight()) / page.getWidth();
        final Bitmap bitmap =
                Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so it is filled white first; otherwise
        // a page with no background of its own would show through.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        PdfPageViewHolder.getImageView(holder).setImageBitmap(bitmap);
        page.close();
    }

    @Override
    public int getItemCount() {
        return pdfRenderer.getPageCount();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull PdfPageViewHolder holder) {
        // Labels the page 1-based for accessibility: adapter position 0 becomes page 1. It is set
        // each time the row is attached.
        PdfPageViewHolder.getImageView(holder).setContentDescription(context.getString(
                R.string.pdf_itemcontentdescription, holder.getAdapterPosition() + 1));
        super.onViewAttachedToWindow(holder);
    }

    static class PdfPageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        PdfPageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview_pdf);
        }

        static ImageView getImageView(PdfPageViewHolder instance) {
            return instance.imageView;
        }
    }
}
