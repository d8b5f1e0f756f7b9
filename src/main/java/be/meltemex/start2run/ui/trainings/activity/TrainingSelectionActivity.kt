/*
 * Shows the trainings of one scheme as a list grouped under category headers and lets the user
 * pick one, returning its id to the caller. getIntent builds the launching intent with the scheme
 * id and the currently selected training id, which onCreate reads to build the view model through
 * its factory. The activity passes back, options, training clicks and menu choices to the view
 * model and then only reacts to its LiveData: closing with or without a result, toggling the
 * loading overlay, rebuilding the list rows, opening the options menu and showing a confirmation
 * dialog.
 */
package be.meltemex.start2run.ui.trainings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityTrainingSelectionBinding
import be.meltemex.start2run.model.ITraining
import be.meltemex.start2run.ui.base.BaseCardActivity
import be.meltemex.start2run.ui.general.MenuFragment
import be.meltemex.start2run.ui.trainings.list.TrainingAdapter
import be.meltemex.start2run.ui.trainings.model.TrainingWrapper
import be.meltemex.start2run.ui.trainings.viewmodel.TrainingSelectionViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

class TrainingSelectionActivity :
    BaseCardActivity<ActivityTrainingSelectionBinding>(ActivityTrainingSelectionBinding::class),
    TrainingAdapter.TrainingAdapterListener,
    MenuFragment.MenuClickListener
{
    private lateinit var viewModel: TrainingSelectionViewModel

    private lateinit var adapter: TrainingAdapter

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Missing extras default to 0, so a launch that skips getIntent still builds a view model,
        // with both ids set to 0.
        val schemeId = intent.getIntExtra(EXTRA_SCHEME_ID, 0)
        val selectedTrainingId = intent.getIntExtra(EXTRA_SELECTED_TRAINING_ID, 0)
        val factory = TrainingSelectionViewModel.Factory(schemeId, selectedTrainingId)

        // The provider is scoped to this activity, so after a configuration change it returns the
        // existing view model and the factory is not used again.
        viewModel = ViewModelProvider(this, factory).get(TrainingSelectionViewModel::class.java)

        onViewModelReady(viewModel)

        viewModel.closeScreenLiveData.observe(this) {
            onCloseScreen()
        }
        // The emitted training id becomes the RESULT_TRAINING_ID extra of an OK result.
        viewModel.closeScreenWithResultLiveData.observe(this) { resultTrainingId ->
            onCloseScreenWithResult(resultTrainingId)
        }
        viewModel.loadingLiveData.observe(this) {
            onLoadingChanged(it)
        }
        viewModel.trainingCategoriesLiveData.observe(this) {
            onTrainingCategoriesChanged(it)
        }
        viewModel.showOptionsLiveData.observe(this) {
            onShowOptions()
        }
        viewModel.messageLiveData.observe(this) { message ->
            onMessage(message)
        }

        binding.buttonBack.setOnClickListener {
            viewModel.onBackPressed()
        }
        binding.buttonOptions.setOnClickListener {
            viewModel.onOptionsClicked()
        }

        // The adapter sends row clicks back through onTrainingClicked, which hands them to the
        // view model.
        adapter = TrainingAdapter(listener = this)
        binding.listSchemeDetails.adapter = adapter

        val trainingsDecoration = ListDecorationHelper.createTrainingsDecoration(context = this)
        binding.listSchemeDetails.addItemDecoration(trainingsDecoration)
    }

    override fun onTrainingClicked(training: ITraining)
    {
        viewModel.onTrainingClicked(training)
    }

    override fun onMenuItemClicked(@IdRes menuItemId: Int)
    {
        // Only the clear-progress item is handled; any other menu id is ignored.
        when (menuItemId)
        {
            R.id.action_clear_progress -> viewModel.onClearProgressClicked()
        }
    }

    private fun onCloseScreen()
    {
        finish()
    }

    private fun onCloseScreenWithResult(trainingId: Int)
    {
        val intent = Intent()
        intent.putExtra(RESULT_TRAINING_ID, trainingId)
        // setResult comes before finish so the caller receives RESULT_OK together with the id.
        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    private fun onLoadingChanged(loading: Boolean)
    {
        binding.viewLoading.root.isVisible = loading
    }

    private fun onTrainingCategoriesChanged(trainingCategoryWrapper: TrainingSelectionViewModel.TrainingCategoryWrapper)
    {
        val items = mutableListOf<ListItem>()
        // Each entry adds one header row from its first value, then one row per training from its
        // second list; for example, categories with 3 and 2 trainings give 7 rows in the order H,
        // T, T, T, H, T, T.
        for (wrapper in trainingCategoryWrapper.listData)
        {
            // 1 = category header row, 2 = training row
            items += ListItem(TrainingAdapter.VIEW_TYPE_HEADER, wrapper.first)
            items += wrapper.second.map { wrappedTraining: TrainingWrapper ->
                ListItem(TrainingAdapter.VIEW_TYPE_TRAINING, wrappedTraining)
            }
        }
        adapter.setData(items)

        if (trainingCategoryWrapper.scrollToActiveTraining)
        {
            // Scroll to active training
            val layoutManager = binding.listSchemeDetails.layoutManager as LinearLayoutManager
            // The index is used as a position in this flattened list, so it has to count header
            // rows too. The cast requires the list's layout manager to be a LinearLayoutManager,
            // and offset 0 puts that row at the top.
            layoutManager.scrollToPositionWithOffset(trainingCategoryWrapper.selectedItemIndex, 0)
        }
    }

    private fun onShowOptions()
    {
        MenuFragment
            .newInstance(R.menu.menu_training_selection)
            .show(supportFragmentManager, null)
    }

    private fun onMessage(message: TrainingSelectionViewModel.Message)
    {
        when (message)
        {
            is TrainingSelectionViewModel.Message.ClearProgressConfirmation ->
            {
                // The view model hears about the choice only through the positive button, because
                // the negative button is given no callback here.
                Dialog(context = this)
                    .setMessage(stringRes = R.string.trainingSelection_clearProgress_message)
                    .setPositiveButton(stringRes = R.string.trainingSelection_clearProgress_positive) {
                        viewModel.onClearProgressConfirmed()
                    }
                    .setNegativeButton(stringRes = R.string.general_button_cancel)
                    .show()
            }
        }
    }

    companion object
    {
        // These keys are private, so launches are meant to build their extras through getIntent.
        private const val EXTRA_SCHEME_ID = "schemeId"
        private const val EXTRA_SELECTED_TRAINING_ID = "selectedTrainingId"

        // This key is public so the calling screen can read the picked training id from the result
        // intent.
        const val RESULT_TRAINING_ID = "trainingId"

        fun getIntent(context: Context, schemeId: Int, selectedTrainingId: Int): Intent
        {
            return Intent(context, TrainingSelectionActivity::class.java).apply {
                putExtra(EXTRA_SCHEME_ID, schemeId)
                putExtra(EXTRA_SELECTED_TRAINING_ID, selectedTrainingId)
            }
        }
    }
}
