package display

import highlights.Highlight
import java.io.Serializable
import model.HtmlContent

data class HighlightViewItem(val content: HtmlContent, var url: String?, val isFinal: Boolean) : Serializable {

    companion object {
        fun fromHighlights(highlights: List<Highlight>): List<HighlightViewItem> =
            highlights.mapIndexed { index, highlight ->
                HighlightViewItem(HtmlContent(highlight.title, highlight.content), highlight.url, index == highlights.lastIndex)
            }
    }
}
