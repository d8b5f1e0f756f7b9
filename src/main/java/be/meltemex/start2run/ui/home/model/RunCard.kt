/*
 * Models the home run cards as either a free run card or a training card carrying its load state.
 * Each subclass passes its own loading flag up as the shared start button flag.
 */
package be.meltemex.start2run.ui.home.model

import be.meltemex.start2run.model.TrainingFullCurrentUser

sealed class RunCard(val loadingStartButton: Boolean) {
    data class FreeRunCard(val loadingStartButtonInternal: Boolean): RunCard(loadingStartButtonInternal)
    data class TrainingCard(
        val training: TrainingFullCurrentUser?,
        val schemeName: String?,
        val trainingState: TrainingState,
        val loadingStartButtonInternal: Boolean
    ): RunCard(loadingStartButtonInternal) {
        enum class TrainingState {
            LOADING,
            LOADED,
            NO_CONNECTION,
            ERROR
        }
    }
}
