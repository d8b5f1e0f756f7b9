/*
 * Holds errorMessages apart from a generic default message; an empty list is accepted as given.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class ValidationException(
    val errorMessages: List<String>,
    message: String = "There were validation errors."
) : IOException(message)
