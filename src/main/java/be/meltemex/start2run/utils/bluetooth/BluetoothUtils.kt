package be.meltemex.start2run.utils.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import java.util.Locale
import java.util.UUID

object BluetoothUtils {

    // The Bluetooth base UUID: a 16- or 32-bit assigned number (e.g. 0x180D, the heart rate service) goes in front
    private const val BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb"

    fun convertByteIntToUUID(assignedNumber: Int): UUID =
        UUID.fromString(String.format(Locale.ROOT, "%08x", assignedNumber) + BASE_UUID_SUFFIX)

    @Suppress("DEPRECATION")
    fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    /**
     * The name the device advertises; its address when it has none or when the name can't be read
     * (Android 12+ without the BLUETOOTH_CONNECT permission).
     */
    @SuppressLint("MissingPermission")
    fun getDeviceName(context: Context, device: BluetoothDevice): String {
        val canReadName = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
        val name = if (canReadName) device.name else null
        return if (name.isNullOrBlank()) device.address else name
    }
}
