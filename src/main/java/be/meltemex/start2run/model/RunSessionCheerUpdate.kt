/*
 * Pairs a run session's cheer count with a flag saying whether it has been cheered.
 */
package be.meltemex.start2run.model

data class RunSessionCheerUpdate(
    val cheerCount: Int,
    val hasCheered: Boolean
)
