/*
 * Feeds a RecyclerView with two kinds of rows: scanned pages and an add-pages entry.
 * getItemViewType turns each item's ItemType into an integer, onCreateViewHolder maps that integer
 * to a layout and holder, and each holder casts the item to its own subclass when binding. Clicks
 * go to the optional listener, with positions looked up in pageItems at click time. Page items can
 * be written to and read from a Parcel.
 */
package com.belsavik.mobilebenefits.adapter

import app.ui.adapters.ItemListAdapter
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.belsavik.mobilebenefits.nba.R
import app.core.ThemeStyler

/**
 * Provide views to RecyclerView with the data from items list.
 */
class SmartScanPageAdapter(
    private val colorManager: ThemeStyler,
    items: MutableList<PageItem>)
    : ItemListAdapter<SmartScanPageAdapter.PageItem>(items) {

    /**
     * Refers to the same list object passed to the constructor, not a copy.
     */
    var pageItems: List<PageItem> = items
        private set

    /**
     * With no listener set, every click is ignored through the safe calls.
     */
    var listener: PageActionListener? = null

    interface PageActionListener {
        fun onAddPages()
        fun onRemove(position: Int)
        fun onItemClick(position: Int)
    }

    /**
     * value is the RecyclerView view type; each value must have a matching branch in
     * onCreateViewHolder, or that call throws.
     */
    enum class ItemType(val value: Int) {
        DEFAULT_ITEM(0),
        ADD_PAGES_ITEM(1),
    }

    open class PageItem(val type: ItemType)

    inner class DefaultItemHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(item: PageItem) {
            // Only DEFAULT_ITEM rows reach this holder, so the cast holds as long as that type is
            // used only by SmartScanPageItemDefault.
            val item = item as SmartScanPageItemDefault

            itemView.findViewById<AppCompatImageView>(R.id.imageview_smartscanpage_preview).also {
                // The match is exact, so a null or any other MIME type goes through Glide instead.
                if (item.mimeType == "application/pdf") {
                    // placeholder drawable for PDF pages
                    it.setImageResource(2131165274)
                    colorManager.applyAppCompatImageFilter(it)
                } else {
                    // A copy at a tenth of the full size is shown first while the full image
                    // loads.
                    Glide.with(itemView.context)
                        .load(item.uri)
                        .thumbnail(0.1f)
                        .into(it)
                }
            }

            itemView.findViewById<TextView>(R.id.textview_smartscanpage_line1).also {
                it.text = item.fileName
                colorManager.applyPrimaryText(it)
            }

            itemView.findViewById<AppCompatImageView>(R.id.imageview_smartscanpage_remove).also {
                it.setOnClickListener {
                    // indexOf uses data-class equality when clicked, so the position matches the
                    // current list, or is -1 if the item has been removed.
                    listener?.onRemove(pageItems.indexOf(item))
                }
                colorManager.applyAppCompatImageFilter(it)
            }

            itemView.setOnClickListener {
                listener?.onItemClick(pageItems.indexOf(item))
            }
        }
    }

    inner class AddPagesItemHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(item: PageItem) {
            val item = item as SmartScanPageItemAddPage

            itemView.findViewById<AppCompatImageView>(R.id.imageview_smartscanadd_icon).also {
                it.setImageResource(R.drawable.all_adddocument)
                colorManager.applyAppCompatImageFilter(it)
            }

            itemView.findViewById<TextView>(R.id.textview_smartscanadd_text).also {
                it.text = item.title
                colorManager.applyActionTextColor(it)
            }

            itemView.setOnClickListener {
                listener?.onAddPages()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ItemType.DEFAULT_ITEM.value -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_smartscanpage, parent, false)
                DefaultItemHolder(v)
            }
            ItemType.ADD_PAGES_ITEM.value -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_smartscanadd, parent, false)
                AddPagesItemHolder(v)
            }
            else -> {
                // Reached only for a view type that is not one of the two ItemType values.
                throw IllegalStateException("Unknown item type")
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return pageItems[position].type.value
    }

    data class SmartScanPageItemDefault(
        val fileName: String?,
        val mimeType: String?,
        val uri: String,
    ) : PageItem(ItemType.DEFAULT_ITEM), Parcelable {
        /**
         * Fields are read in the order writeToParcel writes them; a null uri is read back as the
         * text "null" through toString.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString().toString(),
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fileName)
            parcel.writeString(mimeType)
            parcel.writeString(uri)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so Android can rebuild the item from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<SmartScanPageItemDefault> {
            override fun createFromParcel(parcel: Parcel): SmartScanPageItemDefault {
                return SmartScanPageItemDefault(parcel)
            }

            override fun newArray(size: Int): Array<SmartScanPageItemDefault?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SmartScanPageItemAddPage(val title: String) : PageItem(ItemType.ADD_PAGES_ITEM)
}
