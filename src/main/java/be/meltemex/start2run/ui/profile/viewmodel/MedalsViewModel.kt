/*
 * Loads a user's medals from a paged source and publishes them, with any error, as one Content
 * value, along with one-shot navigation and the award being shown. getMedals starts the
 * subscription and, on a retry, restarts it. Each emission replaces the paging use case, the
 * loading flag and, when data is present, the medal list, and then rebuilds the content.
 * onContentScrolledToEnd asks the latest paging use case for the next page only while
 * loadingContent and error allow it. The full-screen loading indicator shows only while no medal
 * is known yet.
 */
package be.meltemex.start2run.ui.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.ErrorListItem
import be.meltemex.start2run.model.MedalFull
import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.views.AwardView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * All medals of the current user ([userId] null) or of another user, earned or not, page by page. An earned medal
 * opens its award, with the run it was earned on.
 */
class MedalsViewModel(
        private val userId: Int?
) : BaseViewModel() {

    private val contentMutableLiveData = MutableLiveData<Content>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    /**
     * A value shows the award of a medal and null hides it.
     */
    private val awardMutableLiveData = MutableLiveData<AwardView.MedalData?>()

    /**
     * The last list the stream delivered. An emission without data keeps it, so the list does not
     * go blank while a page loads.
     */
    private var medals: List<MedalFull> = emptyList()
    private var error: ErrorListItem? = null
    private var loadingContent = false
    /**
     * Comes from each emission and stays null until the first one, so scrolling does nothing
     * before that.
     */
    private var pagingUseCase: IPagedResultsLoaderUseCase<*>? = null
    /**
     * Kept apart from the base's disposables so that a retry can dispose the running stream before
     * starting another.
     */
    private var contentDisposable: Disposable? = null

    val contentLiveData: LiveData<Content>
        get() = contentMutableLiveData

    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    val awardLiveData: LiveData<AwardView.MedalData?>
        get() = awardMutableLiveData

    init {
        getMedals()
    }

    override fun onCleared() {
        super.onCleared()
        contentDisposable?.dispose()
    }

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onContentScrolledToEnd() {
        val pagingUseCase = pagingUseCase ?: return
        // A page is requested only when none is loading, the last load did not end in an error
        // row, and pages remain. Setting loadingContent first keeps repeated scroll callbacks from
        // requesting the same page twice.
        if (!loadingContent && error == null && !pagingUseCase.isEndReached()) {
            loadingContent = true
            pagingUseCase.loadNextPage()
        }
    }

    fun onRetryClicked() {
        getMedals()
    }

    fun onAwardClicked(item: MedalListItem) {
        val runSession = item.runSession
        // Only an earned medal that has its run opens the award. Tapping any other medal does
        // nothing.
        if (item.medal.earnedAt != null && runSession != null) {
            awardMutableLiveData.value = AwardView.MedalData(item.medal, runSession)
        }
    }

    fun onCloseAwardClicked() {
        awardMutableLiveData.value = null
    }

    private fun getMedals() {
        // Disposing first stops an older stream from overwriting the state after a retry.
        contentDisposable?.dispose()
        error = null
        loadingContent = true
        // Loading shows full screen only when there is nothing to show. On a retry with medals
        // already loaded, the list stays visible.
        loadingMutableLiveData.value = medals.isEmpty()
        // Publishing at once removes the old error row before the new request answers.
        updateContent()

        contentDisposable = DataManager
                .getMedals(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pagedData ->
                    pagingUseCase = pagedData.pagingUseCase
                    loadingContent = pagedData.data.loading
                    loadingMutableLiveData.value = pagedData.data.loading && medals.isEmpty()
                    // An emission with null data keeps the medals already shown.
                    pagedData.data.data?.let { medals = it }
                    updateContent()
                }, { throwable ->
                    loadingContent = false
                    loadingMutableLiveData.value = false
                    // Only errors that reach the unhandled handler become an error row. Otherwise
                    // error stays null, and onContentScrolledToEnd may request again.
                    checkError(throwable, unhandledErrorHandler = { softError ->
                        error = ErrorListItem(softError.errorMessage)
                        updateContent()
                    })
                })
    }

    private fun updateContent() {
        // Each medal is wrapped with its own run session, which onAwardClicked needs to open the
        // award.
        contentMutableLiveData.value = Content(
                medals.map { MedalListItem(it, it.runSession) },
                error
        )
    }

    sealed class Navigation {
        object Close : Navigation()
    }

    data class Content(
            val medals: List<MedalListItem>,
            val error: ErrorListItem?
    )

    /**
     * Builds the view model with its user id. The unchecked cast returns this type whatever class
     * is asked for.
     */
    class Factory(
            private val userId: Int?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MedalsViewModel(userId) as T
        }
    }
}
