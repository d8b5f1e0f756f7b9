/*
 * IOException for a failed login, with an overridable default message and no cause.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class FailedLoginException(message: String = "Logging in the user failed.") : IOException(message)
