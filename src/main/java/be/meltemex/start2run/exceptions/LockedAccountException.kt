/*
 * apiErrorMessage is stored apart from the IOException message, which defaults to fixed text and
 * does not include it.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class LockedAccountException(
    val apiErrorMessage: String,
    message: String = "The user's account has been locked."
) : IOException(message)
