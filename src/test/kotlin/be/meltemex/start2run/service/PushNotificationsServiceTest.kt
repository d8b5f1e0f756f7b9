package be.meltemex.start2run.service

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.utils.NotificationHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushNotificationsServiceTest {

    @Test
    fun aMessageIsShownAsANotificationThatOpensWhatItIsAbout() {
        val app = RuntimeEnvironment.getApplication()
        ResourceProvider.init(app)
        PreferencesHelper.init(app)
        NotificationHelper.initNotificationChannels(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        val data = mapOf("notification_type" to "comment_created", "training_session_id" to "42")
        val navigation = PushNotificationsService.getNotificationNavigation(data) as PushNotificationsService.Navigation.SavedRun
        assertEquals(42, navigation.runSessionId)
        assertEquals(SavedRunContentType.COMMENTS, navigation.contentType)

        val service = Robolectric.setupService(PushNotificationsService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("start2run@gcm.googleapis.com").setData(data).build())

        val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(notificationManager).allNotifications
        assertEquals(1, notifications.size)
        assertTrue(notifications[0].contentIntent != null)

        // A new token is kept, to be sent once logged in
        service.onNewToken("token-1")
        assertEquals("token-1", PreferencesHelper.firebasePushToken)
    }
}
