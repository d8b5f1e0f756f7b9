package be.meltemex.start2run.ui.history.model

/**
 * Enum class representing different trace modes.
 *
 * It has three values: MAP, TRACK, and COACH.
 */
enum class TraceMode {
    /**
     * Reordering or inserting modes shifts each later ordinal and the values() order.
     */
    MAP,
    TRACK,
    COACH
}
