package be.meltemex.start2run.ui.settings

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import be.meltemex.start2run.R
import be.meltemex.start2run.StandInSupport
import be.meltemex.start2run.await
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.ui.heartrate.activity.HeartRateMonitorInfoActivity
import be.meltemex.start2run.ui.heartrate.activity.HeartRateMonitorsActivity
import be.meltemex.start2run.ui.settings.activity.AudioSettingsActivity
import be.meltemex.start2run.ui.settings.activity.CommunityPrivacyActivity
import be.meltemex.start2run.ui.settings.activity.ContactsActivity
import be.meltemex.start2run.ui.settings.activity.NotificationSettingsActivity
import be.meltemex.start2run.ui.settings.activity.SettingsListActivity
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsTest {

    private lateinit var api: StandInApi
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        api = StandInSupport.start()
        AnalyticsHelper.init(app)
        HeartRateDeviceConnectionHelper.init(app)
        api.addAccount("ann@example.com", "secret-ann", "Ann", "Runner")
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
    }

    @After
    fun tearDown() = api.stop()

    @Test
    fun theSettingsListOpensItsSubSettingsAndClosesWithThem() {
        val activity = Robolectric.buildActivity(SettingsListActivity::class.java).setup().get()
        waitFor(activity) { !activity.findViewById<View>(R.id.viewLoading)!!.isShown }

        val rows = mapOf(
            R.id.textViewCommunityPrivacy to CommunityPrivacyActivity::class.java,
            R.id.textViewContacts to ContactsActivity::class.java,
            R.id.textViewNotifications to NotificationSettingsActivity::class.java,
            R.id.textViewHeartRateMonitors to HeartRateMonitorsActivity::class.java
        )
        rows.forEach { (rowId, screen) ->
            activity.findViewById<View>(rowId)!!.performClick()
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(screen.name, started.intent.component?.className)
            assertTrue(started.intent.getBooleanExtra("openedFromOtherSetting", false))
        }

        // A sub-setting's close button closes the whole flow
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java, ContactsActivity.getIntent(app, true)).setup().get()
        contacts.findViewById<View>(R.id.buttonClose)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(contacts.isFinishing)
        val closeResult = shadowOf(contacts).resultIntent
        assertTrue(closeResult.getBooleanExtra("close", false))

        activity.findViewById<View>(R.id.textViewContacts)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, closeResult)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contactsAndNotificationsShowThePermissionAndLeadToTheSystemSettings() {
        val contacts = Robolectric.buildActivity(ContactsActivity::class.java, ContactsActivity.getIntent(app)).setup().get()
        assertEquals(app.getString(R.string.contactsSettings_permissionDenied_description), contacts.textOf(R.id.textViewDescription))
        assertFalse(contacts.findViewById<View>(R.id.buttonBack)!!.isShown)

        contacts.findViewById<View>(R.id.buttonSettings)!!.performClick()
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(contacts).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // Back from the settings with the permission granted
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.buildActivity(ContactsActivity::class.java, ContactsActivity.getIntent(app)).setup().get().let {
            assertEquals(app.getString(R.string.contactsSettings_permissionGranted_description), it.textOf(R.id.textViewDescription))
        }

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = Robolectric.buildActivity(NotificationSettingsActivity::class.java, NotificationSettingsActivity.getIntent(app, true)).setup().get()
        assertEquals(app.getString(R.string.notificationSettings_permissionGranted_description), notifications.textOf(R.id.textViewDescription))
        notifications.findViewById<View>(R.id.buttonSettings)!!.performClick()
        ShadowLooper.idleMainLooper()
        val notificationSettings = shadowOf(notifications).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notificationSettings.action)
        assertEquals(app.packageName, notificationSettings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        notifications.findViewById<View>(R.id.buttonBack)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(notifications.isFinishing)
        assertFalse(shadowOf(notifications).resultIntent?.getBooleanExtra("close", false) ?: false)
    }

    @Test
    fun heartRateMonitorsAskForThePermissionsThenScanAndHelpWhenNoneIsFound() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val activity = Robolectric.buildActivity(HeartRateMonitorsActivity::class.java, HeartRateMonitorsActivity.getIntent(app)).setup().get()
        waitFor(activity) { activity.findView(R.id.buttonShowPermission) != null }

        activity.findView(R.id.buttonShowPermission)!!.performClick()
        ShadowLooper.idleMainLooper()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // Granted, with Bluetooth and location on: the scan starts
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitFor(activity) { activity.findText(app.getString(R.string.heartRateMonitors_nearby_header)) != null }
        assertEquals(View.VISIBLE, activity.findView(R.id.progressViewScanning)!!.visibility)

        activity.findView(R.id.buttonNotFound)!!.performClick()
        ShadowLooper.idleMainLooper()
        val info = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HeartRateMonitorInfoActivity::class.java.name, info.intent.component?.className)
    }

    @Test
    fun theSpeechIntervalIsPickedFromTheDropdownAndSaved() {
        val activity = Robolectric.buildActivity(AudioSettingsActivity::class.java).setup().get()
        val dropdown = activity.findViewById<AutoCompleteTextView>(R.id.dropdownSpeechInterval)!!
        assertEquals(30, dropdown.adapter.count)
        assertEquals(app.resources.getQuantityString(R.plurals.speechInterval, 5, 5), dropdown.text.toString())

        val row = dropdown.adapter.getView(9, null, dropdown.parent as ViewGroup)
        row.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(app.resources.getQuantityString(R.plurals.speechInterval, 10, 10), dropdown.text.toString())

        activity.findViewById<Button>(R.id.buttonSave)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(10, PreferencesHelper.getSpeechInterval())
    }

    private fun Activity.textOf(id: Int): String = findViewById<TextView>(id)!!.text.toString()

    private fun Activity.findView(id: Int): View? {
        layOut(this)
        return window.decorView.findViewById(id)
    }

    private fun Activity.findText(text: String): TextView? = findText(window.decorView, text)

    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun waitFor(activity: Activity, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            layOut(activity)
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(20)
        }
    }

    private fun layOut(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }
}
