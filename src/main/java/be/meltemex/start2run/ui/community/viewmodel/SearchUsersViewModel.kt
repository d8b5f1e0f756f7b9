/*
 * Drives a user search screen whose data source is fixed by the mode given at construction: all
 * users, recommended users, users cheering a training session, or followers and following. Search
 * input goes through a debounced PublishSubject before it becomes the search term and triggers a
 * reload. Each load replaces the previous request and publishes a Content snapshot. The paging use
 * case returned with each result drives loading of further pages when the list is scrolled to its
 * end. Navigation and search-focus requests go out through SingleLiveEvent holders.
 */
package be.meltemex.start2run.ui.community.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.ErrorListItem
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.model.UsersData
import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.community.model.FollowersSublist
import be.meltemex.start2run.ui.community.model.SearchUsersMode
import be.meltemex.start2run.ui.community.model.SearchUsersMode.ALL_USERS
import be.meltemex.start2run.ui.community.model.SearchUsersMode.CHEERING_USERS
import be.meltemex.start2run.ui.community.model.SearchUsersMode.FOLLOWERS
import be.meltemex.start2run.ui.community.model.SearchUsersMode.RECOMMENDED_USERS
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class SearchUsersViewModel(
    private val mode: SearchUsersMode,
    private val trainingSessionId: Int?,
    defaultSelectedSublist: FollowersSublist?,
    userName: String?
) :
    BaseViewModel() {

    val titleLiveData: LiveData<TitleData>
        get() = titleMutableLiveData
    /**
     * Built once from the constructor arguments and never updated afterwards.
     */
    private val titleMutableLiveData = MutableLiveData(TitleData(mode, userName))

    val followersSublistLiveData: LiveData<FollowersSublist?>
        get() = followersSublistMutableLiveData
    private val followersSublistMutableLiveData = MutableLiveData<FollowersSublist?>()

    val searchInputLiveData: LiveData<String>
        get() = searchInputMutableLiveData
    private val searchInputMutableLiveData = MutableLiveData<String>()

    val contentLiveData: LiveData<Content>
        get() = contentMutableLiveData
    private val contentMutableLiveData = MutableLiveData<Content>()

    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()

    val focusSearchLiveData: LiveData<Unit>
        get() = focusSearchMutableLiveData
    private val focusSearchMutableLiveData = SingleLiveEvent<Unit>()

    val followersSublistOptionsVisibleLiveData: LiveData<Boolean>
        get() = followersSublistOptionsVisibleMutableLiveData
    private val followersSublistOptionsVisibleMutableLiveData = MutableLiveData<Boolean>()

    val modeLiveData: LiveData<SearchUsersMode>
        get() = modeMutableLiveData
    private val modeMutableLiveData = MutableLiveData(mode)

    /**
     * Changes only after the debounce settles, so getData always queries the last settled term. It
     * starts empty, so the first load in init searches with "".
     */
    private var searchTerm = ""
    /**
     * Guards onContentScrolledToEnd against starting a page load while another load is running.
     */
    private var loadingContent = false
    private var followersSublist: FollowersSublist? = null
    private var contentDisposable: Disposable? = null
    /**
     * Null until the first successful load, so scrolling to the end does nothing before then,
     * because null?.isEndReached() == false evaluates to false.
     */
    private var pagingUseCase: IPagedResultsLoaderUseCase<*>? = null
    private val searchSubject = PublishSubject.create<String>()

    init {
        if (mode == ALL_USERS) {
            focusSearchMutableLiveData.call()
        }
        followersSublistOptionsVisibleMutableLiveData.value = mode == FOLLOWERS
        followersSublist = defaultSelectedSublist
        followersSublistMutableLiveData.value = defaultSelectedSublist
        // Called with no arguments, this publishes an empty list with isEmpty false and no error,
        // so nothing shows as an empty or failed result before data arrives.
        updateContent()

        // Typing "r", "ru" and "run" less than 400 ms apart produces a single fetch for "run".
        val searchDisposable = searchSubject
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                searchTerm = it
                getData()
            }, {
            })
        addDisposable(searchDisposable)

        // The initial load runs in every mode, not only after the user types.
        getData()
    }

    // region public methods
    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onSearchInputChanged(input: String) {
        // The input LiveData updates at once so the field reflects each keystroke, while the fetch
        // waits for the debounce.
        searchSubject.onNext(input)
        searchInputMutableLiveData.value = input
    }

    fun onFollowersSublistSelected(sublist: FollowersSublist?) {
        // Selecting the sublist that is already active does not reload.
        if (followersSublist != sublist) {
            followersSublist = sublist
            followersSublistMutableLiveData.value = sublist
            getData()
        }
    }

    fun onUserClicked(user: UserPartial) {
        // The signed-in user's own entry maps to Profile(null); any other user maps to Profile
        // with that user's id.
        navigationMutableLiveData.value = if (user.id == (PreferencesHelper.getUserId())) {
            Navigation.Profile(null)
        } else
            Navigation.Profile(user.id)
    }

    fun onFollowClicked(user: UserPartial) {
        AnalyticsHelper.onUserRequestedOrFollowed()
        followUser(user)
    }

    fun onUnfollowClicked(user: UserPartial) {
        unfollowUser(user)
    }

    fun onRetryClicked() {
        getData()
    }

    fun onContentScrolledToEnd() {
        // Both checks must pass: no load in flight, and a paging use case that reports more pages
        // remain.
        if (!loadingContent && pagingUseCase?.isEndReached() == false) {
            loadingContent = true
            pagingUseCase?.loadNextPage()
        }
    }

    // endregion

    // region private methods
    private fun getData() {
        // Disposing the previous request keeps a slower, older response from overwriting results
        // for a newer term or sublist.
        contentDisposable?.dispose()
        loadingMutableLiveData.value = true
        loadingContent = true
        updateContent()
        contentDisposable = when (mode) {
            ALL_USERS -> DataManager.searchUsers(searchTerm)
            RECOMMENDED_USERS -> DataManager.getRecommendedUsers(searchTerm)
            // This mode ignores the search term, and a missing session id is sent as 0.
            CHEERING_USERS -> DataManager.getCheeringUsers(trainingSessionId ?: 0)
            FOLLOWERS -> {
                // Any sublist other than FOLLOWING, including null, loads followers.
                when (followersSublist) {
                    FollowersSublist.FOLLOWING -> DataManager.getFollowingUsers(searchTerm)
                    else -> DataManager.getFollowers(searchTerm)
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                loadingMutableLiveData.value = false
                loadingContent = false
                // Each response brings its own paging use case, so later scroll-to-end loads
                // continue the current query.
                pagingUseCase = data.pagingUseCase
                updateContent(data.data)
            }, { e ->
                loadingMutableLiveData.value = false
                loadingContent = false
                // Only errors that checkError leaves unhandled are shown, as an error item over an
                // empty user list.
                checkError(e, unhandledErrorHandler = {
                    updateContent(errorMessage = it.errorMessage)
                })
            })
        // The subscription is also registered with the base class for cleanup; requests disposed
        // earlier stay registered too.
        addDisposable(contentDisposable!!)
    }

    /**
     * Success is ignored here, so the displayed list is not refreshed after following.
     */
    private fun followUser(user: UserPartial) {
        DataManager.followUser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, { e ->
                checkError(e)
            })
    }

    private fun unfollowUser(user: UserPartial) {
        DataManager.unfollowUser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, { e ->
                checkError(e)
            })
    }

    private fun updateContent(users: UsersData? = null, errorMessage: String? = null) {
        // If the data reports 3 deleted users while more pages remain, the count becomes null;
        // once the end is reached it becomes 3.
        val allPagesFetched = pagingUseCase?.isEndReached() == true
        // Deleted users are only reported once every page has been loaded
        val deletedUsersCount =
            if ((users?.deletedUsersCount ?: 0) > 0 && allPagesFetched) users?.deletedUsersCount else null
        // isEmpty is true only when a result has arrived with no users and no deleted count is
        // shown, so it stays false while loading or after an error.
        contentMutableLiveData.value = Content(
            users?.users ?: listOf(),
            deletedUsersCount,
            users != null && users.users.isEmpty() && deletedUsersCount == null,
            errorMessage?.let { ErrorListItem(errorMessage) }
        )
    }
    // endregion

    class TitleData(val mode: SearchUsersMode, val userName: String?)

    class Content(
        val users: List<UserPartial>,
        val deletedUsersCount: Int?,
        val isEmpty: Boolean,
        val error: ErrorListItem?
    )

    sealed class Navigation {
        object Close : Navigation()

        /**
         * A null userId stands for the signed-in user's own profile.
         */
        class Profile(val userId: Int?) : Navigation()
    }

    class Factory(
        private val mode: SearchUsersMode,
        private val trainingSessionId: Int?,
        private val defaultSelectedSublist: FollowersSublist?,
        private val userName: String?
    ) : ViewModelProvider.Factory {

        /**
         * The cast is unchecked because the requested modelClass is ignored and a
         * SearchUsersViewModel is always created.
         */
        @SuppressWarnings("unchecked")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return SearchUsersViewModel(
                mode,
                trainingSessionId,
                defaultSelectedSublist,
                userName
            ) as T
        }
    }
}
