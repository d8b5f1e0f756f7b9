/*
 * IOException for an unreachable server; the message is fixed unless a caller overrides it.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class ServerDownException(message: String = "The server is down.") : IOException(message)
