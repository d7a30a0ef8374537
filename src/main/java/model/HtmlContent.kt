package model

import java.io.Serializable

data class HtmlContent(val title: String?, val content: String?) : Serializable
