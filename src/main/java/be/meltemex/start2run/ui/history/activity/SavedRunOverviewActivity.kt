/*
 * Shows one saved run session as a single scrolling list and passes user actions to
 * SavedRunOverviewViewModel. The run id and initial content type come from the launching Intent
 * and go into the view model factory. The view model reports state through LiveData: loading, list
 * content, award overlay, options button visibility, navigation events and messages. The activity
 * turns these into views, screens and dialogs. Clicks from the list adapter, the option menus and
 * the dialogs go back to the view model, so the view model must exist before any observer or
 * listener is attached.
 */
package be.meltemex.start2run.ui.history.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySavedRunOverviewBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.community.activity.AddCommentActivity
import be.meltemex.start2run.ui.community.activity.SearchUsersActivity
import be.meltemex.start2run.ui.community.model.SearchUsersMode
import be.meltemex.start2run.ui.general.MenuFragment
import be.meltemex.start2run.ui.general.model.MenuItem
import be.meltemex.start2run.ui.history.fragment.SavedRunOptionsMenuFragment
import be.meltemex.start2run.ui.history.list.SavedRunOverviewAdapter
import be.meltemex.start2run.ui.history.model.CommentListItem
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.ui.history.viewmodel.SavedRunOverviewViewModel
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.ui.profile.activity.ProfileActivity
import be.meltemex.start2run.ui.session.activity.ShareActivity
import be.meltemex.start2run.ui.trainings.model.SegmentWrapper
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.AwardView
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

/**
 * Implements the adapter, run options menu and generic menu listener interfaces, so list rows and
 * menu fragments call back into this activity, which forwards the calls to the view model.
 */
class SavedRunOverviewActivity : BaseActivity<ActivitySavedRunOverviewBinding>(ActivitySavedRunOverviewBinding::class),
    SavedRunOverviewAdapter.SavedRunOverviewAdapterListener, SavedRunOptionsMenuFragment.OptionsMenuClickListener,
    MenuFragment.MenuClickListener {

    companion object {
        private const val EXTRA_RUN_SESSION_ID: String = "runSessionId"
        /**
         * Key for the SavedRunContentType extra. It is stored as a Serializable and read back with
         * getSerializableExtra.
         */
        private const val EXTRA_CONTENT_TYPE: String = "commentType"
        /**
         * Passed as the threshold to addLoadMoreListener, whose callback asks the view model for
         * the next page of comments.
         */
        private const val COMMENTS_PAGING_THRESHOLD: Int = 10

        /**
         * Builds the launch Intent. If the caller gives no content type, the screen opens with
         * STATS. Kotlin enums are Serializable, so putExtra takes the Serializable overload.
         */
        fun getIntent(context: Context, runSessionId: Int,
                      contentType: SavedRunContentType = SavedRunContentType.STATS): Intent {
            val intent: Intent = Intent(context, SavedRunOverviewActivity::class.java)
            intent.putExtra(EXTRA_RUN_SESSION_ID, runSessionId)
            intent.putExtra(EXTRA_CONTENT_TYPE, contentType)
            return intent
        }
    }

    /**
     * lateinit: set in onCreate before any observer or click listener can run. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SavedRunOverviewViewModel
    private lateinit var adapter: SavedRunOverviewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields 0, and that value is still passed to the factory.
        val runSessionId: Int = intent.getIntExtra(EXTRA_RUN_SESSION_ID, 0)
        // The safe cast means a missing extra, or one of another type, falls back to STATS instead
        // of throwing.
        val contentType: SavedRunContentType = intent.getSerializableExtra(EXTRA_CONTENT_TYPE) as? SavedRunContentType
            ?: SavedRunContentType.STATS
        val viewModelFactory = SavedRunOverviewViewModel.Factory(runSessionId, contentType)
        // ViewModelProvider returns the existing instance after a configuration change, so the
        // factory arguments only matter on first creation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SavedRunOverviewViewModel::class.java)
        onViewModelReady(viewModel)

        // Observers are bound to this activity's lifecycle. Updates arrive only while it is at
        // least started, and the observers are removed on destroy.
        viewModel.loadingLiveData.observe(this, { onLoadingChanged(it) })
        viewModel.contentLiveData.observe(this, { onContentChanged(it) })
        viewModel.navigationLiveData.observe(this, { onNavigationRequested(it) })
        viewModel.awardWrapperLiveData.observe(this, { onAwardWrapperChanged(it) })
        viewModel.optionsVisibleLiveData.observe(this, { onOptionsVisibleChanged(it) })
        viewModel.messageLiveData.observe(this, { onMessageChanged(it) })

        adapter = SavedRunOverviewAdapter(this)
        binding.recyclerViewSavedRunOverview.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewSavedRunOverview.adapter = adapter
        ListDecorationHelper.createSavedRunOverviewDecorations(this).forEach {
            binding.recyclerViewSavedRunOverview.addItemDecoration(it)
        }
        // Reaching the end of the list asks the view model to load more.
        binding.recyclerViewSavedRunOverview.addLoadMoreListener(COMMENTS_PAGING_THRESHOLD) {
            viewModel.onListScrolledToEnd()
        }

        binding.buttonClose.setOnClickListener { _ ->
            viewModel.onCloseClicked()
        }
        binding.buttonOptions.setOnClickListener { _ ->
            viewModel.onOptionsClicked()
        }
        // Closing the award overlay is left to the view model, which hides it through
        // awardWrapperLiveData.
        binding.awardView.onCloseClickedListener = {
            viewModel.onCloseAwardClicked()
        }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the whole list on every emission, in a fixed order. Map, info and cheers always
     * come first, then the optional content type selector, then each non-null section with its
     * header, and then the comment header, input, empty message and comments. Example: with only
     * statisticsItem set, the comment header shown, no input and two comments, the list is map,
     * info, cheers, header, statistics, header, comment, comment, which is 8 items.
     */
    private fun onContentChanged(content: SavedRunOverviewViewModel.Content) {
        // The first ListItem argument is the view type handled by SavedRunOverviewAdapter
        val listItems = mutableListOf<ListItem>()
        listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_MAP, content.mapItem))
        listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_INFO, content.infoItem))
        listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_CHEERS, content.cheersItem))
        content.contentType?.let { listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_CONTENT_TYPE, it)) }
        content.medalsItem?.let {
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_HEADER, getString(R.string.trainingSessionDetail_sectionTitle_medals)))
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_AWARDS, it))
        }
        content.statisticsItem?.let {
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_HEADER, getString(R.string.trainingSessionDetail_sectionTitle_statistics)))
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_STATISTICS, it))
        }
        content.heartRateStatsItem?.let {
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_HEADER, getString(R.string.trainingSessionDetail_sectionTitle_heartrate)))
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_CHART, it))
        }
        content.segments?.let {
            // Heights are keyed by intensityWeight and scaled between the min and max dimensions,
            // so segments with equal weight get equal line heights.
            val lineHeights: Map<Float, Float> = Segment.getSegmentLineHeights(
                resources.getDimension(R.dimen.line_indicator_min_height),
                resources.getDimension(R.dimen.line_indicator_max_height),
                it
            )
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_HEADER, getString(R.string.trainingSessionDetail_sectionTitle_course)))
            it.forEach { segment ->
                val lineHeight: Int = lineHeights[segment.intensityWeight]?.toInt() ?: 0
                listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_SEGMENT, SegmentWrapper(segment, lineHeight)))
            }
        }
        if (content.showCommentHeader) {
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_HEADER, getString(R.string.trainingSessionDetail_sectionTitle_comments)))
        }
        if (content.showCommentInput) {
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_COMMENT_INPUT, null))
        }
        if (content.showEmptyComments) {
            // The empty comments text depends on whether the run belongs to the current user.
            val emptyMessageResId: Int = if (content.isOfCurrentUser) {
                R.string.trainingSessionDetail_emptyCommentsMyRun
            } else {
                R.string.trainingSessionDetail_emptyCommentsOtherRun
            }
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_EMPTY, getString(emptyMessageResId)))
        }
        content.comments.forEach {
            listItems.add(ListItem(SavedRunOverviewAdapter.VIEW_TYPE_COMMENT, it))
        }
        // The adapter receives the complete new list every time, not a partial change.
        adapter.setData(listItems)
    }

    private fun onAwardWrapperChanged(medalData: AwardView.MedalData?) {
        // A null value only hides the view. The award set earlier stays in it.
        medalData?.let { binding.awardView.setAward(it) }
        binding.awardView.visibility = if (medalData != null) View.VISIBLE else View.GONE
    }

    private fun onNavigationRequested(navigation: SavedRunOverviewViewModel.Navigation) {
        // Close finishes this screen. Every other branch opens another activity with data from the
        // event.
        when (navigation) {
            is SavedRunOverviewViewModel.Navigation.Share -> {
                startActivity(ShareActivity.getIntent(this, navigation.runSession, navigation.wayPoints))
            }
            is SavedRunOverviewViewModel.Navigation.Map -> {
                startActivity(SavedRunMapActivity.getIntent(this, navigation.runSessionId))
            }
            is SavedRunOverviewViewModel.Navigation.Close -> {
                finish()
            }
            is SavedRunOverviewViewModel.Navigation.CheeringUsers -> {
                startActivity(SearchUsersActivity.getIntent(
                    this, SearchUsersMode.CHEERING_USERS, navigation.runSessionId
                ))
            }
            is SavedRunOverviewViewModel.Navigation.Profile -> {
                startActivity(ProfileActivity.getIntent(this, navigation.userId))
            }
            is SavedRunOverviewViewModel.Navigation.AddComment -> {
                startActivity(AddCommentActivity.getIntent(this, navigation.runSessionId))
            }
        }
    }

    private fun onOptionsVisibleChanged(isVisible: Boolean) {
        binding.buttonOptions.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun onMessageChanged(message: SavedRunOverviewViewModel.Message) {
        when (message) {
            is SavedRunOverviewViewModel.Message.RunSessionOptions -> {
                SavedRunOptionsMenuFragment.newInstance().show(supportFragmentManager, null)
            }
            is SavedRunOverviewViewModel.Message.DeleteRunSessionConfirmation -> {
                // Only the positive button reaches the view model. Cancel just closes the dialog.
                Dialog(this)
                    .setMessage(R.string.runSessionDetail_deleteConfirmation_message)
                    .setPositiveButton(R.string.runSessionDetail_deleteConfirmation_positive) {
                        viewModel.onDeleteConfirmed()
                    }
                    .setNegativeButton(R.string.general_button_cancel)
                    .show()
            }
            is SavedRunOverviewViewModel.Message.CommentOptions -> {
                // Each menu item id is the option's enum ordinal, and onMenuItemClicked maps the
                // id back through values(). For example, the constant at ordinal 1 gets id 1, and
                // getOrNull(1) returns it again.
                val menuItems = message.options.map {
                    val titleResId: Int = when (it) {
                        // This when is used as an expression, so it must be exhaustive. A new
                        // CommentOption will not compile until it gets a title here.
                        SavedRunOverviewViewModel.CommentOption.REPORT -> {
                            R.string.trainingSessionDetail_commentOptions_report
                        }
                        SavedRunOverviewViewModel.CommentOption.DELETE -> {
                            R.string.trainingSessionDetail_commentOptions_delete
                        }
                    }
                    MenuItem(it.ordinal, getString(titleResId))
                }
                MenuFragment.newInstance(menuItems).show(supportFragmentManager, null)
            }
            is SavedRunOverviewViewModel.Message.DeleteCommentConfirmation -> {
                Dialog(this)
                    .setMessage(R.string.runSessionDetail_deleteCommentConfirmation_message)
                    .setPositiveButton(R.string.runSessionDetail_deleteCommentConfirmation_positive) {
                        viewModel.onDeleteCommentConfirmed()
                    }
                    .setNegativeButton(R.string.general_button_cancel)
                    .show()
            }
            is SavedRunOverviewViewModel.Message.ReportCommentSuccess -> {
                Dialog(this)
                    .setMessage(R.string.trainingSessionDetail_report_successMessage)
                    .setPositiveButton(R.string.general_button_ok)
                    .show()
            }
            is SavedRunOverviewViewModel.Message.RunSessionDeleted -> {
                // The OK button and the cancel listener call the same method, so the view model
                // hears about the dismissal whichever way the dialog closes.
                Dialog(this)
                    .setMessage(R.string.notifications_trainingSessionDeleted_alert_message)
                    .setPositiveButton(R.string.general_button_ok) {
                        viewModel.onRunSessionDeletedErrorDismissed()
                    }
                    .setCancelListener {
                        viewModel.onRunSessionDeletedErrorDismissed()
                    }
                    .show()
            }
        }
    }

    /**
     * The adapter and menu callbacks below hold no logic of their own. They forward to the view
     * model.
     */
    override fun onShareClicked() {
        viewModel.onShareClicked()
    }

    override fun onUserClicked(user: IUser) {
        viewModel.onUserClicked(user)
    }

    override fun onAwardClicked(item: MedalListItem) {
        viewModel.onAwardClicked(item)
    }

    override fun onMapClicked() {
        viewModel.onMapClicked()
    }

    override fun onCheerClicked() {
        viewModel.onCheerClicked()
    }

    override fun onUncheerClicked() {
        viewModel.onUncheerClicked()
    }

    override fun onCheeringUsersClicked() {
        viewModel.onCheeringUsersClicked()
    }

    override fun onContentTypeSelected(type: SavedRunContentType) {
        viewModel.onContentTypeSelected(type)
    }

    override fun onCommentClicked(item: CommentListItem) {
        viewModel.onCommentClicked(item)
    }

    override fun onOptionsClicked(item: CommentListItem) {
        viewModel.onOptionsClicked(item)
    }

    override fun onCommentInputClicked() {
        viewModel.onCommentInputClicked()
    }

    override fun onDeleteClicked() {
        viewModel.onDeleteClicked()
    }

    /**
     * Turns the clicked menu id back into a CommentOption. An id outside the enum's range yields
     * null and the click is ignored.
     */
    override fun onMenuItemClicked(menuItemId: Int) {
        val option: SavedRunOverviewViewModel.CommentOption? =
            SavedRunOverviewViewModel.CommentOption.values().getOrNull(menuItemId)
        option?.let { viewModel.onCommentOptionClicked(it) }
    }
}
