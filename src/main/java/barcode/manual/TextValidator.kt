package barcode.manual

object TextValidator {
    fun exceedsCharacterLimit(text: String, limit: Int): Boolean = text.length > limit
}
