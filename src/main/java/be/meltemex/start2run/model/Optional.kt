package be.meltemex.start2run.model

/**
 * Wrapper class around a nullable object [T].
 */
data class Optional<out T>(val data: T)
