/*
 * Configures a user-search screen for each mode: every constant carries its title resource, an
 * optional search hint and whether searching is allowed, and getTitle turns these into display
 * text.
 */
package be.meltemex.start2run.ui.community.model

import android.content.Context
import androidx.annotation.StringRes

import be.meltemex.start2run.R

enum class SearchUsersMode(
    @StringRes val titleRes: Int,
    @StringRes val searchHintRes: Int?,
    val canSearch: Boolean
) {
    ALL_USERS(
        titleRes = R.string.community_searchFriends_title_label,
        searchHintRes = R.string.community_searchFriends_placeholder_label,
        canSearch = true
    ),
    RECOMMENDED_USERS(
        titleRes = R.string.community_recommendedFriends_section_title,
        searchHintRes = R.string.community_recommendedFriends_searchPlaceholder_label,
        canSearch = true
    ),
    CHEERING_USERS(
        titleRes = R.string.cheers_title_label,
        searchHintRes = null,
        canSearch = false
    ),
    FOLLOWERS(
        titleRes = 0,
        searchHintRes = R.string.community_followers_searchPlaceholder_label,
        canSearch = true
    );

    fun getTitle(context: Context, userName: String? = null): String =
        when (this) {
            // The recommended title is a format string that takes the app name as its argument.
            RECOMMENDED_USERS -> context.getString(titleRes, context.getString(R.string.app_name))
            // A null user name yields an empty title.
            FOLLOWERS -> userName.orEmpty()
            else -> context.getString(titleRes)
        }
}
