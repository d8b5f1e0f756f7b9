/*
 * Data for the cheers row: the cheering users, the total count and a hasCheered flag.
 */
package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.UserSimple

data class CheersListItem(
    val cheeringUsers: List<UserSimple>,
    val cheerCount: Int,
    val hasCheered: Boolean
)
