/*
 * Renders the coaches that the view model delivers as a list with a header for each non-empty
 * section, and sends taps on coaches and buttons back to the view model. Choosing takes two steps:
 * a coach tap goes to onCoachSelected and the select button goes to onSelectClicked. The view
 * model also decides how the screen ends, through two separate events: one closes only this screen
 * and the other closes the whole settings flow with a close result.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySelectCoachBinding
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.settings.list.CoachAdapter
import be.meltemex.start2run.ui.settings.model.CoachHeaderListItem
import be.meltemex.start2run.ui.settings.model.CoachListItem
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.SelectCoachViewModel
import be.ixvofen.core.ui.list.ListItem

/**
 * Choose the coach: the coaches of the user's subscription first and then the others, or all coaches for a user
 * without a subscription.
 */
class SelectCoachActivity : BaseActivity<ActivitySelectCoachBinding>(ActivitySelectCoachBinding::class),
    CoachAdapter.CoachClickListener {

    companion object {
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        fun getIntent(context: Context): Intent = getIntent(context, false)

        /**
         * The one-argument overload is the same as passing false; the flag is only read back in
         * onCreate for the view model factory.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean): Intent {
            val intent = Intent(context, SelectCoachActivity::class.java)
            intent.putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            return intent
        }
    }

    private lateinit var viewModel: SelectCoachViewModel
    private lateinit var adapter: CoachAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)

        viewModel = ViewModelProvider(this, SelectCoachViewModel.Factory(openedFromOtherSetting))
            .get(SelectCoachViewModel::class.java)
        onViewModelReady(viewModel)

        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.coachesLiveData.observe(this) { onCoachesChanged(it) }
        // The emitted value is ignored, so any emission finishes the screen; the same holds for
        // closeFlowLiveData.
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.closeFlowLiveData.observe(this) { onCloseFlow() }
        viewModel.backButtonVisibleLiveData.observe(this) { onBackButtonVisibleChanged(it) }

        // The activity is the adapter's click listener, so coach taps arrive in onCoachSelected.
        adapter = CoachAdapter(this)
        binding.recyclerViewCoaches.adapter = adapter

        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonSelect.setOnClickListener { viewModel.onSelectClicked() }
    }

    override fun onCoachSelected(coach: Coach) {
        viewModel.onCoachSelected(coach)
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.isVisible = loading
    }

    /**
     * Rebuilds the whole list on every emission, in a fixed order: my coaches, other coaches, all
     * coaches. For example, 2 of my coaches, 3 others and no all-coaches list give header, 2
     * coaches, header, 3 coaches: 7 items.
     */
    private fun onCoachesChanged(coaches: SelectCoachViewModel.CoachesWrapper) {
        // View types: see CoachAdapter (1 = coach, 2 = header)
        val items = mutableListOf<ListItem>()
        addSection(
            items,
            CoachHeaderListItem(getString(R.string.selectCoach_myCoaches_title), getString(R.string.selectCoach_myCoaches_description)),
            coaches.myCoaches
        )
        addSection(
            items,
            CoachHeaderListItem(getString(R.string.selectCoach_otherCoaches_title), getString(R.string.selectCoach_otherCoaches_description)),
            coaches.otherCoaches
        )
        addSection(
            items,
            CoachHeaderListItem(getString(R.string.selectCoach_allCoaches_title), getString(R.string.selectCoach_allCoaches_description)),
            coaches.allCoaches
        )
        adapter.setData(items)
    }

    private fun addSection(items: MutableList<ListItem>, header: CoachHeaderListItem, coaches: List<CoachListItem>) {
        // An empty section adds nothing, not even its header, so three empty lists leave the
        // adapter empty.
        if (coaches.isEmpty()) return
        items.add(ListItem(CoachAdapter.TYPE_HEADER, header))
        coaches.forEach { items.add(ListItem(CoachAdapter.TYPE_COACH, it)) }
    }

    private fun onCloseScreen() {
        // Finishing without setResult returns RESULT_CANCELED with no data, which the caller can
        // tell apart from the result that onCloseFlow sets.
        finish()
    }

    private fun onCloseFlow() {
        val resultIntent = Intent().apply { putExtra(SubSettingResult.RESULT_CLOSE, true) }
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        binding.buttonBack.isVisible = visible
    }
}
