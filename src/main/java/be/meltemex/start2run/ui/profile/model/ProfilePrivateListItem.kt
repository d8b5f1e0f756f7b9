/*
 * Carries only a user name, so two items are equal exactly when their names match.
 */
package be.meltemex.start2run.ui.profile.model

data class ProfilePrivateListItem(
    val userName: String
)
