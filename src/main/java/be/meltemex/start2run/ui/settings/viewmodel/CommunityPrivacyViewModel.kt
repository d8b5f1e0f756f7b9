/*
 * Backs a community privacy screen with three privacy flags: profile, location and statistics. On
 * creation it publishes null for each, then loads the user through DataManager, fills in any flag
 * the user has not already set, and keeps the loaded values as a baseline. Save sends an update
 * only when a flag differs from its baseline and all three are known, closing on success; with
 * nothing changed it closes at once. Navigation goes out as one-shot Close or CloseFlow events.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommunityPrivacyViewModel(

    openedFromOtherSetting: Boolean

) : BaseViewModel() {

    /**
     * One-shot navigation event: Close leaves this screen, CloseFlow leaves the whole flow.
     */
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData

    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)
    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData

    /**
     * Each flag has a loaded baseline and a current value; null means not yet known, which holds
     * until the load succeeds or the user toggles it.
     */
    private var initialProfileIsPrivate: Boolean? = null
    private var profileIsPrivate: Boolean? = null
    private val profileIsPrivateMutableLiveData = MutableLiveData<Boolean?>()
    val profileIsPrivateLiveData: LiveData<Boolean?> = profileIsPrivateMutableLiveData

    private var initialLocationIsPrivate: Boolean? = null
    private var locationIsPrivate: Boolean? = null
    private val locationIsPrivateMutableLiveData = MutableLiveData<Boolean?>()
    val locationIsPrivateLiveData: LiveData<Boolean?> = locationIsPrivateMutableLiveData

    private var initialStatsIsPrivate: Boolean? = null
    private var statsIsPrivate: Boolean? = null
    private val statsIsPrivateMutableLiveData = MutableLiveData<Boolean?>()
    val statsIsPrivateLiveData: LiveData<Boolean?> = statsIsPrivateMutableLiveData

    init {

        // The fields are still null here, so this only pushes null to observers, who start in the
        // unknown state.
        setProfilePrivate(profileIsPrivate)
        setLocationPrivate(locationIsPrivate)
        setStatsPrivate(statsIsPrivate)

        getUser()
    }

    fun onCloseClicked() {

        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onBackClicked() {

        navigationMutableLiveData.value = Navigation.Close
    }

    fun onProfilePrivacyChecked(isPrivate: Boolean) {

        setProfilePrivate(isPrivate)
    }

    /**
     * The location and stats switches mean shown, so checked is inverted into not private; the
     * profile switch is passed through as is.
     */
    fun onLocationPrivacyChecked(isChecked: Boolean) {

        setLocationPrivate(!isChecked)
    }

    fun onStatsPrivacyChecked(isChecked: Boolean) {

        setStatsPrivate(!isChecked)
    }

    fun onSaveClicked() {

        saveSettings()
    }

    private fun getUser() {

        // Spinner stays on until one of the two callbacks clears it.
        loadingMutableLiveData.value = true

        val disposable = DataManager.getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                loadingMutableLiveData.value = false

                initialProfileIsPrivate = it.communityIsPrivate
                // Fills in only while still null, so a toggle made during the load is not
                // overwritten.
                if (profileIsPrivate == null) setProfilePrivate(initialProfileIsPrivate)

                // The user holds visibility, so it is inverted into privacy; e.g.
                // showTrainingSessionsOnMap true means location is not private.
                initialLocationIsPrivate = !it.showTrainingSessionsOnMap
                if (locationIsPrivate == null) setLocationPrivate(initialLocationIsPrivate)

                initialStatsIsPrivate = !it.showStatistics
                if (statsIsPrivate == null) setStatsPrivate(initialStatsIsPrivate)
            }, {

                loadingMutableLiveData.value = false

                checkError(it)
            })

        addDisposable(disposable)
    }

    private fun saveSettings() {

        // If the load failed, the baselines stay null, so any flag the user set counts as changed.
        if (initialProfileIsPrivate != profileIsPrivate || initialLocationIsPrivate != locationIsPrivate || initialStatsIsPrivate != statsIsPrivate) {
            // If any flag is still null, save returns quietly, with no request and no navigation.
            val profilePrivate = profileIsPrivate ?: return
            val showTrainingSessionsOnMap = locationIsPrivate?.not() ?: return
            val showStatistics = statsIsPrivate?.not() ?: return

            // Converts privacy back into the user's visibility terms before sending.
            val disposable = DataManager.updateUserPrivacy(profilePrivate, showTrainingSessionsOnMap, showStatistics)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    loadingMutableLiveData.value = false

                    // Closes only after the update succeeds; on error the screen stays open.
                    navigationMutableLiveData.value = Navigation.Close
                }, {

                    loadingMutableLiveData.value = false

                    checkError(it)
                })

            addDisposable(disposable)
        } else {

            // Nothing changed, so the screen closes without a request.
            navigationMutableLiveData.value = Navigation.Close
        }
    }

    private fun setProfilePrivate(isPrivate: Boolean?) {

        profileIsPrivate = isPrivate
        profileIsPrivateMutableLiveData.value = isPrivate
    }

    private fun setLocationPrivate(isPrivate: Boolean?) {

        locationIsPrivate = isPrivate
        locationIsPrivateMutableLiveData.value = isPrivate
    }

    private fun setStatsPrivate(isPrivate: Boolean?) {

        statsIsPrivate = isPrivate
        statsIsPrivateMutableLiveData.value = isPrivate
    }

    /**
     * The fixed set of destinations the view reacts to.
     */
    sealed class Navigation {

        object Close : Navigation()

        object CloseFlow : Navigation()
    }

    class Factory(

        private val openedFromOtherSetting: Boolean

    ) : ViewModelProvider.Factory {

        /**
         * Unchecked cast: returns this view model whatever class is asked for.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = CommunityPrivacyViewModel(openedFromOtherSetting) as T
    }
}
