/*
 * Declares the backend's REST endpoints for Retrofit, which builds a proxy that sends a request
 * when the returned Single or Completable is subscribed. Calls that return data wrap it in
 * ApiResponseWithMeta, which pairs the payload with a typed meta object. Lists that scroll use
 * CursorApiResponseWithMeta and take a nullable cursor string, while others take an Int page.
 * Completable methods report only success or an HTTP error and drop any body. Several methods
 * PATCH the same api/user resource and differ only in request type, so the serialized body decides
 * which user fields are sent.
 */
package be.meltemex.start2run.api.services

import be.meltemex.start2run.api.model.AddCommentRequest
import be.meltemex.start2run.api.model.CompleteProfileRequest
import be.meltemex.start2run.api.model.CreateStorageUrlResponse
import be.meltemex.start2run.api.model.IntegrationRequest
import be.meltemex.start2run.api.model.PromotionCode
import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.api.model.PromotionItemFull
import be.meltemex.start2run.api.model.RunSessionRequest
import be.meltemex.start2run.api.model.SaveContactsRequest
import be.meltemex.start2run.api.model.SaveSelectedTrainingRequest
import be.meltemex.start2run.api.model.SendChatMessageRequest
import be.meltemex.start2run.api.model.SubscriptionRequest
import be.meltemex.start2run.api.model.UpdateDeviceRequest
import be.meltemex.start2run.api.model.UpdateHeartRateBpmRequest
import be.meltemex.start2run.api.model.UpdateUserCommunityPrivacyRequest
import be.meltemex.start2run.api.model.UpdateUserPrivacyRequest
import be.meltemex.start2run.api.model.UpdateUserRequest
import be.meltemex.start2run.api.model.UpdateUserSettingsRequest
import be.meltemex.start2run.api.model.response_wrapper.ApiResponseWithMeta
import be.meltemex.start2run.api.model.response_wrapper.AverageSpeedMeta
import be.meltemex.start2run.api.model.response_wrapper.CheeringUsersMeta
import be.meltemex.start2run.api.model.response_wrapper.CursorApiResponseWithMeta
import be.meltemex.start2run.api.model.response_wrapper.CursorMeta
import be.meltemex.start2run.api.model.response_wrapper.CursorMetaWithTotal
import be.meltemex.start2run.api.model.response_wrapper.MarkNotificationAsReadMeta
import be.meltemex.start2run.api.model.response_wrapper.Meta
import be.meltemex.start2run.api.model.response_wrapper.NotificationsMeta
import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.AverageSpeedMonthStatistic
import be.meltemex.start2run.model.Bundle
import be.meltemex.start2run.model.ChatMessage
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.model.Comment
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.FollowRequest
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.Integration
import be.meltemex.start2run.model.MedalFull
import be.meltemex.start2run.model.RunSessionFull
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.SchemeCategoryFull
import be.meltemex.start2run.model.SchemePartial
import be.meltemex.start2run.model.TotalDistanceMonthStatistic
import be.meltemex.start2run.model.TrainingFullCurrentUser
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.UserFull
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.model.UserYearStatistics

import io.reactivex.Completable
import io.reactivex.Single

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths without a leading slash resolve against the base URL, including its path. Paths that start
 * with / resolve against the host root. The two forms reach the same server path only when the
 * base URL has no path of its own.
 */
interface Start2RunApi {
    /**
     * Retrofit URL-encodes deviceUuid into the path, and the Completable discards whatever the
     * server answers.
     */
    @POST("api/device/{deviceUuid}")
    fun updateDevice(@Path("deviceUuid") deviceUuid: String, @Body request: UpdateDeviceRequest): Completable

    //signed-storage-url
    @POST("api/signed-storage-url")
    fun createStorageUrl(): Single<ApiResponseWithMeta<CreateStorageUrlResponse, Meta>>

    /**
     * Completes on a 2xx status; any other status arrives as an error on the Completable.
     */
    @Suppress("unused")
    @POST("api/logout")
    fun logout(): Completable

    // User
    @GET("api/user/current")
    fun getUser(): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    /**
     * Overload picked by argument: this one fills the id into the path and returns UserFull, while
     * the no-argument form reads api/user/current and returns CurrentUser.
     */
    @GET("api/user/{id}")
    fun getUser(@Path("id") userId: Int): Single<ApiResponseWithMeta<UserFull, Meta>>

    /**
     * Sends only the fields that UpdateUserRequest serializes, and the response data is the
     * updated CurrentUser.
     */
    @PATCH("api/user")
    fun updateUser(
            @Body request: UpdateUserRequest
    ): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    // Statistics

    // todo: get rid of suppress when used
    @Suppress("unused")
    @GET("api/user/total-distance-month-statistics")
    fun getDistanceStatistics(@Query("year") year: Int): Single<ApiResponseWithMeta<List<TotalDistanceMonthStatistic>, Meta>>

    // todo: get rid of suppress when used
    @Suppress("unused")
    @GET("api/user/{userId}/total-distance-month-statistics")
    fun getDistanceStatistics(@Path("userId") userId: Int, @Query("year") year: Int): Single<ApiResponseWithMeta<List<TotalDistanceMonthStatistic>, Meta>>

    // todo: get rid of suppress when used
    @Suppress("unused")
    @GET("api/user/average-speed-month-statistics")
    fun getAverageSpeedStatistics(@Query("year") year: Int): Single<ApiResponseWithMeta<List<AverageSpeedMonthStatistic>, AverageSpeedMeta>>

    // todo: get rid of suppress when used
    @Suppress("unused")
    @GET("api/user/{userId}/average-speed-month-statistics")
    fun getAverageSpeedStatistics(@Path("userId") userId: Int, @Query("year") year: Int): Single<ApiResponseWithMeta<List<AverageSpeedMonthStatistic>, AverageSpeedMeta>>

    // todo: get rid of suppress when used
    @Suppress("unused")
    @GET("api/user/statistics/{year}")
    fun getStatistics(@Path("year") year: Int): Single<ApiResponseWithMeta<UserYearStatistics, Meta>>

    // todo: get rid of suppress when used
    @Suppress("unused")
    @GET("api/user/{userId}/statistics/{year}")
    fun getStatistics(@Path("userId") userId: Int, @Path("year") year: Int): Single<ApiResponseWithMeta<UserYearStatistics, Meta>>

    // Integrations
    @Suppress("unused")
    @POST("api/integration")
    fun addIntegration(@Body request: IntegrationRequest): Single<ApiResponseWithMeta<Integration, Meta>>

    // todo: get rid of suppress when used
    @Suppress("unused")
    @DELETE("api/integration/{id}")
    fun removeIntegration(@Path("id") integrationId: Int): Completable

    // Subscriptions
    @Suppress("unused")
    @POST("api/subscription")
    fun subscribe(@Body request: SubscriptionRequest): Completable

    // todo: get rid of suppress when used
    @Suppress("unused")
    @PATCH("api/user")
    fun updateUserSettings(
            @Body request: UpdateUserSettingsRequest
    ): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    /**
     * Same PATCH api/user endpoint as updateUser; the body type alone selects the fields sent,
     * here those of UpdateUserPrivacyRequest.
     */
    @Suppress("unused")
    @PATCH("api/user")
    fun updateUserPrivacy(
            @Body request: UpdateUserPrivacyRequest
    ): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    /**
     * The overload is chosen at compile time from the argument type. Passing an
     * UpdateUserCommunityPrivacyRequest lands here and serializes that class's fields instead.
     */
    @PATCH("api/user")
    fun updateUserPrivacy(
            @Body request: UpdateUserCommunityPrivacyRequest
    ): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    // Coaches
    //noinspection RedundantSuppression (intellij incorrect handling of default arguments)
    @Suppress("unused")
    @GET("api/coaches")
    fun getCoaches(@Query("sort_by_relevance") sortByRelevance: Int? = null): Single<ApiResponseWithMeta<List<Coach>, Meta>>

    // Medals
    @GET("api/user/medals")
    fun getMedals(@Query("page") page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>>

    /**
     * Variant for another user: the id fills the path and the Int page goes into the query string,
     * as in the no-id overload above.
     */
    @GET("api/user/{id}/medals")
    fun getMedals(@Path("id") userId: Int, @Query("page") page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>>

    /**
     * Earned medals of the current user, with the same page parameter and response shape as
     * getMedals.
     */
    @GET("api/user/earned-medals")
    fun getEarnedMedals(@Query("page") page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>>

    /**
     * Earned medals of the user whose id fills the path.
     */
    @GET("api/user/{id}/earned-medals")
    fun getEarnedMedals(@Path("id") userId: Int, @Query("page") page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>>

    // Scheme Trainings
    @GET("api/scheme/{schemeId}/trainings")
    fun getTrainings(@Path("schemeId") schemeId: Int): Single<ApiResponseWithMeta<List<TrainingPartialCurrentUser>, Meta>>

    /**
     * Returns one training as TrainingFullCurrentUser, the detailed counterpart of the partial
     * items that getTrainings lists for a scheme.
     */
    @GET("api/training/{trainingId}")
    fun getTraining(@Path("trainingId") trainingId: Int): Single<ApiResponseWithMeta<TrainingFullCurrentUser, Meta>>

    // Training Session
    // todo: get rid of suppress when used
    @Suppress("unused")
    @POST("api/training-session")
    fun saveRunSession(@Body request: RunSessionRequest): Single<ApiResponseWithMeta<RunSessionFull, Meta>>

    /**
     * The leading slash resolves from the host root. This one pages by Int, unlike the other-user
     * overload below, which pages by cursor.
     */
    @GET("/api/user/training-sessions")
    fun getRunSessions(@Query("page") page: Int): Single<ApiResponseWithMeta<List<RunSessionPartial>, Meta>>

    /**
     * A null cursor is left out of the query string by Retrofit; a non-null one is sent as the
     * cursor parameter.
     */
    @GET("/api/user/{id}/training-sessions")
    fun getRunSessions(
            @Path("id") userId: Int,
            @Query("cursor") cursor: String?
    ): Single<CursorApiResponseWithMeta<List<RunSessionPartial>, CursorMeta>>

    /**
     * Takes no user id; the path alone selects the sessions, which are cursor-paged like the other
     * session lists.
     */
    @GET("api/following-training-sessions")
    fun getFollowingRunSessions(@Query("cursor") cursor: String?): Single<CursorApiResponseWithMeta<List<RunSessionPartial>, CursorMeta>>

    /**
     * Fetches one session by id, also through a root-relative path.
     */
    @GET("/api/training-session/{runSessionId}")
    fun getRunSession(@Path("runSessionId") runSessionId: Int): Single<ApiResponseWithMeta<RunSessionFull, Meta>>

    /**
     * Deletes the session; the caller sees only completion or an HTTP error.
     */
    @DELETE("/api/training-session/{runSessionId}")
    fun deleteRunSession(@Path("runSessionId") runSessionId: Int): Completable

    // Run Session Comments

    @GET("/api/training-session/{runSessionId}/comments")
    fun getRunSessionComments(@Path("runSessionId") runSessionId: Int, @Query("cursor") cursor: String?): Single<CursorApiResponseWithMeta<List<Comment>, CursorMeta>>

    /**
     * Creating uses the singular comment path, while reading uses comments; the created Comment
     * comes back as the response data.
     */
    @POST("/api/training-session/{runSessionId}/comment")
    fun saveRunSessionComment(
            @Path("runSessionId") runSessionId: Int,
            @Body request: AddCommentRequest
    ): Single<ApiResponseWithMeta<Comment, Meta>>

    /**
     * Unlike every other DELETE here, this returns a Single carrying a Comment instead of a bare
     * completion.
     */
    @DELETE("/api/comment/{commentId}")
    fun deleteRunSessionComment(@Path("commentId") commentId: Int): Single<ApiResponseWithMeta<Comment, Meta>>

    /**
     * Sends no body and ignores the response, so only the status matters.
     */
    @POST("/api/comment/{commentId}/report")
    fun reportRunSessionComment(@Path("commentId") commentId: Int): Completable

    // Cheering Users

    @GET("api/training-session/{id}/cheering-users")
    fun getCheeringUsers(@Path("id") trainingSessionId: Int, @Query("cursor") cursor: String?): Single<CursorApiResponseWithMeta<List<UserPartial>, CheeringUsersMeta>>

    /**
     * POST here and DELETE in uncheerTrainingSession hit the same path and differ only in HTTP
     * method.
     */
    @POST("api/training-session/{id}/cheer")
    fun cheerTrainingSession(@Path("id") trainingSessionId: Int): Completable

    /**
     * Reverses cheerTrainingSession on the same path.
     */
    @DELETE("api/training-session/{id}/cheer")
    fun uncheerTrainingSession(@Path("id") trainingSessionId: Int): Completable

    // Promotions
    @GET("api/promotions")
    fun getPromotions(@Query("page") page: Int): Single<ApiResponseWithMeta<List<PromotionItem>, Meta>>

    /**
     * Detail of one promotion as PromotionItemFull, versus the PromotionItem summaries from
     * getPromotions.
     */
    @GET("api/promotion/{promotionId}")
    fun getPromotion(@Path("promotionId") promotionId: Int): Single<ApiResponseWithMeta<PromotionItemFull, Meta>>

    /**
     * POST with no body whose response data is a PromotionCode for the given promotion.
     */
    @POST("api/promotion/{promotionId}/promotion-code/claim")
    fun claimPromotion(@Path("promotionId") promotionId: Int): Single<ApiResponseWithMeta<PromotionCode, Meta>>

    // Follow user
    @POST("api/user/{id}/follow")
    fun followUser(@Path("id") userId: Int): Completable

    /**
     * Same path as followUser; only the DELETE method differs.
     */
    @DELETE("api/user/{id}/follow")
    fun unfollowUser(@Path("id") userId: Int): Completable

    // Follow requests
    @POST("api/follow-request/{id}/accept")
    fun acceptFollowRequest(@Path("id") followRequestId: Int): Single<ApiResponseWithMeta<FollowRequest, Meta>>

    /**
     * Mirrors acceptFollowRequest on the deny path, and likewise returns a FollowRequest as data.
     */
    @POST("api/follow-request/{id}/deny")
    fun denyFollowRequest(@Path("id") followRequestId: Int): Single<ApiResponseWithMeta<FollowRequest, Meta>>

    // Following \ Followers
    @GET("api/following-users")
    fun getFollowingUsers(
            @Query("q") searchTerm: String,
            @Query("cursor") cursor: String?
    ): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMeta>>

    /**
     * searchTerm is a non-null String, so q is always in the query string, while a null cursor is
     * dropped.
     */
    @GET("api/followers")
    fun getFollowers(
            @Query("q") searchTerm: String,
            @Query("cursor") cursor: String?
    ): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMeta>>

    /**
     * Takes no paging parameter and returns the full list in one response.
     */
    @Suppress("unused")
    @GET("api/bundles")
    fun getBundles(): Single<ApiResponseWithMeta<List<Bundle>, Meta>>

    // Scheme Categories
    @GET("api/scheme-categories")
    fun getSchemeCategories(): Single<ApiResponseWithMeta<List<SchemeCategoryFull>, Meta>>

    // Scheme
    @GET("api/scheme/{schemeId}")
    fun getScheme(@Path("schemeId") schemeId: Int): Single<ApiResponseWithMeta<SchemePartial, Meta>>

    // Change selected training
    @PATCH("api/user")
    fun saveSelectedTraining(@Body request: SaveSelectedTrainingRequest): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    // Reset scheme progress
    @POST("api/scheme/{schemeId}/reset")
    fun clearSchemeProgress(@Path("schemeId") schemeId: Int): Completable

    /**
     * Plural path with no id, unlike clearSchemeProgress, which names one scheme.
     */
    @POST("api/schemes/reset")
    fun clearSchemesProgress(): Completable

    /**
     * Both completeProfile overloads PATCH api/user; this one sends the fields of
     * CompleteProfileRequest.
     */
    @PATCH("api/user")
    fun completeProfile(@Body request: CompleteProfileRequest): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    @PATCH("api/user")
    fun completeProfile(): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    /**
     * Another PATCH on api/user, carrying only what UpdateHeartRateBpmRequest serializes.
     */
    @PATCH("api/user")
    fun updateHeartRateBpm(@Body requestHeartRate: UpdateHeartRateBpmRequest): Single<ApiResponseWithMeta<CurrentUser, Meta>>

    /**
     * DELETE on api/user, the same resource that the PATCH calls update.
     */
    @DELETE("api/user")
    fun deleteUser(): Completable

    /**
     * User search with the same q and cursor pair as the follower lists.
     */
    @GET("api/users")
    fun getUsers(
            @Query("q") searchTerm: String,
            @Query("cursor") cursor: String?
    ): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMeta>>

    /**
     * POST and GET share api/recommended-users. This one uploads SaveContactsRequest and ignores
     * the reply, while getRecommendedUsers reads from it.
     */
    @POST("api/recommended-users")
    fun saveContacts(@Body request: SaveContactsRequest): Completable

    /**
     * Uses CursorMetaWithTotal as its meta type rather than the plain CursorMeta of most other
     * cursor lists.
     */
    @GET("api/recommended-users")
    fun getRecommendedUsers(
        @Query("q") searchTerm: String, @Query("cursor") cursor: String?
    ): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMetaWithTotal>>

    // Articles
    @GET("api/articles")
    fun getArticles(): Single<ApiResponseWithMeta<List<Article>, Meta>>

    /**
     * Cursor-paged like the session lists, with NotificationsMeta as its meta type and
     * INotification as the item type.
     */
    @GET("api/notifications")
    fun getNotifications(@Query("cursor") cursor: String?): Single<CursorApiResponseWithMeta<List<INotification>, NotificationsMeta>>

    /**
     * notificationId is a String, unlike the Int ids elsewhere. The data part is Unit, so the
     * MarkNotificationAsReadMeta is the only typed content of the response.
     */
    @POST("api/notification/{id}/read")
    fun markNotificationAsRead(@Path("id") notificationId: String): Single<ApiResponseWithMeta<Unit, MarkNotificationAsReadMeta>>

    /**
     * One call with no id and no response data.
     */
    @POST("api/notifications/read")
    fun markAllNotificationsAsRead(): Completable

    /**
     * The response data is a list of ChatMessage rather than a single message.
     */
    @POST("api/message/ping")
    fun sendChatMessage(@Body request: SendChatMessageRequest): Single<ApiResponseWithMeta<List<ChatMessage>, Meta>>

    /**
     * Chat history pages by Int page number, not by cursor.
     */
    @GET("api/messages")
    fun getChatMessages(@Query("page") page: Int): Single<ApiResponseWithMeta<List<ChatMessage>, Meta>>

    /**
     * The response data is a plain list of Long values; no further structure is typed here.
     */
    @GET("api/treadmills")
    fun getSupportedBluetoothDevices(): Single<ApiResponseWithMeta<List<Long>, Meta>>
}
