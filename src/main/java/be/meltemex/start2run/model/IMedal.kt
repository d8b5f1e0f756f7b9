/*
 * Parcelable medal contract with a category tied to its API string value.
 */
package be.meltemex.start2run.model

import android.os.Parcelable
import be.meltemex.start2run.utils.DateTimeUtil

interface IMedal : Parcelable {
    enum class Category(val apiValue: String) {
        MILESTONE("milestones"),
        RECORD("records"),
        UNKNOWN("")
    }

    val id: Int
    val title: String
    val description: String
    val image: Image
    val inactiveImage: Image
    val category: Category
    /**
     * Parsed anew on each read; null whenever earnedAtApiFormatted is null.
     */
    val earnedAt: Long?
        get() = earnedAtApiFormatted?.let { DateTimeUtil.parseApiDate(it) }
    val earnedAtApiFormatted: String?
}
