package be.meltemex.start2run

import android.app.NotificationManager

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.utils.NotificationHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric creates the App and runs its onCreate before the test.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startPreparesTheNotificationChannelAndTheDataLayer() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)

        // Push notifications (PushNotificationsService) are posted on the general channel
        val channel = app.getSystemService(NotificationManager::class.java)!!
            .getNotificationChannel(NotificationHelper.CHANNEL_ID_GENERAL)
        assertEquals(app.getString(R.string.notificationChannel_general_title), channel.name)

        // The main screen's unsaved-runs alert reads the run cache: empty on a fresh install
        assertEquals(0, DataManager.getRunSessionsFromCache().first().size)
    }
}
