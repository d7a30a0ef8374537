package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder of a [BaseListAdapter] showing items of type [T].
 */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view)
