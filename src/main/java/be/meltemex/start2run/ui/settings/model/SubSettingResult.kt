/*
 * Holds one string constant, RESULT_CLOSE, naming a close result.
 */
package be.meltemex.start2run.ui.settings.model

object SubSettingResult {

    const val RESULT_CLOSE = "close"
}
