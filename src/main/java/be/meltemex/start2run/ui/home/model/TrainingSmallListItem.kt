/*
 * Pairs a partial training with whether it is selected in the list.
 */
package be.meltemex.start2run.ui.home.model

import be.meltemex.start2run.model.TrainingPartialCurrentUser

data class TrainingSmallListItem(
    val training: TrainingPartialCurrentUser,
    val isSelected: Boolean
)
