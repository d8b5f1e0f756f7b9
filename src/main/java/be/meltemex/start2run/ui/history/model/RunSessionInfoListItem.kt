/*
 * Data for the info row: the session date, user, training name and whether share is visible.
 */
package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.IUser

data class RunSessionInfoListItem(
    val date: Long,
    val user: IUser,
    val trainingName: String,
    val shareVisible: Boolean
)
