/*
 * Shows the onboarding pages in a ViewPager2 and lets OnboardingViewModel drive them. The activity
 * observes four LiveData streams: the item list rebuilds the pager fragments, the selected item
 * moves the pager, a flag shows or hides the continue button, and navigation events open login or
 * home. A page swipe is reported back to the view model, which then emits the selected item again.
 * The list and the selected item are kept in fields, so either one can arrive first.
 */
package be.meltemex.start2run.ui.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import be.meltemex.start2run.databinding.ActivityOnboardingBinding
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.base.list.FragmentPagerAdapter
import be.meltemex.start2run.ui.home.activity.HomeTabsActivity
import be.meltemex.start2run.ui.onboarding.fragment.SimpleOnboardingItemFragment
import be.meltemex.start2run.ui.onboarding.fragment.SubscriptionOnboardingItemFragment
import be.meltemex.start2run.ui.onboarding.viewmodel.OnboardingViewModel

class OnboardingActivity : BaseActivity<ActivityOnboardingBinding>(ActivityOnboardingBinding::class) {
	companion object {
		fun getIntent(context: Context, finishOthers: Boolean = false): Intent {
			val intent = Intent(context, OnboardingActivity::class.java)
			if (finishOthers) {
				// Starts the screen as the root of a new task and clears the old one, so back
				// cannot return to earlier screens.
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			}
			return intent
		}
	}

	private lateinit var pagerAdapter: FragmentPagerAdapter
	private lateinit var viewModel: OnboardingViewModel

	private var items = listOf<OnboardingItem>()
	/**
	 * Stays null until the view model emits a selection; updateSelectedItem does nothing while it
	 * is null.
	 */
	private var currentItem: OnboardingItem? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		viewModel = ViewModelProvider(this, OnboardingViewModel.Factory()).get(OnboardingViewModel::class.java)
		onViewModelReady(viewModel)

		viewModel.continueVisibleLiveData.observe(this) { onContinueVisibleChanged(it) }
		viewModel.onboardingItemsLiveData.observe(this) { onOnboardingItemsChanged(it) }
		viewModel.onboardingItemLiveData.observe(this) { onOnboardingItemChanged(it) }
		viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }

		binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
		binding.buttonContinue.setOnClickListener { viewModel.onContinueClicked() }

		pagerAdapter = FragmentPagerAdapter(this)

		binding.viewPagerItems.adapter = pagerAdapter
		binding.circleIndicatorItems.setViewPager(binding.viewPagerItems)
		(pagerAdapter.registerAdapterDataObserver(binding.circleIndicatorItems.adapterDataObserver))

		binding.viewPagerItems.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
				override fun onPageSelected(position: Int) {
					// getOrNull ignores positions that have no matching item in the stored list.
					items.getOrNull(position)?.let { viewModel.onOnboardingItemSelected(it) }
				}
			})
	}

	private fun onContinueVisibleChanged(isVisible: Boolean) {
		binding.buttonContinue.visibility = if (isVisible) View.VISIBLE else View.GONE
	}

	/**
	 * With 3 items the limit becomes 2. With 1 or 0 items, size minus one is not positive, so the
	 * ViewPager2 default is used.
	 */
	private fun onOnboardingItemsChanged(items: List<OnboardingItem>) {
		// Keep all pages alive when there is more than one
		binding.viewPagerItems.offscreenPageLimit = (items.size - 1).takeIf { it > 0 } ?: ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

		// Stored before updateSelectedItem runs, because that method finds the page index in this
		// list.
		this.items = items
		this.pagerAdapter.setFragments(items.map { item ->
			when (item) {
				// Only the subscriptions item gets its own fragment type; every other item uses
				// the simple page.
				OnboardingItem.SUBSCRIPTIONS -> SubscriptionOnboardingItemFragment.newInstance(item)
				else -> SimpleOnboardingItemFragment.newInstance(item)
			}
		})

		// Applies the selection again in case the selected item arrived before this list.
		updateSelectedItem()
	}

	private fun onOnboardingItemChanged(item: OnboardingItem) {
		this.currentItem = item

		updateSelectedItem()
	}

	private fun onNavigationRequested(navigation: OnboardingViewModel.Navigation) {
		when (navigation) {
			is OnboardingViewModel.Navigation.Login -> startActivity(LoginActivity.getIntent(this))
			is OnboardingViewModel.Navigation.Home -> {
				startActivity(HomeTabsActivity.getIntent(this))
				// Home closes onboarding, while Login leaves it on the back stack.
				finish()
			}
		}
	}

	private fun updateSelectedItem() {
		val currentItem = this.currentItem ?: return
		val currentIndex = items.indexOf(currentItem)
		// Skips the call when the pager already shows that page, such as after a swipe that the
		// view model echoed back.
		if (currentIndex != binding.viewPagerItems.currentItem) {
			// Passing false jumps to the page without a scroll animation.
			binding.viewPagerItems.setCurrentItem(currentIndex, false)
		}
	}
}
