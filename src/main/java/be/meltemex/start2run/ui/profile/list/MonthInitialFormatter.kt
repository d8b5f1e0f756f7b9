/*
 * Turns a month number into the upper-cased first letter of DateTimeUtil's formatted month name.
 */
package be.meltemex.start2run.ui.profile.list

import be.meltemex.start2run.utils.DateTimeUtil
import java.util.Locale

internal object MonthInitialFormatter : Function1<Int, String>{
    override fun invoke(value: Int): String {
        return DateTimeUtil.formatMonth(value).first().toString().uppercase(Locale.ROOT)
    }
}
