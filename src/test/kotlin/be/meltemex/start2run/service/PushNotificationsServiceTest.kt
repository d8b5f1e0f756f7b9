package be.meltemex.start2run.service

import android.Manifest
import be.meltemex.start2run.utils.NotificationHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import org.junit.Assert.assertEquals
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
    fun aNewTokenIsKeptToBeSentOnceLoggedIn() {
        val app = RuntimeEnvironment.getApplication()
        ResourceProvider.init(app)
        PreferencesHelper.init(app)
        NotificationHelper.initNotificationChannels(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        val service = Robolectric.setupService(PushNotificationsService::class.java)
        // A new token is kept, to be sent once logged in
        service.onNewToken("token-1")
        assertEquals("token-1", PreferencesHelper.firebasePushToken)
    }
}
