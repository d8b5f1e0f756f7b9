/*
 * Validates text input and strips accents: NFD splits é into e plus a combining mark, which the
 * regex removes.
 */
package be.meltemex.start2run.extensions

import android.util.Patterns
import java.text.Normalizer

fun String?.isValidEmailAddress(): Boolean = !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String?.isValidInput(): Boolean = !isNullOrEmpty()

fun String.replaceSpecialCharacters(): String = Normalizer
    .normalize(this, Normalizer.Form.NFD)
    .replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
