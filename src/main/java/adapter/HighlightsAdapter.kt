package adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeStyler
import com.belsavik.mobilebenefits.nba.R
import com.google.android.material.button.MaterialButton
import display.HighlightViewItem

/**
 * Pages of the highlights pager: a title, the HTML content and a button that moves on (or finishes on the last page).
 */
class HighlightsAdapter(private val colorManager: ThemeStyler, private val onItemShown: (HighlightViewItem) -> Unit) :
    ListAdapter<HighlightViewItem, HighlightsAdapter.ViewHolder>(itemCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_highlight, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.textview_highlight_title)
        private val contentView: TextView = view.findViewById(R.id.textview_highlight_content)
        private val nextButton: MaterialButton = view.findViewById(R.id.button_highlight_next)

        fun bind(item: HighlightViewItem) {
            colorManager.applyCardHeader(titleView)
            colorManager.applyPrimaryText(contentView)
            colorManager.applyLinkText(contentView)
            colorManager.applyRaisedButton(nextButton)

            titleView.text = item.content.title
            contentView.text = HtmlCompat.fromHtml(item.content.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            contentView.movementMethod = LinkMovementMethod.getInstance()
            nextButton.setText(if (item.isFinal) R.string.highlights_done else R.string.highlights_next)
            nextButton.setOnClickListener { onItemShown(item) }
        }
    }

    companion object {
        private val itemCallback = object : DiffUtil.ItemCallback<HighlightViewItem>() {
            override fun areItemsTheSame(oldItem: HighlightViewItem, newItem: HighlightViewItem) = oldItem.content == newItem.content
            override fun areContentsTheSame(oldItem: HighlightViewItem, newItem: HighlightViewItem) = oldItem == newItem
        }
    }
}
