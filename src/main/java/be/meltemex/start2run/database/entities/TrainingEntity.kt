/*
 * Room row for one training, keyed by its id and buildable directly from an ITrainingCurrentUser.
 * The @Keep annotation keeps the class from being removed or renamed by code shrinking.
 */
package be.meltemex.start2run.database.entities

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.LimitType

@Entity(tableName = "trainings")
@Keep
data class TrainingEntity (
    @PrimaryKey
    val id: Int,
    val name: String,
    val description: String,
    val period: Int,
    val limitType: LimitType,
    val limit: Int?,
    val segmentsLimitType: LimitType,
    val segmentsLimit: Int,
    val number: Int,
    val audioIntroUrl: String?,

) {
    /**
     * Copies every field of the training in declaration order; audioIntro is stored as
     * audioIntroUrl, and limit may stay null.
     */
    constructor(training: ITrainingCurrentUser): this(
        training.id,
        training.name,
        training.description,
        training.period,
        training.limitType,
        training.limit,
        training.segmentsLimitType,
        training.segmentsLimit,
        training.number,
        training.audioIntro
    )
}
