/*
 * Built through newInstance, it reads the policy and user id back from its arguments each time its
 * view is created. The pager's page changes drive updateButtons, which swaps Next for the yes/no
 * choice on the last page. A choice disables both buttons and goes to PolicyService. Success is
 * reported to a hosting PolicyActivity, and failure re-enables the buttons for another try.
 */
package be.ixvofen.core.policy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.ixvofen.core.R;
import be.ixvofen.core.databinding.FragmentPolicyBinding;
import be.ixvofen.core.policy.PolicyCheckListener;
import be.ixvofen.core.policy.PolicyService;
import be.ixvofen.core.policy.model.Consent;
import be.ixvofen.core.policy.model.Policy;
import be.ixvofen.core.policy.model.PolicySummary;
import be.ixvofen.core.util.HtmlUtil;

import java.util.List;

/**
 * One policy: its summary pages ({@link SummaryFragment}s, with Next and a page indicator), its full text on
 * demand, and on the last page the choice to accept or decline it, which is sent to {@link PolicyService}.
 */
public class PolicyFragment extends Fragment {

    /**
     * Keys of the arguments Bundle, written in newInstance and read back in onCreateView.
     */
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_POLICY = "policy";

    private FragmentPolicyBinding binding;
    private Policy policy;
    private String userId;

    /**
     * Unlike fields, arguments are restored when the system recreates the fragment, so the user id
     * and policy are passed this way.
     */
    public static PolicyFragment newInstance(String userId, Policy policy) {

        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putParcelable(ARG_POLICY, policy);

        PolicyFragment fragment = new PolicyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework recreates fragments through this empty constructor, so it must stay public.
     */
    public PolicyFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentPolicyBinding.inflate(inflater, container, false);

        Bundle arguments = requireArguments();
        userId = arguments.getString(ARG_USER_ID);
        policy = arguments.getParcelable(ARG_POLICY);

        // getSummaries never returns null, so a policy without summaries gives an empty pager
        // rather than a crash.
        binding.viewpagerPolicy.setAdapter(new SummaryPagerAdapter(getChildFragmentManager(), policy.getSummaries()));
        binding.indicator.setViewPager(binding.viewpagerPolicy);
        binding.viewpagerPolicy.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });

        binding.buttonNext.setOnClickListener(v -> binding.viewpagerPolicy.setCurrentItem(binding.viewpagerPolicy.getCurrentItem() + 1));
        binding.buttonPolicy.setOnClickListener(v -> showPolicyText());
        binding.buttonYes.setOnClickListener(v -> checkPolicy(true));
        binding.buttonNo.setOnClickListener(v -> checkPolicy(false));

        // The answer the user gave before, if any
        Consent consent = policy.getConsent();
        // With no earlier answer, neither button is selected.
        binding.buttonYes.setSelected(consent != null && consent.isPositive());
        binding.buttonNo.setSelected(consent != null && !consent.isPositive());

        // The dots only show with two or more pages.
        binding.indicator.setVisibility(policy.getSummaries().size() > 1 ? View.VISIBLE : View.GONE);
        binding.buttonPolicy.setVisibility(policy.getText() != null && !policy.getText().isEmpty() ? View.VISIBLE : View.GONE);
        // This call is needed because the pager reports no selection for its first page. With zero
        // or one summary page, the choice shows at once.
        updateButtons();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Clearing the binding lets the views go; callbacks test it for null before touching them.
        binding = null;
    }

    /**
     * Next leads through the summary pages; the choice comes on the last one.
     */
    private void updateButtons() {

        // With three pages, items 0 and 1 show Next and item 2 shows the choice. With no pages, 0
        // >= -1 also counts as the last page.
        boolean lastPage = binding.viewpagerPolicy.getCurrentItem() >= policy.getSummaries().size() - 1;
        binding.buttonNext.setVisibility(lastPage ? View.GONE : View.VISIBLE);
        binding.layoutButtons.setVisibility(lastPage ? View.VISIBLE : View.GONE);
    }

    private void showPolicyText() {

        new AlertDialog.Builder(requireContext())
                .setTitle(policy.getTitle())
                .setMessage(HtmlUtil.fromHtml(policy.getText()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void checkPolicy(boolean positive) {

        // The buttons stay disabled while the request runs, so one tap sends one answer; after a
        // success they stay disabled.
        setChoiceEnabled(false);

        PolicyService.getInstance().checkPolicy(policy.getName(), userId, positive, new PolicyCheckListener() {
            @Override
            public void onPolicyChecked(boolean positive) {

                // Only a PolicyActivity host is told. A detached fragment has a null activity,
                // which also fails this check.
                if (getActivity() instanceof PolicyActivity) {
                    ((PolicyActivity) getActivity()).onPolicyChecked();
                }
            }

            @Override
            public void onError(Exception e) {

                // The answer may arrive after the view is gone, leaving nothing to update.
                if (binding == null) {
                    return;
                }
                // The buttons are re-enabled so the user can answer again.
                setChoiceEnabled(true);
                Toast.makeText(requireContext(), R.string.failed_to_check_policy_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setChoiceEnabled(boolean enabled) {

        binding.buttonYes.setEnabled(enabled);
        binding.buttonNo.setEnabled(enabled);
    }

    private static class SummaryPagerAdapter extends FragmentStatePagerAdapter {

        private final List<PolicySummary> summaries;

        SummaryPagerAdapter(FragmentManager fragmentManager, List<PolicySummary> summaries) {
            // Pages off screen are started but never resumed, and the state adapter may destroy
            // and later recreate their fragments.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.summaries = summaries;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A fresh fragment for each position, built from its summary alone.
            return SummaryFragment.newInstance(summaries.get(position));
        }

        @Override
        public int getCount() {
            return summaries.size();
        }
    }
}
