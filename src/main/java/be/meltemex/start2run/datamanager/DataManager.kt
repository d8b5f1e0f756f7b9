package be.meltemex.start2run.datamanager

import android.content.Context
import android.os.BatteryManager
import android.os.PowerManager
import android.util.LruCache
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.api.model.AccessToken
import be.meltemex.start2run.api.model.AudioPackageResponse
import be.meltemex.start2run.api.model.PromotionCode
import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.api.model.PromotionItemFull
import be.meltemex.start2run.api.model.TrainingIntroResponse
import be.meltemex.start2run.api.model.response_wrapper.ApiResponseWithMeta
import be.meltemex.start2run.api.model.response_wrapper.CursorApiResponseWithMeta
import be.meltemex.start2run.api.model.response_wrapper.CursorMetaWithTotal
import be.meltemex.start2run.api.model.response_wrapper.ICursorMeta
import be.meltemex.start2run.api.model.response_wrapper.Meta
import be.meltemex.start2run.api.model.response_wrapper.NotificationsMeta
import be.meltemex.start2run.database.DatabaseManager
import be.meltemex.start2run.database.entities.TreadmillHistoryEntity
import be.meltemex.start2run.exceptions.NoConnectionException
import be.meltemex.start2run.exceptions.PrivateDataException
import be.meltemex.start2run.model.ChatMessage
import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.AverageSpeedStatisticsData
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.model.Comment
import be.meltemex.start2run.model.CommunityData
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.FollowRequest
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.HeartBeatZone
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.HeartbeatZones
import be.meltemex.start2run.model.IDetailedUser
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.Integration
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.MedalFull
import be.meltemex.start2run.model.NotificationsData
import be.meltemex.start2run.model.Optional
import be.meltemex.start2run.model.ProfileData
import be.meltemex.start2run.model.ProtectedData
import be.meltemex.start2run.model.RawWayPoint
import be.meltemex.start2run.model.RunSessionCheerUpdate
import be.meltemex.start2run.model.RunSessionDetailData
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.RunSessionFull
import be.meltemex.start2run.model.RunSessionInNotification
import be.meltemex.start2run.model.RunSessionMapData
import be.meltemex.start2run.model.RunSessionMeta
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.RunSessionSegment
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.model.RunSessionWayPointsWrapper
import be.meltemex.start2run.model.SchemeCategoryFull
import be.meltemex.start2run.model.SchemeDetail
import be.meltemex.start2run.model.SchemePartial
import be.meltemex.start2run.model.TrainingFullCurrentUser
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.TotalDistanceMonthStatistic
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.UnsavedRunSession
import be.meltemex.start2run.model.UserFull
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.model.UserYearStatistics
import be.meltemex.start2run.model.UsersData
import be.meltemex.start2run.paging.CursorPagedResultsLoaderUseCase
import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase
import be.meltemex.start2run.paging.PagedDataResult
import be.meltemex.start2run.paging.PagedResultsLoaderUseCase
import be.meltemex.start2run.service.model.gps.WayPoint
import be.meltemex.start2run.utils.DeviceUtils
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.PreferencesHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody
import org.reactivestreams.Publisher
import java.io.File

/**
 * The one entry point to the app's data: the API ([ApiManager]), the Room cache ([DatabaseManager]) and the
 * preferences ([PreferencesHelper]). It keeps the current user in memory and the local changes (follows, cheers,
 * read notifications, ...) that the open lists apply to what they loaded.
 */
object DataManager {

    /**
     * Data of a paged list with the use case that loads its next pages.
     */
    data class PagedData<T>(
        val data: T,
        val pagingUseCase: IPagedResultsLoaderUseCase<*>
    )

    /**
     * A value that can be changed from any thread and observed; the latest value is emitted first.
     */
    private class State<T : Any>(initialValue: T) {
        private val subject = BehaviorSubject.createDefault(initialValue)

        val value: T
            get() = subject.value ?: throw IllegalStateException("A state always holds a value.")

        fun update(transform: (T) -> T) = synchronized(this) { subject.onNext(transform(value)) }

        fun toFlowable(): Flowable<T> = subject.toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * Local changes to the loaded notifications, by notification id
     */
    private data class NotificationUpdates(
        val readAt: Map<String, Long> = emptyMap(),
        val followRequests: Map<String, FollowRequest> = emptyMap(),
        val unreadNotificationsCount: Int? = null
    )

    private const val TRACE_CACHE_SIZE = 20

    private lateinit var context: Context
    private lateinit var databaseManager: DatabaseManager

    private val currentUser = State(Optional<CurrentUser?>(null))
    private val followStates = State(emptyMap<Int, FollowState>())
    private val cheerUpdates = State(emptyMap<Int, RunSessionCheerUpdate>())
    // Ids of the run sessions deleted here, left out of the run lists that were loaded before
    private val deletedRunSessionIds = State(emptySet<Int>())
    private val notificationUpdates = State(NotificationUpdates())

    // Ids of the notifications the notification list loaded, for "mark all as read"
    @Volatile
    private var loadedNotificationIds: Set<String> = emptySet()

    private val schemesChangedSubject = PublishSubject.create<Unit>().toSerialized()
    private val commentsChangedSubject = PublishSubject.create<Int>().toSerialized()
    private val communityShownSubject = PublishSubject.create<Unit>().toSerialized()
    private val newNotificationSubject = PublishSubject.create<Unit>().toSerialized()

    // Traces never change once uploaded, so they are kept by their storage url
    private val traceCache = LruCache<String, List<RunSessionWayPoint>>(TRACE_CACHE_SIZE)
    private val heartbeatTraceCache = LruCache<String, HeartRateTraceData>(TRACE_CACHE_SIZE)

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        PreferencesHelper.init(context)
        DeviceUtils.init(context)
        databaseManager = DatabaseManager.getInstance()
    }

    /** auth **/

    /**
     * Logs in with an e-mail address and password, and gets the logged in user
     * @see ApiManager.logIn
     */
    fun logInWithEmail(email: String, password: String): Single<CurrentUser> {
        return logIn(ApiManager.logIn(email, password))
    }

    /**
     * Logs in with a Facebook access token, and gets the logged in user
     * @see ApiManager.logInWithFacebookToken
     */
    fun logInWithFacebookToken(token: String): Single<CurrentUser> {
        return logIn(ApiManager.logInWithFacebookToken(token))
    }

    /**
     * Logs in with the (base64 encoded json) Apple login data, and gets the logged in user
     * @see ApiManager.logInWithAppleToken
     */
    fun logInWithAppleToken(loginData: String): Single<CurrentUser> {
        return logIn(ApiManager.logInWithAppleToken(loginData))
    }

    /**
     * Registers a new account, logs in with it and gets the logged in user
     * @see ApiManager.register
     */
    fun register(firstName: String, lastName: String, email: String, password: String): Single<CurrentUser> {
        return logIn(ApiManager.register(firstName, lastName, email, password))
    }

    private fun logIn(tokensSingle: Single<AccessToken>): Single<CurrentUser> {
        return tokensSingle
            .doOnSuccess { tokens ->
                PreferencesHelper.saveAccessToken(tokens.accessToken)
                PreferencesHelper.saveRefreshToken(tokens.refreshToken)
            }
            .flatMap {
                // Without the user the log-in is not complete: forget the tokens again
                fetchUser().doOnError {
                    PreferencesHelper.saveAccessToken(null)
                    PreferencesHelper.saveRefreshToken(null)
                }
            }
    }

    /**
     * Logs out the current user: forgets the tokens, the user's data and the local changes.
     *
     * @param callApi false for a soft log-out, when the tokens are no longer valid: the API is not called and the
     *        run sessions that were not saved yet stay on the device, to be saved after the next log-in. Otherwise
     *        the API is told (its failure does not stop the log-out) and the unsaved run sessions are removed.
     */
    fun logout(callApi: Boolean = true): Completable {
        return Completable.defer {
            val apiLogout = if (callApi && PreferencesHelper.accessToken != null) {
                ApiManager.logout().onErrorComplete()
            } else {
                Completable.complete()
            }
            apiLogout
                .andThen(if (callApi) databaseManager.deleteRunSessions() else Completable.complete())
                .andThen(Completable.fromAction { clearUserData() })
        }
    }

    private fun clearUserData() {
        PreferencesHelper.clearUser()
        LoggingUtils.setUser(null)
        currentUser.update { Optional(null) }
        followStates.update { emptyMap() }
        cheerUpdates.update { emptyMap() }
        deletedRunSessionIds.update { emptySet() }
        notificationUpdates.update { NotificationUpdates() }
        loadedNotificationIds = emptySet()
        traceCache.evictAll()
        heartbeatTraceCache.evictAll()
    }

    /** user **/

    /**
     * The current user and its later updates; it is fetched first when it is not known yet
     */
    val user: Flowable<CurrentUser>
        get() = Flowable.defer {
            val fetchUser = if (currentUser.value.data == null) refreshUser() else Completable.complete()
            fetchUser.andThen(
                currentUser.toFlowable()
                    .filter { it.data != null }
                    .map { it.data!! }
            )
        }

    /**
     * Fetches the current user and keeps it; without a connection the kept user is returned, when there is one
     * @see ApiManager.getUser
     */
    fun getUser(): Single<CurrentUser> {
        return fetchUser().onErrorResumeNext { error: Throwable ->
            val keptUser = currentUser.value.data
            if (error is NoConnectionException && keptUser != null) Single.just(keptUser) else Single.error(error)
        }
    }

    /**
     * Fetches the current user and keeps it
     */
    fun refreshUser(): Completable {
        return getUser().ignoreElement()
    }

    /**
     * Updates the user's profile, with the new avatar uploaded first when there is one
     * @see ApiManager.uploadAvatar
     * @see ApiManager.updateUser
     */
    fun updateUser(
        avatar: File?,
        firstName: String,
        lastName: String,
        gender: IUser.Gender?,
        birthdate: Long?,
        bodyWeight: Float
    ): Single<CurrentUser> {
        val avatarUrlSingle = if (avatar != null) {
            ApiManager.uploadAvatar(avatar).map { Optional<String?>(it) }
        } else {
            Single.just(Optional<String?>(null))
        }
        return avatarUrlSingle
            .flatMap { avatarUrl -> ApiManager.updateUser(avatarUrl.data, firstName, lastName, gender, birthdate, bodyWeight) }
            .doOnSuccess { saveUser(it) }
    }

    /**
     * Completes the user's profile
     * @see ApiManager.completeProfile
     */
    fun setProfileCompleted(gender: IUser.Gender?, birthdate: Long?, receiveNewsletter: Boolean): Single<CurrentUser> {
        return ApiManager.completeProfile(birthdate, gender, receiveNewsletter).doOnSuccess { saveUser(it) }
    }

    /**
     * Marks the user's profile as completed without adding data
     * @see ApiManager.completeProfile
     */
    fun skipCompleteProfile(): Single<CurrentUser> {
        return ApiManager.completeProfile().doOnSuccess { saveUser(it) }
    }

    /**
     * Makes the user's community profile private or public
     * @see ApiManager.updateUserPrivacy
     */
    fun updateUserPrivacy(isPrivate: Boolean): Single<CurrentUser> {
        return ApiManager.updateUserPrivacy(isPrivate).doOnSuccess { saveUser(it) }
    }

    /**
     * Updates the user's privacy settings
     * @see ApiManager.updateUserPrivacy
     */
    fun updateUserPrivacy(
        communityIsPrivate: Boolean,
        showTrainingSessionsOnMap: Boolean,
        showStatistics: Boolean
    ): Single<CurrentUser> {
        return ApiManager.updateUserPrivacy(communityIsPrivate, showTrainingSessionsOnMap, showStatistics)
            .doOnSuccess { saveUser(it) }
    }

    /**
     * Sets the user's resting and maximal heart rate; the heart rate zones are then calculated from them
     * @see ApiManager.updateHeartRateBpm
     */
    fun updateHeartRateBpm(minBpm: Int, maxBpm: Int): Single<CurrentUser> {
        return ApiManager.updateHeartRateBpm(minBpm, maxBpm, null).doOnSuccess { saveUser(it) }
    }

    /**
     * Sets the user's heart rate zones by hand, each as a list of its minimal and maximal heart rate.
     * The user's resting and maximal heart rate are kept.
     * @see ApiManager.updateHeartRateBpm
     */
    fun updateManualHeartRateZones(
        recovery: List<Int>,
        extensive: List<Int>,
        intensive: List<Int>,
        interval: List<Int>,
        resistance: List<Int>
    ): Single<CurrentUser> {
        return ApiManager.updateHeartRateBpm(
            PreferencesHelper.getUserHeartRateMin().takeIf { it > 0 },
            PreferencesHelper.getUserHeartRateMax().takeIf { it > 0 },
            HeartbeatZones(recovery, extensive, intensive, interval, resistance)
        ).doOnSuccess { saveUser(it) }
    }

    /**
     * @see ApiManager.updateUserSettings
     */
    fun updateUserSettings(newsletterEnabled: Boolean): Single<CurrentUser> {
        return ApiManager.updateUserSettings(receiveNewsLetter = newsletterEnabled).doOnSuccess { saveUser(it) }
    }

    /**
     * Sets the user's coach
     * @see ApiManager.updateUserSettings
     */
    fun updateCoach(coach: Coach): Single<CurrentUser> {
        return ApiManager.updateUserSettings(coach = coach).doOnSuccess { saveUser(it) }
    }

    /**
     * Deletes the user's account, and then everything of the user on the device
     * @see ApiManager.deleteUser
     */
    fun deleteUser(): Completable {
        return ApiManager.deleteUser()
            .andThen(databaseManager.deleteRunSessions())
            .andThen(Completable.fromAction { clearUserData() })
    }

    private fun fetchUser(): Single<CurrentUser> {
        return ApiManager.getUser().doOnSuccess { saveUser(it) }
    }

    private fun saveUser(user: CurrentUser) {
        val subscriptions = user.subscriptions.orEmpty()
        PreferencesHelper.saveUserId(user.id)
        PreferencesHelper.saveUserFirstName(user.firstName)
        PreferencesHelper.saveUserAvatar(user.avatar?.mediumUrl)
        PreferencesHelper.saveUserHasSubscription(subscriptions.isNotEmpty())
        PreferencesHelper.saveUserCommunityIsPrivate(user.communityIsPrivate)
        PreferencesHelper.saveUserUnlockedCoachIds(subscriptions.flatMap { it.bundle.coaches.orEmpty() })
        PreferencesHelper.saveUserCanUseAllBluetoothDevices(
            user.featureFlags?.contains(IUser.FEATURE_FLAG_CAN_USE_ALL_BLUETOOTH_DEVICES) == true
        )
        PreferencesHelper.saveUserHeartRates(user.heartRateMin, user.heartRateMax)
        PreferencesHelper.saveUserHeartRateZones(user.heartbeatZones?.let { getHeartRateZones(it) } ?: emptyMap())
        PreferencesHelper.saveSelectedTraining(user.selectedTraining?.id ?: 0, user.selectedTraining?.scheme?.id ?: 0)
        PreferencesHelper.saveCoach(user.coach)
        LoggingUtils.setUser(user)
        currentUser.update { Optional(user) }
    }

    private fun getHeartRateZones(heartbeatZones: HeartbeatZones): Map<IntensityLevel, Pair<Int, Int>> {
        return listOf(
            IntensityLevel.RECOVERY to heartbeatZones.recovery,
            IntensityLevel.ENDURANCE to heartbeatZones.extensive,
            IntensityLevel.INTENSIVE to heartbeatZones.intensive,
            IntensityLevel.INTERVAL to heartbeatZones.interval,
            IntensityLevel.RESISTANCE to heartbeatZones.resistance
        ).mapNotNull { (intensityLevel, zone) ->
            val min = zone.orEmpty().getOrNull(0)
            val max = zone.orEmpty().getOrNull(1)
            if (min != null && max != null) intensityLevel to (min to max) else null
        }.toMap()
    }

    // Changes the kept user, such as after a change the API answers without the user
    private fun updateKeptUser(transform: (CurrentUser) -> CurrentUser) {
        currentUser.update { user -> Optional(user.data?.let(transform)) }
    }

    /** devices **/

    /**
     * Sends this device's push notification token
     * @see ApiManager.updateDevice
     */
    fun updateDevice(firebaseToken: String): Completable {
        return ApiManager.updateDevice(DeviceUtils.deviceUuid, firebaseToken)
            .doOnComplete { PreferencesHelper.saveHasSentFirebaseToken(true) }
    }

    /** integrations **/

    /**
     * @see ApiManager.addStravaIntegration
     */
    fun addStravaIntegration(authCode: String): Single<Integration> {
        return ApiManager.addStravaIntegration(authCode)
            .doOnSuccess { integration ->
                updateKeptUser { it.copy(integrations = it.integrations.orEmpty() + integration) }
            }
    }

    /**
     * @see ApiManager.removeIntegration
     */
    fun removeIntegration(integration: Integration): Completable {
        return ApiManager.removeIntegration(integration)
            .doOnComplete {
                updateKeptUser { user -> user.copy(integrations = user.integrations.orEmpty().filter { it.id != integration.id }) }
            }
    }

    /** coaches **/

    /**
     * @see ApiManager.getCoaches
     */
    fun getCoaches(): Single<List<Coach>> {
        return ApiManager.getCoaches()
    }

    /** schemes & trainings **/

    /**
     * Gets the scheme categories, again whenever the training progress changed
     * @see ApiManager.getSchemeCategories
     */
    fun getSchemeCategories(): Flowable<List<SchemeCategoryFull>> {
        return schemesChanged().switchMapSingle { ApiManager.getSchemeCategories() }
    }

    /**
     * Gets a scheme with its trainings
     * @see ApiManager.getScheme
     * @see ApiManager.getTrainings
     */
    fun getSchemeDetail(schemeId: Int): Single<SchemeDetail> {
        return Single.zip(
            ApiManager.getScheme(schemeId),
            ApiManager.getTrainings(schemeId),
            BiFunction<SchemePartial, List<TrainingPartialCurrentUser>, SchemeDetail> { scheme, trainings ->
                SchemeDetail(scheme, trainings)
            }
        )
    }

    /**
     * Gets a scheme with its trainings, again whenever the training progress changed
     */
    fun getSchemeDetailWithUpdates(schemeId: Int): Flowable<SchemeDetail> {
        return schemesChanged().switchMapSingle { getSchemeDetail(schemeId) }
    }

    /**
     * Resets the user's progress of one scheme
     * @see ApiManager.clearSchemeProgress
     */
    fun clearSchemeProgress(schemeId: Int): Completable {
        return ApiManager.clearSchemeProgress(schemeId).andThen(onTrainingProgressChanged())
    }

    /**
     * Resets the user's progress of all schemes
     * @see ApiManager.clearSchemesProgress
     */
    fun clearSchemesProgress(): Completable {
        return ApiManager.clearSchemesProgress().andThen(onTrainingProgressChanged())
    }

    /**
     * Selects the training the user runs next
     * @see ApiManager.saveSelectedTraining
     */
    fun saveSelectedTraining(trainingId: Int): Single<CurrentUser> {
        return ApiManager.saveSelectedTraining(trainingId).doOnSuccess { saveUser(it) }
    }

    /**
     * @see ApiManager.getTraining
     */
    fun getTraining(trainingId: Int): Single<TrainingFullCurrentUser> {
        return ApiManager.getTraining(trainingId)
    }

    /**
     * Keeps a training in the database, for runs without a connection
     * @see DatabaseManager.saveTraining
     */
    fun cacheTraining(training: ITrainingCurrentUser) {
        databaseManager.saveTraining(training)
    }

    /**
     * @see DatabaseManager.getTraining
     */
    fun getCachedTraining(trainingId: Int): Maybe<TrainingPartialCurrentUser> {
        return databaseManager.getTraining(trainingId)
    }

    private fun schemesChanged(): Flowable<Unit> {
        return schemesChangedSubject.toFlowable(BackpressureStrategy.LATEST).startWith(Unit)
    }

    // The user's selected training carries its progress too, so the user is fetched again (when it can be)
    private fun onTrainingProgressChanged(): Completable {
        return refreshUser()
            .onErrorComplete()
            .doOnComplete { schemesChangedSubject.onNext(Unit) }
    }

    /** audio files **/

    /**
     * @see ApiManager.downloadAudioPackage
     */
    fun downloadAudioPackage(version: String, audioPackageBaseUrl: String): Single<AudioPackageResponse> {
        return ApiManager.downloadAudioPackage(version, audioPackageBaseUrl)
    }

    /**
     * @see ApiManager.downloadAudioName
     */
    fun downloadAudioName(name: String, audioPackageBaseUrl: String): Single<ResponseBody> {
        return ApiManager.downloadAudioName(name, audioPackageBaseUrl)
    }

    /**
     * @see ApiManager.downloadAudioIntro
     */
    fun downloadAudioIntro(trainingId: Int): Maybe<TrainingIntroResponse> {
        return ApiManager.downloadAudioIntro(trainingId)
    }

    /** run sessions in the database **/

    /**
     * Keeps a run that starts, with its meta-data, the user's heart rate zones and the segments of its training
     */
    fun insertRunSessionInCache(trainingSession: TrainingSession): Completable {
        val startedAt = trainingSession.startTime
        val segments = trainingSession.training?.segments.orEmpty()
            .distinctBy { it.id }
            .map { RunSessionSegment(it.id, 0, 0.0, it.intensityLevel) }
        return databaseManager.insertRunSession(trainingSession)
            .andThen(Completable.defer { databaseManager.insertRunSessionMeta(startedAt, createRunSessionMeta()) })
            .andThen(Completable.defer {
                val heartRateZones = getUserHeartRateZones()
                if (heartRateZones.isEmpty()) Completable.complete()
                else databaseManager.insertRunSessionHeartRateZones(startedAt, heartRateZones)
            })
            .andThen(if (segments.isEmpty()) Completable.complete() else databaseManager.insertRunSessionSegments(startedAt, segments))
    }

    /**
     * @see DatabaseManager.updateRunSession
     */
    fun updateRunSessionInCache(trainingSession: TrainingSession): Completable {
        return databaseManager.updateRunSession(trainingSession)
    }

    /**
     * Replaces the meta-data of a run kept on the device (the battery levels, the treadmill, a memory warning, ...)
     * @see DatabaseManager.updateRunSessionMeta
     */
    fun updateRunSessionMetaInCache(runSessionStartedAt: Long, meta: Map<String, String>): Completable {
        return databaseManager.updateRunSessionMeta(runSessionStartedAt, meta)
    }

    /**
     * @see DatabaseManager.insertWayPoint
     */
    fun insertRunSessionWayPointInCache(runSessionStartedAt: Long, wayPoint: WayPoint): Completable {
        return databaseManager.insertWayPoint(runSessionStartedAt, wayPoint)
    }

    /**
     * @see DatabaseManager.insertRawWayPoint
     */
    fun insertRawWayPointInCache(runSessionStartedAt: Long, rawWayPoint: RawWayPoint): Completable {
        return databaseManager.insertRawWayPoint(runSessionStartedAt, rawWayPoint)
    }

    /**
     * @see DatabaseManager.insertRunSessionEvent
     */
    fun insertRunSessionEvent(runSessionStartedAt: Long, eventType: RunSessionEventType, time: Long): Completable {
        return databaseManager.insertRunSessionEvent(runSessionStartedAt, eventType, time)
    }

    /**
     * @see DatabaseManager.insertRunSessionHeartRate
     */
    fun insertRunSessionHeartRate(runSessionStartedAt: Long, heartRate: Int, distance: Double, time: Long): Completable {
        return databaseManager.insertRunSessionHeartRate(runSessionStartedAt, heartRate, distance, time)
    }

    /**
     * @see DatabaseManager.updateRunSessionSegment
     */
    fun updateRunSessionSegmentInCache(runSessionStartedAt: Long, runSessionSegment: RunSessionSegment): Completable {
        return databaseManager.updateRunSessionSegment(runSessionStartedAt, runSessionSegment)
    }

    /**
     * The runs kept on the device that were not saved to the API yet
     * @see DatabaseManager.getRunSessions
     */
    fun getRunSessionsFromCache(): Flowable<List<UnsavedRunSession>> {
        return databaseManager.getRunSessions().map { runSessions -> runSessions.map { UnsavedRunSession(it) } }
    }

    /**
     * @see DatabaseManager.deleteRunSession
     */
    fun deleteRunSessionFromCache(runSessionStartedAt: Long): Completable {
        return databaseManager.deleteRunSession(runSessionStartedAt)
    }

    private fun createRunSessionMeta(): Map<String, String> {
        val meta = RunSessionMeta.createDefault()
        (context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)
            ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            ?.takeIf { it in 0..100 }
            ?.let { meta[RunSessionMeta.META_BATTERY_START] = it.toString() }
        (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)
            ?.let { meta[RunSessionMeta.META_BATTERY_SAVER_ENABLED] = it.isPowerSaveMode.toString() }
        return meta
    }

    // The zones the run engine coaches with: the user's own zones, or else the ones calculated from the user's heart rates
    private fun getUserHeartRateZones(): List<Pair<IntensityLevel, HeartBeatZone>> {
        return IntensityLevel.values()
            .filter { it.isHeartRateSupported }
            .map { it to HeartBeatZone(HeartZonesUtil.getMinHeartRateForUser(it), HeartZonesUtil.getMaxHeartRateForUser(it)) }
            .filter { (_, zone) -> zone.max > 0 }
    }

    /** run sessions **/

    /**
     * Saves a run kept on the device to the API: uploads its trace, raw trace and heart rate trace, saves the run
     * and then removes it from the device. When any call fails, the run stays on the device for the next sync.
     * @see ApiManager.saveRunSessionTrace
     * @see ApiManager.saveRunSessionRawTrace
     * @see ApiManager.saveRunSessionHeartRateTrace
     * @see ApiManager.saveRunSession
     */
    fun saveRunSession(runSession: UnsavedRunSession): Single<RunSessionFull> {
        val traceUrlSingle = when {
            runSession.traceUrl != null -> Single.just(Optional<String?>(runSession.traceUrl))
            runSession.wayPoints.isEmpty() -> Single.just(Optional<String?>(null))
            else -> ApiManager.saveRunSessionTrace(runSession.wayPoints).map { Optional<String?>(it) }
        }
        val rawTraceUrlSingle = when {
            runSession.rawTraceUrl != null -> Single.just(Optional<String?>(runSession.rawTraceUrl))
            runSession.rawWayPoints.isEmpty() -> Single.just(Optional<String?>(null))
            else -> ApiManager.saveRunSessionRawTrace(runSession.rawWayPoints).map { Optional<String?>(it) }
        }
        val heartRateUrlSingle = when {
            runSession.heartRateUrl != null -> Single.just(Optional<String?>(runSession.heartRateUrl))
            runSession.heartRateData.isEmpty() -> Single.just(Optional<String?>(null))
            else -> ApiManager.saveRunSessionHeartRateTrace(runSession).map { Optional<String?>(it) }
        }

        return Single.zip(
            traceUrlSingle,
            rawTraceUrlSingle,
            heartRateUrlSingle,
            Function3<Optional<String?>, Optional<String?>, Optional<String?>, UnsavedRunSession> { traceUrl, rawTraceUrl, heartRateUrl ->
                runSession.copy(traceUrl = traceUrl.data, rawTraceUrl = rawTraceUrl.data, heartRateUrl = heartRateUrl.data)
            }
        )
            .flatMap { ApiManager.saveRunSession(it) }
            .flatMap { savedRunSession ->
                databaseManager.deleteRunSession(runSession.startedAt).andThen(Single.just(savedRunSession))
            }
            .doOnSuccess { schemesChangedSubject.onNext(Unit) }
    }

    /**
     * Gets a run session with its traces and comments; it is emitted again when more comments are loaded, when
     * the comments change and when it is cheered
     * @see ApiManager.getRunSession
     * @see ApiManager.getRunSessionComments
     */
    fun getRunSessionDetailData(runSessionId: Int): Flowable<RunSessionDetailData> {
        val commentsPagingUseCase = CursorPagedResultsLoaderUseCase<Comment>()

        val runSessionFlowable = ApiManager.getRunSession(runSessionId)
            .flatMap { runSession ->
                Single.zip(
                    getRunSessionTrace(runSession.traceUrl),
                    getHeartbeatTrace(runSession.heartbeatTrace),
                    BiFunction<Optional<List<RunSessionWayPoint>?>, Optional<HeartRateTraceData?>, Triple<RunSessionFull, List<RunSessionWayPoint>?, HeartRateTraceData?>> { wayPoints, heartRateTraceData ->
                        Triple(runSession, wayPoints.data, heartRateTraceData.data)
                    }
                )
            }
            .toFlowable()

        val commentsFlowable = commentsChangedSubject
            .filter { it == runSessionId }
            .map { Unit }
            .toFlowable(BackpressureStrategy.LATEST)
            .startWith(Unit)
            .switchMap {
                commentsPagingUseCase
                    .getPagedResults { cursor -> ApiManager.getRunSessionComments(runSessionId, cursor) }
                    .map<ProtectedData<List<Comment>>> { ProtectedData.Public(it) }
                    .onErrorResumeNext(Function<Throwable, Publisher<ProtectedData<List<Comment>>>> { error ->
                        if (error is PrivateDataException) Flowable.just<ProtectedData<List<Comment>>>(ProtectedData.Private) else Flowable.error(error)
                    })
            }

        return Flowable.combineLatest(
            runSessionFlowable,
            commentsFlowable,
            cheerUpdates.toFlowable(),
            Function3<Triple<RunSessionFull, List<RunSessionWayPoint>?, HeartRateTraceData?>, ProtectedData<List<Comment>>, Map<Int, RunSessionCheerUpdate>, RunSessionDetailData> { (runSession, wayPoints, heartRateTraceData), comments, cheers ->
                val cheerUpdate = cheers[runSession.id]
                RunSessionDetailData(
                    if (cheerUpdate != null) runSession.copy(cheerCount = cheerUpdate.cheerCount, hasCheered = cheerUpdate.hasCheered) else runSession,
                    wayPoints,
                    heartRateTraceData,
                    comments,
                    commentsPagingUseCase
                )
            }
        )
    }

    /**
     * Deletes a run session of the user, and forgets its traces
     * @see ApiManager.deleteRunSession
     */
    fun deleteRunSession(runSessionId: Int, traceUrl: String?, heartbeatTraceUrl: String?): Completable {
        return ApiManager.deleteRunSession(runSessionId)
            .doOnComplete {
                traceUrl?.let { traceCache.remove(it) }
                heartbeatTraceUrl?.let { heartbeatTraceCache.remove(it) }
                cheerUpdates.update { it - runSessionId }
                deletedRunSessionIds.update { it + runSessionId }
                schemesChangedSubject.onNext(Unit)
            }
    }

    /**
     * Gets the trace of a run session with its heart rate trace, to draw the run on a map
     * @see ApiManager.getRunSession
     */
    fun getRunSessionMapData(runSessionId: Int): Single<RunSessionMapData> {
        return ApiManager.getRunSession(runSessionId)
            .flatMap { getRunSessionMapData(it.traceUrl, it.heartbeatTrace) }
    }

    /**
     * Gets a trace and a heart rate trace by their storage urls; a trace that can't be fetched is left out
     * @see ApiManager.getRunSessionTrace
     * @see ApiManager.getHeartbeatTrace
     */
    fun getRunSessionMapData(traceUrl: String?, heartbeatTraceUrl: String?): Single<RunSessionMapData> {
        return Single.zip(
            getRunSessionTrace(traceUrl),
            getHeartbeatTrace(heartbeatTraceUrl),
            BiFunction<Optional<List<RunSessionWayPoint>?>, Optional<HeartRateTraceData?>, RunSessionMapData> { wayPoints, heartRateTraceData ->
                RunSessionMapData(wayPoints.data, heartRateTraceData.data)
            }
        )
    }

    // A trace that can't be fetched leaves the run session without it
    private fun getRunSessionTrace(traceUrl: String?): Single<Optional<List<RunSessionWayPoint>?>> {
        if (traceUrl.isNullOrEmpty()) return Single.just(Optional(null))
        traceCache.get(traceUrl)?.let { return Single.just(Optional(it)) }
        return ApiManager.getRunSessionTrace(traceUrl)
            .doOnSuccess { traceCache.put(traceUrl, it) }
            .map { Optional<List<RunSessionWayPoint>?>(it) }
            .doOnError { LoggingUtils.logErrorIfRelevant(it) }
            .onErrorReturnItem(Optional(null))
    }

    private fun getHeartbeatTrace(heartbeatTraceUrl: String?): Single<Optional<HeartRateTraceData?>> {
        if (heartbeatTraceUrl.isNullOrEmpty()) return Single.just(Optional(null))
        heartbeatTraceCache.get(heartbeatTraceUrl)?.let { return Single.just(Optional(it)) }
        return ApiManager.getHeartbeatTrace(heartbeatTraceUrl)
            .doOnSuccess { heartbeatTraceCache.put(heartbeatTraceUrl, it) }
            .map { Optional<HeartRateTraceData?>(it) }
            .doOnError { LoggingUtils.logErrorIfRelevant(it) }
            .onErrorReturnItem(Optional(null))
    }

    /** comments **/

    /**
     * Adds a comment to a run session
     * @see ApiManager.saveRunSessionComment
     */
    fun sendComment(runSessionId: Int, message: String): Single<Comment> {
        return ApiManager.saveRunSessionComment(runSessionId, message)
            .doOnSuccess { commentsChangedSubject.onNext(runSessionId) }
    }

    /**
     * Deletes a comment of a run session
     * @see ApiManager.deleteRunSessionComment
     */
    fun deleteRunSessionComment(runSessionId: Int, commentId: Int): Single<Comment> {
        return ApiManager.deleteRunSessionComment(commentId)
            .doOnSuccess { commentsChangedSubject.onNext(runSessionId) }
    }

    // A comment sent or deleted here changes its run's comments and their count in the run lists
    private fun commentsChanged(): Flowable<Unit> {
        return commentsChangedSubject.map { Unit }.toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * @see ApiManager.reportRunSessionComment
     */
    fun reportRunSessionComment(commentId: Int): Completable {
        return ApiManager.reportRunSessionComment(commentId)
    }

    /** cheers **/

    /**
     * Cheers a run session; [cheerCount] is its number of cheers before
     * @see ApiManager.cheerTrainingSession
     */
    fun cheerTrainingSession(trainingSessionId: Int, cheerCount: Int): Completable {
        return ApiManager.cheerTrainingSession(trainingSessionId)
            .doOnComplete {
                cheerUpdates.update { it + (trainingSessionId to RunSessionCheerUpdate(cheerCount + 1, true)) }
            }
    }

    /**
     * Takes back the cheer of a run session; [cheerCount] is its number of cheers before
     * @see ApiManager.uncheerTrainingSession
     */
    fun uncheerTrainingSession(trainingSessionId: Int, cheerCount: Int): Completable {
        return ApiManager.uncheerTrainingSession(trainingSessionId)
            .doOnComplete {
                cheerUpdates.update { it + (trainingSessionId to RunSessionCheerUpdate((cheerCount - 1).coerceAtLeast(0), false)) }
            }
    }

    private fun RunSessionPartial.withCheerUpdate(cheers: Map<Int, RunSessionCheerUpdate>): RunSessionPartial {
        val cheerUpdate = cheers[id] ?: return this
        return copy(cheerCount = cheerUpdate.cheerCount, hasCheered = cheerUpdate.hasCheered)
    }

    private fun RunSessionInNotification.withCheerUpdate(cheers: Map<Int, RunSessionCheerUpdate>): RunSessionInNotification {
        val cheerUpdate = cheers[id] ?: return this
        return copy(cheerCount = cheerUpdate.cheerCount, hasCheered = cheerUpdate.hasCheered)
    }

    /** community **/

    /**
     * Searches all users
     * @see ApiManager.searchUsers
     */
    fun searchUsers(searchTerm: String): Flowable<PagedData<UsersData>> {
        return getPagedUsers({ cursor -> ApiManager.searchUsers(searchTerm, cursor) })
    }

    /**
     * @see ApiManager.getRecommendedUsers
     */
    fun getRecommendedUsers(searchTerm: String): Flowable<PagedData<UsersData>> {
        return getPagedUsers({ cursor -> ApiManager.getRecommendedUsers(searchTerm, cursor) })
    }

    /**
     * The first page of recommended users, with their total
     * @see ApiManager.getRecommendedUsers
     */
    fun getRecommendedUsersPreview(): Flowable<CursorApiResponseWithMeta<List<UserPartial>, CursorMetaWithTotal>> {
        return Flowable.combineLatest(
            ApiManager.getRecommendedUsers("", null).doOnSuccess { response -> onFollowStatesFetched(response.data) }.toFlowable(),
            followStates.toFlowable(),
            BiFunction<CursorApiResponseWithMeta<List<UserPartial>, CursorMetaWithTotal>, Map<Int, FollowState>, CursorApiResponseWithMeta<List<UserPartial>, CursorMetaWithTotal>> { response, follows ->
                response.createCopy(response.data.map { it.withFollowState(follows) })
            }
        )
    }

    /**
     * The users that cheered a run session
     * @see ApiManager.getCheeringUsers
     */
    fun getCheeringUsers(trainingSessionId: Int): Flowable<PagedData<UsersData>> {
        return getPagedUsers(
            { cursor -> ApiManager.getCheeringUsers(trainingSessionId, cursor) },
            { meta -> meta.deletedCheeringUsersCount }
        )
    }

    /**
     * @see ApiManager.getFollowers
     */
    fun getFollowers(searchTerm: String): Flowable<PagedData<UsersData>> {
        return getPagedUsers({ cursor -> ApiManager.getFollowers(searchTerm, cursor) })
    }

    /**
     * @see ApiManager.getFollowingUsers
     */
    fun getFollowingUsers(searchTerm: String): Flowable<PagedData<UsersData>> {
        return getPagedUsers({ cursor -> ApiManager.getFollowingUsers(searchTerm, cursor) })
    }

    /**
     * Follows a user; the follow is requested when the user's profile is private
     * @see ApiManager.followUser
     */
    fun followUser(user: IUser): Completable {
        val followState = if (user.communityIsPrivate == true) FollowState.FOLLOW_REQUESTED else FollowState.FOLLOWING
        return ApiManager.followUser(user.id)
            .doOnComplete { followStates.update { it + (user.id to followState) } }
            .andThen(onFollowingChanged())
    }

    /**
     * Stops following a user, or takes back the follow request
     * @see ApiManager.unfollowUser
     */
    fun unfollowUser(user: IUser): Completable {
        return ApiManager.unfollowUser(user.id)
            .doOnComplete { followStates.update { it + (user.id to FollowState.NOT_FOLLOWING) } }
            .andThen(onFollowingChanged())
    }

    // The server's follow state, fetched after a follow or unfollow made here, wins over it (in the lists loaded before too)
    private fun onFollowStatesFetched(users: List<UserPartial>) = onFollowStatesFetched(users.associate { it.id to it.followState })

    private fun onFollowStatesFetched(fetched: Map<Int, FollowState?>) {
        followStates.update { follows -> follows.mapValues { (id, followState) -> fetched[id] ?: followState } }
    }

    // The user's number of followed users changes too, so the user is fetched again (when it can be)
    private fun onFollowingChanged(): Completable {
        return refreshUser().onErrorComplete()
    }

    /**
     * @see ApiManager.saveContacts
     */
    fun saveContacts(emailAddresses: List<String>): Completable {
        return ApiManager.saveContacts(emailAddresses)
    }

    private fun <M : ICursorMeta> getPagedUsers(
        pageProvider: (cursor: String?) -> Single<CursorApiResponseWithMeta<List<UserPartial>, M>>,
        deletedUsersCount: (meta: M) -> Int? = { null }
    ): Flowable<PagedData<UsersData>> {
        val pagingUseCase = CursorPagedResultsLoaderUseCase<UserPartial>()
        return Flowable.combineLatest(
            pagingUseCase.getPagedResultsWithMeta { cursor -> pageProvider(cursor).doOnSuccess { response -> onFollowStatesFetched(response.data) } },
            followStates.toFlowable(),
            BiFunction<CursorApiResponseWithMeta<List<UserPartial>, M>, Map<Int, FollowState>, PagedData<UsersData>> { response, follows ->
                PagedData(
                    UsersData(response.data.map { it.withFollowState(follows) }, deletedUsersCount(response.meta)),
                    pagingUseCase
                )
            }
        )
    }

    private fun UserPartial.withFollowState(follows: Map<Int, FollowState>): UserPartial {
        val followState = follows[id] ?: return this
        return copy(followState = followState)
    }

    /**
     * The current user with the runs of the users it follows, newest first; emitted again while more runs load,
     * when they are loaded, and when the user changes, a run is cheered, a follow changes, a comment is sent or deleted
     * or the community is shown again (loaded again)
     * @see ApiManager.getFollowingRunSessions
     */
    fun getCommunityData(): Flowable<CommunityData> {
        val pagingUseCase = CursorPagedResultsLoaderUseCase<RunSessionPartial>()
        return Flowable.combineLatest(
            user,
            followStates.toFlowable().distinctUntilChanged().map { Unit }.mergeWith(commentsChanged())
                .mergeWith(communityShownSubject.toFlowable(BackpressureStrategy.LATEST))
                .switchMap { pagingUseCase.getPagedResultsWithLoadingState { cursor -> ApiManager.getFollowingRunSessions(cursor) } },
            cheerUpdates.toFlowable(),
            Function3 { user: CurrentUser, runSessions: PagedDataResult<RunSessionPartial>, cheers: Map<Int, RunSessionCheerUpdate> ->
                CommunityData(
                    user,
                    runSessions.data.orEmpty().map { RunSessionWayPointsWrapper(it.withCheerUpdate(cheers), null, null) },
                    pagingUseCase,
                    runSessions.loading
                )
            }
        )
    }

    /**
     * The community is shown again: its runs are loaded again, with those of the users whose follow requests were
     * accepted since
     */
    fun onCommunityShown() = communityShownSubject.onNext(Unit)

    /** profiles **/

    /**
     * A user's profile: the user, its latest medals and its runs, newest first (another user may keep both
     * private), and for the current user (when [userId] is null or its own id) whether runs wait on the device to
     * be saved. It is emitted again while more runs load, when they are loaded, and when the user is followed or
     * one of its runs is cheered, deleted or commented on
     * @see ApiManager.getUser
     * @see ApiManager.getEarnedMedalsPreview
     * @see ApiManager.getRunSessions
     */
    fun getProfileData(userId: Int?): Flowable<ProfileData> {
        val ownUserId = PreferencesHelper.getUserId()
        val isOwnProfile = userId == null || userId == ownUserId
        val profileUserId = userId ?: ownUserId
        val runSessionsPagingUseCase = CursorPagedResultsLoaderUseCase<RunSessionPartial>()

        val userFlowable: Flowable<IDetailedUser> = if (isOwnProfile) {
            user.map<IDetailedUser> { it }
        } else {
            Flowable.combineLatest(
                ApiManager.getUser(profileUserId).doOnSuccess { onFollowStatesFetched(mapOf(it.id to it.followState)) }.toFlowable(),
                followStates.toFlowable(),
                BiFunction<UserFull, Map<Int, FollowState>, IDetailedUser> { user, follows -> user.withFollowState(follows) }
            )
        }

        val medalsSingle = if (isOwnProfile) ApiManager.getEarnedMedalsPreview() else ApiManager.getEarnedMedalsPreview(profileUserId)
        val medalsFlowable = medalsSingle
            .map<ProtectedData<List<MedalFull>>> { ProtectedData.Public(it) }
            .onErrorResumeNext { error: Throwable ->
                if (error is PrivateDataException) Single.just(ProtectedData.Private) else Single.error(error)
            }
            .toFlowable()

        val runSessionsFlowable = commentsChanged().startWith(Unit)
            .switchMap { runSessionsPagingUseCase.getPagedResultsWithLoadingState { cursor -> ApiManager.getRunSessions(profileUserId, cursor) } }
            .map<Pair<ProtectedData<List<RunSessionPartial>>, Boolean>> { ProtectedData.Public(it.data.orEmpty()) to it.loading }
            .onErrorResumeNext(Function<Throwable, Publisher<Pair<ProtectedData<List<RunSessionPartial>>, Boolean>>> { error ->
                if (error is PrivateDataException) Flowable.just(ProtectedData.Private to false) else Flowable.error(error)
            })

        val hasUnsavedRunSessionsFlowable = if (isOwnProfile) {
            getRunSessionsFromCache().map { it.isNotEmpty() }
        } else {
            Flowable.just(false)
        }

        return Flowable.combineLatest(
            userFlowable,
            medalsFlowable,
            runSessionsFlowable,
            Flowable.combineLatest(
                cheerUpdates.toFlowable(),
                deletedRunSessionIds.toFlowable(),
                BiFunction<Map<Int, RunSessionCheerUpdate>, Set<Int>, Pair<Map<Int, RunSessionCheerUpdate>, Set<Int>>> { cheers, deletedIds -> cheers to deletedIds }
            ),
            hasUnsavedRunSessionsFlowable,
            Function5 { user: IDetailedUser, medals: ProtectedData<List<MedalFull>>, (runSessions, loadingRunSessions): Pair<ProtectedData<List<RunSessionPartial>>, Boolean>, (cheers, deletedIds): Pair<Map<Int, RunSessionCheerUpdate>, Set<Int>>, hasUnsavedRunSessions: Boolean ->
                val runSessionWrappers = when (runSessions) {
                    is ProtectedData.Public -> ProtectedData.Public(
                        runSessions.data
                            .filter { it.id !in deletedIds }
                            .map { RunSessionWayPointsWrapper(it.withCheerUpdate(cheers), null, null) }
                    )
                    is ProtectedData.Private -> ProtectedData.Private
                }
                ProfileData(user, medals, runSessionWrappers, loadingRunSessions, runSessionsPagingUseCase, hasUnsavedRunSessions)
            }
        )
    }

    // The user's follow state as changed here, with its number of followers changed along
    private fun UserFull.withFollowState(follows: Map<Int, FollowState>): UserFull {
        val newFollowState = follows[id] ?: return this
        val followersChange = when {
            followState != FollowState.FOLLOWING && newFollowState == FollowState.FOLLOWING -> 1
            followState == FollowState.FOLLOWING && newFollowState != FollowState.FOLLOWING -> -1
            else -> 0
        }
        return copy(followState = newFollowState, followersCount = (followersCount + followersChange).coerceAtLeast(0))
    }

    /** statistics **/

    /**
     * The totals of a year of the current user ([userId] null) or of another user
     * @see ApiManager.getStatistics
     */
    fun getStatistics(userId: Int?, year: Int): Single<UserYearStatistics> {
        return if (userId == null) ApiManager.getStatistics(year) else ApiManager.getStatistics(userId, year)
    }

    /**
     * The average speed of each month of a year, of the current user ([userId] null) or of another user
     * @see ApiManager.getAverageSpeedStatistics
     */
    fun getAverageSpeedStatistics(userId: Int?, year: Int): Single<AverageSpeedStatisticsData> {
        return if (userId == null) ApiManager.getAverageSpeedStatistics(year) else ApiManager.getAverageSpeedStatistics(userId, year)
    }

    /**
     * The distance run in each month of a year, by the current user ([userId] null) or by another user
     * @see ApiManager.getDistanceStatistics
     */
    fun getDistanceStatistics(userId: Int?, year: Int): Single<List<TotalDistanceMonthStatistic>> {
        return if (userId == null) ApiManager.getDistanceStatistics(year) else ApiManager.getDistanceStatistics(userId, year)
    }

    /** medals **/

    /**
     * All medals, with when the current user ([userId] null) or another user earned them, page by page
     * @see ApiManager.getMedals
     */
    fun getMedals(userId: Int?): Flowable<PagedData<PagedDataResult<MedalFull>>> {
        val pagingUseCase = PagedResultsLoaderUseCase<MedalFull>()
        return pagingUseCase
            .getPagedResults { page -> if (userId == null) ApiManager.getMedals(page) else ApiManager.getMedals(userId, page) }
            .toFlowable(BackpressureStrategy.LATEST)
            .map { PagedData(it, pagingUseCase) }
    }

    /** notifications **/

    /**
     * Gets the notifications; they are emitted again when more are loaded, when they change here and reloaded when
     * a new notification arrives
     * @see ApiManager.getNotifications
     */
    fun getNotifications(): Flowable<NotificationsData> {
        val pagingUseCase = CursorPagedResultsLoaderUseCase<INotification>()

        val notificationsFlowable = newNotificationSubject
            .toFlowable(BackpressureStrategy.LATEST)
            .startWith(Unit)
            .switchMap { pagingUseCase.getPagedResultsWithMeta { cursor -> ApiManager.getNotifications(cursor) } }
            .doOnNext { response ->
                loadedNotificationIds = response.data.map { it.id }.toSet()
                notificationUpdates.update { it.copy(unreadNotificationsCount = response.meta.unreadNotificationsCount) }
            }

        return Flowable.combineLatest(
            notificationsFlowable,
            notificationUpdates.toFlowable(),
            cheerUpdates.toFlowable(),
            followStates.toFlowable(),
            Function4 { response: CursorApiResponseWithMeta<List<INotification>, NotificationsMeta>, updates: NotificationUpdates, cheers: Map<Int, RunSessionCheerUpdate>, follows: Map<Int, FollowState> ->
                NotificationsData(
                    response.data.map { it.withUpdates(updates, cheers, follows) },
                    pagingUseCase,
                    updates.unreadNotificationsCount ?: response.meta.unreadNotificationsCount
                )
            }
        )
    }

    /**
     * Accepts the follow request of a notification
     * @see ApiManager.acceptFollowRequest
     */
    fun acceptFollowRequest(followRequestId: Int, notificationId: String): Completable {
        return ApiManager.acceptFollowRequest(followRequestId)
            .doOnSuccess { onFollowRequestAnswered(notificationId, it) }
            .ignoreElement()
    }

    /**
     * Denies the follow request of a notification
     * @see ApiManager.denyFollowRequest
     */
    fun denyFollowRequest(followRequestId: Int, notificationId: String): Completable {
        return ApiManager.denyFollowRequest(followRequestId)
            .doOnSuccess { onFollowRequestAnswered(notificationId, it) }
            .ignoreElement()
    }

    /**
     * @see ApiManager.markNotificationAsRead
     */
    fun markNotificationAsRead(notificationId: String): Completable {
        return ApiManager.markNotificationAsRead(notificationId)
            .doOnSuccess { response ->
                val readAt = System.currentTimeMillis()
                notificationUpdates.update { updates ->
                    updates.copy(
                        readAt = updates.readAt + (notificationId to readAt),
                        unreadNotificationsCount = response.meta?.unreadNotificationsCount ?: updates.unreadNotificationsCount
                    )
                }
            }
            .ignoreElement()
    }

    /**
     * @see ApiManager.markAllNotificationsAsRead
     */
    fun markAllNotificationsAsRead(): Completable {
        return ApiManager.markAllNotificationsAsRead()
            .doOnComplete {
                val readAt = System.currentTimeMillis()
                val notificationIds = loadedNotificationIds
                notificationUpdates.update { updates ->
                    updates.copy(
                        readAt = notificationIds.associateWith { readAt } + updates.readAt,
                        unreadNotificationsCount = 0
                    )
                }
            }
    }

    /**
     * A push notification arrived: the notifications are loaded again and so is the user, with its count of
     * unseen notifications
     */
    fun onReceivedNewNotification() {
        newNotificationSubject.onNext(Unit)
        if (PreferencesHelper.accessToken != null) {
            refreshUser()
                .subscribeOn(Schedulers.io())
                .doOnError { LoggingUtils.logErrorIfRelevant(it) }
                .onErrorComplete()
                .subscribe()
        }
    }

    private fun onFollowRequestAnswered(notificationId: String, followRequest: FollowRequest) {
        notificationUpdates.update { it.copy(followRequests = it.followRequests + (notificationId to followRequest)) }
    }

    private fun INotification.withUpdates(
        updates: NotificationUpdates,
        cheers: Map<Int, RunSessionCheerUpdate>,
        follows: Map<Int, FollowState>
    ): INotification {
        val notification = when (this) {
            is INotification.FollowerNotification ->
                copy(follower = follower.withFollowState(follows))
            is INotification.NewRunNotification ->
                copy(runSession = runSession.withCheerUpdate(cheers), runningUser = runningUser.withFollowState(follows))
            is INotification.CommentCreatedNotification ->
                copy(runSession = runSession.withCheerUpdate(cheers), commentingUser = commentingUser.withFollowState(follows))
            is INotification.CheerReceivedNotification ->
                copy(runSession = runSession.withCheerUpdate(cheers), cheeringUser = cheeringUser.withFollowState(follows))
            is INotification.FollowRequestedNotification ->
                updates.followRequests[id]?.let { copy(request = it) } ?: this
            is INotification.FollowRequestAcceptedNotification,
            is INotification.SimpleNotification -> this
        }
        val readAt = updates.readAt[id]
        return if (notification.readAt == null && readAt != null) notification.createCopy(readAt) else notification
    }

    /** promotions **/

    /**
     * The first page of promotions
     * @see ApiManager.getPromotions
     */
    fun getPromotions(): Single<List<PromotionItem>> {
        return ApiManager.getPromotions(1).map { it.data }
    }

    /** chat **/

    /**
     * A page of the chat with the coach, the newest messages first
     * @see ApiManager.getChatMessages
     */
    fun getChatMessages(page: Int): Single<ApiResponseWithMeta<List<ChatMessage>, Meta>> {
        return ApiManager.getChatMessages(page)
    }

    /**
     * Asks the coach for a chat; the coach's new messages are returned
     * @see ApiManager.startChat
     */
    fun startChat(): Single<List<ChatMessage>> {
        return ApiManager.startChat()
    }

    /**
     * Answers the coach with an option of its message; the answer and the coach's new messages are returned
     * @see ApiManager.sendChatMessage
     */
    fun sendChatMessage(optionId: Int): Single<List<ChatMessage>> {
        return ApiManager.sendChatMessage(optionId)
    }

    /**
     * Tells the coach that the home screen opened; the coach's new messages (its greeting) are returned
     * @see ApiManager.sendHomeChat
     */
    fun sendHomeChat(): Single<List<ChatMessage>> {
        return ApiManager.sendHomeChat()
    }

    /**
     * The promotions, page by page: the promotions loaded so far are emitted, with their loading state, each time
     * the use case loads a next page
     * @see ApiManager.getPromotions
     */
    fun getPagedPromotions(): Flowable<PagedData<PagedDataResult<PromotionItem>>> {
        val pagingUseCase = PagedResultsLoaderUseCase<PromotionItem>()
        return pagingUseCase.getPagedResults { page -> ApiManager.getPromotions(page) }
            .toFlowable(BackpressureStrategy.LATEST)
            .map { PagedData(it, pagingUseCase) }
    }

    /**
     * @see ApiManager.getPromotion
     */
    fun getPromotion(promotionId: Int): Single<PromotionItemFull> {
        return ApiManager.getPromotion(promotionId)
    }

    /**
     * Claims a code of the promotion for the user; a code claimed before is given again
     * @see ApiManager.claimPromotion
     */
    fun claimPromotion(promotionId: Int): Single<PromotionCode> {
        return ApiManager.claimPromotion(promotionId)
    }

    /** articles **/

    /**
     * The coaching articles
     * @see ApiManager.getArticles
     */
    fun getArticles(): Single<List<Article>> {
        return ApiManager.getArticles().map { it.data }
    }

    /** bluetooth devices **/

    /**
     * Ids of the supported bluetooth (treadmill) devices
     * @see ApiManager.getSupportedBluetoothDevices
     */
    fun getSupportedBluetoothDevices(): Single<List<Long>> {
        return ApiManager.getSupportedBluetoothDevices()
    }

    /**
     * @see DatabaseManager.insertSupportedBluetoothDevices
     */
    fun saveSupportedBluetoothDevicesInCache(deviceIds: List<Long>): Completable {
        return databaseManager.insertSupportedBluetoothDevices(deviceIds)
    }

    /**
     * @see DatabaseManager.getSupportedBluetoothDevices
     */
    fun getSupportedBluetoothDevicesFromCache(): Flowable<List<Long>> {
        return databaseManager.getSupportedBluetoothDevices().map { devices -> devices.map { it.deviceId } }
    }

    /**
     * The treadmills connected to before, with the time of their last connection
     * @see DatabaseManager.getTreadmillHistory
     */
    fun getTreadmillHistory(): Flowable<List<TreadmillHistoryEntity>> {
        return databaseManager.getTreadmillHistory()
    }

    /**
     * Keeps that the treadmill is connected to now
     * @see DatabaseManager.insertOrUpdateTreadmillHistory
     */
    fun saveTreadmillHistory(deviceAddress: String): Completable {
        return Completable.defer { databaseManager.insertOrUpdateTreadmillHistory(deviceAddress, System.currentTimeMillis()) }
    }
}
