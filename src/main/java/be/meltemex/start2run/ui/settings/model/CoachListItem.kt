/*
 * Pairs a coach with its selected flag; rows match by coach id.
 */
package be.meltemex.start2run.ui.settings.model

import be.meltemex.start2run.model.Coach

data class CoachListItem(val coach: Coach, val selected: Boolean)
