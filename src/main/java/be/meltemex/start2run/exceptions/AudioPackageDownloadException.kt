/*
 * IOException for a failed audio package download; message and cause are optional and default to
 * null.
 */
package be.meltemex.start2run.exceptions

import java.io.IOException

class AudioPackageDownloadException(
    message: String? = null,
    cause: Throwable? = null
): IOException(message, cause)
