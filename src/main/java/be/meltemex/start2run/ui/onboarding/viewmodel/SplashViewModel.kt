/*
 * Starts work as soon as it is created. start() checks for a forced update, then deletes outdated
 * audio packages, and only then chooses between the update message, the onboarding and
 * loadCoach(). loadCoach() fetches the user on the io scheduler and publishes the coach's
 * background and then the navigation. If it fails for any reason other than invalid tokens, the
 * screen gets a retry button that runs loadCoach() again. The push data passed to the constructor
 * is read only after a user has loaded. Persistent screen state (message, background, retry) is
 * plain LiveData, while navigation is sent as one-off events.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.BuildConfig
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.exceptions.InvalidTokensException
import be.meltemex.start2run.model.AppUpdateInfo
import be.meltemex.start2run.model.Optional
import be.meltemex.start2run.service.PushNotificationsService
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.AudioFilesHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The launch screen: a forced update stops the app here; otherwise a logged in user's coach is loaded (its theme is
 * the background) and the app goes on to home, or to the screen that a push notification opened it for; a logged
 * out user goes to the onboarding.
 */
class SplashViewModel(
    private val audioFilesHelper: AudioFilesHelper,
    private val notificationData: Map<String, String>
) : BaseViewModel() {

    /**
     * Holds the current message; None means nothing is shown.
     */
    private val messageTypeMutableLiveData = MutableLiveData<MessageType>(MessageType.None)
    private val backgroundMutableLiveData = MutableLiveData<String?>(null)
    /**
     * True only after loadCoach() failed with an error other than InvalidTokensException.
     */
    private val canRetryCoachMutableLiveData = MutableLiveData(false)
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val notificationNavigationMutableLiveData = SingleLiveEvent<PushNotificationsService.Navigation>()

    val messageTypeLiveData: LiveData<MessageType> = messageTypeMutableLiveData
    val backgroundLiveData: LiveData<String?> = backgroundMutableLiveData
    val canRetryCoachLiveData: LiveData<Boolean> = canRetryCoachMutableLiveData
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData
    val notificationNavigationLiveData: LiveData<PushNotificationsService.Navigation> = notificationNavigationMutableLiveData

    init {
        // Runs once per ViewModel instance, so a configuration change that keeps the ViewModel
        // does not repeat the checks.
        start()
    }

    override fun canRedirectToLogin(): Boolean = false

    fun onUpdateButtonClicked() {
        // A forced update leaves no other way forward; this button only sends the user to the
        // store.
        navigationMutableLiveData.value = Navigation.Store
    }

    fun onRetryCoachClicked() {
        // Clears the error message and hides the retry button before loading again, so a second
        // failure sets them afresh.
        messageTypeMutableLiveData.value = MessageType.None
        canRetryCoachMutableLiveData.value = false
        loadCoach()
    }

    private fun start() {
        loadingMutableLiveData.value = true
        // Audio cleanup runs after the update check, and the update result is passed through
        // unchanged. Neither step can fail the chain, because getForcedUpdate() turns errors into
        // an empty result and the cleanup ignores its own errors.
        addDisposable(getForcedUpdate()
            .flatMap { update -> deleteOutdatedAudioPackages().andThen(Single.just(update)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { update ->
                val updateInfo = update.data
                // The order matters. A forced update wins even for a logged-in user. Next, an
                // access token that is null or empty sends the user to onboarding. Only a stored
                // token leads to loading the coach.
                when {
                    updateInfo != null -> {
                        loadingMutableLiveData.value = false
                        messageTypeMutableLiveData.value = MessageType.Update(
                            ResourceProvider.getForcedUpdateTitle(PreferencesHelper.userFirstName),
                            updateInfo.message.orEmpty()
                        )
                    }
                    PreferencesHelper.accessToken.isNullOrEmpty() -> {
                        loadingMutableLiveData.value = false
                        navigationMutableLiveData.value = Navigation.Onboarding
                    }
                    else -> loadCoach()
                }
            })
    }

    // The update info of this platform that this app's version is below; none when it can't be read
    private fun getForcedUpdate(): Single<Optional<AppUpdateInfo?>> {
        // The result is wrapped in Optional because an RxJava Single cannot emit null. A failed
        // request counts as "no forced update", so the app still starts. For example, with
        // VERSION_CODE 40, an "android" entry with minimumVersionCode 41 forces the update, while
        // 40 does not, because the comparison is strictly less than.
        return ApiManager.getAppUpdateInfo()
            .map { infos -> Optional(infos.firstOrNull { it.platform == PLATFORM && BuildConfig.VERSION_CODE < it.minimumVersionCode }) }
            .onErrorReturnItem(Optional<AppUpdateInfo?>(null))
    }

    private fun deleteOutdatedAudioPackages(): Completable {
        // Cleanup errors are swallowed so that a failed delete never blocks the launch.
        return Completable.fromAction { audioFilesHelper.getOutdatedAudioPackages().forEach { audioFilesHelper.delete(it) } }
            .onErrorComplete()
    }

    private fun loadCoach() {
        loadingMutableLiveData.value = true
        addDisposable(DataManager.getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                loadingMutableLiveData.value = false
                // The background is published before the navigation so the theme is already set
                // when the next screen is chosen.
                backgroundMutableLiveData.value = user.coach.theme.assets.onboardingBackground
                // When the push data maps to a navigation, that destination replaces Home.
                val notificationNavigation = PushNotificationsService.getNotificationNavigation(notificationData)
                if (notificationNavigation != null) {
                    notificationNavigationMutableLiveData.value = notificationNavigation
                } else {
                    navigationMutableLiveData.value = Navigation.Home
                }
            }, { error ->
                loadingMutableLiveData.value = false
                // Invalid tokens send the user back to onboarding, where no retry is offered. Any
                // other failure shows the coach error with a retry button.
                if (error is InvalidTokensException) {
                    navigationMutableLiveData.value = Navigation.Onboarding
                } else {
                    messageTypeMutableLiveData.value = MessageType.CoachError
                    canRetryCoachMutableLiveData.value = true
                }
            }))
    }

    sealed class MessageType {
        /**
         * Carries the title and text of the forced update; a missing message becomes an empty
         * string.
         */
        class Update(val title: String, val message: String) : MessageType()
        object CoachError : MessageType()
        object None : MessageType()
    }

    sealed class Navigation {
        object Home : Navigation()
        object Onboarding : Navigation()
        object Store : Navigation()
    }

    class Factory(
        private val audioFilesHelper: AudioFilesHelper,
        private val notificationData: Map<String, String>
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Hands the helper and push data given to the factory to the new ViewModel; modelClass
            // is not checked.
            @Suppress("UNCHECKED_CAST")
            return SplashViewModel(audioFilesHelper, notificationData) as T
        }
    }

    companion object {
        /**
         * Compared with each update entry's platform; entries for any other platform are ignored.
         */
        private const val PLATFORM = "android"
    }
}
