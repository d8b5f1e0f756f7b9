/*
 * Immutable address and name pair; data class equality compares both fields.
 */
package be.meltemex.start2run.ui.heartrate.model

data class BleDevice(
    val address: String,
    val name: String
)
