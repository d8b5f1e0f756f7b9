/*
 * Holds optional training and scheme names for one selection entry.
 */
package be.meltemex.start2run.ui.trainings.model

data class TrainingDetailSelectionListItem(
    val trainingName: String?,
    val schemeName: String?
)
