/*
 * Lists the states a training session moves through, from waiting for GPS to stopped.
 */
package be.meltemex.start2run.model

enum class TrainingState {
    NO_GPS,
    STARTING,
    READY,
    PREPARE,
    COUNTDOWN,
    STARTED,
    PAUSED,
    STOPPED,
    UPDATING_DISTANCE,
    UPDATING_DISTANCE_WHILE_PAUSED
}
