/*
 * Shows a user's medals in a grid and fills the screen width with as many columns as fit. A
 * MedalsViewModel is built from an optional user id taken from the launch intent. The activity
 * observes its loading, content, navigation and award streams and renders each one: content
 * becomes a header, medal rows and an optional error row, and the award becomes an overlay. The
 * span count starts at 3 and is recalculated from the RecyclerView's measured width, either
 * immediately or after its first layout. Scrolling near the end, retry, award taps and close
 * buttons are all forwarded to the ViewModel.
 */
package be.meltemex.start2run.ui.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityMedalsBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.model.Header
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.ui.profile.list.MedalAdapter
import be.meltemex.start2run.ui.profile.viewmodel.MedalsViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.AwardView
import be.ixvofen.core.ui.list.ListItem

class MedalsActivity : BaseActivity<ActivityMedalsBinding>(ActivityMedalsBinding::class),
    MedalAdapter.MedalAdapterListener {

    companion object {
        private const val EXTRA_USER_ID = "userId"
        private const val PAGING_THRESHOLD = 15

        /**
         * A null userId adds no extra at all, which onCreate reads back as null rather than as an
         * id.
         */
        fun getIntent(context: Context, userId: Int?): Intent =
            Intent(context, MedalsActivity::class.java).apply {
                userId?.let {
                    putExtra(EXTRA_USER_ID, it)
                }
            }
    }

    private lateinit var viewModel: MedalsViewModel
    private lateinit var adapter: MedalAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // hasExtra is checked because getIntExtra cannot distinguish a missing extra from a stored
        // 0.
        val userId = if (intent.hasExtra(EXTRA_USER_ID)) {
            intent.getIntExtra(EXTRA_USER_ID, 0)
        } else {
            null
        }

        val viewModelFactory = MedalsViewModel.Factory(userId)
        // The factory supplies userId to the ViewModel, which ViewModelProvider then keeps for
        // this activity.
        viewModel = ViewModelProvider(this, viewModelFactory)[MedalsViewModel::class.java]

        onViewModelReady(viewModel)

        viewModel.loadingLiveData.observe(this, { onLoadingChanged(it) })
        viewModel.contentLiveData.observe(this, { onContentChanged(it) })
        viewModel.navigationLiveData.observe(this, { onNavigationRequested(it) })
        viewModel.awardLiveData.observe(this, { onAwardChanged(it) })

        // The initial 3 columns are only used until the width-based span count below replaces
        // them.
        val layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The lateinit adapter is assigned further down in onCreate, before the
                // RecyclerView lays out, so this lookup can read it when spans are queried.
                override fun getSpanSize(position: Int): Int =
                    adapter.getSpanSize(position, spanCount)
            }
        }

        // If the list already has a valid size, the span count is computed now; otherwise it waits
        // for the first layout pass.
        if (ViewCompat.isLaidOut(binding.recyclerViewContent) && !binding.recyclerViewContent.isLayoutRequested) {
            val medalSize = resources.getDimensionPixelSize(R.dimen.medal_size_medals)
            val medalSpacing = resources.getDimensionPixelSize(R.dimen.spacing_small)
            // n medals need n * medalSize + (n - 1) gaps plus two outer spacings, which is why one
            // spacing is added back. For example, width 1080, no padding, spacing 8 and medal 100
            // give (1080 - 16 + 8) / 108 = 9 columns, since integer division floors.
            layoutManager.spanCount = (binding.recyclerViewContent.width -
                    binding.recyclerViewContent.paddingStart -
                    binding.recyclerViewContent.paddingEnd - medalSpacing * 2 +
                    medalSpacing) / (medalSize + medalSpacing)
        } else {
            binding.recyclerViewContent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself so the span count is computed only once; later
                    // size changes keep the first value.
                    view.removeOnLayoutChangeListener(this)
                    val medalSize = resources.getDimensionPixelSize(R.dimen.medal_size_medals)
                    val medalSpacing = resources.getDimensionPixelSize(R.dimen.spacing_small)
                    val spanCount = (binding.recyclerViewContent.width -
                            binding.recyclerViewContent.paddingStart -
                            binding.recyclerViewContent.paddingEnd - medalSpacing * 2 +
                            medalSpacing) / (medalSize + medalSpacing)
                    layoutManager.spanCount = spanCount
                }
            })
        }

        adapter = MedalAdapter(this)
        binding.recyclerViewContent.layoutManager = layoutManager
        binding.recyclerViewContent.adapter = adapter
        // Asks the ViewModel for the next page when the scroll nears the end, using a threshold of
        // 15 items.
        binding.recyclerViewContent.addLoadMoreListener(PAGING_THRESHOLD) {
            viewModel.onContentScrolledToEnd()
        }

        val decorations = ListDecorationHelper.createMedalsDecorations(this)
        decorations.forEach { binding.recyclerViewContent.addItemDecoration(it) }

        binding.awardView.onCloseClickedListener = {
            viewModel.onCloseAwardClicked()
        }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
    }

    override fun onAwardClicked(item: MedalListItem) {
        viewModel.onAwardClicked(item)
    }

    override fun onRetryClicked() {
        viewModel.onRetryClicked()
    }

    //region Observers
    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.isVisible = loading
    }

    /**
     * The header is added only when there are medals. An error row, if any, always goes last. With
     * no medals and no error the adapter receives an empty list.
     */
    private fun onContentChanged(content: MedalsViewModel.Content) {
        val data = mutableListOf<ListItem>()

        if (content.medals.isNotEmpty()) {
            data.add(
                ListItem(
                    MedalAdapter.TYPE_HEADER,
                    Header(getString(R.string.medals_personalRecords_label))
                )
            )

            data.addAll(content.medals.map { ListItem(MedalAdapter.TYPE_MEDAL, it) })
        }

        content.error?.let {
            data.add(ListItem(MedalAdapter.TYPE_ERROR, it))
        }

        adapter.setData(data)
    }

    private fun onNavigationRequested(navigation: MedalsViewModel.Navigation) {
        // Close is the only navigation handled; it finishes the activity.
        when (navigation) {
            is MedalsViewModel.Navigation.Close -> finish()
        }
    }

    /**
     * A null award hides the overlay; a non-null one is bound first and then shown.
     */
    private fun onAwardChanged(data: AwardView.MedalData?) {
        data?.let {
            binding.awardView.setAward(it)
        }

        binding.awardView.isVisible = data != null
    }
    //endregion
}
