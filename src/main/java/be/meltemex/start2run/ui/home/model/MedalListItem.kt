/*
 * Pairs a medal with an optional run session for one medal list row.
 */
package be.meltemex.start2run.ui.home.model

import be.meltemex.start2run.model.IMedal
import be.meltemex.start2run.model.IRunSession

data class MedalListItem(
    val medal: IMedal,
    val runSession: IRunSession?
)
