package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.nba.R
import model.ItemState

/**
 * Page indicator of the highlights pager: one dot per page, the selected one fully opaque.
 */
class IndicatorAdapter : ListAdapter<ItemState, IndicatorAdapter.ViewHolder>(itemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_highlight_indicator, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val state = getItem(position)
        holder.itemView.isSelected = state.selected
        holder.itemView.alpha = if (state.selected) 1f else 0.3f
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private val itemCallback = object : DiffUtil.ItemCallback<ItemState>() {
            override fun areItemsTheSame(oldItem: ItemState, newItem: ItemState) = oldItem.index == newItem.index
            override fun areContentsTheSame(oldItem: ItemState, newItem: ItemState) = oldItem == newItem
        }
    }
}
