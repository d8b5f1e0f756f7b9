/*
 * Backs the complete-profile screen. On creation it publishes every gender choice and loads the
 * current user, which prefills gender, birthdate and the mail-overview switch. User input goes
 * through the on… handlers into private fields, and each field is mirrored into LiveData for the
 * view. Saving sends those three fields through DataManager.setProfileCompleted, while "not now"
 * calls DataManager.skipCompleteProfile. Either success fires the home event, and also the
 * subscription event when the loaded user has an empty subscription list. Each request runs on the
 * io scheduler, delivers on the main thread and is registered through addDisposable.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.BuildConfig
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

class CompleteProfileViewModel : BaseViewModel() {

    /**
     * Stays null until getUser succeeds. If the screen is finished before the load completes, the
     * subscription event is never fired.
     */
    private var user: CurrentUser? = null
    private var gender: IUser.Gender? = null
    /**
     * Epoch milliseconds. Null means never set, and 0 is treated as "no date" by both setBirthDate
     * and onLayoutBirthdateClicked.
     */
    private var birthdate: Long? = null
    private var trainingOverviewByMail = false

    private val genderMutableLiveData = MutableLiveData<IUser.Gender>()
    private val birthdateMutableLiveData = MutableLiveData<String>()
    private val openDatePickerMutableLiveData = SingleLiveEvent<Calendar>()
    private val gendersMutableLiveData = MutableLiveData<List<IUser.Gender>>()
    private val trainingOverviewByMailMutableLiveData = MutableLiveData<Boolean>()
    private val showHomeMutableLiveData = SingleLiveEvent<Unit>()
    private val showSubscriptionMutableLiveData = SingleLiveEvent<Unit>()
    /**
     * Starts from the BuildConfig.DISPLAY_APP_SUBTITLE build flag and is not changed anywhere in
     * this class.
     */
    private val subtitleVisibleMutableLiveData =
        MutableLiveData<Boolean>(BuildConfig.DISPLAY_APP_SUBTITLE)

    init {
        // Lists the genders in their enum declaration order.
        gendersMutableLiveData.value = IUser.Gender.values().toList()
        // The load starts as soon as the Factory constructs the model, so the loading flag is true
        // before any view observes it.
        getUser()
    }

    val genderLiveData: LiveData<IUser.Gender> get() = genderMutableLiveData

    val birthdateLiveData: LiveData<String> get() = birthdateMutableLiveData

    val openDatePickerLiveData: LiveData<Calendar> get() = openDatePickerMutableLiveData

    val gendersLiveData: LiveData<List<IUser.Gender>> get() = gendersMutableLiveData

    val trainingOverviewByMailLiveData: LiveData<Boolean> get() = trainingOverviewByMailMutableLiveData

    val showHomeLiveData: LiveData<Unit> get() = showHomeMutableLiveData

    val showSubscriptionLiveData: LiveData<Unit> get() = showSubscriptionMutableLiveData

    val subtitleVisibleLiveData: LiveData<Boolean> get() = subtitleVisibleMutableLiveData

    override fun onScreenResumed() {
        super.onScreenResumed()
        AnalyticsHelper.trackScreenCompleteProfile()
    }

    fun onButtonSaveClicked() {
        updateUser()
    }

    fun onButtonNotNowClicked() {
        skipCompleteProfile()
    }

    fun onGenderSelected(gender: IUser.Gender) {
        setGender(gender)
    }

    fun onLayoutBirthdateClicked() {
        val calendar = Calendar.getInstance()
        // The picker opens on the stored date if there is one. For null or 0 it keeps
        // Calendar.getInstance(), which is the current date.
        birthdate?.let {
            if (it != 0L) {
                calendar.timeInMillis = it
            }
        }
        openDatePickerMutableLiveData.value = calendar
    }

    /**
     * monthOfYear is zero-based, matching Calendar.MONTH. For example, (1990, 0, 15) gives 15
     * January 1990, but at the current time of day, because only the date fields are overwritten.
     */
    fun onBirthdatePicked(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = monthOfYear
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        setBirthDate(calendar.timeInMillis)
    }

    fun onTrainingOverviewByMailSwitched(enabled: Boolean) {
        setTrainingOverviewByMailEnabled(enabled)
    }

    private fun setGender(gender: IUser.Gender) {
        this.gender = gender
        genderMutableLiveData.value = gender
    }

    private fun setBirthDate(birthDate: Long) {
        birthdate = birthDate
        var date = ""
        // For 0 the view receives an empty string. For any other value it receives the formatted
        // date, or an empty string when formatDate returns null.
        if (birthDate != 0L) {
            date = DateTimeUtil.formatDate(birthDate).orEmpty()
        }
        birthdateMutableLiveData.value = date
    }

    private fun setTrainingOverviewByMailEnabled(enabled: Boolean) {
        trainingOverviewByMail = enabled
        trainingOverviewByMailMutableLiveData.value = enabled
    }

    private fun getUser() {
        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loadingMutableLiveData.value = false
                    // Null gender or birthdate values leave the fields untouched. The newsletter
                    // flag is always copied into the switch state.
                    user = result
                    result.gender?.let { setGender(it) }
                    result.birthdate?.let { setBirthDate(DateTimeUtil.parseApiDateWithoutTime(it)) }
                    setTrainingOverviewByMailEnabled(result.receiveNewsletter)
                }, { error ->
                    loadingMutableLiveData.value = false
                    checkError(error)
                })
        )
    }

    private fun updateUser() {
        loadingMutableLiveData.value = true
        // Gender and birthdate are sent as they stand, so they can still be null if the user
        // neither picked them nor had them loaded.
        addDisposable(
            DataManager.setProfileCompleted(gender, birthdate, trainingOverviewByMail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    AnalyticsHelper.onCompleteRegistration()
                    // The home event fires before the subscription event, so a subscription
                    // screen, when shown, is requested after home.
                    showHomeMutableLiveData.call()

                    // If the user has no subscriptions, also show subscription list on top
                    val hasSubscriptions =
                        user != null && user?.subscriptions != null && user!!.subscriptions!!.isEmpty()
                    // This stays false when the user was never loaded or the subscriptions list is
                    // null. It becomes true only for a loaded user with an empty list.
                    if (hasSubscriptions) {
                        showSubscriptionMutableLiveData.call()
                    }
                }, { error ->
                    loadingMutableLiveData.value = false
                    checkError(error)
                })
        )
    }

    private fun skipCompleteProfile() {
        // Follows the same flow as updateUser, but sends no profile fields.
        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.skipCompleteProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    AnalyticsHelper.onCompleteRegistration()
                    showHomeMutableLiveData.call()

                    // If the user has no subscriptions, also show subscription list on top
                    val hasSubscriptions =
                        user != null && user?.subscriptions != null && user!!.subscriptions!!.isEmpty()
                    if (hasSubscriptions) {
                        showSubscriptionMutableLiveData.call()
                    }
                }, { error ->
                    loadingMutableLiveData.value = false
                    checkError(error)
                })
        )
    }

    /**
     * modelClass is ignored, and the factory always builds a CompleteProfileViewModel with no
     * arguments.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return CompleteProfileViewModel() as T
        }
    }
}
