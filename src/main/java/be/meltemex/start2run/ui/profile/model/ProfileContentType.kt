/*
 * Lists the two content kinds the profile can show: statistics or run sessions.
 */
package be.meltemex.start2run.ui.profile.model

enum class ProfileContentType {
    STATS, RUN_SESSIONS
}
