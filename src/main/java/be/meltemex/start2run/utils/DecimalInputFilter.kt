package be.meltemex.start2run.utils

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

class DecimalInputFilter : InputFilter {

	/**
	 * At most one '.' or ',' and one digit after it.
	 */
	private val decimalPattern = Pattern.compile("[0-9]*[.,]?[0-9]?")

	override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
		val prefixString = dest?.subSequence(0, dstart) ?: ""
		val suffixString = dest?.subSequence(dend, dest.length)?.toString() ?: ""
		var inputString = source ?: ""

		// Drops the last character of [inputString] until the text around it together with
		// [inputString] matches [decimalPattern], or until [inputString] is empty
		while (inputString.isNotEmpty() && !decimalPattern.matcher(TextUtils.concat(prefixString, inputString, suffixString)).matches()) {
			inputString = inputString.subSequence(0, inputString.lastIndex)
		}

		return inputString
	}
}
