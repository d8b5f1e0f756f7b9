/*
 * Pairs a segment with the height of its line indicator.
 */
package be.meltemex.start2run.ui.trainings.model

import be.meltemex.start2run.model.Segment

data class SegmentWrapper(
    val segment: Segment,
    val lineIndicatorHeight: Int
)
