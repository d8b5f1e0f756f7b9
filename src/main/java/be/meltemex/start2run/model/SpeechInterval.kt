/*
 * Wraps a speech interval; the constants give its bounds, 1 to 30, and its default, 5.
 */
package be.meltemex.start2run.model

data class SpeechInterval(val interval: Int) {
    companion object {
        const val MIN_SPEECH_INTERVAL = 1
        const val MAX_SPEECH_INTERVAL = 30
        const val DEFAULT_SPEECH_INTERVAL = 5
    }
}
