package recycler

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * List adapter whose items of type [T] are shown by [BaseViewHolder]s and diffed with [itemCallback].
 */
abstract class BaseListAdapter<T, VH : BaseViewHolder<T>>(itemCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, VH>(itemCallback)
