/*
 * Renders a mixed list of summary rows: section headers, label/value rows with an optional warning
 * icon, and action buttons. Each item carries a SummaryItemType, and getItemViewType reports that
 * type's id. onCreateViewHolder maps the id to one of three layouts and the matching view holder.
 * Each holder's bind then casts the item back to its concrete class, so a type id and its item
 * subclass must always stay paired or the cast fails. Every holder styles its views through the
 * shared colorManager.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.ThemeStyler
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.nba.R

class SmartScanSummaryAdapter(
    private val colorManager: ThemeStyler,
    override val items: MutableList<SmartScanSummaryAdapter.SummaryItem>
) : ItemListAdapter<SmartScanSummaryAdapter.SummaryItem>(items) {

    /**
     * The header layout's root view is itself the TextView, so the holder casts itemView directly
     * instead of looking up a child view.
     */
    inner class HeaderItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(item: SummaryItem) {
            val headerItem = item as SmartScanSummaryItemHeader

            (itemView as TextView).text = headerItem.label
            colorManager.applyCardHeader(itemView as TextView)
        }
    }

    inner class DefaultItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(item: SummaryItem) {
            val defaultItem = item as SmartScanSummaryItemDefault

            val labelView = itemView.findViewById<TextView>(R.id.textview_smartscansummaryitem_label)
            labelView.text = defaultItem.label
            colorManager.applyPrimaryText(labelView)

            val valueView = itemView.findViewById<TextView>(R.id.textview_smartscansummaryitem_value)
            // The value is nullable, and a null value leaves the value TextView showing empty
            // text.
            valueView.text = defaultItem.value
            colorManager.applyPrimaryText(valueView)

            val warningView = itemView.findViewById<ImageView>(R.id.imageview_smartscansummaryitem_icon)
            // Visibility is set in both directions because a view can be bound again for a
            // different item. GONE means rows without a warning reserve no space for the icon.
            warningView.visibility = if (defaultItem.isWarning) View.VISIBLE else View.GONE
        }
    }

    inner class ButtonItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(item: SummaryItem) {
            val buttonItem = item as SmartScanSummaryItemButton
            (itemView as MaterialButton).text = buttonItem.label
            colorManager.applyButtonText(itemView as MaterialButton)
            // Setting the listener on every bind replaces any listener left from an item
            // previously bound to this view.
            itemView.setOnClickListener { buttonItem.callback() }
        }
    }

    /**
     * The type is fixed by each subclass's constructor call, and it alone decides which holder and
     * layout the item gets.
     */
    open class SummaryItem(val type: SummaryItemType)
    data class SmartScanSummaryItemHeader(val label: String) : SummaryItem(SummaryItemType.HEADER)
    data class SmartScanSummaryItemDefault(val label: String, val value: String?, val isWarning: Boolean) :
        SummaryItem(SummaryItemType.DEFAULT)

    data class SmartScanSummaryItemButton(val label: String, val callback: () -> Unit) :
        SummaryItem(SummaryItemType.BUTTON)

    /**
     * These ids are the view type integers and must stay distinct, since onCreateViewHolder
     * switches on them.
     */
    enum class SummaryItemType(val id: Int) {
        HEADER(0),
        DEFAULT(1),
        BUTTON(2)
    }

    /**
     * For example, a SmartScanSummaryItemButton reports id 2, so this branch inflates the button
     * layout and returns a ButtonItemViewHolder. Any id other than 0, 1 or 2 throws
     * IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        SummaryItemType.HEADER.id -> {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_smartscansummaryheader, parent, false)
            HeaderItemViewHolder(view)
        }
        SummaryItemType.DEFAULT.id -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_smartscansummaryitem, parent, false)
            DefaultItemViewHolder(view)
        }
        SummaryItemType.BUTTON.id -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_smartscansummarybutton, parent, false)
            ButtonItemViewHolder(view)
        }
        else -> throw IllegalStateException("Unknown summary item view type id")
    }

    override fun getItemViewType(position: Int) = items[position].type.id
}
