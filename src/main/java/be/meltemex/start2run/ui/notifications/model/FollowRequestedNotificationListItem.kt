/*
 * Pairs a follow-request notification with which action on it, accept or deny, is loading, if any.
 */
package be.meltemex.start2run.ui.notifications.model

import be.meltemex.start2run.model.INotification

data class FollowRequestedNotificationListItem(
    val notification: INotification.FollowRequestedNotification,
    val loadingState: LoadingState
) {
    enum class LoadingState {
        NOT_LOADING, ACCEPT_LOADING, DENY_LOADING
    }
}
