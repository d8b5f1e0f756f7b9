/*
 * IOException whose default message states that the user must have an email address; no cause is
 * kept.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class EmailRequiredException(message: String = "The user must have an email address.") : IOException(message)
