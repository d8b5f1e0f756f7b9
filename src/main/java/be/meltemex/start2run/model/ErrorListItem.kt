package be.meltemex.start2run.model

/**
 * Error entry shown as a list item, optionally with a retry.
 */

data class ErrorListItem(
    val message: String,
    val canRetry: Boolean = true)
