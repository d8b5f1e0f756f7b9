/*
 * Builds and posts Android notifications through a chain of private builder helpers. Each public
 * create method starts from the base builder (icon, title, text, tap intent, auto-cancel,
 * visibility), adds group, summary, inbox or messaging style, and hands the result to
 * showNotification, which posts only when POST_NOTIFICATIONS is granted. The inbox and
 * conversation methods read the notification already posted under the same id and carry its lines
 * or messages forward, so reusing one id grows a single notification instead of adding another. On
 * Android O and later, channels should be registered through initNotificationChannels first, since
 * every builder targets a channel id, by default CHANNEL_ID_GENERAL.
 */
package be.meltemex.start2run.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat

import be.meltemex.start2run.R

import kotlin.random.Random

class NotificationHelper(private val context: Context) {

    companion object {
        /**
         * Default channel id for every create and builder method below; it is read once, when the
         * companion object is first initialized.
         */
        val CHANNEL_ID_GENERAL = ResourceProvider.getDefaultNotificationChannelIdString()

        fun initNotificationChannels(context: Context) {
            // NotificationChannel exists only from API 26, so on older devices no channel is
            // registered and this call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val generalName = context.getString(R.string.notificationChannel_general_title)
                val generalDesc =
                    context.getString(R.string.notificationChannel_general_description)
                val importance = NotificationManager.IMPORTANCE_DEFAULT

                createNotificationChannel(context, generalName, generalDesc, CHANNEL_ID_GENERAL, importance)
            }
        }

        /**
         * Constructs NotificationChannel with no version check, so it must only run on API 26 or
         * later, as initNotificationChannels ensures. Registering an id that already exists
         * updates its name and description rather than adding a second channel.
         */
        fun createNotificationChannel(
            context: Context,
            channelName: String,
            channelDescription: String,
            channelId: String = CHANNEL_ID_GENERAL,
            importance: Int = NotificationManager.IMPORTANCE_DEFAULT
        ) {
            val channel = NotificationChannel(channelId, channelName, importance)
            channel.description = channelDescription
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Two managers are kept: the compat one posts in showNotification, while the framework one is
     * used for activeNotifications, which lists only this app's currently shown notifications.
     */
    private val notificationManagerCompat = NotificationManagerCompat.from(context)
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // region publish notifications

    fun createBasicNotification(
        title: String,
        message: String,
        pendingIntent: PendingIntent? = null,
        notificationId: Int = Random.nextInt(),
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    ) {
        // Because notificationId defaults to a random Int, each call without an id posts a
        // separate notification; passing an id already in use replaces that notification.
        val notificationBuilder = getBaseNotificationBuilder(
            title,
            message,
            pendingIntent,
            channelId,
            visibility
        )
        showNotification(notificationId, notificationBuilder)
    }

    fun createGroupNotification(
        title: String,
        message: String,
        group: String,
        pendingIntent: PendingIntent? = null,
        notificationId: Int = Random.nextInt(),
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    ) {
        // setGroup lets the system bundle this notification with others of the same group string
        // under a summary from createSummaryNotification.
        val notificationBuilder = getGroupNotificationBuilder(
            title,
            message,
            group,
            pendingIntent,
            channelId,
            visibility
        )
        showNotification(notificationId, notificationBuilder)
    }

    fun createSummaryNotification(
        title: String,
        message: String,
        group: String,
        pendingIntent: PendingIntent? = null,
        notificationId: Int = Random.nextInt(),
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE,
        lockScreenTitle: String? = null,
        lockScreenMessage: String? = null
    ) {
        // A public lock-screen version is built only when at least one of the two texts is given,
        // and a missing one becomes empty: lockScreenTitle "New runs" with a null message gives a
        // public notification titled "New runs" with no text. It uses the base builder's default
        // channel and visibility, not the caller's.
        val lockScreenNotification =
            if (lockScreenTitle != null || lockScreenMessage != null) {
                val lockScreenNotificationBuilder =
                    getBaseNotificationBuilder(lockScreenTitle.orEmpty(), lockScreenMessage.orEmpty())
                lockScreenNotificationBuilder.build()
            } else {
                null
            }
        // The summary builder marks this notification as the group summary, so children posted
        // with the same group collapse under it.
        val notificationBuilder = getSummaryNotificationBuilder(
            title,
            message,
            group,
            pendingIntent,
            channelId,
            visibility,
            lockScreenNotification
        )
        showNotification(notificationId, notificationBuilder)
    }

    fun createInboxStyleNotification(
        title: String,
        message: String,
        group: String,
        pendingIntent: PendingIntent? = null,
        notificationId: Int = Random.nextInt(),
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE,
        lockScreenTitle: String? = null,
        lockScreenMessage: String? = null
    ) {
        // Looks up a still-visible notification with the same id; if there is none, or the user
        // dismissed it, the inbox starts over with only the new line.
        val inboxStatusBarNotification = notificationManager.activeNotifications.find {
            it.id == notificationId
        }
        // EXTRA_TEXT_LINES holds the lines written by an earlier InboxStyle. For example, existing
        // lines "A", "B" and message "C" produce the lines A, B, C in that order.
        val existingLines = inboxStatusBarNotification?.notification?.extras
            ?.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)
        val inboxStyle = NotificationCompat.InboxStyle()
        if (!existingLines.isNullOrEmpty()) {
            existingLines.forEach { line ->
                inboxStyle.addLine(line)
            }
        }
        inboxStyle.addLine(message)

        val lockScreenNotification =
            if (lockScreenTitle != null || lockScreenMessage != null) {
                val lockScreenNotificationBuilder =
                    getBaseNotificationBuilder(lockScreenTitle.orEmpty(), lockScreenMessage.orEmpty())
                lockScreenNotificationBuilder.build()
            } else {
                null
            }
        // message also becomes the collapsed content text, so the collapsed view shows only the
        // newest line while the expanded inbox shows them all.
        val notificationBuilder = getInboxNotificationBuilder(
            title,
            message,
            group,
            inboxStyle,
            pendingIntent,
            channelId,
            visibility,
            lockScreenNotification
        )
        showNotification(notificationId, notificationBuilder)
    }

    fun createConversationNotification(
        message: String,
        personName: String,
        personTag: String,
        group: String,
        personAvatar: Bitmap? = null,
        isGroupChat: Boolean = false,
        groupChatTitle: String? = null,
        groupChatAvatar: Bitmap? = null,
        pendingIntent: PendingIntent? = null,
        notificationId: Int = Random.nextInt(),
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    ) {
        // Same lookup as the inbox method: only a currently shown notification with this id
        // contributes earlier messages.
        val conversationStatusBarNotification = notificationManager.activeNotifications.find {
            it.id == notificationId
        }
        // extractMessagingStyleFromNotification yields null when the found notification carries no
        // messaging style, in which case only the new message is shown.
        val existingMessages =
            conversationStatusBarNotification?.notification?.let { notification ->
                NotificationCompat.MessagingStyle
                    .extractMessagingStyleFromNotification(notification)
            }
        val conversationPerson =
            createConversationPerson(personName, personTag, personAvatar)
        val newMessage = createConversationMessage(message, conversationPerson)
        // The same Person is passed both as the style's user and as the sender of newMessage.
        val conversationStyle =
            NotificationCompat.MessagingStyle(conversationPerson)
        // Earlier messages are re-added in their stored order before the new one, so the thread
        // stays chronological with the newest last.
        existingMessages?.messages?.forEach { existingMessage ->
            conversationStyle.addMessage(existingMessage)
        }
        conversationStyle.addMessage(newMessage)
        conversationStyle.isGroupConversation = isGroupChat
        // Assigned even when groupChatTitle is null, which leaves the rebuilt conversation with no
        // title.
        conversationStyle.conversationTitle = groupChatTitle
        val notificationBuilder = getConversationNotificationBuilder(
            group,
            conversationStyle,
            groupChatAvatar,
            pendingIntent,
            channelId,
            visibility
        )
        showNotification(notificationId, notificationBuilder)
    }

    // endregion

    // region setup notifications

    private fun getBaseNotificationBuilder(
        title: String,
        message: String,
        pendingIntent: PendingIntent? = null,
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    ): NotificationCompat.Builder {
        // DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel removes
        // the notification once it is tapped. A null pendingIntent sets no tap action. The
        // priority only matters below Android O; from O onward the channel's importance decides.
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(visibility)
    }

    private fun getGroupNotificationBuilder(
        title: String,
        message: String,
        group: String,
        pendingIntent: PendingIntent? = null,
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    ): NotificationCompat.Builder {
        // Shared base of the group, summary, inbox and conversation builders, so all of them
        // inherit the base settings.
        return getBaseNotificationBuilder(title, message, pendingIntent, channelId, visibility)
            .setGroup(group)
    }

    private fun getSummaryNotificationBuilder(
        title: String,
        message: String,
        group: String,
        pendingIntent: PendingIntent? = null,
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE,
        publicNotification: Notification? = null
    ): NotificationCompat.Builder {
        // A null publicNotification sets no public version, so the lock screen follows the
        // visibility value alone.
        return getGroupNotificationBuilder(title, message, group, pendingIntent, channelId, visibility)
            .setGroupSummary(true)
            .setPublicVersion(publicNotification)
    }

    private fun getInboxNotificationBuilder(
        title: String,
        message: String,
        group: String,
        notificationStyle: NotificationCompat.InboxStyle,
        pendingIntent: PendingIntent? = null,
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE,
        publicNotification: Notification? = null
    ): NotificationCompat.Builder {
        return getGroupNotificationBuilder(title, message, group, pendingIntent, channelId, visibility)
            .setStyle(notificationStyle)
            .setPublicVersion(publicNotification)
    }

    private fun getConversationNotificationBuilder(
        group: String,
        notificationStyle: NotificationCompat.MessagingStyle,
        groupChatAvatar: Bitmap? = null,
        pendingIntent: PendingIntent? = null,
        channelId: String = CHANNEL_ID_GENERAL,
        visibility: Int = NotificationCompat.VISIBILITY_PRIVATE
    ): NotificationCompat.Builder {
        // Title and text are left empty because the MessagingStyle supplies the visible content.
        // With no groupChatAvatar the large icon is null.
        return getGroupNotificationBuilder(
            "",
            "",
            group,
            pendingIntent,
            channelId,
            visibility
        )
            .setStyle(notificationStyle)
            .setLargeIcon(groupChatAvatar)
    }

    /**
     * The key identifies the person across messages, independent of the display name; a null
     * avatar leaves the person without an icon.
     */
    private fun createConversationPerson(
        name: String,
        key: String,
        avatar: Bitmap?
    ): Person {
        return Person.Builder()
            .setName(name)
            .setKey(key)
            .setIcon(avatar?.let { IconCompat.createWithBitmap(it) })
            .build()
    }

    private fun createConversationMessage(
        message: String,
        person: Person
    ): NotificationCompat.MessagingStyle.Message {
        // Each message is stamped with the current time, so re-added older messages keep their own
        // earlier timestamps.
        return NotificationCompat.MessagingStyle.Message(
            message,
            System.currentTimeMillis(),
            person
        )
    }

    /**
     * The lint warning is suppressed because the permission is checked by hand; when it isn't
     * granted the notification is dropped with no error, and the caller is not told.
     */
    @SuppressLint("MissingPermission")
    private fun showNotification(
        notificationId: Int,
        notificationBuilder: NotificationCompat.Builder
    ) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        notificationManagerCompat.notify(notificationId, notificationBuilder.build())
    }
    // endregion
}
