/*
 * Groups the notification list, a paged-results loader use case with a star-projected type
 * argument, and the count of unread notifications.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase

data class NotificationsData(
    val notifications: List<INotification>,
    val notificationsPagingUseCase: IPagedResultsLoaderUseCase<*>,
    val unreadNotificationsCount: Int
)
