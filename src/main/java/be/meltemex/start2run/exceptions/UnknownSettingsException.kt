package be.meltemex.start2run.exceptions

/**
 * A device setting that the app needs could not be determined.
 */
class UnknownSettingsException(message: String) : Exception(message)
