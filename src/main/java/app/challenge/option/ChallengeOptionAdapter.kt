/*
 * Shows a list of ChallengeOption rows. Each new holder gets a freshly inflated row plus the
 * shared styler and click callback, and each bind passes the item at that position to its holder.
 * Rows with the same title count as one item, and an item has changed when it is no longer equal.
 */
package app.challenge.option

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.core.ThemeStyler
import com.belsavik.mobilebenefits.nba.R
import model.ChallengeOption
import recycler.BaseListAdapter

class ChallengeOptionAdapter(private val colorManager: ThemeStyler, private val onClick: (ChallengeOption) -> Unit) :
    BaseListAdapter<ChallengeOption, OptionViewHolder>(itemCallback) {

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        // When getItem yields null, the holder is not rebound and keeps whatever it last showed.
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // layout params.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_rsachallengeoption, parent, false)
            .run { OptionViewHolder(this, onClick, colorManager) }
    }

    companion object {
        private val itemCallback = object : DiffUtil.ItemCallback<ChallengeOption>() {
            override fun areContentsTheSame(oldItem: ChallengeOption, newItem: ChallengeOption) = oldItem == newItem
            // Keyed on title, so two options with equal titles are treated as the same row in
            // diffs and animations.
            override fun areItemsTheSame(oldItem: ChallengeOption, newItem: ChallengeOption) = oldItem.title() == newItem.title()
        }
    }
}
