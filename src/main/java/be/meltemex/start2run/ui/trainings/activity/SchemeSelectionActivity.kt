/*
 * Shows a list of training schemes grouped by category and returns the scheme the user picks to
 * the calling screen. The caller builds the launch intent with getIntent, which carries the
 * currently selected scheme id into the SchemeSelectionViewModel factory. The activity observes
 * the view model's LiveData to close, show loading, fill the list, open the options menu and show
 * messages. Clicks on back, options, scheme rows and menu items are forwarded to the view model,
 * which decides what happens next. A chosen scheme comes back as a RESULT_OK intent holding its id
 * under RESULT_SCHEME_ID.
 */
package be.meltemex.start2run.ui.trainings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySchemeSelectionBinding
import be.meltemex.start2run.model.SchemePartial
import be.meltemex.start2run.ui.base.BaseCardActivity
import be.meltemex.start2run.ui.general.MenuFragment
import be.meltemex.start2run.ui.trainings.list.SchemeAdapter
import be.meltemex.start2run.ui.trainings.viewmodel.SchemeSelectionViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

class SchemeSelectionActivity : BaseCardActivity<ActivitySchemeSelectionBinding>(ActivitySchemeSelectionBinding::class),
        SchemeAdapter.SchemeAdapterListener, MenuFragment.MenuClickListener {

    companion object {
        /**
         * Key under which the chosen scheme id is put in the result intent; callers read it back
         * from onActivityResult data.
         */
        const val RESULT_SCHEME_ID = "schemeId"
        private const val EXTRA_SELECTED_SCHEME_ID = "selectedSchemeId"

        fun getIntent(context: Context, selectedSchemeId: Int) = Intent(context, SchemeSelectionActivity::class.java).apply {
            putExtra(EXTRA_SELECTED_SCHEME_ID, selectedSchemeId)
        }
    }

    private lateinit var viewModel: SchemeSelectionViewModel
    private lateinit var adapter: SchemeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 0 when the launching intent carries no selected scheme id.
        val selectedSchemeId = intent.getIntExtra(EXTRA_SELECTED_SCHEME_ID, 0)

        val factory = SchemeSelectionViewModel.Factory(selectedSchemeId)
        // ViewModelProvider keeps the existing instance across configuration changes, so the
        // factory and its selectedSchemeId are used only when no view model exists yet.
        viewModel = ViewModelProvider(this, factory).get(SchemeSelectionViewModel::class.java)
        onViewModelReady(viewModel)

        // Observers are bound to this activity's lifecycle, so they are notified only while it is
        // at least started and are removed when it is destroyed.
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.closeScreenWithResultLiveData.observe(this) { onCloseScreenWithResult(it) }
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.schemeCategoriesLiveData.observe(this) { onSchemeCategoriesChanged(it) }
        viewModel.showOptionsLiveData.observe(this) { onShowOptions() }
        viewModel.messageLiveData.observe(this) { onMessage(it) }

        binding.buttonBack.setOnClickListener { viewModel.onBackPressed() }
        binding.buttonOptions.setOnClickListener { viewModel.onOptionsClicked() }

        adapter = SchemeAdapter(this)
        binding.listSchemes.adapter = adapter
        binding.listSchemes.addItemDecoration(ListDecorationHelper.createSchemesDecoration(this))
    }

    override fun onSchemeClicked(scheme: SchemePartial) {
        viewModel.onSchemeClicked(scheme)
    }

    /**
     * Only action_clear_progress is handled; any other menu id is ignored.
     */
    override fun onMenuItemClicked(menuItemId: Int) {
        when (menuItemId) {
            R.id.action_clear_progress -> viewModel.onClearProgressClicked()
        }
    }

    private fun onCloseScreen() {
        finish()
    }

    private fun onCloseScreenWithResult(schemeId: Int) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(RESULT_SCHEME_ID, schemeId)
        })
        finish()
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Flattens the category map into one adapter list. For example, category A with two schemes
     * and B with one gives [header A, scheme, scheme, header B, scheme], which is five items.
     */
    private fun onSchemeCategoriesChanged(schemeCategoryWrapper: SchemeSelectionViewModel.SchemeCategoryWrapper) {
        val data = mutableListOf<ListItem>()

        for ((category, schemes) in schemeCategoryWrapper.listData) {
            // View type 0: category header, view type 1: scheme row
            data.add(ListItem(SchemeAdapter.VIEW_TYPE_HEADER, category))
            data.addAll(schemes.map { ListItem(SchemeAdapter.VIEW_TYPE_SCHEME, it) })
        }

        adapter.setData(data)

        // selectedItemIndex is used as a position in the flattened list, so it counts header rows
        // too. An offset of 0 puts that row at the top, and the safe cast skips scrolling if the
        // list has another layout manager.
        if (schemeCategoryWrapper.scrollToActiveScheme) {
            (binding.listSchemes.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(schemeCategoryWrapper.selectedItemIndex, 0)
        }
    }

    private fun onShowOptions() {
        MenuFragment.newInstance(R.menu.menu_scheme_selection).show(supportFragmentManager, null)
    }

    private fun onMessage(message: SchemeSelectionViewModel.Message) {
        // When is used as a statement, so Message subtypes without a branch show nothing. For the
        // clear-progress confirmation, only the positive button calls back into the view model,
        // and no listener is set on the cancel button here.
        when (message) {
            is SchemeSelectionViewModel.Message.ClearProgressConfirmation -> Dialog(this)
                    .setMessage(R.string.schemeSelection_clearProgress_message)
                    .setPositiveButton(
                            stringRes = R.string.schemeSelection_clearProgress_positive,
                            onClickListener = { viewModel.onClearProgressConfirmed() }
                    )
                    .setNegativeButton(R.string.general_button_cancel)
                    .show()
        }
    }
}
