/*
 * Enumerates Parcelable limit kinds, each holding its API string and its database string.
 */
package be.meltemex.start2run.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Limit types.
 */
@Parcelize
enum class LimitType(
    val apiValue : String,
    val databaseValue : String)

    : Parcelable
{
    // Each entry uses the same string for both values.
    NONE("none", "none"),
    TIME("time", "time"),
    DISTANCE("distance", "distance");
}
