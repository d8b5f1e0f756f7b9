/*
 * Shows a training and its scheme, lets the user change either, and starts a run or returns a
 * choice. The activity builds a TrainingSettingsViewModel from its intent extras, draws whatever
 * the view model's LiveData emits, and sends every button and row click back to it. When the view
 * model asks to navigate, the activity either opens a scheme or training picker for a result and
 * passes the chosen id back through onSchemeSelected or onTrainingSelected, or it finishes with a
 * result. List data is flattened into typed ListItem rows for SegmentAdapter.
 */
package be.meltemex.start2run.ui.trainings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityTrainingSettingsBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.onboarding.activity.SubscriptionActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.trainings.list.SegmentAdapter
import be.meltemex.start2run.ui.trainings.model.SegmentWrapper
import be.meltemex.start2run.ui.trainings.model.TrainingDetailSelectionListItem
import be.meltemex.start2run.ui.trainings.viewmodel.TrainingSettingsViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.ixvofen.core.ui.list.ListItem

/**
 * The adapter calls the DetailClickListener methods when rows are tapped. Each callback only
 * passes the click on to the view model, which decides whether to navigate.
 */
class TrainingSettingsActivity : BaseActivity<ActivityTrainingSettingsBinding>(ActivityTrainingSettingsBinding::class), SegmentAdapter.DetailClickListener {
    private lateinit var viewModel: TrainingSettingsViewModel

    private lateinit var adapter: SegmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra reads as 0 or false. These keys are the same ones getIntent writes.
        val selectedTrainingId = intent.getIntExtra(EXTRA_TRAINING_ID, 0)
        val selectedSchemeId = intent.getIntExtra(EXTRA_SCHEME_ID, 0)
        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)

        val factory = TrainingSettingsViewModel.Factory(selectedTrainingId, selectedSchemeId, openedFromOtherSetting)
        // ViewModelProvider returns the existing instance after a configuration change, so the
        // factory's arguments only take effect the first time the view model is created.
        viewModel = ViewModelProvider(this, factory).get(TrainingSettingsViewModel::class.java)
        onViewModelReady(viewModel)
        // These observers are bound to this activity's lifecycle. LiveData only delivers once the
        // activity is started, which is after onCreate has finished, so the adapter assigned below
        // is already initialized when onListDataChanged first runs.
        viewModel.loadingLiveData.observe(this, Observer { onLoadingChanged(it) })
        viewModel.navigationLiveData.observe(this, Observer { onNavigationRequested(it) })
        viewModel.listDataLiveData.observe(this, Observer { onListDataChanged(it) })
        viewModel.actionTypeLiveData.observe(this, Observer { onActionTypeChanged(it) })
        viewModel.isCurrentTrainingLiveData.observe(this, Observer { onIsCurrentTrainingChanged(it) })
        viewModel.backButtonVisibleLiveData.observe(this, Observer { onBackButtonVisibleChanged(it) })

        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonCancel.setOnClickListener { viewModel.onCancelClicked() }
        binding.buttonSelect.setOnClickListener { viewModel.onSelectClicked() }
        binding.buttonStartRun.setOnClickListener { viewModel.onStartRunClicked() }

        adapter = SegmentAdapter(this)

        binding.recyclerViewTrainingDetail.adapter = adapter
        binding.recyclerViewTrainingDetail.addItemDecoration(ListDecorationHelper.createTrainingDetailDecoration(this))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code tells which picker returned. Any result other than RESULT_OK is
        // ignored, so backing out of a picker leaves the current selection as it was.
        when(requestCode) {
            REQUEST_SCHEME -> {
                if (resultCode == RESULT_OK) {
                    // If data is null or the extra is absent, 0 is passed on.
                    val selectedScheme = data?.getIntExtra(EXTRA_SCHEME_ID, 0) ?: 0
                    viewModel.onSchemeSelected(selectedScheme)
                }
            }
            REQUEST_TRAINING -> {
                if (resultCode == RESULT_OK) {
                    // This works the same way as the scheme branch: a missing id becomes 0 before
                    // it reaches the view model.
                    val selectedTraining = data?.getIntExtra(EXTRA_TRAINING_ID, 0) ?: 0
                    viewModel.onTrainingSelected(selectedTraining)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSchemeClicked() {
        viewModel.onSchemeClicked()
    }

    override fun onTrainingClicked() {
        viewModel.onTrainingClicked()
    }

    override fun onShowSubscriptionsClicked() {
        viewModel.onShowSubscriptionsClicked()
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Only the two pickers are started for a result. Subscriptions is fire-and-forget, and the
     * last three branches end this screen.
     */
    private fun onNavigationRequested(navigation: TrainingSettingsViewModel.Navigation) {
        when (navigation) {
            is TrainingSettingsViewModel.Navigation.SchemeList -> {
                val intent = SchemeSelectionActivity.getIntent(this, navigation.selectedSchemeId)
                startActivityForResult(intent, REQUEST_SCHEME)
            }
            is TrainingSettingsViewModel.Navigation.TrainingList -> {
                val intent = TrainingSelectionActivity.getIntent(this, navigation.schemeId, navigation.selectedTrainingId)
                startActivityForResult(intent, REQUEST_TRAINING)
            }
            is TrainingSettingsViewModel.Navigation.Subscriptions -> {
                val intent = SubscriptionActivity.getIntent(this)
                startActivity(intent)
            }
            is TrainingSettingsViewModel.Navigation.Close -> finish()
            is TrainingSettingsViewModel.Navigation.CloseFlow -> {
                // CloseFlow reports RESULT_CANCELED but sets the RESULT_CLOSE flag, so the caller
                // can tell it apart from a plain back press, which carries no data.
                val data = Intent()
                data.putExtra(SubSettingResult.RESULT_CLOSE, true)
                setResult(RESULT_CANCELED, data)
                finish()
            }
            is TrainingSettingsViewModel.Navigation.CloseWithResult -> {
                // The training is put into the result extras, so its type must be one that an
                // Intent extra can hold.
                val data = Intent()
                data.putExtra(RESULT_TRAINING_TO_START, navigation.training)
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * Rows are built in a fixed order: the selection row always comes first, then the optional
     * empty and no-subscription rows, then info, a header and one row per segment. For example, a
     * training with 3 segments and both flags false gives 1 + 1 + 1 + 3 = 6 rows.
     */
    private fun onListDataChanged(listData: TrainingSettingsViewModel.ListData) {
        val items = mutableListOf<ListItem>()
        items.add(ListItem(SegmentAdapter.VIEW_TYPE_SELECTION, TrainingDetailSelectionListItem(listData.trainingName, listData.schemeName)))

        if (listData.showEmpty) {
            items.add(ListItem(SegmentAdapter.VIEW_TYPE_EMPTY, getString(R.string.trainingDetail_empty_labelMessage)))
        }

        if (listData.showNoSubscription) {
            items.add(ListItem(SegmentAdapter.VIEW_TYPE_NO_SUBSCRIPTION, null))
        }

        listData.training?.let {
            // Heights are worked out once per training, with the min and max dimensions given in
            // pixels as floats.
            val lineHeights = it.getSegmentLineHeights(
                resources.getDimension(R.dimen.line_indicator_min_height),
                resources.getDimension(R.dimen.line_indicator_max_height)
            )

            items.add(ListItem(SegmentAdapter.VIEW_TYPE_INFO, it.description))
            items.add(ListItem(SegmentAdapter.VIEW_TYPE_HEADER, getString(R.string.trainingDetail_process_title)))
            // Each segment's bar height is looked up by its intensityWeight. If there is no entry,
            // the height falls back to 0.
            items.addAll(it.segments.map { segment ->
                ListItem(SegmentAdapter.VIEW_TYPE_SEGMENT, SegmentWrapper(segment, lineHeights[segment.intensityWeight]?.toInt() ?: 0))
            })
        }

        // The whole list is handed over each time, not merged with the previous rows.
        adapter.setData(items)
    }

    private fun onActionTypeChanged(actionType: TrainingSettingsViewModel.ActionType) {
        // StartRun shows only the start button. SelectTraining and None show select and cancel.
        // Any other action type hides all three buttons.
        binding.buttonStartRun.visibility = if (actionType is TrainingSettingsViewModel.ActionType.StartRun) View.VISIBLE else View.GONE
        binding.buttonSelect.visibility = if (actionType is TrainingSettingsViewModel.ActionType.SelectTraining || actionType is TrainingSettingsViewModel.ActionType.None) View.VISIBLE else View.GONE
        binding.buttonCancel.visibility = if (actionType is TrainingSettingsViewModel.ActionType.SelectTraining || actionType is TrainingSettingsViewModel.ActionType.None) View.VISIBLE else View.GONE

        // The spinner runs only while StartRun reports isLoading. Any other emission, including a
        // switch to another type, stops it.
        if (actionType is TrainingSettingsViewModel.ActionType.StartRun && actionType.isLoading) {
            binding.buttonStartRun.startLoading("")
        } else {
            binding.buttonStartRun.stopLoading()
        }
    }

    private fun onIsCurrentTrainingChanged(isCurrent: Boolean) {
        // The title depends only on whether this training is the current one.
        binding.textViewTitle.text = getString(if (isCurrent) R.string.trainingDetail_titleCurrentTraining else R.string.trainingDetail_titleOtherTraining)
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        binding.buttonBack.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * EXTRA_SCHEME_ID and EXTRA_TRAINING_ID are also the keys read from the pickers' result
         * data in onActivityResult.
         */
        private const val EXTRA_TRAINING_ID = "trainingId"
        private const val EXTRA_SCHEME_ID = "schemeId"
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"
        /**
         * These request codes are matched in onActivityResult. They must stay distinct from each
         * other.
         */
        private const val REQUEST_SCHEME = 1
        private const val REQUEST_TRAINING = 2

        /**
         * This key is public so the caller can read the training from the RESULT_OK data.
         */
        const val RESULT_TRAINING_TO_START = "trainingToStart"

        /**
         * openedFromOtherSetting defaults to false and is handed to the view model factory
         * unchanged.
         */
        fun getIntent(context: Context, trainingId: Int, schemeId: Int, openedFromOtherSetting: Boolean = false): Intent {
            val intent = Intent(context, TrainingSettingsActivity::class.java)
            intent.putExtra(EXTRA_TRAINING_ID, trainingId)
            intent.putExtra(EXTRA_SCHEME_ID, schemeId)
            intent.putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            return intent
        }
    }
}
