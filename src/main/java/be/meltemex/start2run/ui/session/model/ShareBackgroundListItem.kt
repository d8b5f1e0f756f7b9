/*
 * Pairs a background with its selected flag; equality covers both, which the diff callback relies
 * on.
 */
package be.meltemex.start2run.ui.session.model

data class ShareBackgroundListItem(
    val selected: Boolean,
    val background: ShareBackground
)
