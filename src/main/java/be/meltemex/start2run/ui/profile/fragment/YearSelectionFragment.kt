/*
 * Shows a bottom sheet listing years, backed by a YearSelectionViewModel built from the fragment
 * arguments that newInstance writes. Taps on rows go from YearAdapter to this fragment and on to
 * the view model. The fragment observes two LiveData streams: content updates refill the adapter,
 * and navigation events close the sheet. A CloseWithResult event first passes the chosen year,
 * which may be null, to the host context when the host implements YearSelectionListener.
 */
package be.meltemex.start2run.ui.profile.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.databinding.FragmentYearSelectionBinding
import be.meltemex.start2run.ui.base.BaseBottomSheetFragment
import be.meltemex.start2run.ui.profile.list.YearAdapter
import be.meltemex.start2run.ui.profile.model.YearListItem
import be.meltemex.start2run.ui.profile.viewmodel.YearSelectionViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.ixvofen.core.ui.list.ListItem

class YearSelectionFragment : BaseBottomSheetFragment<FragmentYearSelectionBinding>(FragmentYearSelectionBinding::class), YearAdapter.YearAdapterListener {
    private var listener: YearSelectionListener? = null
    private lateinit var adapter: YearAdapter
    private lateinit var viewModel: YearSelectionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null argument bundle gives an empty year list rather than a failure.
        val years = getArguments()?.getIntegerArrayList(EXTRA_YEARS) ?: emptyList()
        // Tests for the key because newInstance leaves it out for a null selection. For example,
        // newInstance(listOf(2023), null, true) stores no key, so this yields null rather than 0.
        val selectedYear = if (getArguments()?.containsKey(EXTRA_SELECTED_YEAR) == true) getArguments()?.getInt(EXTRA_SELECTED_YEAR, 0) else null
        val allowAllTime = getArguments()?.getBoolean(EXTRA_ALLOW_ALL_TIME) ?: false
        val factory = YearSelectionViewModel.Factory(years, selectedYear, allowAllTime)
        viewModel = ViewModelProvider(this, factory).get(YearSelectionViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewModelReady(viewModel)
        // LiveData delivers values only once the view lifecycle is started, so the adapter
        // assigned just below is ready before the first content callback runs.
        viewModel.contentLiveData.observe(viewLifecycleOwner) { this.onContentChanged(it) }
        viewModel.navigationLiveData.observe(viewLifecycleOwner) { this.onNavigationRequested(it) }
        adapter = YearAdapter(this)
        binding.recyclerViewYears.adapter = adapter
        for (itemDecoration in ListDecorationHelper.createYearDecorations(view.context)) {
            binding.recyclerViewYears.addItemDecoration(itemDecoration)
        }
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the host context is asked for a listener. If it does not implement
        // YearSelectionListener, the result is dropped and the sheet still closes.
        listener = context as? YearSelectionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Row taps are not acted on here but go through the view model, which decides what navigation
     * event to emit.
     */
    override fun onYearSelected(year: Int?) {
        viewModel.onYearSelected(year)
    }

    private fun onContentChanged(content: List<YearListItem>) {
        val data: MutableList<ListItem> = ArrayList()
        // Every entry is tagged TYPE_YEAR, the only view type YearAdapter can create.
        data.addAll(content.map { ListItem(YearAdapter.TYPE_YEAR, it) })
        adapter.setData(data)
    }

    private fun onNavigationRequested(navigation: YearSelectionViewModel.Navigation) {
        when (navigation) {
            is YearSelectionViewModel.Navigation.Close -> {
                dismiss()
            }
            is YearSelectionViewModel.Navigation.CloseWithResult -> {
                // The listener is told before dismiss() so the result is delivered while the
                // fragment is still attached.
                listener?.onYearSelected(navigation.selectedYear)
                dismiss()
            }
        }
    }

    interface YearSelectionListener {
        fun onYearSelected(year: Int?)
    }

    companion object {
        private const val EXTRA_YEARS = "years"
        private const val EXTRA_SELECTED_YEAR = "selectedYear"
        private const val EXTRA_ALLOW_ALL_TIME = "allowAllTime"
        /**
         * A null selectedYear is encoded by leaving its key out of the bundle, and onCreate reads
         * that back as null.
         */
        fun newInstance(years: List<Int>, selectedYear: Int?, allowAllTime: Boolean): YearSelectionFragment {
            val args = Bundle()
            args.putIntegerArrayList(EXTRA_YEARS, ArrayList(years))
            if (selectedYear != null) {
                args.putInt(EXTRA_SELECTED_YEAR, selectedYear)
            }
            args.putBoolean(EXTRA_ALLOW_ALL_TIME, allowAllTime)
            val fragment = YearSelectionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
