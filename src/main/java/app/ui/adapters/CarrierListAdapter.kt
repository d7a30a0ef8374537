package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeStyler
import com.belsavik.mobilebenefits.nba.R

/**
 * Adapter for the Carrier field of the SmartScan: a [RecyclerView] list of carriers that lets the user
 * select the carrier.
 */
class CarrierListAdapter(
    private val colorManager: ThemeStyler,
    override val items: MutableList<CarrierListAdapter.CarrierItem>
) : ItemListAdapter<CarrierListAdapter.CarrierItem>(items) {

    /**
     * There are three carrier view items: The default, which can be used to show a carrier,
     * no carrier, which displays text, and the header. To draw these views, each has its own extension of
     * [BaseViewHolder], and each is associated with a viewType defined in [CarrierItemType].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType is the id returned by getItemViewType, so every CarrierItemType needs a branch
        // here; any other id throws.
        return when {
            viewType == CarrierItemType.DEFAULT.id -> {
                CarrierHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_smartscancarrier, parent,  false))
            }
            viewType == CarrierItemType.NO_CARRIER.id -> {
                // No carrier reuses the carrier row layout; only the bound text and the holder
                // class differ.
                NoCarrierHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_smartscancarrier, parent, false))
            }
            viewType == CarrierItemType.HEADER.id -> {
                HeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_smartscancarrierheader, parent, false))
            }
            else -> {
                throw IllegalStateException("Unknown carrier item view type id")
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This id is the viewType passed to onCreateViewHolder and keys holder recycling, so ids
        // must stay distinct across CarrierItemType.
        return items[position].type.id
    }

    inner class CarrierHolder(itemView: View): BaseViewHolder(itemView) {
        override fun bind(item: CarrierItem) {
            // The cast expects every DEFAULT item to be a CarrierItemDefault; a plain CarrierItem
            // built with type DEFAULT throws ClassCastException here.
            item as CarrierItemDefault
            itemView.findViewById<TextView>(R.id.textview_smartscancarrier_name).apply {
                text = item.name
            }
            // Holders are recycled, so the listener is set again on every bind to call the current
            // item's callback.
            itemView.setOnClickListener {
                item.callback.invoke()
            }
        }
    }

    inner class NoCarrierHolder(itemView: View): BaseViewHolder(itemView) {
        override fun bind(item: CarrierItem) {
            item as CarrierItemNoCarrier
            itemView.findViewById<TextView>(R.id.textview_smartscancarrier_name).apply {
                text = item.label
            }
            itemView.setOnClickListener {
                item.callback.invoke()
            }
        }
    }

    inner class HeaderHolder(itemView: View): BaseViewHolder(itemView) {
        override fun bind(item: CarrierItem) {
            // Headers get no click listener, and only headers are styled through colorManager.
            item as CarrierItemHeader
            itemView.findViewById<TextView>(R.id.textview_smartscancarrierheader_title).apply {
                text = item.label
                colorManager.applyCardHeader(this)
            }
        }
    }

    /**
     * The three possible values of a [CarrierItem].
     */
    enum class CarrierItemType(val id: Int) {
        /**
         * These ids are the RecyclerView view types; renumbering is safe only while they stay
         * unique.
         */
        DEFAULT(0),
        NO_CARRIER(1),
        HEADER(id = 2)
    }

    /**
     * The data needed to display the default carrier view
     *
     * [name]: The carrier name displayed to the user.
     *
     * [callback]: What to do if the user clicks the item.
     */
    data class CarrierItemDefault(
        val name: String,
        val callback: () -> Unit
    ): CarrierItem(type = CarrierItemType.DEFAULT)

    /**
     * The data needed to display the no carrier view
     *
     * [label]: A textual value displayed to indicate this represents carrier not found.
     *
     * [callback]: What to do if the user clicks the item.
     */
    data class CarrierItemNoCarrier(
        val label: String,
        val callback: () -> Unit
    ): CarrierItem(type = CarrierItemType.NO_CARRIER)

    /**
     * The data needed to display the carrier header view.
     *
     * [label]: The section header.
     */
    data class CarrierItemHeader(val label: String): CarrierItem(type = CarrierItemType.HEADER)

    /**
     * Representation of the possible carrier items.
     *
     * [type]: The item type, as defined by [CarrierItemType].
     *
     * Variables defined by the extenders of [CarrierItem] are specific to those item types.
     * The Holders use an "as" keyword to cast the item to the type they draw.
     */
    open class CarrierItem(val type: CarrierItemType)
}
