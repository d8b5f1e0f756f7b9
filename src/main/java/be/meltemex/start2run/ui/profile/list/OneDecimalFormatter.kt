/*
 * Formats a float with one decimal, using the default locale's separator.
 */
package be.meltemex.start2run.ui.profile.list

internal object OneDecimalFormatter : Function1<Float, String>{
    override fun invoke(value: Float): String {
        return "%.1f".format(value)
    }
}
