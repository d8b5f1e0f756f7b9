/*
 * Represents one year option and whether it is checked; the year may be null.
 */
package be.meltemex.start2run.ui.profile.model

data class YearListItem(
    val year: Int?,
    val isChecked: Boolean
)
