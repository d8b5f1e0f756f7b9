/*
 * Labels each location fix with a verdict that has a short API code and a database string;
 * NO_ACCURACY and INACCURATE share one API code.
 */
package be.meltemex.start2run.service.model.gps

enum class LocationStatus(
    val apiValue: String?,
    val databaseValue: String) {
    OLD_DATA(
        "old",
        "old_data"
    ),
    OLDER_THAN_PREVIOUS(
        "outdated",
        "older_than_previous"
    ),
    NO_ACCURACY(
        "inaccurate",
        "no_accuracy"
    ),
    INACCURATE(
        "inaccurate",
        "inaccurate"
    ),
    TOO_FAR_FROM_PREDICTION(
        "kalman",
        "too_far_from_prediction"
    ),
    NOT_MOVED_ENOUGH(
        "slow",
        "not_moved_enough"
    ),
    /**
     * VALID alone has no API code.
     */
    VALID(
        null,
        "valid"
    )
}
