package be.meltemex.start2run.model

/**
 * A time that the API writes in its way point date format (see ApiWayPointDateTypeAdapter).
 */
data class ApiWayPointDate(val millis: Long)
