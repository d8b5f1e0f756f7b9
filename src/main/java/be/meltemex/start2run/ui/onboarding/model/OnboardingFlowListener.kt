package be.meltemex.start2run.ui.onboarding.model

/**
 * The screen that hosts onboarding pages: it moves on when a page is done.
 */
interface OnboardingFlowListener {
    fun onNextClicked()
}
