/*
 * Base for onboarding pages that show an icon, an image, a title and a description. A subclass
 * supplies its views through the four abstract getters and passes its view model to
 * onViewModelReady once its view exists. From then on, each item from the view model fills those
 * views. Each next event is forwarded to the host, but only if the host implements
 * OnboardingFlowListener.
 */
package be.meltemex.start2run.ui.onboarding.fragment

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.base.BaseFragment
import be.meltemex.start2run.ui.onboarding.model.OnboardingFlowListener
import be.meltemex.start2run.ui.onboarding.viewmodel.OnboardingItemViewModel

import kotlin.reflect.KClass

abstract class OnboardingItemFragment<BindingClass : ViewBinding>(bindingClassType: KClass<BindingClass>) : BaseFragment<BindingClass>(bindingClassType) {

    /**
     * Fields
     */
    private var viewModel: OnboardingItemViewModel? = null
    private var flowListener : OnboardingFlowListener? = null

    /**
     * Lifecycle
     */
    fun onViewModelReady(viewModel: OnboardingItemViewModel) {
        // The observers use viewLifecycleOwner, so this must be called after the view is created,
        // and they are removed when the view is destroyed.
        super.onViewModelReady(viewModel)

        this.viewModel = viewModel

        viewModel.onboardingItemLiveData.observe(viewLifecycleOwner) { onOnboardingItemChanged(it) }
        viewModel.onNextEventLiveData.observe(viewLifecycleOwner) { onNextEventChanged() }
    }

    override fun onAttach(context : Context) {
        super.onAttach(context)

        // The listener is set only if the attaching context implements OnboardingFlowListener;
        // otherwise it stays null and next events are dropped.
        flowListener = context as? OnboardingFlowListener
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so the fragment keeps no reference to a host it has left.
        flowListener = null
    }

    /**
     * Configuration
     */
    abstract fun getImageViewIcon() : ImageView
    abstract fun getImageViewImage() : ImageView
    abstract fun getTextViewTitle() : TextView
    abstract fun getTextViewDescription() : TextView

    /**
     * Callbacks
     */
    open fun onOnboardingItemChanged(item : OnboardingItem) {
        setIcon(item.iconRes)
        setImage(item.imageRes)
        // Without a context the title and description fall back to empty strings.
        setTitle(context?.let { item.getTitle(it) } ?: "")
        setDescription(context?.let { item.getDescription(it) } ?: "")
    }

    private fun onNextEventChanged() {
        val flowListener = flowListener ?: return

        flowListener.onNextClicked()
    }

    /**
     * Display
     */
    open fun setIcon(imageRes : Int) {
        getImageViewIcon().setImageResource(imageRes)
    }

    open fun setImage(imageRes : Int) {
        // Loads the drawable resource through ImageLoader with the Header transformation instead
        // of setting it on the view directly.
        ImageLoader.loadImage(getImageViewImage(), null, drawableRes = imageRes, transformation = ImageLoader.Transformation.Header)
    }

    open fun setTitle(text : String) {
        getTextViewTitle().text = text
    }

    open fun setDescription(text : String) {
        getTextViewDescription().text = text
    }
}
