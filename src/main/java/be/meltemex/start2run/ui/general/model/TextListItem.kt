package be.meltemex.start2run.ui.general.model

/**
 * A plain line of text shown as a list item.
 */
data class TextListItem(
    val text: String
)
