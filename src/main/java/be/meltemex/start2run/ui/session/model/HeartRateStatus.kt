/*
 * Classifies heart rate as normal, too high or too low.
 */
package be.meltemex.start2run.ui.session.model

enum class HeartRateStatus {
    NORMAL,
    TOO_HIGH,
    TOO_LOW
}
