package be.meltemex.start2run.api

import android.content.Context
import android.util.Base64
import be.meltemex.start2run.BuildConfig
import be.meltemex.start2run.api.interceptors.ErrorInterceptor
import be.meltemex.start2run.api.interceptors.HeadersInterceptor
import be.meltemex.start2run.api.interceptors.NetworkConnectionInterceptor
import be.meltemex.start2run.api.model.AccessToken
import be.meltemex.start2run.api.model.AddCommentRequest
import be.meltemex.start2run.api.model.AudioPackageResponse
import be.meltemex.start2run.api.model.CompleteProfileRequest
import be.meltemex.start2run.api.model.ForgotPasswordRequest
import be.meltemex.start2run.api.model.IntegrationRequest
import be.meltemex.start2run.api.model.LoginAppleAccessToken
import be.meltemex.start2run.api.model.LoginAppleRequest
import be.meltemex.start2run.api.model.LoginEmailRequest
import be.meltemex.start2run.api.model.LoginFacebookRequest
import be.meltemex.start2run.api.model.PromotionCode
import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.api.model.PromotionItemFull
import be.meltemex.start2run.api.model.RefreshTokenRequest
import be.meltemex.start2run.api.model.RegisterRequest
import be.meltemex.start2run.api.model.RunSessionRequest
import be.meltemex.start2run.api.model.SaveContactsRequest
import be.meltemex.start2run.api.model.SaveSelectedTrainingRequest
import be.meltemex.start2run.api.model.SendChatMessageRequest
import be.meltemex.start2run.api.model.SubscriptionRequest
import be.meltemex.start2run.api.model.TrainingIntroResponse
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
import be.meltemex.start2run.api.services.AudioFilesApi
import be.meltemex.start2run.api.services.AuthApi
import be.meltemex.start2run.api.services.FilesApi
import be.meltemex.start2run.api.services.Start2RunApi
import be.meltemex.start2run.exceptions.ClearApiException
import be.meltemex.start2run.exceptions.FailedLoginException
import be.meltemex.start2run.exceptions.NotFoundException
import be.meltemex.start2run.exceptions.PrivateDataException
import be.meltemex.start2run.model.ApiWayPointDate
import be.meltemex.start2run.model.AppUpdateInfo
import be.meltemex.start2run.model.AppsFlyerData
import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.AverageSpeedStatisticsData
import be.meltemex.start2run.model.Bundle
import be.meltemex.start2run.model.ChatMessage
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.model.Comment
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.FollowRequest
import be.meltemex.start2run.model.GeoLocation
import be.meltemex.start2run.model.HeartBeatData
import be.meltemex.start2run.model.HeartBeatDataSegment
import be.meltemex.start2run.model.HeartBeatZone
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.HeartbeatZones
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.Integration
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.MedalFull
import be.meltemex.start2run.model.RawWayPoint
import be.meltemex.start2run.model.RunSessionFull
import be.meltemex.start2run.model.RunSessionHeartBeatZones
import be.meltemex.start2run.model.RunSessionMeta
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.model.RunSessionWayPointStats
import be.meltemex.start2run.model.SchemeCategoryFull
import be.meltemex.start2run.model.SchemePartial
import be.meltemex.start2run.model.TotalDistanceMonthStatistic
import be.meltemex.start2run.model.TrainingFullCurrentUser
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.UnsavedRunSession
import be.meltemex.start2run.model.UnsavedRunSessionWayPoint
import be.meltemex.start2run.model.UserFull
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.model.UserYearStatistics
import be.meltemex.start2run.utils.ActiveTimesUtils
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SerializationHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.math.roundToInt
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Single entry point for all backend calls. Every service is lateinit, so init must run once
 * before any other method; calling one earlier throws UninitializedPropertyAccessException.
 */
object ApiManager {

    // Settings (system properties) that point the API and its storage host elsewhere, such as a stand-in on this machine
    const val SETTING_API_BASE_URL = "start2run.apiBaseUrl"
    const val SETTING_STORAGE_BASE_URL = "start2run.storageBaseUrl"
    private lateinit var start2RunApi: Start2RunApi
    private lateinit var authApi: AuthApi
    private lateinit var filesApi: FilesApi
    private lateinit var audioFilesApi: AudioFilesApi

    /**
     * Builds the four Retrofit services. Base URLs are read from the system properties at this
     * moment, so changing SETTING_API_BASE_URL or SETTING_STORAGE_BASE_URL later has no effect
     * until init runs again. Only start2RunApi gets the HTTP cache and AuthInterceptors; the auth,
     * files and audio services get NoExtraInterceptors.
     */
    fun init(context: Context) {
        start2RunApi = createService(context, Start2RunApi::class.java, useCache = true, applyInterceptors = AuthInterceptors)
        authApi = createService(context, AuthApi::class.java, applyInterceptors = NoExtraInterceptors)
        filesApi = createService(context, FilesApi::class.java, baseUrl = System.getProperty(SETTING_STORAGE_BASE_URL, "https://storage.runapp.example/"), applyInterceptors = NoExtraInterceptors)
        audioFilesApi = createService(context, AudioFilesApi::class.java, isStreamingApi = true, applyInterceptors = NoExtraInterceptors)
    }

    /**
     * Each service gets its own OkHttpClient and Retrofit instance, so they share no connection
     * pool or cache. Retrofit rejects a base URL that does not end in "/" with
     * IllegalArgumentException, and that includes values given through the system properties.
     */
    private fun <T> createService(context: Context,
                                  serviceClass: Class<T>,
                                  baseUrl: String = System.getProperty(SETTING_API_BASE_URL, "https://api.runapp.example/"),
                                  isStreamingApi: Boolean = false,
                                  useCache: Boolean = false,
                                  applyInterceptors: (clientBuilder: OkHttpClient.Builder) -> Unit): T {
        val clientBuilder = OkHttpClient.Builder()
        if(useCache)
            // 5242880 bytes is 5 MiB (5 * 1024 * 1024), kept in the app's cache directory; OkHttp
            // evicts older entries once that size is exceeded.
            clientBuilder.cache(Cache(context.cacheDir, 5242880))
        clientBuilder.addInterceptor(NetworkConnectionInterceptor(context, useCache))
            .addInterceptor(HeadersInterceptor())
            .addInterceptor(ErrorInterceptor())
        // OkHttp runs application interceptors in the order they were added.
        // NetworkConnectionInterceptor sees each request first and each response last, then
        // HeadersInterceptor, then ErrorInterceptor, and whatever applyInterceptors adds runs
        // innermost, after these three. Moving this call above the addInterceptor chain changes
        // that order.
        applyInterceptors(clientBuilder)

        // All four services use the serializer from SerializationHelper for request and response
        // bodies, so they all share its settings.
        val retrofitBuilder = Retrofit.Builder()
            .client(clientBuilder.build())
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(SerializationHelper.provideSerializer()))

        val retrofit = retrofitBuilder.build()
        return retrofit.create(serviceClass)
    }

    /** auth **/

    /**
     * Refresh JWT token
     * @see AuthApi.refreshToken
     *
     * @return Observable with [AccessToken]
     */
    fun refreshToken(): Single<AccessToken> {
        val refreshToken = PreferencesHelper.refreshToken ?: ""
        return authApi.refreshToken(RefreshTokenRequest(refreshToken))
    }

    /**
     * Login user with his email address and password
     * @see AuthApi.logInEmail
     *
     * @param username user's e-mail address
     * @param password user's password
     *
     * @return tokens for the logged in user
     */
    fun logIn(username: String, password: String): Single<AccessToken> {
        return authApi.logInEmail(LoginEmailRequest(username, password))
    }

    /**
     * Login user with his Facebook token
     * @see AuthApi.logInFacebook
     *
     * @param token user's Facebook token
     *
     * @return tokens for the logged in user
     */
    fun logInWithFacebookToken(token: String): Single<AccessToken> {
        return authApi.logInFacebook(LoginFacebookRequest(token))
    }

    /**
     * Login user with the given apple login data
     * @see AuthApi.logInApple
     *
     * @param loginData base64 encoded json login data
     *
     * @return tokens for the logged in user
     */
    fun logInWithAppleToken(loginData: String): Single<AccessToken> {
        // Decoding, the clientId injection and re-encoding all run when this method is called,
        // before anything subscribes. Malformed Base64 or JSON therefore throws here rather than
        // arriving as an error of the returned Single. JSON keys with no matching field in
        // LoginAppleAccessToken are dropped by the decode and encode round trip; every other field
        // passes through copy unchanged.
        val clientId = "YOUR_APPLE_CLIENT_ID"

        // Decodes the login data, injects the client id and encodes it again
        val decodedToken: LoginAppleAccessToken =
            Gson().fromJson(String(Base64.decode(loginData, Base64.DEFAULT)), LoginAppleAccessToken::class.java)
        val tokenWithClientId: LoginAppleAccessToken =
            decodedToken.copy(clientId = clientId)

        val tokenWithClientIdJson = Gson().toJson(tokenWithClientId)
        // Base64.DEFAULT output contains line breaks every 76 characters and a trailing newline,
        // and that is the form the request carries.
        val defaultJsonBase64 = Base64.encodeToString(tokenWithClientIdJson.toByteArray(), Base64.DEFAULT)

        return authApi.logInApple(LoginAppleRequest(defaultJsonBase64))
    }

    /**
     * Creates a new user and logs in with the created user's credentials
     * @see AuthApi.register
     *
     * @param firstName user's first name
     * @param lastName user's last name
     * @param email user's e-mail address
     * @param password user's password
     *
     * @return tokens for the logged in user
     */
    fun register(
        firstName: String,
        lastName: String,
        email: String,
        password: String
    ): Single<AccessToken> {
        // andThen subscribes to logIn only after register completes. A failed registration never
        // attempts a login, and its error reaches the caller unchanged.
        return authApi.register(
                RegisterRequest(firstName, lastName, email, password)
            )
                .andThen(
                    logIn(email,password).onErrorResumeNext {
                        // Any login failure after a successful registration is replaced with
                        // FailedLoginException and the original cause is dropped. This type
                        // therefore means the account was created but no tokens were obtained.
                        Single.error(FailedLoginException("Registering the user succeeded, but an additional login is required."))
                    }
                )
    }

    /**
     * Requests a 'forgot password' link to be sent
     * @see AuthApi.forgotPassword
     *
     * @param email user's e-mail address
     */
    fun sendForgotPasswordLink(email: String): Completable {
        return authApi.forgotPassword(ForgotPasswordRequest(email))
    }

    /**
     * Logs out the user
     */
    fun logout(): Completable {
        return start2RunApi.logout()
    }

    /**
     * Will notify backend of a subscription change
     * @see Start2RunApi.subscribe
     *
     * @param packageName package name of the in-app product subscription
     * @param productId product id of the in-app product subscription
     * @param purchaseToken purchase token of the purchase
     */
    fun subscribe(packageName: String, productId: String, purchaseToken: String, appsFlyerData: AppsFlyerData): Completable {
        val subscriptionData = SubscriptionRequest.SubscriptionData(
            packageName,
            productId,
            purchaseToken,
            appsFlyerData
        )

        val request = SubscriptionRequest(subscriptionData)
        return start2RunApi.subscribe(request)
    }

    /** schemes **/

    /**
     * Gets a list of all the training scheme categories
     * @see Start2RunApi.getSchemeCategories
     *
     * @return [Observable] with List<[SchemeCategoryFull]>
     */
    fun getSchemeCategories(): Single<List<SchemeCategoryFull>> {
        return start2RunApi.getSchemeCategories().map { it.data }
    }

    /**
     * Gets a single scheme of the current user
     * @see Start2RunApi.getScheme
     *
     * @param schemeId id of the training scheme
     *
     * @return [Observable] with [SchemePartial]
     */
    fun getScheme(schemeId: Int): Single<SchemePartial> {
        return start2RunApi.getScheme(schemeId).map { it.data }
    }

    /**
     * Resets the current user's training progress of a single scheme
     * @see Start2RunApi.clearSchemeProgress
     *
     * @param schemeId id of the training scheme
     */
    fun clearSchemeProgress(schemeId: Int): Completable {
        return start2RunApi.clearSchemeProgress(schemeId)
    }

    /**
     * Resets the current user's training progress for all schemes
     * @see Start2RunApi.clearSchemesProgress
     */
    fun clearSchemesProgress(): Completable {
        return start2RunApi.clearSchemesProgress()
    }

    /** trainings **/

    /**
     * Gets a list of all the trainings for the given scheme
     * @see Start2RunApi.getTrainings
     *
     * @param schemeId id of the training scheme
     *
     * @return [Observable] with List<[TrainingPartialCurrentUser]>
     */
    fun getTrainings(schemeId: Int): Single<List<TrainingPartialCurrentUser>> {
        return start2RunApi.getTrainings(schemeId).map { it.data }
    }

    /**
     * Gets a single training
     * @see Start2RunApi.getTraining
     *
     * @param trainingId id of the training
     *
     * @return [Observable] with [TrainingFullCurrentUser]
     */
    fun getTraining(trainingId: Int): Single<TrainingFullCurrentUser> {
        return start2RunApi.getTraining(trainingId).map { it.data }
    }

    /** user **/

    /**
     * Retrieves the current user's information
     * @see Start2RunApi.getUser
     *
     * @return [Observable] with [CurrentUser]
     */
    fun getUser(): Single<CurrentUser> {
        return start2RunApi.getUser().map { it.data }
    }

    /**
     * Uploads the user's avatar
     * @see Start2RunApi.createStorageUrl
     * @see FilesApi.uploadFile
     *
     * @param avatar user's avatar
     *
     * @return [Observable] with profile picture's Url
     */
    fun uploadAvatar(avatar: File): Single<String> {
        // The storage URL is requested first and the file is uploaded to it. The Single emits that
        // URL only after the upload completes, and fails without emitting if either step fails.
        return start2RunApi.createStorageUrl()
            .map { it.data.url }
            .flatMap { storageUrl ->
                val requestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), avatar)
                // The content type is always image/jpeg, whatever the file holds.
                filesApi.uploadFile(storageUrl, requestBody).andThen(Single.just(storageUrl))
            }
    }

    /**
     * Update current user's information
     * @see Start2RunApi.updateUser
     *
     * @param avatarUrl  user's avatar url
     * @param firstName  user's first name
     * @param lastName  user's last name
     * @param gender  user's gender
     * @param bodyWeight  user's body weight
     *
     * @return [Observable] with [CurrentUser]
     */
    fun updateUser(
        avatarUrl: String?,
        firstName: String,
        lastName: String,
        gender: IUser.Gender?,
        birthdate: Long?,
        bodyWeight: Float
    ): Single<CurrentUser> {
        // A null birthdate stays null; only a present value goes through formatApiWithoutTime.
        return start2RunApi.updateUser(UpdateUserRequest(
                avatarUrl,
                firstName,
                lastName,
                gender,
                birthdate?.let { DateTimeUtil.formatApiWithoutTime(it) },
                bodyWeight
            )
        ).map { it.data }
    }

    /**
     * Completes the user's profile
     *
     * @see Start2RunApi.completeProfile
     *
     * @param birthdate The date of birth of an athlete
     * @param gender Can be `male` or `female`
     * @param receiveNewsLetter Indicates whether the athlete wants to receive the news letters
     */
    fun completeProfile(birthdate: Long?, gender: IUser.Gender?, receiveNewsLetter: Boolean): Single<CurrentUser> {
        return start2RunApi.completeProfile(CompleteProfileRequest(
                gender = gender,
                birthdate = birthdate?.let { DateTimeUtil.formatApiWithoutTime(it) },
                receiveNewsletter = receiveNewsLetter
            )
        ).map { it.data }
    }

    /**
     * Completes the user's profile without additional data
     *
     * @see Start2RunApi.completeProfile
     *
     * @return [Observable] with [CurrentUser]
     */
    fun completeProfile(): Single<CurrentUser> {
        return start2RunApi.completeProfile().map { it.data }
    }

    /**
     * Updates the users profile's privacy.
     * @param isPrivate user's profile's privacy. Set to true when you want to set the profile to private or false
     *        when you want to set it to public.
     *
     * @see Start2RunApi.updateUserPrivacy
     * @see updateUserPrivacy (overload)
     *
     * @return [Observable] with [CurrentUser]
     */
    fun updateUserPrivacy(isPrivate: Boolean): Single<CurrentUser> {
        return start2RunApi.updateUserPrivacy(UpdateUserCommunityPrivacyRequest(
                communityIsPrivate = isPrivate
            )
        ).map { it.data }
    }

    /**
     * Updates the users privacy settings.
     * @param communityIsPrivate user's profile's privacy. Set to true when you want to set the profile to private or false
     *        when you want to set it to public.
     * @param showTrainingSessionsOnMap If set, the runs will be available on a 'footprint' map, visible to other users.
     * @param showStatistics If set, other users and/or followers can see statistics of this user.
     *
     * @see Start2RunApi.updateUserPrivacy
     * @see updateUserPrivacy (overload)
     *
     * @return [Observable] with [CurrentUser]
     */
    fun updateUserPrivacy(
        communityIsPrivate: Boolean,
        showTrainingSessionsOnMap: Boolean,
        showStatistics: Boolean
    ): Single<CurrentUser> {
        return start2RunApi.updateUserPrivacy(UpdateUserPrivacyRequest(
            communityIsPrivate = communityIsPrivate,
            showStatistics = showStatistics,
            showTrainingSessionsOnMap = showTrainingSessionsOnMap
        )).map { it.data }
    }

    /**
     * Updates the user's heart rate is bpm and zones.
     *
     * @param minBpm The minimal heart rate of the user.
     * @param maxBpm The maximal heart rate of the user.
     * @param heartbeatZones The zones.
     *
     * @see Start2RunApi.updateHeartRateBpm
     *
     * @return [Observable] with [CurrentUser]
     */
    fun updateHeartRateBpm(
        minBpm: Int?,
        maxBpm: Int?,
        heartbeatZones: HeartbeatZones?
    ): Single<CurrentUser> {
        return start2RunApi.updateHeartRateBpm(UpdateHeartRateBpmRequest(
            heartRateMin = minBpm,
            heartRateMax = maxBpm,
            heartbeatZones = heartbeatZones
        )).map { it.data }
    }

    /**
     * Updates the users settings
     * @see Start2RunApi.updateUserSettings
     *
     * @return [Observable] with [CurrentUser]
     */
    fun updateUserSettings(
        receiveNewsLetter: Boolean? = null,
        coach: Coach? = null
    ): Single<CurrentUser> {
        // Both settings default to null and the coach is sent only by its id, so a call with no
        // arguments sends both fields as null.
        return start2RunApi.updateUserSettings(UpdateUserSettingsRequest(
            receiveNewsLetter,
            coach?.id
        )).map { it.data }
    }

    /**
     * Deletes the current user
     * @see Start2RunApi.deleteUser
     */
    fun deleteUser(): Completable {
        return start2RunApi.deleteUser()
    }

    /**
     * Saves the selected training on the user.
     *
     * @see Start2RunApi.saveSelectedTraining
     * @param trainingId The ID of the selected scheme training.
     *
     * @return [Observable] with [CurrentUser]
     */
    fun saveSelectedTraining(trainingId: Int):Single<CurrentUser> {
        return start2RunApi.saveSelectedTraining(
            SaveSelectedTrainingRequest(trainingId)
        ).map { it.data }
    }

    /** files **/

    /**
     * Downloads an audio package
     * @see AudioFilesApi.downloadAudioPackage
     *
     * @param version version of the audio package
     * @param audioPackageBaseUrl base url to fetch audio packages from
     *
     * @return [Observable] with [AudioPackageResponse]
     */
    fun downloadAudioPackage(version: String, audioPackageBaseUrl: String): Single<AudioPackageResponse> {
        // This is plain concatenation, so audioPackageBaseUrl must end with "/". For example,
        // version "12" gives the base followed by "12.zip".
        val url = "$audioPackageBaseUrl$version.zip"
        return audioFilesApi.downloadAudioPackage(url).flatMap { response ->
            if(response.isSuccessful) {
                val body = response.body()
                if(body != null) {
                    // A missing Last-Modified header becomes an empty string rather than an error.
                    val lastModified = response.headers()["Last-Modified"] ?: ""
                    Single.just(AudioPackageResponse(body, lastModified))
                } else {
                    // A 2xx response without a body becomes an IOException. A non-2xx response
                    // becomes an HttpException carrying that response.
                    Single.error(IOException("The response body of the audio package is null."))
                }
            } else Single.error(HttpException(response))
        }
    }

    /**
     * Downloads an audio name
     * @see AudioFilesApi.downloadAudioName
     *
     * @param name name of the audio name
     * @param audioPackageBaseUrl base url to fetch audio packages from
     *
     * @return [Observable] with [ResponseBody]
     */
    fun downloadAudioName(name: String, audioPackageBaseUrl: String): Single<ResponseBody> {
        // Names are looked up in a names/ folder under the same base. For example, name "intro"
        // gives the base followed by "names/intro.m4a".
        val url = "${audioPackageBaseUrl}names/$name.m4a"
        return audioFilesApi.downloadAudioName(url).flatMap { response ->
            if(response.isSuccessful) {
                Single.just(response.body())
            } else Single.error(HttpException(response))
        }
    }

    /**
     * Downloads audio intro
     * @see AudioFilesApi.downloadAudioIntro
     * @see Start2RunApi.getTraining
     *
     * @param trainingId ID of the training
     *
     * @return [Observable] with [TrainingIntroResponse]
     */
    fun downloadAudioIntro(trainingId: Int): Maybe<TrainingIntroResponse> {
        // The training is fetched first to learn its intro URL, so this costs one API call before
        // the download starts.
        return getTraining(trainingId).flatMapMaybe { training ->
            if(training.audioIntro.isNullOrEmpty()) {
                // A null or empty intro URL completes the Maybe empty instead of failing.
                Maybe.empty()
            } else {
                audioFilesApi.downloadAudioIntro(training.audioIntro).flatMap { response ->
                    if(response.isSuccessful) {
                        val body = response.body()
                        Single.just(body?.let { TrainingIntroResponse(training.audioIntro, it) })
                    } else Single.error(HttpException(response))
                }.toMaybe()
            }
        }
    }

    /** run sessions **/

    /*
     * Gets a list of all the run sessions on the page.
     * @see Start2RunApi.getRunSessions
     *
     * @return [Observable] with `ApiResponseWithMeta<List<RunSessionPartial>>`
     */
    fun getRunSessions(page: Int): Single<ApiResponseWithMeta<List<RunSessionPartial>, Meta>> {
        return start2RunApi.getRunSessions(page)
    }

    /**
     * Gets a full run session
     * @see Start2RunApi.getRunSession
     *
     * @return [Observable] with [RunSessionFull]
     */
    fun getRunSession(runSessionId: Int): Single<RunSessionFull> {
        return start2RunApi.getRunSession(runSessionId)
            .map { it.data }
            .onErrorResumeNext {
                // Only a bare HttpException with code 404 becomes NotFoundException. Unlike the
                // 403 checks below, a ClearApiException wrapping a 404 passes through as it is.
                if (it is HttpException && it.code() == 404)
                    Single.error(NotFoundException())
                else {
                    Single.error(it)
                }
            }
    }

    /**
     * Gets the comments of a run session
     * @see Start2RunApi.getRunSessionComments
     *
     * @return [Observable] with `CursorApiResponseWithMeta<List<Comment>>`
     */
    fun getRunSessionComments(runSessionId: Int, cursor: String?): Single<CursorApiResponseWithMeta<List<Comment>, CursorMeta>> {
        return start2RunApi.getRunSessionComments(runSessionId, cursor)
            .onErrorResumeNext {
                // The HTTP error may arrive wrapped in a ClearApiException, so its cause is what
                // gets checked. Only a 403 becomes PrivateDataException; every other error is
                // re-emitted in its original, possibly wrapped, form.
                val unwrappedException = (it as? ClearApiException)?.cause ?: it
                if (unwrappedException is HttpException && unwrappedException.code() == 403)
                    Single.error(PrivateDataException())
                else {
                    Single.error(it)
                }
            }
    }

    /**
     * Saves the trace of the run session
     * @see Start2RunApi.createStorageUrl
     * @see FilesApi.uploadFile
     *
     * @param wayPoints list of [UnsavedRunSessionWayPoint] representing the trace
     */
    fun saveRunSessionTrace(wayPoints: List<UnsavedRunSessionWayPoint>): Single<String> {
        // The same order as uploadAvatar: get a storage URL, upload, then emit the URL.
        // Serialisation and the temp file happen only after the URL is granted, so failing to get
        // one writes nothing to disk.
        return start2RunApi.createStorageUrl()
            .map { it.data.url }
            .flatMap { storageUrl ->
                // Map way points to ones expected by the API
                val apiWayPoints = wayPoints.map {
                    // A paused point is sent as true and any other point as null. Gson drops null
                    // fields by default, so unpaused points carry no paused key at all.
                    RunSessionWayPoint(
                        it.latitude,
                        it.longitude,
                        it.altitude,
                        DateTimeUtil.formatApiWayPointDate(it.time),
                        if (it.paused) true else null,
                        RunSessionWayPointStats(it.speed, it.heartRate)
                    )
                }

                // fromCallable moves serialisation and the file write inside the chain, so I/O
                // errors surface as errors of the returned Single.
                return@flatMap Single.fromCallable {
                    val serialized = Gson().toJson(apiWayPoints)

                    // Creates a gzip temp file and writes the serialized result
                    val tempLocalFile = File.createTempFile("trace", ".json.gz").apply {
                        // use closes the GZIP stream, which writes the gzip trailer. Without the
                        // close, GZIPInputStream could not read the file back.
                        GZIPOutputStream(FileOutputStream(this)).use {
                            it.write(serialized.toByteArray())
                        }
                    }
                    tempLocalFile
                }
                    .flatMapCompletable { traceFile ->
                        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), traceFile)

                        // The body is gzip-compressed JSON sent under an application/json type.
                        // getRunSessionTrace inflates it with GZIPInputStream when reading it
                        // back.
                        filesApi.uploadFile(storageUrl, requestBody)
                    }
                    .andThen(Single.just(storageUrl))
            }
    }

    /**
     * Saves the raw trace of the run session
     * @see Start2RunApi.createStorageUrl
     * @see FilesApi.uploadFile
     *
     * @param rawWayPoints list of [RawWayPoint] representing the raw trace
     */
    fun saveRunSessionRawTrace(rawWayPoints: List<RawWayPoint>): Single<String> {
        return start2RunApi.createStorageUrl()
            .map { it.data.url }
            .flatMap { storageUrl ->
                // Map raw way points to ones expected by the API
                val apiRawWayPoints = rawWayPoints.map {
                    // This name is fully qualified because the parameter's RawWayPoint from the
                    // model package has the same simple name. Timestamps go through
                    // formatApiWayPointDate as in the regular trace, and a null locationStatus
                    // stays null.
                    be.meltemex.start2run.api.model.RawWayPoint(
                        DateTimeUtil.formatApiWayPointDate(it.time),
                        it.latitude,
                        it.longitude,
                        it.altitude,
                        it.speed,
                        it.horizontalAccuracy,
                        it.verticalAccuracy,
                        it.bearing,
                        if (it.paused) true else null,
                        it.locationStatus?.apiValue,
                        it.locationStatusInfo,
                        it.locationProvider,
                        it.heartRate
                    )
                }

                return@flatMap Single.fromCallable {
                    val serialized = Gson().toJson(apiRawWayPoints)

                    val tempLocalFile = File.createTempFile("raw_trace", ".json.gz").apply {
                        GZIPOutputStream(FileOutputStream(this)).use {
                            it.write(serialized.toByteArray())
                        }
                    }
                    tempLocalFile
                }.flatMapCompletable { rawTraceFile ->
                    val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), rawTraceFile)

                    // The upload is here
                    filesApi.uploadFile(storageUrl, requestBody)
                }.andThen(Single.just(storageUrl))
            }
    }

    // Saves the heart rate trace of the run session
    fun saveRunSessionHeartRateTrace(unsavedRunSession: UnsavedRunSession): Single<String> {
        // Follows the same URL, upload, emit order as saveRunSessionTrace. If heartRateZones is
        // null, the whole zones object is null. A missing intensity level gets HeartBeatZone(0,
        // 0), and if a level appears twice only its first entry is used.
        return start2RunApi.createStorageUrl()
            .map { it.data.url }
            .flatMap { storageUrl ->
                val heartbeatZones = unsavedRunSession.heartRateZones?.let { hrZones ->
                    RunSessionHeartBeatZones(
                        hrZones.firstOrNull { it.first == IntensityLevel.RECOVERY }?.second ?: HeartBeatZone(0, 0),
                        hrZones.firstOrNull { it.first == IntensityLevel.ENDURANCE }?.second ?: HeartBeatZone(0, 0),
                        hrZones.firstOrNull { it.first == IntensityLevel.INTENSIVE }?.second ?: HeartBeatZone(0, 0),
                        hrZones.firstOrNull { it.first == IntensityLevel.INTERVAL }?.second ?: HeartBeatZone(0, 0),
                        hrZones.firstOrNull { it.first == IntensityLevel.RESISTANCE }?.second ?: HeartBeatZone(0, 0)
                    )
                }
                // Segment times are widened to Double. A null segments list stays null.
                val heartbeatDataSegments = unsavedRunSession.segments?.map {
                    HeartBeatDataSegment(it.time.toDouble(), it.distance, it.intensityLevel.apiValue)
                }
                // Active times are derived from the session's events, not from the heart rate
                // samples.
                val activeTimes = ActiveTimesUtils.convertRunSessionEventsToActiveTimes(unsavedRunSession)
                // Each sample keeps its heart rate and distance; its time is wrapped in
                // ApiWayPointDate rather than formatted here.
                val heartbeatData = unsavedRunSession.heartRateData.map { HeartBeatData(it.heartRate, it.distance, ApiWayPointDate(it.time)) }

                val heartRateTrace = HeartRateTraceData(
                    heartbeatZones,
                    heartbeatDataSegments,
                    activeTimes,
                    heartbeatData
                )

                Single.fromCallable {
                    // This is written with the SerializationHelper serializer, not a plain Gson,
                    // and getHeartbeatTrace reads with the same one. Changing either side alone
                    // can make stored traces unreadable.
                    val serialized = SerializationHelper.provideSerializer().toJson(heartRateTrace)
                    val tempLocalFile = File.createTempFile("heartbeat_trace", ".json.gz").apply {
                        GZIPOutputStream(FileOutputStream(this)).use {
                            it.write(serialized.toByteArray())
                        }
                    }
                    tempLocalFile
                }.flatMapCompletable { rawTraceFile ->
                    val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), rawTraceFile)
                    filesApi.uploadFile(storageUrl, requestBody)
                }.andThen(Single.just(storageUrl))
            }
    }


    /**
     * Gets way points of the run trace
     * @see FilesApi.downloadFile
     *
     * @return [Observable] with list of [RunSessionWayPoint]
     */
    fun getRunSessionTrace(storageUrl: String): Single<List<RunSessionWayPoint>> {
        // The whole download is loaded into memory with bytes() before it is inflated. Input that
        // is not gzip fails with a ZipException and invalid JSON with a Gson exception, both as
        // errors of the Single. It is read with plain Gson, matching how saveRunSessionTrace
        // writes it.
        return filesApi.downloadFile(storageUrl).map { response ->
            val gzipStream = GZIPInputStream(ByteArrayInputStream(response.bytes()))
            // The TypeToken keeps the element type at runtime; without it Gson would build a list
            // of maps instead of RunSessionWayPoint.
            return@map gzipStream.bufferedReader().use { i ->
                Gson().fromJson<List<RunSessionWayPoint>>(
                    i.readText(),
                    object: TypeToken<List<RunSessionWayPoint>>() {}.type
                )
            }
        }
    }

    /**
     * Gets the heartbeat trace
     * @see FilesApi.downloadFile
     *
     * @return [Observable] with [HeartRateTraceData]
     */
    fun getHeartbeatTrace(storageUrl: String): Single<HeartRateTraceData> {
        return filesApi.downloadFile(storageUrl).map { response ->
            val gzipStream = GZIPInputStream(ByteArrayInputStream(response.bytes()))
            return@map gzipStream.bufferedReader().use { i ->
                SerializationHelper.provideSerializer().fromJson<HeartRateTraceData>(
                    i.readText(),
                    object : TypeToken<HeartRateTraceData>() {}.type
                )
            }
        }
    }

    /**
     * Saves the current run session
     * @see Start2RunApi.saveRunSession
     *
     * @param runSession the runSession to save
     *
     * @return [Observable] with [RunSessionFull]
     */
    fun saveRunSession(runSession: UnsavedRunSession): Single<RunSessionFull> {
        // The map is a copy, so runSession.meta itself is left unchanged. META_APP_NAME is always
        // set to the fixed value below, overwriting any value already there.
        val meta = runSession.meta.toMutableMap().apply {
            this[RunSessionMeta.META_APP_NAME] = "S2R"
        }
        // Arguments are positional, so their order must match RunSessionRequest's constructor.
        // completed is sent as 1 or 0, a missing traceUrl as an empty string, and meta as a JSON
        // string rather than an object. averageHeartBeat is rounded half up (142.5 becomes 143); a
        // NaN average throws IllegalArgumentException when this method is called.
        return start2RunApi.saveRunSession(RunSessionRequest(
                runSession.distance,
                runSession.effectiveTime,
                runSession.averageSpeed,
                runSession.calories,
                if (runSession.completed) 1 else 0,
                DateTimeUtil.formatApiDate(runSession.startedAt),
                DateTimeUtil.formatApiDate(runSession.endedAt),
                runSession.traceUrl ?: "",
                runSession.rawTraceUrl,
                runSession.heartRateUrl,
                runSession.trainingId,
                Gson().toJson(meta),
                runSession.type,
                runSession.coachId,
                runSession.wayPoints.firstOrNull()?.let {
                    // The start location is the first way point, or null when there are no way
                    // points.
                    GeoLocation(it.latitude, it.longitude)
                },
                runSession.averageHeartBeat?.roundToInt(),
                runSession.maxHeartBeat
            )
        ).map { it.data }
    }

    /**
     * Deletes the given run session
     * @see Start2RunApi.deleteRunSession
     *
     * @param runSessionId id of run session to delete
     */
    fun deleteRunSession(runSessionId: Int): Completable {
        return start2RunApi.deleteRunSession(runSessionId)
    }

    /**
     * Saves a run session comment
     * @see Start2RunApi.saveRunSessionComment
     *
     * @param runSessionId id of the run session
     * @param message the message of the comment
     *
     * @return [Observable] with [Comment]
     */
    fun saveRunSessionComment(runSessionId: Int, message: String): Single<Comment> {
        return start2RunApi.saveRunSessionComment(
                runSessionId,
                AddCommentRequest(message = message)
            )
            .map { it.data }
    }

    /**
     * Deletes a run session comment
     * @see Start2RunApi.deleteRunSessionComment
     *
     * @param commentId the id of the comment to delete
     */
    fun deleteRunSessionComment(commentId: Int): Single<Comment> {
        return start2RunApi.deleteRunSessionComment(commentId).map { it.data }
    }

    /**
     * Reports a run session comment
     * @see Start2RunApi.reportRunSessionComment
     *
     * @param commentId the id of the comment to report
     */
    fun reportRunSessionComment(commentId: Int): Completable {
        return start2RunApi.reportRunSessionComment(commentId)
    }

    /** medals **/

    /**
     * Gets a list of the current user's earned medals
     * @see Start2RunApi.getEarnedMedals
     *
     * @return [Observable] with List<[MedalFull]>
     */
    fun getEarnedMedalsPreview(): Single<List<MedalFull>> {
        // The preview is page 1 only; later pages need getEarnedMedals(page).
        return getEarnedMedals(1).map { it.data }
    }

    /**
     * Gets a list of the current user's earned medals
     * @see Start2RunApi.getEarnedMedals
     *
     * @return [Observable] with `ApiResponseWithMeta<List<MedalFull>>`
     */
    fun getEarnedMedals(page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>> {
        return start2RunApi.getEarnedMedals(page)
    }

    /**
     * Gets a list of a user's earned medals
     * @see Start2RunApi.getEarnedMedals
     *
     * @return [Observable] with List<[MedalFull]>
     */
    fun getEarnedMedalsPreview(userId: Int): Single<List<MedalFull>> {
        return getEarnedMedals(userId, 1).map { it.data }
    }

    /**
     * Gets a list of a user's earned medals
     * @see Start2RunApi.getEarnedMedals
     *
     * @return [Observable] with `ApiResponseWithMeta<List<MedalFull>>`
     */
    fun getEarnedMedals(userId: Int, page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>> {
        return start2RunApi.getEarnedMedals(userId, page)
            .onErrorResumeNext {
                // Same 403 mapping as getRunSessionComments.
                val unwrappedException = (it as? ClearApiException)?.cause ?: it
                if (unwrappedException is HttpException && unwrappedException.code() == 403)
                    Single.error(PrivateDataException())
                else {
                    Single.error(it)
                }
            }
    }

    /**
     * Gets a list of all medals
     * @see Start2RunApi.getMedals
     *
     * @return [Observable] with `ApiResponseWithMeta<List<MedalFull>>`
     */
    fun getMedals(page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>> {
        return start2RunApi.getMedals(page)
    }

    /**
     * Gets a list of all medals
     * @see Start2RunApi.getMedals
     *
     * @return [Observable] with `ApiResponseWithMeta<List<MedalFull>>`
     */
    fun getMedals(userId: Int, page: Int): Single<ApiResponseWithMeta<List<MedalFull>, Meta>> {
        return start2RunApi.getMedals(userId, page)
    }

    /** apps **/

    /**
     * Gets a list of the app update info files
     * @see FilesApi.getAppUpdateInfo
     *
     * @return [Observable] with List<[AppUpdateInfo]>
     */
    fun getAppUpdateInfo(): Single<List<AppUpdateInfo>> {
        // BuildConfig is fixed at build time, so a given build always reads the same update info
        // file.
        return if(BuildConfig.IS_PRODUCTION_ENVIRONMENT) {
            filesApi.getAppUpdateInfo()
        } else {
            filesApi.getAppUpdateInfoStaging()
        }
    }


    /** devices **/
    /**
     * Updates the push notification token of the given device
     *
     * @see Start2RunApi.updateDevice
     */
    fun updateDevice(deviceUuid: String, firebaseToken: String): Completable {
        return start2RunApi.updateDevice(deviceUuid, UpdateDeviceRequest(firebaseToken))
    }


    /** articles **/
    /**
     * Gets a list of articles
     * @see getArticles
     *
     * @return [Observable] with `ApiResponseWithMeta<List<Article>>`
     */
    fun getArticles(): Single<ApiResponseWithMeta<List<Article>, Meta>> {
        return start2RunApi.getArticles()
    }

    /** chat **/

    /**
     * Gets a list of chat messages for the current chat
     * @see getChatMessages
     *
     * @return [Observable] with `ApiResponseWithMeta<List<ChatMessage>>`
     */
    fun getChatMessages(page: Int): Single<ApiResponseWithMeta<List<ChatMessage>, Meta>> {
        return start2RunApi.getChatMessages(page)
    }

    /**
     * Sends a message on the chat
     * @see sendChatMessage
     *
     * @return [Observable] with List<[ChatMessage]>
     */
    fun sendChatMessage(optionId: Int): Single<List<ChatMessage>> {
        return start2RunApi.sendChatMessage(
            SendChatMessageRequest(optionId = optionId)
        ).map { it.data }
    }

    /**
     * These three send a fixed appAction and no optionId, whereas sendChatMessage sends only an
     * optionId.
     */
    fun startChat(): Single<List<ChatMessage>> {
        return start2RunApi.sendChatMessage(SendChatMessageRequest(appAction = "coach:ask")).map { it.data }
    }

    fun sendEndRunChat(): Single<List<ChatMessage>> {
        return start2RunApi.sendChatMessage(SendChatMessageRequest(appAction = "session:end")).map { it.data }
    }

    fun sendHomeChat(): Single<List<ChatMessage>> {
        return start2RunApi.sendChatMessage(SendChatMessageRequest(appAction = "home:open")).map { it.data }
    }

    /** coaches **/

    /*
     * Gets a list of all coaches
     * @see getCoaches
     *
     * @return [Observable] with List<[Coach]>
     */
    fun getCoaches(sortByRelevance: Boolean = false): Single<List<Coach>> {
        // Relevance sorting is sent as 1. Otherwise the value is null, not 0.
        return start2RunApi.getCoaches(
            if(sortByRelevance) 1 else null
        ).map { it.data }
    }

    /** integrations **/
    /**
     * Add an integration to an account
     * @see addIntegration
     *
     * @return [Observable] with [Integration]
     */
    fun addStravaIntegration(authCode: String): Single<Integration> {
        // The provider is fixed, so this method only ever adds that one integration type.
        return start2RunApi.addIntegration(
            IntegrationRequest(
                provider = "strava",
                authCode = authCode
            )
        ).map { it.data }

    }

    /**
     * Removes an integration
     * @see removeIntegration
     */
    fun removeIntegration(integration: Integration): Completable {
        return start2RunApi.removeIntegration(integration.id)
    }

    /**
     * Gets a list of all product bundles
     * @see getBundles
     *
     * @return [Observable] with List<[Bundle]>
     */
    fun getBundles(): Single<List<Bundle>> {
        return start2RunApi.getBundles().map { it.data }
    }

    /**
     * Get the list of the supported bluetooth devices
     *
     * @see getSupportedBluetoothDevices
     */
    fun getSupportedBluetoothDevices(): Single<List<Long>> {
        return start2RunApi.getSupportedBluetoothDevices().map { it.data }
    }

    /** promotions **/

    /**
     * Get a list of promotions
     * @see getPromotions
     *
     * @return [Observable] with `ApiResponseWithMeta<List<PromotionItem>>`
     */
    fun getPromotions(page: Int): Single<ApiResponseWithMeta<List<PromotionItem>, Meta>> {
        return start2RunApi.getPromotions(page)
    }

    /**
     * Gets a single promotion
     * @see getPromotion
     *
     * @return [Observable] with a [PromotionItemFull]
     */
    fun getPromotion(promotionId: Int): Single<PromotionItemFull> {
        return start2RunApi.getPromotion(promotionId).map { it.data }
    }

    /**
     * Approves the use of a promotion and calculates the promo code
     * @see claimPromotion
     *
     * @return [Observable] with a [PromotionCode]
     */
    fun claimPromotion(promotionId: Int): Single<PromotionCode> {
        return start2RunApi.claimPromotion(promotionId).map { it.data }
    }

    fun searchUsers(searchTerm: String, cursor: String?): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMeta>> {
        return start2RunApi.getUsers(searchTerm, cursor)
    }

    fun saveContacts(emailAddresses: List<String>): Completable {
        return start2RunApi.saveContacts(SaveContactsRequest(emailAddresses = emailAddresses))
    }

    fun getRecommendedUsers(searchTerm: String, cursor: String?): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMetaWithTotal>> {
        return start2RunApi.getRecommendedUsers(searchTerm, cursor)
    }

    fun followUser(userId: Int): Completable {
        return start2RunApi.followUser(userId)
    }

    fun unfollowUser(userId: Int): Completable {
        return start2RunApi.unfollowUser(userId)
    }

    fun acceptFollowRequest(followRequestId: Int): Single<FollowRequest> {
        return start2RunApi.acceptFollowRequest(followRequestId).map { it.data }
    }

    fun denyFollowRequest(followRequestId: Int): Single<FollowRequest> {
        return start2RunApi.denyFollowRequest(followRequestId).map { it.data }
    }

    fun getFollowingRunSessions(cursor: String?): Single<CursorApiResponseWithMeta<List<RunSessionPartial>, CursorMeta>> {
        return start2RunApi.getFollowingRunSessions(cursor)
    }

    fun cheerTrainingSession(trainingSessionId: Int): Completable {
        return start2RunApi.cheerTrainingSession(trainingSessionId)
    }

    fun uncheerTrainingSession(trainingSessionId: Int): Completable {
        return start2RunApi.uncheerTrainingSession(trainingSessionId)
    }

    fun getCheeringUsers(trainingSessionId: Int, cursor: String?): Single<CursorApiResponseWithMeta<List<UserPartial>, CheeringUsersMeta>> {
        return start2RunApi.getCheeringUsers(trainingSessionId, cursor)
    }

    fun getUser(userId: Int): Single<UserFull> {
        return start2RunApi.getUser(userId).map { it.data }
    }

    fun getRunSessions(userId: Int, cursor: String?): Single<CursorApiResponseWithMeta<List<RunSessionPartial>, CursorMeta>> {
        return start2RunApi.getRunSessions(userId, cursor)
            .onErrorResumeNext {
                // Same 403 mapping as getRunSessionComments.
                val unwrappedException = (it as? ClearApiException)?.cause ?: it
                if (unwrappedException is HttpException && unwrappedException.code() == 403)
                    Single.error(PrivateDataException())
                else {
                    Single.error(it)
                }
            }
    }

    fun getFollowers(searchTerm: String, cursor: String?): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMeta>> {
        return start2RunApi.getFollowers(searchTerm, cursor)
    }

    fun getFollowingUsers(searchTerm: String, cursor: String?): Single<CursorApiResponseWithMeta<List<UserPartial>, CursorMeta>> {
        return start2RunApi.getFollowingUsers(searchTerm, cursor)
    }

    fun getNotifications(cursor: String?): Single<CursorApiResponseWithMeta<List<INotification>, NotificationsMeta>> {
        return start2RunApi.getNotifications(cursor)
    }

    fun markNotificationAsRead(notificationId: String): Single<ApiResponseWithMeta<Unit, MarkNotificationAsReadMeta>> {
        return start2RunApi.markNotificationAsRead(notificationId)
    }

    fun markAllNotificationsAsRead(): Completable {
        return start2RunApi.markAllNotificationsAsRead()
    }

    /** statistics **/

    fun getStatistics(year: Int): Single<UserYearStatistics> {
        return start2RunApi.getStatistics(year).map { it.data }
    }

    fun getStatistics(userId: Int, year: Int): Single<UserYearStatistics> {
        return start2RunApi.getStatistics(userId, year)
            .map { it.data }
            .onErrorResumeNext {
                // The mapping comes after map, so it also covers errors raised while unwrapping
                // data.
                val unwrappedException = (it as? ClearApiException)?.cause ?: it
                if (unwrappedException is HttpException && unwrappedException.code() == 403)
                    Single.error(PrivateDataException())
                else {
                    Single.error(it)
                }
            }
    }

    fun getAverageSpeedStatistics(year: Int): Single<AverageSpeedStatisticsData> {
        // meta is cast to AverageSpeedMeta; any other meta type fails the Single with
        // ClassCastException.
        return start2RunApi.getAverageSpeedStatistics(year)
            .map { AverageSpeedStatisticsData(it.data, (it.meta as AverageSpeedMeta).averageSpeed) }
    }

    fun getAverageSpeedStatistics(userId: Int, year: Int): Single<AverageSpeedStatisticsData> {
        return start2RunApi.getAverageSpeedStatistics(userId, year)
            .map { AverageSpeedStatisticsData(it.data, (it.meta as AverageSpeedMeta).averageSpeed) }
            .onErrorResumeNext {
                // The 403 mapping comes after the cast, so a ClassCastException from it passes on
                // unchanged.
                val unwrappedException = (it as? ClearApiException)?.cause ?: it
                if (unwrappedException is HttpException && unwrappedException.code() == 403)
                    Single.error(PrivateDataException())
                else {
                    Single.error(it)
                }
            }
    }

    fun getDistanceStatistics(year: Int): Single<List<TotalDistanceMonthStatistic>> {
        return start2RunApi.getDistanceStatistics(year).map { it.data }
    }

    fun getDistanceStatistics(userId: Int, year: Int): Single<List<TotalDistanceMonthStatistic>> {
        return start2RunApi.getDistanceStatistics(userId, year).map { it.data }
            .onErrorResumeNext {
                // Same 403 mapping as getRunSessionComments.
                val unwrappedException = (it as? ClearApiException)?.cause ?: it
                if (unwrappedException is HttpException && unwrappedException.code() == 403)
                    Single.error(PrivateDataException())
                else {
                    Single.error(it)
                }
            }
    }
}
