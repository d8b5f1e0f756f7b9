/*
 * Lists the three settings a training session can run in.
 */
package be.meltemex.start2run.model

enum class TrainingSessionType {
    INDOOR, TREADMILL, OUTDOOR
}
