/*
 * Builds one Gson instance that converts the app's enum-like model types, heart-rate requests,
 * waypoint dates and notifications through dedicated adapters, and hands that instance back on
 * later calls. The first call to provideSerializer builds and stores it. Later calls return the
 * stored one, so the set of adapters is fixed once it is built.
 */
package be.meltemex.start2run.utils

import be.meltemex.start2run.api.model.UpdateHeartRateBpmRequest
import be.meltemex.start2run.api.typeadapter.ApiWayPointDateTypeAdapter
import be.meltemex.start2run.api.typeadapter.AwardCategoryTypeAdapter
import be.meltemex.start2run.api.typeadapter.FollowRequestStateTypeAdapter
import be.meltemex.start2run.api.typeadapter.FollowStateTypeAdapter
import be.meltemex.start2run.api.typeadapter.GenderTypeAdapter
import be.meltemex.start2run.api.typeadapter.HeartRateRequestTypeAdapter
import be.meltemex.start2run.api.typeadapter.IntensityLevelTypeAdapter
import be.meltemex.start2run.api.typeadapter.LimitTypeTypeAdapter
import be.meltemex.start2run.api.typeadapter.NotificationDeserializer
import be.meltemex.start2run.api.typeadapter.PeriodTypeAdapter
import be.meltemex.start2run.api.typeadapter.SubscriptionTypeAdapter
import be.meltemex.start2run.model.ApiWayPointDate
import be.meltemex.start2run.model.FollowRequestState
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.IMedal
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.PeriodType
import be.meltemex.start2run.model.Subscription
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object SerializationHelper {

    /**
     * Null until the first provideSerializer call; after that it holds the instance that every
     * later call returns.
     */
    private var gson: Gson? = null

    fun provideSerializer(): Gson {
        // The elvis operator returns the cached instance when there is one, so the builder chain
        // below only runs while gson is still null. Each adapter applies to the exact class it is
        // registered with, so INotification values go through NotificationDeserializer only where
        // that interface is the declared type.
        return gson ?: GsonBuilder()
            .registerTypeAdapter(PeriodType::class.java, PeriodTypeAdapter())
            .registerTypeAdapter(IntensityLevel::class.java, IntensityLevelTypeAdapter())
            .registerTypeAdapter(LimitType::class.java, LimitTypeTypeAdapter())
            .registerTypeAdapter(IUser.Gender::class.java, GenderTypeAdapter())
            .registerTypeAdapter(IMedal.Category::class.java, AwardCategoryTypeAdapter())
            .registerTypeAdapter(Subscription.SubscriptionType::class.java, SubscriptionTypeAdapter())
            .registerTypeAdapter(UpdateHeartRateBpmRequest::class.java, HeartRateRequestTypeAdapter())
            .registerTypeAdapter(ApiWayPointDate::class.java, ApiWayPointDateTypeAdapter())
            .registerTypeAdapter(FollowState::class.java, FollowStateTypeAdapter())
            .registerTypeAdapter(FollowRequestState::class.java, FollowRequestStateTypeAdapter())
            .registerTypeAdapter(INotification::class.java, NotificationDeserializer())
            .create()
            .also {
                // Storing the result here is what makes later calls skip the builder.
                this.gson = it
            }
    }

}
