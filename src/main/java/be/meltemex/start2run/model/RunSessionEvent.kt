package be.meltemex.start2run.model

import be.meltemex.start2run.database.entities.RunSessionEventEntity

/**
 * Model for an event that happened during a [RunSessionFull] such as pausing or resuming.
 */
data class RunSessionEvent(
    val type: RunSessionEventType,
    val timestamp: Long
) {
    /**
     * Builds the model from a stored event row, carrying over its event type and time unchanged.
     */
    constructor(databaseEvent: RunSessionEventEntity) : this
            (
        type = databaseEvent.eventType,
        timestamp = databaseEvent.time
    )
}
