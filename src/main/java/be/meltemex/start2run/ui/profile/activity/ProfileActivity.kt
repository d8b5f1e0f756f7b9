/*
 * Shows a user profile as one scrolling list. The user is picked by an optional intent extra that
 * is handed to the view model factory. The activity observes four LiveData streams from
 * ProfileViewModel: loading, content, navigation and award. Each content emission is flattened
 * into typed ListItems for ProfileAdapter. Adapter clicks and the year dialog's callback all go to
 * the view model, which answers through navigationLiveData. That stream is turned here into
 * startActivity calls, the year dialog or finish().
 */
package be.meltemex.start2run.ui.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityProfileBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.community.activity.AddCommentActivity
import be.meltemex.start2run.ui.community.activity.SearchUsersActivity
import be.meltemex.start2run.ui.community.model.FollowersSublist
import be.meltemex.start2run.ui.community.model.SearchUsersMode
import be.meltemex.start2run.ui.history.activity.SavedRunOverviewActivity
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.ui.onboarding.activity.SubscriptionActivity
import be.meltemex.start2run.ui.profile.fragment.YearSelectionFragment
import be.meltemex.start2run.ui.profile.list.ProfileAdapter
import be.meltemex.start2run.ui.profile.model.DistanceChartListItem
import be.meltemex.start2run.ui.profile.model.ProfileContentType
import be.meltemex.start2run.ui.profile.viewmodel.ProfileViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.AwardView
import be.ixvofen.core.ui.list.ListItem

class ProfileActivity :
        BaseActivity<ActivityProfileBinding>(ActivityProfileBinding::class),
        ProfileAdapter.ProfileClickListener,
        YearSelectionFragment.YearSelectionListener {

    private lateinit var viewModel: ProfileViewModel
    private lateinit var adapter: ProfileAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the extra is absent this is null and goes to the factory unchanged. The 0 default
        // of getIntExtra is never used, because hasExtra is checked first.
        val userId = if (intent.hasExtra(EXTRA_USER_ID))
        {
            intent.getIntExtra(EXTRA_USER_ID, 0)
        }
        else
        {
            null
        }

        // A factory is needed because the view model takes the id as a constructor argument.
        // ViewModelProvider keeps the same instance across configuration changes, so the id only
        // matters when the instance is first created.
        val factory = ProfileViewModel.Factory(userId)
        this.viewModel =
                ViewModelProvider(this, factory)[ProfileViewModel::class.java]
        onViewModelReady(this.viewModel)

        // LiveData only delivers values once this owner is at least started, which happens after
        // onCreate returns. So the lateinit adapter assigned below is always set before
        // onContentChanged runs.
        this.viewModel.loadingLiveData.observe(this, Observer(this::onLoadingChanged))
        this.viewModel.contentLiveData.observe(this, Observer(this::onContentChanged))
        this.viewModel.navigationLiveData.observe(this, Observer(this::onNavigationRequested))
        this.viewModel.awardLiveData.observe(this, Observer(this::onAwardChanged))

        this.adapter = ProfileAdapter(this)
        this.binding.recyclerViewProfile.layoutManager = LinearLayoutManager(this)
        this.binding.recyclerViewProfile.adapter = this.adapter

        ListDecorationHelper.createProfileDecorations(this).forEach {
            this.binding.recyclerViewProfile.addItemDecoration(it)
        }

        // The constant offset is passed to the extension, and the lambda asks the view model for
        // the next page of run sessions.
        this.binding.recyclerViewProfile.addLoadMoreListener(
                LOAD_NEXT_PAGE_RESULTS_OFFSET
        ) {
            this.viewModel.onRunSessionsListScrolledToEnd()
        }

        // Both close actions go through the view model rather than acting directly. The screen
        // only finishes when Navigation.Close arrives, and the award view only hides when
        // awardLiveData emits null.
        this.binding.awardView.onCloseClickedListener = { this.viewModel.onCloseAwardClicked() }
        this.binding.buttonClose.setOnClickListener { this.viewModel.onCloseClicked() }
    }

    /**
     * Only SoftError.General gets the profile-specific message. Any other subtype is handled by
     * the base class, and the early return skips showToast.
     */
    override fun showError(error: BaseViewModel.SoftError) {
        val messageId = when (error) {
            is BaseViewModel.SoftError.General -> R.string.profile_errorGeneral
            else -> {
                super.showError(error)
                return
            }
        }

        showToast(messageId)
    }

    /**
     * These ProfileClickListener callbacks come from the adapter rows and forward to the view
     * model unchanged. Any screen change comes back later through navigationLiveData.
     */
    override fun onFollowersClicked() {
        this.viewModel.onFollowersClicked()
    }

    override fun onFollowingUsersClicked() {
        this.viewModel.onFollowingUsersClicked()
    }

    override fun onFollowClicked() {
        this.viewModel.onFollowClicked()
    }

    override fun onUnfollowClicked() {
        this.viewModel.onUnfollowClicked()
    }

    override fun onRunSessionUserClicked(user: IUser) {
        // Clicking the user of a run session does nothing on this screen
    }

    override fun onViewAllMedalsClicked() {
        this.viewModel.onViewAllMedalsClicked()
    }

    /**
     * heartRateUrl may be null and is passed on as is, together with the trace URL for that run
     * session id.
     */
    override fun onGetRunSessionTrace(
        runSessionId: Int,
        traceUrl: String,
        heartRateUrl: String?
    ) {
        this.viewModel.getRunSessionTrace(runSessionId, traceUrl, heartRateUrl)
    }

    override fun onCheerClicked(runSession: RunSessionPartial) {
        this.viewModel.onCheerClicked(runSession)
    }

    override fun onUncheerClicked(runSession: RunSessionPartial) {
        this.viewModel.onUncheerClicked(runSession)
    }

    override fun onCheeringUsersClicked(runSession: RunSessionPartial) {
        this.viewModel.onCheeringUsersClicked(runSession)
    }

    override fun onCommentsClicked(runSession: RunSessionPartial) {
        this.viewModel.onCommentsClicked(runSession)
    }

    override fun onAddCommentClicked(runSession: RunSessionPartial) {
        this.viewModel.onAddCommentClicked(runSession)
    }

    override fun onGetSubscriptionClicked() {
        this.viewModel.onGetSubscriptionClicked()
    }

    override fun onSavedRunClicked(runSession: RunSessionPartial) {
        this.viewModel.onSavedRunClicked(runSession)
    }

    override fun onAwardClicked(item: MedalListItem) {
        this.viewModel.onAwardClicked(item)
    }

    override fun onContentTypeSelected(type: ProfileContentType) {
        this.viewModel.onContentTypeSelected(type)
    }

    override fun onDistanceChartTypeSelected(type: DistanceChartListItem.ChartType) {
        this.viewModel.onDistanceChartTypeSelected(type)
    }

    override fun onStatsYearClicked() {
        this.viewModel.onStatsYearClicked()
    }

    override fun onSpeedYearClicked() {
        this.viewModel.onSpeedYearClicked()
    }

    override fun onDistanceYearClicked() {
        this.viewModel.onDistanceYearClicked()
    }

    /**
     * Called through YearSelectionListener, which this activity implements for the dialog shown on
     * Navigation.YearSelection. A null year is forwarded unchanged.
     */
    override fun onYearSelected(year: Int?) {
        this.viewModel.onYearSelected(year)
    }

    private fun onLoadingChanged(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        this.binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The list is rebuilt from scratch on every emission, in a fixed order. The user header comes
     * first, then optional rows in the order below. Example: contentType set, no unsaved sessions,
     * showEmptyRunSessions true, no run sessions and statsItem set gives USER, CONTENT_TYPE,
     * EMPTY_HISTORY, STATS.
     */
    private fun onContentChanged(content: ProfileViewModel.Content) {
        this.binding.textViewTitle.text = content.title

        val items = ArrayList<ListItem>()

        items += ListItem(
                ProfileAdapter.TYPE_USER,
                content.profileItem
        )

        // Each nullable section adds a row only when present. A null value leaves no placeholder
        // row.
        content.contentType?.let {
            items += ListItem(
                    ProfileAdapter.TYPE_CONTENT_TYPE,
                    it
            )
        }

        if (content.hasUnsavedRunSessions) {
            items += ListItem(ProfileAdapter.TYPE_UNSAVED_RUN_SESSIONS, null)
        }

        // The message depends on isOwnProfile. Another user's variant formats content.userName
        // into the string.
        if (content.showEmptyRunSessions) {
            items += ListItem(
                    ProfileAdapter.TYPE_EMPTY_HISTORY,
                    if (content.isOwnProfile) getString(R.string.profile_label_emptyHistory)
                    else getString(R.string.profile_label_emptyHistory_otherUser, content.userName)
            )
        }

        // Each run session becomes one TYPE_HISTORY row, in the order given. An empty list adds no
        // rows.
        items += content.runSessionItems.map {
            ListItem(
                    ProfileAdapter.TYPE_HISTORY,
                    it
            )
        }

        content.statsItem?.let {
            items += ListItem(
                    ProfileAdapter.TYPE_STATS,
                    it
            )
        }

        content.medals?.let {
            items += ListItem(
                    ProfileAdapter.TYPE_MEDALS,
                    it
            )
        }

        content.distanceItem?.let {
            items += ListItem(
                    ProfileAdapter.TYPE_DISTANCE_CHART,
                    it
            )
        }

        content.speedItem?.let {
            items += ListItem(
                    ProfileAdapter.TYPE_SPEED_CHART,
                    it
            )
        }

        content.profilePrivateItem?.let {
            items += ListItem(
                    ProfileAdapter.TYPE_PRIVATE,
                    it
            )
        }

        // The full list replaces the adapter's data, so rows missing from this emission disappear.
        this.adapter.setData(items)
    }

    private fun onNavigationRequested(navigation: ProfileViewModel.Navigation)
    {
        // Followers and following open the same SearchUsersMode.FOLLOWERS screen and differ only
        // by sublist. Cheering users use CHEERING_USERS keyed by the run session id instead of a
        // user name.
        when (navigation)
        {
            is ProfileViewModel.Navigation.Followers -> startActivity(SearchUsersActivity.getIntent(
                    this,
                    SearchUsersMode.FOLLOWERS,
                    sublist = FollowersSublist.FOLLOWERS,
                    userName = navigation.userName))
            is ProfileViewModel.Navigation.FollowingUsers -> startActivity(SearchUsersActivity.getIntent(
                    this,
                    SearchUsersMode.FOLLOWERS,
                    sublist = FollowersSublist.FOLLOWING,
                    userName = navigation.userName))
            is ProfileViewModel.Navigation.CheeringUsers -> startActivity(SearchUsersActivity.getIntent(
                            this,
                    SearchUsersMode.CHEERING_USERS,
                    runSessionId = navigation.runSessionId))
            is ProfileViewModel.Navigation.SavedRun -> startActivity(SavedRunOverviewActivity.getIntent(
                    this,
                    navigation.runSession.id,
                    navigation.contentType))
            is ProfileViewModel.Navigation.AddComment -> startActivity(AddCommentActivity.getIntent(
                    this@ProfileActivity,
                    navigation.runSessionId))
            is ProfileViewModel.Navigation.Medals ->
            {
                startActivity(
                        MedalsActivity.getIntent(
                                this,
                                navigation.userId))
            }
            is ProfileViewModel.Navigation.YearSelection ->
            {
                // The choice shown in the dialog returns through onYearSelected. allowAllTime is
                // passed along to the dialog.
                YearSelectionFragment
                        .newInstance(
                                navigation.years,
                                navigation.selectedYear,
                                navigation.allowAllTime)
                        .show(this.supportFragmentManager, null)
            }
            is ProfileViewModel.Navigation.Close -> finish()
            is ProfileViewModel.Navigation.Subscription -> startActivity(
                    SubscriptionActivity.getIntent(
                    this))
        }
    }

    private fun onAwardChanged(data: AwardView.MedalData?)
    {
        // setAward runs before the visibility change, so the view becomes visible already holding
        // the new medal data.
        data?.let {
            this.binding.awardView.setAward(data)
        }

        // A null value hides the award view without touching its previous contents.
        this.binding.awardView.visibility = if (data != null) View.VISIBLE else View.GONE
    }

    companion object
    {
        // The same key is written by getIntent and read in onCreate, so the two must stay in sync.
        private const val EXTRA_USER_ID = "userId"
        // Passed to addLoadMoreListener in onCreate to decide when the next page is requested.
        private const val LOAD_NEXT_PAGE_RESULTS_OFFSET = 8

        // A null userId leaves the extra out, so onCreate reads null. For example,
        // getIntent(context, 42) stores 42 under "userId", and onCreate then builds
        // ProfileViewModel.Factory(42).
        fun getIntent(context: Context, userId: Int? = null): Intent
        {
            val intent = Intent(context, ProfileActivity::class.java)

            userId?.let {
                intent.putExtra(EXTRA_USER_ID, userId)
            }

            return intent
        }
    }
}
