/*
 * Steps the user through a list of policies with one fragment each. startActivity packs the user
 * id, the parcelled policies and the cancelable flag into the intent, and onCreate reads them
 * back. showPolicy swaps in the fragment for a position, and that fragment reports back through
 * onPolicyChecked, which moves on or ends the activity. Position is the one piece of state saved
 * across recreation, because the fragment manager restores the shown fragment by itself.
 */
package be.ixvofen.core.policy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import be.ixvofen.core.R;
import be.ixvofen.core.databinding.ActivityPolicyBinding;
import be.ixvofen.core.policy.model.Policy;

import java.util.ArrayList;

/**
 * Asks the user to answer the given policies, one after the other (a {@link PolicyFragment} each). It finishes
 * with RESULT_OK once every policy is answered; a cancelable one may also be left before that (RESULT_CANCELED).
 */
public class PolicyActivity extends AppCompatActivity {

    /**
     * Extra keys written by startActivity and read by onCreate, so a key must stay the same on
     * both sides.
     */
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_POLICIES = "policies";
    private static final String EXTRA_CANCELABLE = "cancelable";
    /**
     * Key under which onSaveInstanceState keeps the index of the shown policy.
     */
    private static final String STATE_POSITION = "position";

    private ArrayList<Policy> policies;
    private String userId;
    private boolean cancelable;
    /**
     * Index into policies of the policy on screen. It starts at 0 and grows by one in
     * onPolicyChecked.
     */
    private int position;

    public static void startActivity(Activity activity, String userId, ArrayList<Policy> policies, boolean cancelable, int requestCode) {

        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putParcelableArrayListExtra(EXTRA_POLICIES, policies);
        intent.putExtra(EXTRA_CANCELABLE, cancelable);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityPolicyBinding binding = ActivityPolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        policies = getIntent().getParcelableArrayListExtra(EXTRA_POLICIES);
        cancelable = getIntent().getBooleanExtra(EXTRA_CANCELABLE, false);

        // With nothing to answer, the caller gets RESULT_OK at once, as if every policy had been
        // answered. The return also keeps the code below from indexing an empty list.
        if (policies == null || policies.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        if (getSupportActionBar() != null) {

            ActionBar actionBar = getSupportActionBar();
            // The up arrow appears only for a cancelable run, matching onOptionsItemSelected and
            // onBackPressed, which otherwise keep the user on this screen.
            actionBar.setDisplayHomeAsUpEnabled(cancelable);
        }

        // On a fresh start the first policy's fragment is added. After recreation the restored
        // fragment is kept, and only the position and the title are set again.
        if (savedInstanceState == null) {
            showPolicy(0);
        } else {
            position = savedInstanceState.getInt(STATE_POSITION);
            setTitle(policies.get(position).getTitle());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home && cancelable) {
            // No result was set, so the caller gets RESULT_CANCELED.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {

        // A policy that must be answered can't be left unanswered
        if (cancelable) {
            super.onBackPressed();
        }
    }

    /**
     * Called by the shown {@link PolicyFragment} once the server recorded the user's answer: shows the next policy,
     * or finishes after the last one.
     */
    void onPolicyChecked() {

        // Example: with three policies, the answers at positions 0 and 1 show the next policy, and
        // the answer at 2 finishes with RESULT_OK.
        if (position + 1 < policies.size()) {
            showPolicy(position + 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showPolicy(int position) {

        this.position = position;

        Policy policy = policies.get(position);
        setTitle(policy.getTitle());

        // commitAllowingStateLoss lets the swap run even after the state was saved. Position is
        // already updated at that point.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, PolicyFragment.newInstance(userId, policy))
                .commitAllowingStateLoss();
    }
}
