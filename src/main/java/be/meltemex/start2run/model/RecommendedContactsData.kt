/*
 * Reports either a sync failure with its cause or a list of recommended users with a total count.
 */
package be.meltemex.start2run.model

sealed class RecommendedContactsData {
    data class SyncError(val error: Throwable): RecommendedContactsData()
    data class RecommendedContacts(val users: List<UserPartial>, val total: Int): RecommendedContactsData()
}
