/*
 * Stores the app's user, training, coach, audio and device settings in one SharedPreferences file.
 * Each value has a getter with a default and a save function whose edit block is applied
 * asynchronously. init must run before any other member, since every accessor reads the lateinit
 * preferences field. Seven values also take change listeners: init registers one SharedPreferences
 * listener that looks up the changed key in listenersByKey. The matching ChangeListeners group
 * then rereads the value through its getter and passes it to each owner registered with a
 * startListening function, until the matching stopListening call.
 */
package be.meltemex.start2run.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.model.HeartRateMonitorDevice
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.SpeechInterval
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * All persistent state is in the preferences file; the object itself only holds the file handle, a
 * Gson instance for string lists and the listener groups.
 */
object PreferencesHelper {

    /**
     * Renaming the file or any key below leaves values stored under the old name unread, so the
     * getters fall back to their defaults.
     */
    private const val PREFERENCES_NAME = "start2run_preferences"

    // Authentication
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_FIREBASE_PUSH_TOKEN = "firebase_push_token"
    private const val KEY_HAS_SENT_FIREBASE_TOKEN = "has_sent_firebase_token"

    // User
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_FIRST_NAME = "user_first_name"
    private const val KEY_USER_AVATAR = "user_avatar"
    private const val KEY_USER_HAS_SUBSCRIPTION = "user_has_subscription"
    private const val KEY_USER_COMMUNITY_IS_PRIVATE = "user_community_is_private"
    private const val KEY_USER_UNLOCKED_COACH_IDS = "user_unlocked_coach_ids"
    private const val KEY_USER_CAN_USE_ALL_BLUETOOTH_DEVICES = "user_can_use_all_bluetooth_devices"
    private const val KEY_USER_ACCEPTED_TERMS = "user_accepted_terms"
    private const val KEY_USER_HEART_RATE_MIN = "user_heart_rate_min"
    private const val KEY_USER_HEART_RATE_MAX = "user_heart_rate_max"
    /**
     * Each per-level key is the prefix followed by the level's databaseValue, with one min and one
     * max per level.
     */
    private const val KEY_PREFIX_USER_HEART_RATE_MIN = "user_heart_rate_min_"
    private const val KEY_PREFIX_USER_HEART_RATE_MAX = "user_heart_rate_max_"

    // Training
    private const val KEY_SELECTED_TRAINING = "selected_training"
    private const val KEY_SELECTED_SCHEME = "selected_scheme"

    // Coach
    private const val KEY_COACH_ID = "coach_id"
    private const val KEY_COACH_NAME = "coach_name"
    private const val KEY_COACH_AUDIO_PACKAGE_BASE_URL = "coach_audio_package_base_url"
    private const val KEY_COACH_ASSET_GENERIC_SHARE_LIST = "coach_asset_generic_share_list"
    private const val KEY_COACH_ASSET_COACH_SHARE_LIST = "coach_asset_coach_share_list"
    /**
     * The full key adds the package version and the base URL; see getAudioPackageLastModifiedKey.
     */
    private const val KEY_PREFIX_AUDIO_PACKAGE_LAST_MODIFIED = "audio_package_last_modified_"

    // Audio settings
    private const val KEY_TRAINING_INSTRUCTIONS_ENABLED = "training_instructions_enabled"
    private const val KEY_TRAINING_INSTRUCTIONS_TYPE = "training_instructions_type"
    private const val KEY_RANDOM_ENCOURAGEMENTS = "random_encouragements"
    private const val KEY_STATUS_UPDATES = "status_updates"
    private const val KEY_SPEECH_INTERVAL = "speech_interval"
    /**
     * The default that getTrainingInstructionsType returns when nothing is stored.
     */
    private const val TRAINING_INSTRUCTIONS_TYPE_FEELING = "typeFeeling"

    // Treadmill & heart rate monitor
    private const val KEY_PREFIX_SPEED = "speed_"
    private const val KEY_TREADMILL_DISCLAIMER_ACCEPTED = "treadmill_disclaimer_accepted"
    private const val KEY_BATTERY_OPTIMIZATION_WARNING_HIDDEN = "battery_optimization_warning_hidden"
    private const val KEY_LAST_HEART_RATE_MONITOR_ADDRESS = "last_heart_rate_monitor_address"
    private const val KEY_LAST_HEART_RATE_MONITOR_NAME = "last_heart_rate_monitor_name"

    // Other
    private const val KEY_HAS_SEEN_ONBOARDING = "has_seen_onboarding"
    private const val KEY_SEEN_PROMOTION_IDS = "seen_promotion_ids"
    private const val KEY_SYNCED_EMAIL_ADDRESSES = "synced_email_addresses"
    private const val KEY_HAS_SYNCED_EMAIL_ADDRESSES = "has_synced_email_addresses"

    /**
     * Set only by init; touching any accessor before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences
    private val gson = Gson()

    /**
     * Listeners, per owner, for changes in one preference. They are called on the main thread with the new value.
     */
    private class ChangeListeners<T>(private val currentValue: () -> T) {
        // Keyed by owner, so an owner has at most one listener per group: adding again replaces
        // it, and removal needs the same owner object. Listeners are called in registration order.
        private val listeners = LinkedHashMap<Any, (T) -> Unit>()

        fun add(owner: Any, listener: (T) -> Unit) {
            synchronized(this) { listeners[owner] = listener }
        }

        fun remove(owner: Any) {
            synchronized(this) { listeners.remove(owner) }
        }

        fun notifyChanged() {
            // The snapshot is taken under the lock and the listeners run outside it, so a listener
            // can add or remove listeners while it is being notified.
            val listenersToNotify = synchronized(this) { listeners.values.toList() }
            // When nobody is listening, the value is not even reread.
            if (listenersToNotify.isEmpty()) return
            // Read once and shared by all listeners; it is what the getter returns now, not a
            // value carried by the change event.
            val value = currentValue()
            listenersToNotify.forEach { it(value) }
        }
    }

    /**
     * Each lambda calls its getter only when notifyChanged runs, so the groups can be created
     * before init.
     */
    private val selectedTrainingListeners = ChangeListeners { selectedTraining }
    private val firstNameListeners = ChangeListeners { userFirstName }
    private val coachAudioPackageBaseUrlListeners = ChangeListeners { coachAudioPackageBaseUrl }
    private val userHasSubscriptionListeners = ChangeListeners { userHasSubscription }
    private val userCommunityIsPrivateListeners = ChangeListeners { userCommunityIsPrivate }
    private val seenPromotionsListeners = ChangeListeners { seenPromotionIds }
    private val trainingInstructionsEnabledListeners = ChangeListeners { getTrainingInstructionsEnabled() }

    /**
     * Only these seven keys notify; all other keys change without callbacks. This map must stay
     * below the groups it lists, because object properties initialise from top to bottom and the
     * groups would still be null above it.
     */
    private val listenersByKey: Map<String, ChangeListeners<*>> = mapOf(
        KEY_SELECTED_TRAINING to selectedTrainingListeners,
        KEY_USER_FIRST_NAME to firstNameListeners,
        KEY_COACH_AUDIO_PACKAGE_BASE_URL to coachAudioPackageBaseUrlListeners,
        KEY_USER_HAS_SUBSCRIPTION to userHasSubscriptionListeners,
        KEY_USER_COMMUNITY_IS_PRIVATE to userCommunityIsPrivateListeners,
        KEY_SEEN_PROMOTION_IDS to seenPromotionsListeners,
        KEY_TRAINING_INSTRUCTIONS_ENABLED to trainingInstructionsEnabledListeners,
    )

    // SharedPreferences calls this only when a stored value changed (a null key means the preferences were cleared).
    // It keeps its listeners weakly, hence the field.
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == null) {
            // Every group rereads, so listeners receive the getters' defaults, such as 0 for
            // selectedTraining and null for userFirstName.
            listenersByKey.values.forEach { it.notifyChanged() }
        } else {
            // Keys without a group are skipped. For example, saveSelectedTraining writes two keys,
            // but at most the training listeners fire, since KEY_SELECTED_SCHEME has no group.
            listenersByKey[key]?.notifyChanged()
        }
    }

    /**
     * Uses the application context when there is one, so the handle is not tied to an activity.
     */
    @Synchronized
    fun init(context: Context) {
        preferences = (context.applicationContext ?: context).getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    //region Authentication
    val accessToken: String? get() = preferences.getString(KEY_ACCESS_TOKEN, null)

    /**
     * Passing null is the same as removing the key, so the getter returns null again; the same
     * holds for every String save below.
     */
    fun saveAccessToken(token: String?) = preferences.edit { putString(KEY_ACCESS_TOKEN, token) }

    val refreshToken: String? get() = preferences.getString(KEY_REFRESH_TOKEN, null)

    fun saveRefreshToken(token: String?) = preferences.edit { putString(KEY_REFRESH_TOKEN, token) }

    val firebasePushToken: String? get() = preferences.getString(KEY_FIREBASE_PUSH_TOKEN, null)

    fun saveFirebasePushToken(token: String?) = preferences.edit { putString(KEY_FIREBASE_PUSH_TOKEN, token) }

    /**
     * clearUser sets this back to false.
     */
    val hasSentFirebaseToken: Boolean get() = preferences.getBoolean(KEY_HAS_SENT_FIREBASE_TOKEN, false)

    fun saveHasSentFirebaseToken(hasSent: Boolean) = preferences.edit { putBoolean(KEY_HAS_SENT_FIREBASE_TOKEN, hasSent) }
    //endregion

    //region User
    fun getUserId(): Int = preferences.getInt(KEY_USER_ID, 0)

    fun saveUserId(userId: Int) = preferences.edit { putInt(KEY_USER_ID, userId) }

    val userFirstName: String? get() = preferences.getString(KEY_USER_FIRST_NAME, null)

    fun saveUserFirstName(firstName: String?) = preferences.edit { putString(KEY_USER_FIRST_NAME, firstName) }

    /**
     * Each start needs a stop with the same owner, because the group keeps a strong reference to
     * the owner and its listener until then. The same applies to the other start and stop pairs.
     */
    fun startListeningForChangesInFirstName(owner: Any, listener: (String?) -> Unit) = firstNameListeners.add(owner, listener)

    fun stopListeningForChangesInFirstName(owner: Any) = firstNameListeners.remove(owner)

    val userAvatar: String? get() = preferences.getString(KEY_USER_AVATAR, null)

    fun saveUserAvatar(avatarUrl: String?) = preferences.edit { putString(KEY_USER_AVATAR, avatarUrl) }

    val userHasSubscription: Boolean get() = preferences.getBoolean(KEY_USER_HAS_SUBSCRIPTION, false)

    fun saveUserHasSubscription(hasSubscription: Boolean) = preferences.edit { putBoolean(KEY_USER_HAS_SUBSCRIPTION, hasSubscription) }

    fun startListeningForChangesInUserHasSubscription(owner: Any, listener: (Boolean) -> Unit) = userHasSubscriptionListeners.add(owner, listener)

    fun stopListeningForChangesInUserHasSubscription(owner: Any) = userHasSubscriptionListeners.remove(owner)

    // null as long as the user hasn't chosen whether their community profile is private
    val userCommunityIsPrivate: Boolean?
        get() = if (preferences.contains(KEY_USER_COMMUNITY_IS_PRIVATE)) preferences.getBoolean(KEY_USER_COMMUNITY_IS_PRIVATE, false) else null

    /**
     * null removes the key, which makes the getter return null again rather than false.
     */
    fun saveUserCommunityIsPrivate(isPrivate: Boolean?) = preferences.edit {
        if (isPrivate == null) remove(KEY_USER_COMMUNITY_IS_PRIVATE) else putBoolean(KEY_USER_COMMUNITY_IS_PRIVATE, isPrivate)
    }

    fun startListeningForChangesInUserCommunityIsPrivate(owner: Any, listener: (Boolean?) -> Unit) = userCommunityIsPrivateListeners.add(owner, listener)

    fun stopListeningForChangesInUserCommunityIsPrivate(owner: Any) = userCommunityIsPrivateListeners.remove(owner)

    /**
     * The ids are stored as strings because SharedPreferences only keeps string sets; entries that
     * do not parse as Int are dropped, and a missing key gives an empty set.
     */
    fun getUserUnlockedCoachIds(): Set<Int> =
        preferences.getStringSet(KEY_USER_UNLOCKED_COACH_IDS, null).orEmpty().mapNotNull { it.toIntOrNull() }.toSet()

    /**
     * Duplicate ids collapse into one entry.
     */
    fun saveUserUnlockedCoachIds(coachIds: Collection<Int>) =
        preferences.edit { putStringSet(KEY_USER_UNLOCKED_COACH_IDS, coachIds.map { it.toString() }.toSet()) }

    fun getUserCanUseAllBluetoothDevices(): Boolean = preferences.getBoolean(KEY_USER_CAN_USE_ALL_BLUETOOTH_DEVICES, false)

    fun saveUserCanUseAllBluetoothDevices(canUseAll: Boolean) =
        preferences.edit { putBoolean(KEY_USER_CAN_USE_ALL_BLUETOOTH_DEVICES, canUseAll) }

    /**
     * Written here and removed by clearUser; this object has no getter for it.
     */
    fun saveUserAcceptedTerms(accepted: Boolean) = preferences.edit { putBoolean(KEY_USER_ACCEPTED_TERMS, accepted) }

    // The resting heart rate; 0 when unknown
    fun getUserHeartRateMin(): Int = preferences.getInt(KEY_USER_HEART_RATE_MIN, 0)

    // 0 when unknown
    fun getUserHeartRateMax(): Int = preferences.getInt(KEY_USER_HEART_RATE_MAX, 0)

    // null (unknown) is kept as 0
    fun saveUserHeartRates(heartRateMin: Int?, heartRateMax: Int?) = preferences.edit {
        putInt(KEY_USER_HEART_RATE_MIN, heartRateMin ?: 0)
        putInt(KEY_USER_HEART_RATE_MAX, heartRateMax ?: 0)
    }

    // The heart rate zones the user entered manually; 0 when not set
    fun getUserHeartRateMinForIntensityLevel(intensityLevel: IntensityLevel): Int =
        preferences.getInt(KEY_PREFIX_USER_HEART_RATE_MIN + intensityLevel.databaseValue, 0)

    fun getUserHeartRateMaxForIntensityLevel(intensityLevel: IntensityLevel): Int =
        preferences.getInt(KEY_PREFIX_USER_HEART_RATE_MAX + intensityLevel.databaseValue, 0)

    // Saves the manual zones per intensity level; the levels that are left out are cleared
    fun saveUserHeartRateZones(zones: Map<IntensityLevel, Pair<Int, Int>>) = preferences.edit {
        // Every level is written or removed in one edit. For example, zones that hold only one
        // level store that level's pair and remove the keys of all the others, whose getters then
        // return 0.
        IntensityLevel.values().forEach { intensityLevel ->
            val zone = zones[intensityLevel]
            if (zone == null) {
                remove(KEY_PREFIX_USER_HEART_RATE_MIN + intensityLevel.databaseValue)
                remove(KEY_PREFIX_USER_HEART_RATE_MAX + intensityLevel.databaseValue)
            } else {
                putInt(KEY_PREFIX_USER_HEART_RATE_MIN + intensityLevel.databaseValue, zone.first)
                putInt(KEY_PREFIX_USER_HEART_RATE_MAX + intensityLevel.databaseValue, zone.second)
            }
        }
    }

    // Forgets everything that belongs to the logged in user: tokens, user data, selected training and coach
    fun clearUser() = preferences.edit {
        // All removals happen in one edit and apply together, and each listened key that actually
        // changes fires its group once.
        remove(KEY_ACCESS_TOKEN)
        remove(KEY_REFRESH_TOKEN)
        // Set to false rather than removed, which reads the same; the push token itself is kept.
        putBoolean(KEY_HAS_SENT_FIREBASE_TOKEN, false)
        remove(KEY_USER_ID)
        remove(KEY_USER_FIRST_NAME)
        remove(KEY_USER_AVATAR)
        remove(KEY_USER_HAS_SUBSCRIPTION)
        remove(KEY_USER_COMMUNITY_IS_PRIVATE)
        remove(KEY_USER_UNLOCKED_COACH_IDS)
        remove(KEY_USER_CAN_USE_ALL_BLUETOOTH_DEVICES)
        remove(KEY_USER_ACCEPTED_TERMS)
        remove(KEY_USER_HEART_RATE_MIN)
        remove(KEY_USER_HEART_RATE_MAX)
        IntensityLevel.values().forEach { intensityLevel ->
            remove(KEY_PREFIX_USER_HEART_RATE_MIN + intensityLevel.databaseValue)
            remove(KEY_PREFIX_USER_HEART_RATE_MAX + intensityLevel.databaseValue)
        }
        // Audio settings, speeds, the disclaimer, the battery warning, the heart rate monitor,
        // onboarding and seen promotions are not removed here, so they stay.
        remove(KEY_SELECTED_TRAINING)
        remove(KEY_SELECTED_SCHEME)
        remove(KEY_COACH_ID)
        remove(KEY_COACH_NAME)
        remove(KEY_COACH_AUDIO_PACKAGE_BASE_URL)
        remove(KEY_COACH_ASSET_GENERIC_SHARE_LIST)
        remove(KEY_COACH_ASSET_COACH_SHARE_LIST)
        remove(KEY_SYNCED_EMAIL_ADDRESSES)
        remove(KEY_HAS_SYNCED_EMAIL_ADDRESSES)
    }
    //endregion

    //region Training
    // 0 when no training is selected
    val selectedTraining: Int get() = preferences.getInt(KEY_SELECTED_TRAINING, 0)

    /**
     * The listener gets the new training id, or 0 when the selection is removed.
     */
    fun startListeningForChangesInTraining(owner: Any, listener: (Int) -> Unit) = selectedTrainingListeners.add(owner, listener)

    fun stopListeningForChangesInTraining(owner: Any) = selectedTrainingListeners.remove(owner)

    // 0 when no scheme is selected
    fun getSelectedScheme(): Int = preferences.getInt(KEY_SELECTED_SCHEME, 0)

    // 0 when no training (or scheme) is selected
    fun saveSelectedTraining(trainingId: Int, schemeId: Int) = preferences.edit {
        // Both ids go in one edit; saving 0 and 0 clears the selection for the getters.
        putInt(KEY_SELECTED_TRAINING, trainingId)
        putInt(KEY_SELECTED_SCHEME, schemeId)
    }
    //endregion

    //region Coach
    fun getCoachId(): Int = preferences.getInt(KEY_COACH_ID, 0)

    fun getCoachName(): String? = preferences.getString(KEY_COACH_NAME, null)

    val coachAudioPackageBaseUrl: String? get() = preferences.getString(KEY_COACH_AUDIO_PACKAGE_BASE_URL, null)

    fun startListeningForChangesInCoachAudioPackageBaseUrl(owner: Any, listener: (String?) -> Unit) =
        coachAudioPackageBaseUrlListeners.add(owner, listener)

    fun stopListeningForChangesInCoachAudioPackageBaseUrl(owner: Any) = coachAudioPackageBaseUrlListeners.remove(owner)

    val coachAssetGenericShareList: List<String>? get() = getStringList(KEY_COACH_ASSET_GENERIC_SHARE_LIST)

    val coachAssetCoachShareList: List<String>? get() = getStringList(KEY_COACH_ASSET_COACH_SHARE_LIST)

    /**
     * null removes the five coach keys in one edit; otherwise all five are written, so a saved
     * coach never leaves values of the previous coach behind.
     */
    fun saveCoach(coach: Coach?) = preferences.edit {
        if (coach == null) {
            remove(KEY_COACH_ID)
            remove(KEY_COACH_NAME)
            remove(KEY_COACH_AUDIO_PACKAGE_BASE_URL)
            remove(KEY_COACH_ASSET_GENERIC_SHARE_LIST)
            remove(KEY_COACH_ASSET_COACH_SHARE_LIST)
        } else {
            putInt(KEY_COACH_ID, coach.id)
            putString(KEY_COACH_NAME, coach.firstName)
            putString(KEY_COACH_AUDIO_PACKAGE_BASE_URL, coach.audioPackageBaseUrl)
            // Null asset lists are saved as an empty JSON array, so the list getters return an
            // empty list for a saved coach, and null only when no coach is saved.
            putString(KEY_COACH_ASSET_GENERIC_SHARE_LIST, gson.toJson(coach.theme.assets.genericShareList.orEmpty()))
            putString(KEY_COACH_ASSET_COACH_SHARE_LIST, gson.toJson(coach.theme.assets.coachShareList.orEmpty()))
        }
    }

    // The Last-Modified value of the audio package that was downloaded for this version and base url
    fun getAudioPackageLastModifiedValue(version: String, audioPackageBaseUrl: String): String? =
        preferences.getString(getAudioPackageLastModifiedKey(version, audioPackageBaseUrl), null)

    /**
     * A null value removes the key again.
     */
    fun saveAudioPackageLastModifiedValue(version: String, audioPackageBaseUrl: String, lastModifiedValue: String?) =
        preferences.edit { putString(getAudioPackageLastModifiedKey(version, audioPackageBaseUrl), lastModifiedValue) }

    /**
     * For example, version "2.1" and base URL "u" give the key audio_package_last_modified_2.1_u,
     * so each pair of version and base URL has its own value.
     */
    private fun getAudioPackageLastModifiedKey(version: String, audioPackageBaseUrl: String) =
        "$KEY_PREFIX_AUDIO_PACKAGE_LAST_MODIFIED${version}_$audioPackageBaseUrl"
    //endregion

    //region Audio settings
    fun getTrainingInstructionsEnabled(): Boolean = preferences.getBoolean(KEY_TRAINING_INSTRUCTIONS_ENABLED, true)

    /**
     * The getter defaults to true, so instructions stay on until false is saved.
     */
    fun saveTrainingInstructionsEnabled(enabled: Boolean) = preferences.edit { putBoolean(KEY_TRAINING_INSTRUCTIONS_ENABLED, enabled) }

    fun startListeningForChangesInTrainingInstructionsEnabled(owner: Any, listener: (Boolean) -> Unit) =
        trainingInstructionsEnabledListeners.add(owner, listener)

    fun stopListeningForChangesInTrainingInstructionsEnabled(owner: Any) = trainingInstructionsEnabledListeners.remove(owner)

    // "typeFeeling" or "typeHeartBeat"
    fun getTrainingInstructionsType(): String =
        preferences.getString(KEY_TRAINING_INSTRUCTIONS_TYPE, null) ?: TRAINING_INSTRUCTIONS_TYPE_FEELING

    /**
     * Saved as given; only the feeling value is known here, as the default for a missing key.
     */
    fun saveTrainingInstructionsType(type: String) = preferences.edit { putString(KEY_TRAINING_INSTRUCTIONS_TYPE, type) }

    /**
     * Both spoken options default to true until saved otherwise.
     */
    fun getRandomEncouragements(): Boolean = preferences.getBoolean(KEY_RANDOM_ENCOURAGEMENTS, true)

    fun saveRandomEncouragements(enabled: Boolean) = preferences.edit { putBoolean(KEY_RANDOM_ENCOURAGEMENTS, enabled) }

    fun getStatusUpdates(): Boolean = preferences.getBoolean(KEY_STATUS_UPDATES, true)

    fun saveStatusUpdates(enabled: Boolean) = preferences.edit { putBoolean(KEY_STATUS_UPDATES, enabled) }

    // In minutes
    fun getSpeechInterval(): Int = preferences.getInt(KEY_SPEECH_INTERVAL, SpeechInterval.DEFAULT_SPEECH_INTERVAL)
        .coerceIn(SpeechInterval.MIN_SPEECH_INTERVAL, SpeechInterval.MAX_SPEECH_INTERVAL)

    /**
     * Clamped on save and again on read, so even a value stored out of range comes back within
     * MIN_SPEECH_INTERVAL to MAX_SPEECH_INTERVAL.
     */
    fun saveSpeechInterval(interval: Int) = preferences.edit {
        putInt(KEY_SPEECH_INTERVAL, interval.coerceIn(SpeechInterval.MIN_SPEECH_INTERVAL, SpeechInterval.MAX_SPEECH_INTERVAL))
    }
    //endregion

    //region Treadmill & heart rate monitor
    // In km/h
    fun getSpeedForIntensityLevel(intensityLevel: IntensityLevel): Float =
        preferences.getFloat(KEY_PREFIX_SPEED + intensityLevel.databaseValue, intensityLevel.defaultSpeedKmH)

    /**
     * Not clamped; a level that was never saved returns its own defaultSpeedKmH.
     */
    fun saveSpeedForIntensityLevel(intensityLevel: IntensityLevel, speedKmH: Float) =
        preferences.edit { putFloat(KEY_PREFIX_SPEED + intensityLevel.databaseValue, speedKmH) }

    fun getTreadmillDisclaimerAccepted(): Boolean = preferences.getBoolean(KEY_TREADMILL_DISCLAIMER_ACCEPTED, false)

    fun saveTreadmillDisclaimerAccepted(accepted: Boolean) = preferences.edit { putBoolean(KEY_TREADMILL_DISCLAIMER_ACCEPTED, accepted) }

    // The warning that battery optimisation can stop a run, before a run starts, until the user hides it for good
    fun getBatteryOptimizationWarningHidden(): Boolean = preferences.getBoolean(KEY_BATTERY_OPTIMIZATION_WARNING_HIDDEN, false)

    fun saveBatteryOptimizationWarningHidden(hidden: Boolean) =
        preferences.edit { putBoolean(KEY_BATTERY_OPTIMIZATION_WARNING_HIDDEN, hidden) }

    /**
     * The address decides whether a device is known; a missing name becomes an empty string.
     */
    fun getLastConnectedHeartRateMonitor(): HeartRateMonitorDevice? {
        val address = preferences.getString(KEY_LAST_HEART_RATE_MONITOR_ADDRESS, null) ?: return null
        return HeartRateMonitorDevice(address, preferences.getString(KEY_LAST_HEART_RATE_MONITOR_NAME, null) ?: "")
    }

    /**
     * Address and name are written together, replacing the previous device.
     */
    fun saveLastConnectedHeartRateMonitor(heartRateMonitor: HeartRateMonitorDevice) = preferences.edit {
        putString(KEY_LAST_HEART_RATE_MONITOR_ADDRESS, heartRateMonitor.address)
        putString(KEY_LAST_HEART_RATE_MONITOR_NAME, heartRateMonitor.name)
    }
    //endregion

    //region Other
    fun saveHasSeenOnboarding(hasSeenOnboarding: Boolean) = preferences.edit { putBoolean(KEY_HAS_SEEN_ONBOARDING, hasSeenOnboarding) }

    /**
     * Copied into a new set, because the set that SharedPreferences returns must not be changed; a
     * missing key gives an empty set.
     */
    val seenPromotionIds: Set<String> get() = preferences.getStringSet(KEY_SEEN_PROMOTION_IDS, null).orEmpty().toSet()

    fun startListeningForChangesInSeenPromotions(owner: Any, listener: (Set<String>) -> Unit) = seenPromotionsListeners.add(owner, listener)

    fun stopListeningForChangesInSeenPromotions(owner: Any) = seenPromotionsListeners.remove(owner)

    // Adds to the promotions that were seen
    fun addSeenPromotionIds(promotionIds: Collection<String>) =
        preferences.edit { putStringSet(KEY_SEEN_PROMOTION_IDS, seenPromotionIds + promotionIds) }

    fun getSyncedEmailAddresses(): Set<String> = preferences.getStringSet(KEY_SYNCED_EMAIL_ADDRESSES, null).orEmpty().toSet()

    /**
     * Replaces the whole stored set, unlike addSeenPromotionIds, which merges.
     */
    fun saveSyncedEmailAddresses(emailAddresses: Collection<String>) =
        preferences.edit { putStringSet(KEY_SYNCED_EMAIL_ADDRESSES, emailAddresses.toSet()) }

    val hasSyncedEmailAddresses: Boolean get() = preferences.getBoolean(KEY_HAS_SYNCED_EMAIL_ADDRESSES, false)

    fun saveHasSyncedEmailAddresses(hasSynced: Boolean) = preferences.edit { putBoolean(KEY_HAS_SYNCED_EMAIL_ADDRESSES, hasSynced) }
    //endregion

    private fun getStringList(key: String): List<String>? {
        // A missing key gives null, which callers can tell apart from an empty stored list.
        val json = preferences.getString(key, null) ?: return null
        return try {
            // Gson gives null for the JSON literal null; text that fails to parse as a string
            // array is caught and also gives null.
            gson.fromJson(json, Array<String>::class.java)?.toList()
        } catch (exception: JsonParseException) {
            null
        }
    }
}
