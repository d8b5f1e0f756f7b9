/*
 * Read-only contract for a training's texts, period, limits and sequence number.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.extensions.formatNumber

interface ITraining {
    val id: Int
    val name: String
    val description: String
    val period: Int
    val limitType: LimitType
    val limit: Int?
    val segmentsLimitType: LimitType
    val segmentsLimit: Int
    val number: Int

    /**
     * Recomputed from number through formatNumber on every read.
     */
    val formattedNumber: String
        get() = number.formatNumber()
}
