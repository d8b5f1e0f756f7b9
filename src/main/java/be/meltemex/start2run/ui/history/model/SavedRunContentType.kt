package be.meltemex.start2run.ui.history.model

/**
 * Represents the different types of content that can be displayed in a saved run.
 * This enum has two values: STATS and COMMENTS.
 */
enum class SavedRunContentType {
    /**
     * Declaration order sets each ordinal and the values() order; reordering changes both.
     */
    STATS,
    COMMENTS
}
