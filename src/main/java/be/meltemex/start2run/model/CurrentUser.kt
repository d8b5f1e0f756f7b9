/*
 * Holds the signed-in user's profile as Gson reads it from JSON, with each @SerializedName giving
 * the snake_case key a field is filled from. The class supplies the IDetailedUser properties and
 * adds fields only this type carries: subscriptions, selected training, coach, integrations, and
 * the unseen-notification and earned-medal counts.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection rather than through this constructor. So a key missing from
 * the JSON leaves a non-null reference such as coach or userStatistics holding null, and a
 * primitive holding zero or false. heartRateMin is read from the rest_heartbeat key, while
 * heartRateMax comes from max_heartbeat.
 */
data class CurrentUser(
    @SerializedName("id")
    override val id: Int,

    @SerializedName("firstname")
    override val firstName: String?,

    @SerializedName("lastname")
    override val lastName: String?,

    @SerializedName("email")
    override val email: String?,

    @SerializedName("avatar")
    override val avatar: Image?,

    @SerializedName("birthdate")
    override val birthdate: String?,

    @SerializedName("gender")
    override val gender: IUser.Gender?,

    @SerializedName("body_weight")
    override val bodyWeight: Float,

    @SerializedName("rest_heartbeat")
    override val heartRateMin: Int?,

    @SerializedName("max_heartbeat")
    override val heartRateMax: Int?,

    @SerializedName("heartbeat_zones")
    override val heartbeatZones: HeartbeatZones?,

    @SerializedName("receive_newsletter")
    override val receiveNewsletter: Boolean,

    @SerializedName("show_statistics")
    override val showStatistics: Boolean,

    @SerializedName("show_training_sessions_on_map")
    override val showTrainingSessionsOnMap: Boolean,

    @SerializedName("completed")
    override val completed: Boolean,

    @SerializedName("statistics")
    override val userStatistics: UserStatistics,

    @SerializedName("subscriptions")
    val subscriptions: List<Subscription>,

    @SerializedName("selected_training")
    val selectedTraining: TrainingFullCurrentUser?,

    @SerializedName("feature_flags")
    override val featureFlags: List<String>?,

    @SerializedName("created_at")
    override val createdAtApiFormatted: String,

    @SerializedName("coach")
    val coach: Coach,

    @SerializedName("integrations")
    val integrations: List<Integration>?,

    @SerializedName("request_review")
    override val requestInAppReview: Boolean,

    @SerializedName("is_private")
    override val communityIsPrivate: Boolean?,

    @SerializedName("following_users_count")
    override val followingUsersCount: Int,

    @SerializedName("followers_count")
    override val followersCount: Int,

    @SerializedName("unseen_notifications_count")
    val unseenNotificationsCount: Int,

    @SerializedName("earned_medals_count")
    val earnedMedalsCount: Int

) : IDetailedUser
