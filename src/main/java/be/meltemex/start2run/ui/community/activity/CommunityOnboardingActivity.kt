/*
 * Runs the community onboarding as a pager of fragments whose order and current position come from
 * CommunityOnboardingViewModel. When the item list arrives, one fragment is built per item and the
 * pager is filled. Each new current item moves the pager to that item's index. Fragments advance
 * the flow through OnboardingFlowListener.onNextClicked, which forwards to the view model. When
 * the view model asks to close, the screen finishes with RESULT_OK.
 */
package be.meltemex.start2run.ui.community.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityCommunityOnboardingBinding
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.base.list.FragmentPagerAdapter
import be.meltemex.start2run.ui.community.viewmodel.CommunityOnboardingViewModel
import be.meltemex.start2run.ui.community.viewmodel.CommunityOnboardingViewModel.Navigation
import be.meltemex.start2run.ui.onboarding.fragment.ContactsOnboardingItemFragment
import be.meltemex.start2run.ui.onboarding.fragment.NotificationsOnboardingItemFragment
import be.meltemex.start2run.ui.onboarding.fragment.OnboardingItemFragment
import be.meltemex.start2run.ui.onboarding.fragment.PrivacyOnboardingItemFragment
import be.meltemex.start2run.ui.onboarding.fragment.SimpleOnboardingItemFragment
import be.meltemex.start2run.ui.onboarding.model.OnboardingFlowListener

class CommunityOnboardingActivity :
    BaseActivity<ActivityCommunityOnboardingBinding>(ActivityCommunityOnboardingBinding::class),
    OnboardingFlowListener {

    /**
     * Kept so that currentItem can be turned into a pager index.
     */
    private var items: List<OnboardingItem> = emptyList()
    /**
     * Stays null until the view model sends its first item, which is how the first selection is
     * told apart from later ones.
     */
    private var currentItem: OnboardingItem? = null

    private lateinit var pagerAdapter: FragmentPagerAdapter

    private lateinit var viewModel: CommunityOnboardingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = CommunityOnboardingViewModel.Factory()
        viewModel = ViewModelProvider(this, factory).get(CommunityOnboardingViewModel::class.java)

        onViewModelReady(viewModel)

        viewModel.onboardingItemsLiveData.observe(this, ::onOnboardingItemsChanged)
        viewModel.onboardingItemLiveData.observe(this, ::onOnboardingItemChanged)
        viewModel.navigationLiveData.observe(this, ::onNavigationRequested)

        pagerAdapter = FragmentPagerAdapter(this)
        binding.viewPagerItems.adapter = pagerAdapter
        // Swiping is turned off, so pages change only when the view model changes the current
        // item.
        binding.viewPagerItems.isUserInputEnabled = false
    }

    override fun onNextClicked() {
        viewModel.onGoToNextItemClicked()
    }

    private fun onOnboardingItemsChanged(items: List<OnboardingItem>) {
        this.items = items
        // COMMUNITY gets a custom next-button text, and items not matched here get a plain
        // SimpleOnboardingItemFragment.
        val fragments = items.map<OnboardingItem, OnboardingItemFragment<*>> {
            when (it) {
                OnboardingItem.COMMUNITY -> {
                    SimpleOnboardingItemFragment.newInstance(
                        item = it,
                        nextText = getString(R.string.communityOnboarding_onboarding_next_button)
                    )
                }
                OnboardingItem.PRIVACY -> PrivacyOnboardingItemFragment.newInstance(it)
                OnboardingItem.NOTIFICATIONS -> NotificationsOnboardingItemFragment.newInstance(it)
                OnboardingItem.CONTACTS -> ContactsOnboardingItemFragment.newInstance(it)
                else -> SimpleOnboardingItemFragment.newInstance(it)
            }
        }
        pagerAdapter.setFragments(fragments)
        // The current item may have arrived before the list, so selection is applied again once
        // the fragments exist.
        updateSelectedItem()
    }

    private fun onOnboardingItemChanged(item: OnboardingItem) {
        // The first item jumps into place without animation, and later items animate. For example,
        // on the first emission currentItem is null, so animate is false.
        val dontAnimate = currentItem == null
        currentItem = item
        updateSelectedItem(animate = !dontAnimate)
    }

    private fun onNavigationRequested(navigation: Navigation) {
        when (navigation) {
            is Navigation.CloseWithResult -> {
                // RESULT_OK lets the caller know that the flow was completed rather than backed
                // out of.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Defaults to no animation, which is what a list refresh uses.
     */
    private fun updateSelectedItem(animate: Boolean = false) {
        val currentItem = currentItem ?: return
        // For example, with items [COMMUNITY, PRIVACY] and a current item of PRIVACY, the index is
        // 1, and the pager moves there if it is still on 0.
        val index = items.indexOf(currentItem)
        // Skips setCurrentItem when the pager is already on that page.
        if (index != binding.viewPagerItems.currentItem) {
            binding.viewPagerItems.setCurrentItem(index, animate)
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, CommunityOnboardingActivity::class.java)
        }
    }
}
