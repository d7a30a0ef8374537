/*
 * Shows receipts grouped under headers as a RecyclerView of header, image and PDF rows. Callers
 * append HeaderItem and ReceiptItem entries in display order. getItemViewType picks a header by
 * class, then a PDF or image row from the receipt's MIME type, and onCreateViewHolder inflates the
 * matching layout. Every holder extends ReceiptViewHolder, so onBindViewHolder calls bind without
 * knowing the kind. Receipt holders check the receipt's URI before use. Image holders fetch the
 * thumbnail with auth headers once a token check supplies the tokens.
 */
package app.ui.adapters;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DistilProtection;
import app.core.ThemeStyler;
import app.format.AuthUrlResolver;
import app.format.DistilChecks;

import com.bumptech.glide.Glide;
import com.belsavik.mobilebenefits.nba.R;

import java.util.ArrayList;

public class ReceiptOrganizerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view types only need to be distinct; getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_IMAGE = 1;
    private static final int VIEW_TYPE_PDF = 2;

    /**
     * Typed as Object, but bind casts each entry to ReceiptOrganizerItem and getItemViewType casts
     * non-headers to ReceiptItem, so only HeaderItem and ReceiptItem entries work.
     */
    private final ArrayList<Object> items;

    private final ThemeStyler styler;

    public ReceiptOrganizerAdapter(ThemeStyler styler) {
        this.styler = styler;
        items = new ArrayList<>();
    }

    /**
     * Appends at the end, so a header must be added before the receipts meant to follow it.
     */
    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * True only for a HeaderItem at that position; a ReceiptItem gives false.
     */
    public boolean isHeader(int position) {
        return items.get(position) instanceof HeaderItem;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The MIME test is exact: "application/pdf" gives a PDF row, while "application/PDF",
        // "image/jpeg" or null all give an image row.
        if (isHeader(position)) return VIEW_TYPE_HEADER;
        return "application/pdf".equals(ReceiptItem.getMimeType(((ReceiptItem) items.get(position)))) ? VIEW_TYPE_PDF : VIEW_TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReceiptViewHolder) holder).bind(((ReceiptOrganizerItem) items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case returns, so control reaches the throw below only for a view type outside the
        // three constants.
        switch(viewType) {

            case VIEW_TYPE_HEADER: {
                return new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receiptorganizerheader, parent, false),
                        styler
                );
            }

            case VIEW_TYPE_IMAGE: {
                return new ImageViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receiptorganizerimage, parent, false)
                );
            }

            case VIEW_TYPE_PDF: {
                return new PdfViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receiptorganizerpdf, parent, false)
                );
            }

        }
        throw new IllegalArgumentException("Unknown view type");
    }

    /**
     * Common base that lets onBindViewHolder call bind through one cast; each subclass casts the
     * item to the type it expects.
     */
    abstract static class ReceiptViewHolder extends RecyclerView.ViewHolder {
        public ReceiptViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(ReceiptOrganizerAdapter.ReceiptOrganizerItem item);
    }

    /**
     * The inflated header layout's root view is itself the TextView, because bind casts itemView
     * directly.
     */
    static class HeaderViewHolder extends ReceiptViewHolder {

        private final ThemeStyler styler;

        HeaderViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);
            this.styler = styler;
        }

        @Override
        void bind(ReceiptOrganizerItem item) {
            final HeaderItem headerItem = (HeaderItem) item;
            styler.applyPrimaryText((TextView) itemView);
            ((TextView) itemView).setText(HeaderItem.getTitle(headerItem));
        }
    }

    /**
     * Shows only the used icon and the label; unlike the image row, it loads no thumbnail.
     */
    static class PdfViewHolder extends ReceiptViewHolder {

        private final ImageView usedReceiptIcon;

        private final TextView labelView;

        PdfViewHolder(View itemView) {
            super(itemView);
            usedReceiptIcon = itemView.findViewById(R.id.imageview_receiptorganizeritem_usedreceipt);
            labelView = itemView.findViewById(R.id.textview_receiptorganizeritem_label);
        }

        /**
         * Calls the item's listener without a null check, so every ReceiptItem needs a non-null
         * listener.
         */
        private static void onItemClick(ReceiptItem receiptItem, View ignoredView) {
            ReceiptItem.getListener(receiptItem).onClick();
        }

        @Override
        void bind(ReceiptOrganizerItem item) {
            final ReceiptItem receiptItem = (ReceiptItem) item;

            // The URI is checked before any view is touched, so a receipt that fails the check
            // throws and its row is never filled.
            validateReceipt(receiptItem);

            usedReceiptIcon.setVisibility(ReceiptItem.isUsed(receiptItem) ? View.VISIBLE : View.GONE);

            labelView.setText(ReceiptItem.getLabel(receiptItem));
            // TextUtils.isEmpty treats null and "" alike, so a missing label hides the view
            // instead of leaving an empty gap.
            labelView.setVisibility(TextUtils.isEmpty(ReceiptItem.getLabel(receiptItem)) ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(view -> onItemClick(receiptItem, view));
        }
    }

    /**
     * Image rows add a thumbnail, loaded over the network, to the used icon and label of the PDF
     * row.
     */
    static class ImageViewHolder extends ReceiptViewHolder {

        private final ImageView thumbnailView;
        private final ImageView usedReceiptIcon;

        private final TextView labelView;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.imageview_receiptorganizeritem_thumbnail);
            usedReceiptIcon = itemView.findViewById(R.id.imageview_receiptorganizeritem_usedreceipt);
            labelView = itemView.findViewById(R.id.textview_receiptorganizeritem_label);
        }

        /**
         * Called from the token check's callback. When the third flag is set, the view is cleared
         * of any pending request and image, so a reused row does not keep a previous thumbnail.
         * Otherwise the tokens become request headers for the receipt's URI.
         */
        private void loadThumbnail(ReceiptItem receiptItem, String accessToken, String distilProtectionToken, boolean isAttackerSuspected) {
            if (isAttackerSuspected) {
                Glide.with(itemView.getContext()).clear(thumbnailView);
            } else {
                final com.bumptech.glide.load.model.LazyHeaders.Builder headers = AuthUrlResolver.buildHeaders(itemView.getContext(), accessToken,
                        distilProtectionToken);
                final com.bumptech.glide.load.model.GlideUrl glideUrl = new com.bumptech.glide.load.model.GlideUrl(
                        ReceiptItem.getUri(receiptItem).toString(),
                        headers.build());
                // The disk cache is turned off, so each thumbnail is fetched again rather than
                // stored on disk, and it is centre-cropped to fill the view.
                Glide.with(itemView.getContext())
                        .load(glideUrl)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(thumbnailView);
            }
        }

        private static void onItemClick(ReceiptItem receiptItem, View ignoredView) {
            ReceiptItem.getListener(receiptItem).onClick();
        }

        @Override
        void bind(ReceiptOrganizerItem item) {
            final ReceiptItem receiptItem = (ReceiptItem) item;

            // Validation comes before the token check, so a URI that fails it never reaches
            // loadThumbnail.
            validateReceipt(receiptItem);

            // A protection object is taken from the row's context, and the check calls back into
            // loadThumbnail with the tokens and flag it produces; the icon, label and click setup
            // below do not depend on that callback.
            final DistilProtection distilProtection = DistilProtection.fromContext(itemView.getContext());
            DistilChecks.checkTokenProtection(itemView.getContext(), distilProtection,
                    (accessToken, distilProtectionToken, isAttackerSuspected) -> this.loadThumbnail(receiptItem, accessToken, distilProtectionToken, isAttackerSuspected));

            usedReceiptIcon.setVisibility(ReceiptItem.isUsed(receiptItem) ? View.VISIBLE : View.GONE);

            labelView.setText(ReceiptItem.getLabel(receiptItem));
            labelView.setVisibility(TextUtils.isEmpty(ReceiptItem.getLabel(receiptItem)) ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(view -> onItemClick(receiptItem, view));
        }
    }

    /**
     * Takes no arguments, so each receipt's listener identifies its receipt by what it captures.
     */
    public interface OnReceiptClickListener {
        void onClick();
    }

    /**
     * Empty common type that lets headers and receipts share one list and one bind signature.
     */
    public static class ReceiptOrganizerItem {}

    public static class HeaderItem extends ReceiptOrganizerItem {

        private final String title;

        public HeaderItem(String title) {
            this.title = title;
        }

        static String getTitle(HeaderItem headerItem) {
            return headerItem.title;
        }
    }

    /**
     * Immutable receipt data. The holders read it through package-private static accessors, and
     * the URI must pass validateUri before a row is shown.
     */
    public static class ReceiptItem extends ReceiptOrganizerItem {
        private final Uri uri;
        private final OnReceiptClickListener listener;
        private final boolean used;
        private final String label;
        /**
         * Used only by getItemViewType to choose between a PDF row and an image row.
         */
        private final String mimeType;

        public ReceiptItem(Uri uri, OnReceiptClickListener listener, boolean used, String label, String mimeType) {
            this.uri = uri;
            this.listener = listener;
            this.used = used;
            this.label = label;
            this.mimeType = mimeType;
        }

        static OnReceiptClickListener getListener(ReceiptItem receiptItem) {
            return receiptItem.listener;
        }

        static String getLabel(ReceiptItem receiptItem) {
            return receiptItem.label;
        }

        static Uri getUri(ReceiptItem receiptItem) {
            return receiptItem.uri;
        }

        static boolean isUsed(ReceiptItem receiptItem) {
            return receiptItem.used;
        }

        static String getMimeType(ReceiptItem receiptItem) {
            return receiptItem.mimeType;
        }
    }

    /**
     * Throws for a null URI, and then for any scheme other than exactly "https", so "http",
     * "HTTPS" or a relative URI with no scheme are all rejected.
     */
    private static void validateUri(ReceiptItem receiptItem) {
        com.bumptech.glide.util.Preconditions.checkNotNull(ReceiptItem.getUri(receiptItem),
                "Uri\u00a0must\u00a0not\u00a0be\u00a0null");

        com.bumptech.glide.util.Preconditions.checkArgument("https".equals(ReceiptItem.getUri(receiptItem).getScheme()),
                "only https connections are permitted");
    }

    /**
     * The check both receipt holders call; it currently consists of the URI check.
     */
    static void validateReceipt(ReceiptItem receiptItem) {
        validateUri(receiptItem);
    }
}
