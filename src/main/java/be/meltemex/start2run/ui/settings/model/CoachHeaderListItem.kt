/*
 * Title and description pair; data class equality makes equal pairs match.
 */
package be.meltemex.start2run.ui.settings.model

data class CoachHeaderListItem(val title: String, val description: String)
