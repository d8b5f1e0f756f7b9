package be.meltemex.start2run.exceptions

/**
 * Holds the original Throwable in error rather than as the cause, so the base message and cause
 * start as null.
 */
class UnknownException(val error: Throwable) : Exception()
