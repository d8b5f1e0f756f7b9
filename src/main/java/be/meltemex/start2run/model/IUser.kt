/*
 * User profile contract: identity and names, body and heart-rate data, preference switches, and
 * feature flags given as strings. fullName joins whichever of first and last name are present with
 * a space, and createdAt is parsed from the API date string on each read.
 */
package be.meltemex.start2run.model

import androidx.annotation.StringRes
import be.meltemex.start2run.R
import be.meltemex.start2run.utils.DateTimeUtil

interface IUser {
    /**
     * Each gender pairs its API string with a display string resource.
     */
    enum class Gender(val apiValue: String, @StringRes val genderRes: Int) {
        MALE("male", R.string.gender_male),
        FEMALE("female", R.string.gender_female),
        OTHER("other", R.string.gender_other)
    }

    val id: Int
    val email: String?
    val firstName: String?
    val lastName: String?
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
    val avatar: Image?
    val birthdate: String?
    val gender: Gender?
    val bodyWeight: Float
    val featureFlags: List<String>?

    @Suppress("LeakingThis")
    val createdAt: Long
        get() = DateTimeUtil.parseApiDate(createdAtApiFormatted)

    val createdAtApiFormatted: String
    val completed: Boolean
    val receiveNewsletter: Boolean
    val heartRateMin: Int?
    val heartRateMax: Int?

    val showStatistics: Boolean
    val communityIsPrivate: Boolean?
    val heartbeatZones: HeartbeatZones?
    val requestInAppReview: Boolean
    val showTrainingSessionsOnMap: Boolean

    /**
     * String values that featureFlags may contain, plus two training instruction type names.
     */
    companion object {
        const val FEATURE_FLAG_USE_PREDICTED_LOCATIONS = "use_corrected_kalman_coordinates"
        const val FEATURE_FLAG_CAN_USE_ALL_BLUETOOTH_DEVICES = "view_all_treadmills"
        const val FEATURE_FLAG_SAVE_RAW_TRACE = "upload_raw_trace"

        const val TRAINING_INSTRUCTIONS_TYPE_FEELING = "typeFeeling"
        const val TRAINING_INSTRUCTIONS_TYPE_HEARTBEAT = "typeHeartBeat"
    }
}
