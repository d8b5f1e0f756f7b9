/*
 * Reports Bluetooth being switched off to its listener. It does this through a broadcast receiver
 * for adapter state changes, which is registered only between listenToBluetoothChanges and
 * stopListeningToBluetoothChanges. The isListening flag keeps these two calls paired, so a
 * repeated start or stop does nothing.
 */
package be.meltemex.start2run.utils.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells its listener when Bluetooth is switched off, while it is listening.
 */
class BluetoothStateHelper(
    private val context: Context,
    private val listener: StateListener
) {

    interface StateListener {
        fun onBluetoothOff()
    }

    private var isListening = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // ERROR is the default, so a broadcast without a state never matches STATE_OFF;
            // in-between states such as turning off are ignored.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                listener.onBluetoothOff()
            }
        }
    }

    fun listenToBluetoothChanges() {
        if (isListening) return
        // ACTION_STATE_CHANGED is a protected system broadcast: no export flag is needed
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        isListening = true
    }

    fun stopListeningToBluetoothChanges() {
        if (!isListening) return
        // Only reached after a registration, so the receiver is never unregistered twice.
        context.unregisterReceiver(receiver)
        isListening = false
    }
}
