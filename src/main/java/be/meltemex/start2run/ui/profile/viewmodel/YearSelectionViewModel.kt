/*
 * Builds the list of year options for a selection screen, flags the one that is currently chosen,
 * and turns the user's taps into one-shot navigation events. The constructor arguments fix the
 * options. The init block publishes them once through contentLiveData. Choosing a year or closing
 * the screen only emits an event on navigationLiveData, which the view uses to finish.
 */
package be.meltemex.start2run.ui.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.profile.model.YearListItem
import be.meltemex.start2run.utils.SingleLiveEvent

class YearSelectionViewModel(
    years: List<Int?>,
    initiallySelectedYear: Int?,
    private val allowAllTime: Boolean
) : BaseViewModel() {

    // backing data
    private val contentMutableLiveData = MutableLiveData<List<YearListItem>>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()

    // models
    private var yearOptions: List<Int?> = (if (allowAllTime) listOf<Int?>(null) else emptyList()) + years
    private var selectedYear: Int? = initiallySelectedYear

    // public data
    val contentLiveData: LiveData<List<YearListItem>>
        get() = contentMutableLiveData
    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    init {
        // The list is posted during construction, so the first observer receives it right away
        // without any call from the view.
        updateContent()
    }

    /**
     * Neither selectedYear nor the list changes here; the chosen value, which may be null for all
     * time, goes straight out in the close event.
     */
    fun onYearSelected(year: Int?) {
        // notify view navigation event to close activity
        navigationMutableLiveData.value = Navigation.CloseWithResult(year)
    }

    fun onCloseClicked() {
        // notify view navigation event to close activity
        navigationMutableLiveData.value = Navigation.Close
    }

    private fun updateContent() {
        // Items are matched by equality, so a null initiallySelectedYear marks the all-time entry
        // as selected. If the year is not among the options, no entry is marked.
        val newYearList = yearOptions.map { YearListItem(it, it == selectedYear) }
        contentMutableLiveData.value = newYearList
    }

    sealed class Navigation private constructor() {
        class CloseWithResult(val selectedYear: Int?) : Navigation()
        object Close : Navigation()
    }

    class Factory(
        private val years: List<Int?>,
        private val initiallySelectedYear: Int?,
        private val allowAllTime: Boolean
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The factory builds a YearSelectionViewModel no matter which modelClass is asked for.
            return YearSelectionViewModel(years, initiallySelectedYear, allowAllTime) as T
        }
    }

}
