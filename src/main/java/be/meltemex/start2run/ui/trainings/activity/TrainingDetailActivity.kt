/*
 * Shows one training from a scheme as a list of segment rows, with previous, next and close
 * buttons and a prompt to subscribe. It is started through getIntent with a training id and a
 * scheme id, which it passes to the view model factory. It then observes the view model's live
 * data to show the loading state, the header texts, the list rows and the button states. Every
 * button click and the adapter's subscription callback go back to the view model, whose navigation
 * events either open the subscription screen or finish the activity.
 */
package be.meltemex.start2run.ui.trainings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityTrainingDetailBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.onboarding.activity.SubscriptionActivity
import be.meltemex.start2run.ui.trainings.list.SegmentAdapter
import be.meltemex.start2run.ui.trainings.model.SegmentWrapper
import be.meltemex.start2run.ui.trainings.viewmodel.TrainingDetailViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.ixvofen.core.ui.list.ListItem

class TrainingDetailActivity : BaseActivity<ActivityTrainingDetailBinding>(
    ActivityTrainingDetailBinding::class
), SegmentAdapter.DetailClickListener {

    companion object {

        private const val EXTRA_TRAINING_ID = "trainingId"
        private const val EXTRA_SCHEME_ID = "schemeId"

        /**
         * Both ids are stored as int extras under the companion's keys, which onCreate reads back.
         */
        fun getIntent(context: Context, trainingId: Int, schemeId: Int): Intent {
            val intent = Intent(context, TrainingDetailActivity::class.java)
            intent.putExtra(EXTRA_TRAINING_ID, trainingId)
            intent.putExtra(EXTRA_SCHEME_ID, schemeId)
            return intent
        }
    }

    private lateinit var viewModel: TrainingDetailViewModel
    private lateinit var adapter: SegmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra reads as 0, and that 0 is passed to the factory unchanged.
        val trainingId = intent.getIntExtra(EXTRA_TRAINING_ID, 0)
        val schemeId = intent.getIntExtra(EXTRA_SCHEME_ID, 0)

        val viewModelFactory = TrainingDetailViewModel.Factory(trainingId, schemeId)
        // ViewModelProvider returns the instance already stored for this activity if there is one,
        // so the factory's ids are only used when the view model is first created.
        viewModel = ViewModelProvider(this, viewModelFactory).get(TrainingDetailViewModel::class.java)
        onViewModelReady(viewModel)

        // These observers are bound to this activity's lifecycle, so values arrive only once it is
        // started, after onCreate has finished and the lateinit adapter has been set.
        viewModel.loadingLiveData.observe(this) { isLoading ->
            onLoadingChanged(isLoading)
        }
        viewModel.navigationLiveData.observe(this) { navigation ->
            onNavigationRequested(navigation)
        }
        viewModel.listDataLiveData.observe(this) { listData ->
            onListDataChanged(listData)
        }
        viewModel.previousEnabledLiveData.observe(this) { enabled ->
            onPreviousEnabledChanged(enabled)
        }
        viewModel.nextEnabledLiveData.observe(this) { enabled ->
            onNextEnabledChanged(enabled)
        }

        binding.buttonPrevious.setOnClickListener {
            viewModel.onPreviousClicked()
        }
        binding.buttonNext.setOnClickListener {
            viewModel.onNextClicked()
        }
        binding.buttonClose.setOnClickListener {
            viewModel.onCloseClicked()
        }

        adapter = SegmentAdapter(this)
        binding.recyclerViewTrainingDetail.adapter = adapter

        binding.recyclerViewTrainingDetail.addItemDecoration(
            ListDecorationHelper.createTrainingDetailDecoration(this)
        )
    }

    override fun onShowSubscriptionsClicked() {
        viewModel.onShowSubscriptionsClicked()
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Any other Navigation subtype is ignored.
     */
    private fun onNavigationRequested(navigation: TrainingDetailViewModel.Navigation) {
        if (navigation is TrainingDetailViewModel.Navigation.Subscriptions) {
            startActivity(SubscriptionActivity.getIntent(this))
        } else if (navigation is TrainingDetailViewModel.Navigation.Close) {
            finish()
        }
    }

    /**
     * Rows are built in a fixed order: the optional no-subscription row, then the description, the
     * process header and one row per segment. With no training, only the no-subscription row can
     * appear, and the adapter may get an empty list.
     */
    private fun onListDataChanged(listData: TrainingDetailViewModel.ListData) {
        binding.textViewSchemeName.text = listData.schemeName
        binding.textViewTrainingName.text = listData.trainingName

        val listItems = mutableListOf<ListItem>()

        if (listData.showNoSubscription) {
            listItems.add(ListItem(SegmentAdapter.VIEW_TYPE_NO_SUBSCRIPTION, null))
        }

        listData.training?.let { training ->
            val lineHeights = training.getSegmentLineHeights(
                resources.getDimension(R.dimen.line_indicator_min_height),
                resources.getDimension(R.dimen.line_indicator_max_height)
            )
            listItems.add(ListItem(SegmentAdapter.VIEW_TYPE_INFO, training.description))
            listItems.add(ListItem(SegmentAdapter.VIEW_TYPE_HEADER, getString(R.string.trainingDetail_process_title)))
            training.segments.map { segment ->
                val height = lineHeights[segment.intensityWeight]?.toInt() ?: 0
                ListItem(SegmentAdapter.VIEW_TYPE_SEGMENT, SegmentWrapper(segment, height))
            }.let { segmentListItems ->
                listItems.addAll(segmentListItems)
            }
        }

        adapter.setData(listItems)
    }

    private fun onPreviousEnabledChanged(enabled: Boolean) {
        binding.buttonPrevious.isEnabled = enabled
        // A disabled button is drawn at half opacity.
        binding.buttonPrevious.alpha = if (enabled) 1f else 0.5f
    }

    private fun onNextEnabledChanged(enabled: Boolean) {
        binding.buttonNext.isEnabled = enabled
        binding.buttonNext.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * The scheme and training callbacks from the adapter have no effect on this screen.
     */
    override fun onSchemeClicked() {
        // Do nothing
    }

    override fun onTrainingClicked() {
        // Do nothing
    }
}
