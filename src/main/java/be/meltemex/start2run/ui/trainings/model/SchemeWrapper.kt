/*
 * Pairs a partial scheme with whether it is the active one.
 */
package be.meltemex.start2run.ui.trainings.model

import be.meltemex.start2run.model.SchemePartial

data class SchemeWrapper(
    val scheme: SchemePartial,
    val isActive: Boolean
)
