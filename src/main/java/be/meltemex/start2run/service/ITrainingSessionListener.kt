/*
 * Callbacks for connection and training state changes, updated session and segment data, session
 * completion, and failure to reconnect to the treadmill.
 */
package be.meltemex.start2run.service

import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionConnectionState
import be.meltemex.start2run.model.TrainingState

interface ITrainingSessionListener {
    fun onConnectionStateChanged(connectionState: TrainingSessionConnectionState)
    fun onTrainingStateChanged(trainingState: TrainingState)
    fun onTrainingSessionChanged(session: TrainingSession)
    fun onTrainingSegmentChanged(segment: Segment)
    fun onTrainingSessionCompleted()
    fun onUnableToReconnectToTreadmill()
}
