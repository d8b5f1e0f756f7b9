/*
 * Holds one week's total distance from JSON and derives kilometres and an adjusted calendar week
 * from it.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

import java.util.Calendar

data class TotalDistanceWeekStatistic (
        @SerializedName("year") val year : Int,
        @SerializedName("week") val week : Int,
        /**WARNING: this is a distanceMeter*/
        @SerializedName("total_distance") val distanceMeter : Float) {


    val distanceKm : Float
        get() = distanceMeter / 1000

    val calendarWeek : Int
        get() {
            //the Monday is the first day of the week
            val calendar = Calendar.getInstance()
            calendar.set(year, Calendar.JANUARY, 1)
            val returnsZeroAsFirstWeek = (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)

            // The week is shifted by one unless January 1 of that year is a Monday; for example,
            // week 0 in a year that starts on a Wednesday gives 1.
            return if (returnsZeroAsFirstWeek) week else {
                week + 1
            }
        }

}
