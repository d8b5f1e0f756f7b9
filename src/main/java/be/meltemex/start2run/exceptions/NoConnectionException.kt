/*
 * IOException for a missing internet connection, carrying only an overridable default message.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class NoConnectionException(message: String = "The device has no active internet connection.") : IOException(message)
