/*
 * Fills one option row. Theme styling, text, icon and click handling are all set again on every
 * bind, since the holder is reused for other items.
 */
package app.challenge.option

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.ThemeStyler
import com.belsavik.mobilebenefits.nba.R
import model.ChallengeOption
import recycler.BaseViewHolder

class OptionViewHolder(view: View, private val onClick: (ChallengeOption) -> Unit, private val colorManager: ThemeStyler) :
    BaseViewHolder<ChallengeOption>(view) {
    private val titleView: TextView = view.findViewById(R.id.textview_rsachallengeoption_title)
    private val subtitleView: TextView = view.findViewById(R.id.textview_rsachallengeoption_subtitle)
    private val iconView: ImageView = view.findViewById(R.id.imageview_rsachallengeoption_icon)

    fun bind(item: ChallengeOption) {
        // Colors are applied on each bind, not once in the constructor.
        colorManager.applyActionTextColor(titleView)
        colorManager.applyTertiaryText(subtitleView)
        colorManager.applyImageTint(iconView)

        titleView.text = item.title()
        subtitleView.text = item.subtitle()
        // An empty subtitle is GONE, so it takes no space. Setting visibility both ways makes a
        // recycled row that hid it show it again.
        subtitleView.visibility = if (item.subtitle().isNotEmpty()) View.VISIBLE else View.GONE
        iconView.setImageResource(item.icon())
        // The listener is replaced on each bind so a click reports the item bound now, not an
        // earlier one.
        itemView.setOnClickListener { onClick.invoke(item) }
    }
}
