/*
 * Shows a bottom sheet with a single delete button and forwards its click to the host, provided
 * the host implements OptionsMenuClickListener. The listener is picked up in onAttach, read by the
 * delete click handler and cleared in onDetach, and the handler dismisses the sheet after
 * notifying it.
 */
package be.meltemex.start2run.ui.history.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import be.meltemex.start2run.databinding.FragmentSavedRunOptionsMenuBinding
import be.meltemex.start2run.ui.base.BaseBottomSheetFragment

class SavedRunOptionsMenuFragment: BaseBottomSheetFragment<FragmentSavedRunOptionsMenuBinding>(FragmentSavedRunOptionsMenuBinding::class) {

    /**
     * This fragment depends on the parent activity to implement
     * [SavedRunOptionsMenuFragment.OptionsMenuClickListener].
     */
    interface OptionsMenuClickListener {

        /**
         * Called when delete is clicked.
         */
        fun onDeleteClicked()
    }

    companion object {

        /**
         * Initiate a new [SavedRunOptionsMenuFragment]
         */
        fun newInstance(): SavedRunOptionsMenuFragment {
            return SavedRunOptionsMenuFragment()
        }
    }

    private var optionsMenuClickListener: OptionsMenuClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The safe cast leaves the listener null when the host does not implement the interface,
        // so delete then only dismisses the sheet.
        optionsMenuClickListener = context as? OptionsMenuClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonDelete.setOnClickListener {
            optionsMenuClickListener?.onDeleteClicked()
            dismiss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference on detach stops the fragment from keeping its former host
        // reachable after it leaves.
        optionsMenuClickListener = null
    }
}
