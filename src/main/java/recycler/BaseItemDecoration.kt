package recycler

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration that draws a divider for each shown row, knowing the rows before and after it.
 */
abstract class BaseItemDecoration : RecyclerView.ItemDecoration() {

    abstract fun drawDivider(c: Canvas, current: RecyclerView.ViewHolder?, previous: RecyclerView.ViewHolder?, next: RecyclerView.ViewHolder?, child: View)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val current = parent.getChildViewHolder(child)
            val position = current.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) continue
            val previous = if (position > 0) parent.findViewHolderForAdapterPosition(position - 1) else null
            val next = if (position < state.itemCount - 1) parent.findViewHolderForAdapterPosition(position + 1) else null
            drawDivider(c, current, previous, next, child)
        }
    }
}
