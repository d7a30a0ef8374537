/*
 * Draws a line of the given color along the bottom edge of each row that has a following row, so
 * the last row gets none. The paint's stroke width, set from height, is the line's thickness.
 */
package app.challenge.option

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.nba.R
import recycler.BaseItemDecoration

class DividerItemDecoration(color: Int, height: Float) : BaseItemDecoration() {
    private val lineHeight = height
    private val paint = Paint()
    init {
        paint.color = color
        paint.strokeWidth = height
    }

    override fun drawDivider(c: Canvas, current: RecyclerView.ViewHolder?, previous: RecyclerView.ViewHolder?, next: RecyclerView.ViewHolder?, child: View) {
        if (next == null) return else {
            // The line starts at the title's left edge, not at the row's
            val ref = child.findViewById<View>(R.id.textview_rsachallengeoption_title)
            // Adding translationY keeps the line attached to the row while it is being moved or
            // animated.
            val y = (child.bottom + child.translationY)
            c.drawLine(ref.left + child.translationX, y, child.right + child.translationX, y, paint)
        }
    }
}
