/*
 * IOException signalling invalid tokens; only the message can be set, and no cause is kept.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class InvalidTokensException(message: String = "The tokens are invalid.") : IOException(message)
