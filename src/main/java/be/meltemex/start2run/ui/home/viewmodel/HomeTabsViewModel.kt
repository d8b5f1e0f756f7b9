/*
 * Drives a three-tab home screen (community, run, challenges) by exposing one-shot events and
 * badge flags as LiveData that the screen observes. Construction registers two preference
 * listeners, emits the initial home-tab event, refreshes audio files, checks the run-session
 * cache, loads promotions, starts watching sync status and starts contacts sync. onCleared removes
 * both preference listeners. Tab clicks log an analytics event first, then emit the matching show
 * event, except that the community tab is routed to onboarding while no privacy choice is stored.
 * Each Rx subscription is passed to addDisposable.
 */
package be.meltemex.start2run.ui.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.ContactsSyncHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.SyncHelper
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeTabsViewModel(
        refreshAudioFilesHelper: RefreshAudioFilesHelper,
        private val syncHelper: SyncHelper,
        private val contactsSyncHelper: ContactsSyncHelper
) : BaseViewModel() {

    private val showCommunityMutableLiveData = SingleLiveEvent<Unit>()
    val showCommunityLiveData: LiveData<Unit> = showCommunityMutableLiveData

    private val showHomeMutableLiveData = SingleLiveEvent<Unit>()
    val showHomeLiveData: LiveData<Unit> = showHomeMutableLiveData

    private val showChallengesMutableLiveData = SingleLiveEvent<Unit>()
    val showChallengesLiveData: LiveData<Unit> = showChallengesMutableLiveData

    private val showUnsavedRunSessionsAlertMutableLiveData = SingleLiveEvent<Unit>()
    val showUnsavedRunSessionsAlertLiveData: LiveData<Unit> = showUnsavedRunSessionsAlertMutableLiveData

    /**
     * Both badge flags start at false, so observers get a value before promotions load or the
     * preference listener fires.
     */
    private val showPromotionsBadgeMutableLiveData = MutableLiveData<Boolean>(false)
    val showPromotionsBadgeLiveData: LiveData<Boolean> = showPromotionsBadgeMutableLiveData

    private val communityBadgeVisibleMutableLiveData = MutableLiveData<Boolean>(false)
    val communityBadgeVisibleLiveData: LiveData<Boolean> = communityBadgeVisibleMutableLiveData

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData

    /**
     * Set to true by onScreenBecameVisible and set back to false by listenToSyncStatus once a
     * status other than SYNCING arrives.
     */
    private var syncInProgress = false

    init {
        // Any change to the seen promotions re-runs getPromotions, so the badge follows the
        // updated seen set.
        PreferencesHelper.startListeningForChangesInSeenPromotions(this) { getPromotions() }
        // A null privacy value means the user has made no community choice yet, so the badge
        // shows. The listener below applies the same rule to later changes.
        communityBadgeVisibleMutableLiveData.value = PreferencesHelper.userCommunityIsPrivate == null
        PreferencesHelper.startListeningForChangesInUserCommunityIsPrivate(this) {
            communityBadgeVisibleMutableLiveData.value = it == null
        }
        // Emitted during construction so the home tab is the first one shown.
        showHomeMutableLiveData.call()
        refreshAudioFilesHelper.refresh()
        checkUnsavedRunSessions()
        getPromotions()
        listenToSyncStatus()
        contactsSyncHelper.startSync()
    }

    override fun onCleared() {
        super.onCleared()
        PreferencesHelper.stopListeningForChangesInSeenPromotions(this)
        PreferencesHelper.stopListeningForChangesInUserCommunityIsPrivate(this)
    }

    private fun listenToSyncStatus() {
        // distinctUntilChanged passes only status changes. For example, after
        // onScreenBecameVisible sets the flag, SYNCING keeps it set and any other status clears
        // it. Errors are ignored.
        addDisposable(SyncHelper.syncStatusObservable
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (syncInProgress && it != SyncHelper.Status.SYNCING) {
                        syncInProgress = false
                    }
                }, {}))
    }

    private fun checkUnsavedRunSessions() {
        // firstOrError takes only the first cached emission, so later cache changes never raise
        // the alert again. If the source errors, or completes without emitting, nothing is shown.
        addDisposable(DataManager.getRunSessionsFromCache()
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        showUnsavedRunSessionsAlertMutableLiveData.call()
                    }
                }, {}))
    }

    private fun getPromotions() {
        addDisposable(DataManager.getPromotions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each promotion id is turned into a string before the lookup. For example,
                    // promotions 1 and 2 with seen {"1"} leave [2], so the badge is true. If both
                    // are seen, or the list is empty, the badge is false. On error the badge keeps
                    // its previous value.
                    val seenPromotionIds = PreferencesHelper.seenPromotionIds
                    val unseenPromotions = mutableListOf<PromotionItem>().apply {
                        it.forEach { promotion ->
                            if (!seenPromotionIds.contains(promotion.id.toString())) {
                                add(promotion)
                            }
                        }
                    }
                    showPromotionsBadgeMutableLiveData.value = unseenPromotions.isNotEmpty()
                }, {}))
    }

    fun onCommunityTabClicked() {
        AnalyticsHelper.onCommunityTapped()
        // Only null routes to onboarding. A stored true or false both open the community tab
        // directly.
        if (PreferencesHelper.userCommunityIsPrivate == null) {
            navigationMutableLiveData.value = Navigation.CommunityOnboarding
        } else {
            showCommunityMutableLiveData.call()
        }
    }

    fun onHomeTabClicked() {
        AnalyticsHelper.onRunTapped()
        showHomeMutableLiveData.call()
    }

    fun onChallengesTabClicked() {
        AnalyticsHelper.onArticlesTapped()
        showChallengesMutableLiveData.call()
    }

    /**
     * Each call marks a sync as in progress and starts a new sync through the injected helper.
     */
    fun onScreenBecameVisible() {
        syncInProgress = true
        syncHelper.startSync()
    }

    /**
     * Called once onboarding has been shown, to continue to the community tab.
     */
    fun onCommunityOnboardingSeen() {
        showCommunityMutableLiveData.call()
    }

    /**
     * CommunityOnboarding is the only destination sent through navigationLiveData.
     */
    sealed class Navigation {
        object CommunityOnboarding : Navigation()
    }

    class Factory(
            private val refreshAudioFilesHelper: RefreshAudioFilesHelper,
            private val syncHelper: SyncHelper,
            private val contactsSyncHelper: ContactsSyncHelper
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and a HomeTabsViewModel is always built. The unchecked cast lets
         * it be returned as T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                HomeTabsViewModel(
                        refreshAudioFilesHelper,
                        syncHelper,
                        contactsSyncHelper
                ) as T
    }
}
