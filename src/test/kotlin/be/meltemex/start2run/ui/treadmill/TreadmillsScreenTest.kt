package be.meltemex.start2run.ui.treadmill

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.await
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.ui.session.activity.RunSessionActivity
import be.meltemex.start2run.ui.treadmill.activity.TreadmillsActivity
import com.landavio.bluetooth.BLEDevice
import com.landavio.bluetooth.BLEManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.util.UUID

/**
 * The treadmill screen before an indoor run: without a treadmill the run starts indoors; a fitness machine found by
 * the Bluetooth scan (Robolectric's Bluetooth shadows standing in for it) is connected and the run starts on it.
 */
@RunWith(RobolectricTestRunner::class)
class TreadmillsScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun uuid(assignedNumber: String) = BLEManager.UUID(assignedNumber)

    private fun TreadmillsActivity.view(id: Int): View = findViewById<View>(id)!!

    private fun waitForStartedActivity(screen: TreadmillsActivity): Intent {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            shadowOf(screen).nextStartedActivity?.let { return it }
            check(System.currentTimeMillis() < end) { "No screen was started" }
            Thread.sleep(20)
        }
    }

    @Test
    fun withoutTreadmillAnIndoorRunStartsAfterTheDistanceInstructions() {
        val screen = Robolectric.buildActivity(
            TreadmillsActivity::class.java,
            TreadmillsActivity.getIntent(app, 12, true, true)
        ).setup().get()
        idle()

        // Without the permission to scan, the list asks for it
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewTreadmills)!!
        assertTrue(list.findViewById<View>(R.id.buttonShowPermission) != null)

        screen.view(R.id.buttonSkip).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonPositive)!!.performClick()
        idle()

        val started = shadowOf(screen).nextStartedActivity
        assertEquals(RunSessionActivity::class.java.name, started.component!!.className)
        assertEquals(12, started.getIntExtra("trainingId", 0))
        assertEquals(TrainingSessionType.INDOOR, started.getSerializableExtra("trainingType"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFitnessMachineFoundByTheScanIsConnectedForTheRun() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        // The machine's id (its manufacturer's company id, 1001) is on the list of supported devices
        DataManager.saveSupportedBluetoothDevicesInCache(listOf(1001L)).await()

        val screen = Robolectric.buildActivity(TreadmillsActivity::class.java, TreadmillsActivity.getIntent(app, 0, false, true))
            .setup().get()
        idle()

        // The machine advertises the fitness machine service (0x1826)
        val address = "00:11:22:33:44:55"
        val name = "Kinetic T5".toByteArray()
        val advertisement = ByteArray(62).also { record ->
            val fields = byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0x26, 0x18, 5, 0xFF.toByte(), 0xE9.toByte(), 0x03, 1, 2, (name.size + 1).toByte(), 0x09) + name
            fields.copyInto(record)
        }
        val scanRecord = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes", ReflectionHelpers.ClassParameter.from(ByteArray::class.java, advertisement)
        )
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
            .onScanResult(ScanSettingsCallbackType, ScanResult(adapter.getRemoteDevice(address), scanRecord, -60, 0L))
        idle()

        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewTreadmills)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textViewTreadmill)?.text?.toString() == "Kinetic T5" }
        row.performClick()
        idle()
        assertTrue(screen.view(R.id.buttonConnect).isEnabled)
        screen.view(R.id.buttonConnect).performClick()
        idle()

        // The machine: its services, then the control it grants and its idle state
        val device = BLEManager.managers[BLEDevice::class.java.name]!!.devices.single() as BLEDevice
        val gatt = device.module.gatt
        val service = BluetoothGattService(uuid("1826"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        fun characteristic(number: String, properties: Int, value: ByteArray? = null) =
            BluetoothGattCharacteristic(uuid(number), properties, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE).also {
                it.addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
                value?.let { bytes -> it.value = bytes }
                service.addCharacteristic(it)
            }
        val controlPoint = characteristic("2ad9", BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_INDICATE)
        characteristic("2acd", BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        characteristic("2ada", BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        characteristic("2ad3", BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY, byteArrayOf(0, 0x01))
        characteristic("2ad4", BluetoothGattCharacteristic.PROPERTY_READ, byteArrayOf(0x64, 0, 0x40, 0x06, 0x0A, 0))
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).notifyConnection(address)
        repeat(5) { idle() }

        controlPoint.value = byteArrayOf(0x80.toByte(), 0x00, 0x01)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, controlPoint)
        repeat(5) { idle() }
        assertEquals(BLEDevice.STATUS_WORKING, device.status)
        assertEquals(BLEDevice.STATE_NORMAL, device.state)
        assertEquals(16f, device.param.maxSpeed)

        // The treadmill is kept in the history (on the device, in the background) before the run starts
        val started = waitForStartedActivity(screen)
        assertEquals(RunSessionActivity::class.java.name, started.component!!.className)
        assertEquals(TrainingSessionType.TREADMILL, started.getSerializableExtra("trainingType"))
        assertEquals(address, started.getStringExtra("deviceAddress"))
        assertEquals(listOf(address), DataManager.getTreadmillHistory().blockingFirst().map { it.deviceAddress })

        // During the run the machine reports its values: 8.5 km/h, 120 m, 60 s
        val treadmillData = service.getCharacteristic(uuid("2acd"))
        treadmillData.value = byteArrayOf(0x04, 0x04, 0x52, 0x03, 120, 0, 0, 60, 0)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, treadmillData)
        idle()
        assertEquals(8.5f, device.value.speed)
        assertEquals(0.12f, device.value.distance)
        assertEquals(60, device.value.runtime)
    }

    private companion object {
        const val ScanSettingsCallbackType = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES
    }
}
