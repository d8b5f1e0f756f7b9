package be.meltemex.start2run.model

import be.meltemex.start2run.R

/**
 * Represents an [Interval] intensity level.
 *
 * @param apiValue The value in the API model.
 * @param databaseValue The value in the database.
 * @param titleRes Resource to the display title.
 * @param colorRes Resource to the color integer.
 * @param iconRes Resource to the picture.
 * @param iconResVertival Resource to the vertical picture.
 * @param defaultSpeedKmH The default speed to use in km/h if no other speed was defined.
 * @param isHeartRateSupported Is heart rate supported?
 * @param isHeartRateFeedbackSupported Is it possible to use heart rate as a feedback method?
 */
enum class IntensityLevel(
    val apiValue : String,
    val databaseValue : String,
    val titleRes : Int,
    val colorRes : Int,
    val iconRes : Int,
    val iconResVertival : Int,
    val defaultSpeedKmH: Float,
    val isHeartRateSupported: Boolean,
    val isHeartRateFeedbackSupported : Boolean)
{
    /**
     * Walking and jogging report no heart-rate support, and walking reuses the recovery icons.
     */
    WALKING("walking", "walking", R.string.intensity_walking, R.color.run_walking, R.drawable.ic_run_recovery, R.drawable.ic_runtype_recovery_vertical, 4.5f, false, false),
    /**
     * A default of 7.5 km/h gives a pace of 60 / 7.5 = 8 min per km.
     */
    JOGGING("jogging", "jogging", R.string.intensity_jogging, R.color.run_jogging, R.drawable.ic_run_endurance, R.drawable.ic_runtype_endurance_vertical, 7.5f,false, false),
    RECOVERY("recovery", "recovery", R.string.intensity_recovery, R.color.run_recovery, R.drawable.ic_run_recovery,R.drawable.ic_runtype_recovery_vertical, 6f,true, false),
    /**
     * Stored and sent as "extensive", not the constant name, so parse with findByApiValue rather
     * than valueOf.
     */
    ENDURANCE("extensive", "extensive", R.string.intensity_extensive, R.color.run_endurance, R.drawable.ic_run_endurance, R.drawable.ic_runtype_endurance_vertical, 7.5f,true, true),
    INTENSIVE("intensive", "intensive", R.string.intensity_intensive, R.color.run_intensive, R.drawable.ic_run_intensive, R.drawable.ic_runtype_intensive_vertical, 8f,true, true),
    INTERVAL("interval", "interval", R.string.intensity_interval, R.color.run_interval, R.drawable.ic_run_interval, R.drawable.ic_runtype_interval_vertical, 8.5f,true, true),
    /**
     * Supports heart rate but not as feedback; only ENDURANCE, INTENSIVE and INTERVAL allow both.
     */
    RESISTANCE("resistance", "resistance", R.string.intensity_resistance, R.color.run_resistance, R.drawable.ic_run_resistance, R.drawable.ic_runtype_resistance_vertical, 9.0f,true, false);

    companion object {

        /**
         * Finds an enum value by the [apiValue].
         *
         * Returns [JOGGING] if not found.
         */
        fun findByApiValue(apiValue: String): IntensityLevel {
            for (value in values()) {
                if (value.apiValue == apiValue) {
                    return value
                }
            }
            // Unknown, misspelled or empty values fall back to JOGGING instead of failing;
            // matching is case-sensitive.
            return JOGGING
        }
    }
}
