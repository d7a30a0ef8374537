package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView.Adapter that wraps a MutableList<T> of items to be displayed and provides basic adding and removing
 * of items from the list.
 */
abstract class ItemListAdapter<T>(open val items: MutableList<T>) :
    RecyclerView.Adapter<ItemListAdapter<T>.BaseViewHolder>() {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Each change to items is followed by the matching notify call; changing items directly skips
     * the notification.
     */
    fun add(newItem: T) {
        items.add(newItem)
        // The new item is last, e.g. a list of 3 gets the item at index 3.
        notifyItemInserted(items.size - 1)
    }

    fun insert(newItem: T, position: Int) {
        items.add(position, newItem)
        notifyItemInserted(position)
    }

    fun remove(item: T) {
        // Data items compare by value, so the first equal item is removed; an absent item gives
        // -1, and removeAt then throws.
        val position = items.indexOf(item)
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun addAll(newItems: List<T>, insertPosition: Int) {
        items.addAll(insertPosition, newItems)
        // Notifies newItems.size rows starting at insertPosition, e.g. 2 items at 1 give (1, 2);
        // an empty list notifies nothing.
        notifyItemRangeInserted(insertPosition, newItems.size)
    }

    /**
     * The <T> version of [RecyclerView.ViewHolder], with a [bind] method that shows the held item
     * in the View contained in the ViewHolder.
     */
    abstract inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        abstract fun bind(item: T)
    }
}
