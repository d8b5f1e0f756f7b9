/*
 * A bottom sheet that offers opening the camera or the gallery and tells its host which one was
 * tapped. The host is taken as the listener in onAttach and released in onDetach. Each button
 * forwards its choice and then dismisses the sheet.
 */
package be.meltemex.start2run.ui.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import be.meltemex.start2run.databinding.FragmentMediaOptionsMenuBinding
import be.meltemex.start2run.ui.base.BaseBottomSheetFragment

class MediaOptionsMenuFragment :
    BaseBottomSheetFragment<FragmentMediaOptionsMenuBinding>(FragmentMediaOptionsMenuBinding::class) {

    private var optionsMenuClickListener: OptionsMenuClickListener? = null

    companion object {

        fun newInstance() = MediaOptionsMenuFragment()
    }

    interface OptionsMenuClickListener {

        fun onOpenCameraClicked()
        fun onOpenGalleryClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast yields null when the host does not implement the interface, so the buttons
        // then only dismiss the sheet.
        optionsMenuClickListener = context as? OptionsMenuClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonOpenCamera.setOnClickListener {
            optionsMenuClickListener?.onOpenCameraClicked()
            dismiss()
        }

        binding.buttonOpenGallery.setOnClickListener {
            optionsMenuClickListener?.onOpenGalleryClicked()
            dismiss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference stops this fragment from holding or calling a host it is no
        // longer attached to.
        optionsMenuClickListener = null
    }
}
