/*
 * Pairs a current-user training with whether it is active, for TrainingAdapter rows.
 */
package be.meltemex.start2run.ui.trainings.model

import be.meltemex.start2run.model.TrainingPartialCurrentUser

data class TrainingWrapper(
    val training: TrainingPartialCurrentUser,
    val isActive: Boolean
)
