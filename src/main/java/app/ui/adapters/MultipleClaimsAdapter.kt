/*
 * Shows a list of claims in two forms: active rows, tinted through ThemeStyler and clickable, and
 * disabled rows that show the same four fields without styling or a click listener.
 * getItemViewType returns each item's ClaimItemType id. onCreateViewHolder maps that id to a
 * holder class, and the inherited onBindViewHolder hands the item at that position to the holder's
 * bind, which casts it to the matching data class. Both forms inflate the same row layout.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.ThemeStyler
import com.belsavik.mobilebenefits.nba.R

class MultipleClaimsAdapter(
    private val colorManager: ThemeStyler,
    override val items: MutableList<MultipleClaimsAdapter.ClaimItem>
) : ItemListAdapter<MultipleClaimsAdapter.ClaimItem>(items) {

    /**
     * The viewType comes from getItemViewType, so it is always one of the ClaimItemType ids; any
     * other id throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when {
            viewType == ClaimItemType.ACTIVE_ITEM.id -> {
                ActiveClaimHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_smartscanmultipleclaimsitem,
                        parent,
                        false
                    )
                )
            }
            viewType == ClaimItemType.DISABLED_ITEM.id -> {
                DisabledClaimHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_smartscanmultipleclaimsitem,
                        parent,
                        false
                    )
                )
            }
            else -> throw IllegalStateException("Unknown item type")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.id
    }

    inner class ActiveClaimHolder(itemView: View): BaseViewHolder(itemView) {
        override fun bind(item: ClaimItem) {
            // The cast trusts that type matches the subclass, so a bare ClaimItem built with
            // ACTIVE_ITEM would throw ClassCastException here.
            item as SmartScanMultipleItemActive
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_number).apply {
                text = item.claim
                // Only the claim number gets the action text colour; carrier, date and value get
                // primary text colour.
                colorManager.applyActionTextColor(this)
            }
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_carrier).apply {
                text = item.carrier
                colorManager.applyPrimaryText(this)
            }
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_date).apply {
                // Null fields are passed straight to the TextView, which shows them as empty text.
                text = item.date
                colorManager.applyPrimaryText(this)
            }
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_value).apply {
                text = item.value
                colorManager.applyPrimaryText(this)
            }
            // The listener is set again on every bind, so a recycled row runs the callback of the
            // item it now shows.
            itemView.setOnClickListener {
                item.callback.invoke()
            }
        }
    }

    /**
     * Sets no colours and no listener, so the text keeps the layout's own styling and the row does
     * nothing on click.
     */
    inner class DisabledClaimHolder(itemView: View): BaseViewHolder(itemView) {
        override fun bind(item: ClaimItem) {
            item as SmartScanMultipleItemDisabled
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_number).apply {
                text = item.claim
            }
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_carrier).apply {
                text = item.carrier
            }
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_date).apply {
                text = item.date
            }
            itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_value).apply {
                text = item.value
            }
        }
    }


    /**
     * The ids are what getItemViewType returns and onCreateViewHolder matches, so they must stay
     * distinct.
     */
    enum class ClaimItemType(val id: Int) {
        ACTIVE_ITEM(0),
        DISABLED_ITEM(1)
    }

    open class ClaimItem(val type: ClaimItemType)

    data class SmartScanMultipleItemActive(
        val claim: String?,
        val date: String?,
        val carrier: String?,
        val value: String?,
        val callback: () -> Unit
    ): ClaimItem(type = ClaimItemType.ACTIVE_ITEM)

    data class SmartScanMultipleItemDisabled(
        val claim: String?,
        val date: String?,
        val carrier: String?,
        val value: String?,
    ): ClaimItem(type = ClaimItemType.DISABLED_ITEM)

}
