/*
 * Screen that lists a user's privacy policies followed by two fixed action rows, one for data
 * export and one for account deletion. onCreate attaches a PolicyAdapter to the activity's own
 * policies list, reads the user id from the intent, shows the loader and asks PolicyService for
 * the policies. The listener refills that same list in place and notifies the adapter. A tap on a
 * row is mapped by its position: policy rows open PolicyActivity, and the last two rows send
 * export or deletion requests. Each request shows the loader while it runs and ends with a toast.
 */
package be.ixvofen.core.policy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.ixvofen.core.R;
import be.ixvofen.core.policy.PolicyActionListener;
import be.ixvofen.core.policy.PolicyListener;
import be.ixvofen.core.policy.PolicyService;
import be.ixvofen.core.policy.model.Policy;

import java.util.ArrayList;
import java.util.List;

public class ControlActivity extends AppCompatActivity {

    /**
     * Key under which startActivity stores the user id and onCreate reads it back, so both must
     * use this constant.
     */
    private static final String EXTRA_USER_ID = "userId";
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * This list instance is shared with PolicyAdapter, so loaded policies are copied into it
     * rather than replacing it.
     */
    private List<Policy> policies = new ArrayList<>();
    /**
     * Stays null when the activity is started without the extra, and is then passed as null to
     * every PolicyService call.
     */
    private String userId;
    private View loaderView;

    /**
     * Launch helper that puts the user id extra in the intent, which onCreate expects.
     */
    public static void startActivity(Activity activity, String userId) {

        Intent intent = new Intent(activity, ControlActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            // The Up arrow enabled in onCreate just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_control);

        // getSupportActionBar returns null when the theme has no action bar, so the Up arrow is
        // only enabled when one exists.
        if(getSupportActionBar() != null) {

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.title_privacyControls);

        loaderView = findViewById(R.id.layout_loader);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // specify an adapter
        adapter = new PolicyAdapter(policies);
        // The adapter is attached before any data arrives, and it already shows the two action
        // rows because getItemCount adds two.
        recyclerView.setAdapter(adapter);

        if(getIntent() != null && getIntent().hasExtra(EXTRA_USER_ID)) {
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
        }

        setLoading(true);

        // On success the list is cleared and refilled and the loader is hidden. On error the rows
        // already shown stay, and a toast reports the failure.
        PolicyService.getInstance().getPolicies(userId, true, new PolicyListener() {
            @Override
            public void onPoliciesLoaded(ArrayList<Policy> receivedPolicies) {

                policies.clear();
                policies.addAll(receivedPolicies);
                adapter.notifyDataSetChanged();

                setLoading(false);
            }

            @Override
            public void onError(Exception e) {

                setLoading(false);

                Toast.makeText(ControlActivity.this, R.string.failed_to_retrieve_policies_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the loader, then hides it on both outcomes; success shows the message the service
     * returns, and failure shows a fixed error string.
     */
    private void requestDataExport() {

        setLoading(true);

        PolicyService.getInstance().requestDataExport(userId, new PolicyActionListener() {
            @Override
            public void onPolicyAction(String message) {

                setLoading(false);

                Toast.makeText(ControlActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {

                setLoading(false);

                Toast.makeText(ControlActivity.this, R.string.failed_to_request_data_export_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same flow as requestDataExport, sent as soon as the last row is tapped.
     */
    private void requestAccountDeletion() {

        setLoading(true);

        PolicyService.getInstance().requestAccounDeletion(userId, new PolicyActionListener() {
            @Override
            public void onPolicyAction(String message) {

                setLoading(false);

                Toast.makeText(ControlActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {

                setLoading(false);

                Toast.makeText(ControlActivity.this, R.string.failed_to_request_account_deletion_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loader takes no layout space.
     */
    private void setLoading(boolean loading) {

        loaderView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows 0 to policies.size()-1 are policies and the two rows after them are actions;
     * onBindViewHolder and onClick apply the same position split, so they must be changed
     * together.
     */
    public class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.ViewHolder> {
        private List<Policy> policies;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView section;
            public TextView title;

            public ViewHolder(View v) {
                super(v);
                section = v.findViewById(R.id.text_section);
                title = v.findViewById(R.id.text_title);
                // Holders are recycled across positions, so onClick works out the position at tap
                // time instead of storing it.
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                int position = getAdapterPosition();
                int itemCount = getItemCount();

                // NO_POSITION is returned while the holder's position is pending a data change;
                // such taps are ignored.
                if(position == RecyclerView.NO_POSITION) {
                    return;
                }

                // Example: with 3 policies the count is 5, so positions 0 to 2 open a policy, 3
                // requests export and 4 requests deletion.
                if(position < itemCount - 2) {

                    Policy policy = policies.get(position);

                    // PolicyActivity takes a list, so the tapped policy is wrapped in a
                    // one-element list.
                    ArrayList<Policy> policyArry = new ArrayList<>();
                    policyArry.add(policy);

                    PolicyActivity.startActivity(ControlActivity.this, userId, policyArry, true, 0);
                }
                else if(position == itemCount - 2) {

                    requestDataExport();
                }
                else if(position == itemCount - 1) {

                    requestAccountDeletion();
                }
            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public PolicyAdapter(List<Policy> policies) {
            this.policies = policies;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PolicyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_policy, parent, false);
            PolicyAdapter.ViewHolder vh = new PolicyAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(PolicyAdapter.ViewHolder holder, int position) {

            int count = getItemCount();

            // Every branch sets the section's visibility because views are recycled; otherwise the
            // header bound on the export row could appear on a reused policy row.
            if(position < count - 2) {

                Policy policy = policies.get(position);
                holder.section.setVisibility(View.GONE);
                holder.title.setText(policy.getTitle());
            }
            else if(position == count - 2) {

                // The header is shown only above the export row, so both action rows sit under one
                // heading.
                holder.section.setVisibility(View.VISIBLE);
                holder.section.setText(R.string.section_privacyAction);
                holder.title.setText(R.string.button_requestDataExport);
            }
            else if(position == count - 1) {

                holder.section.setVisibility(View.GONE);
                holder.title.setText(R.string.button_requestAccountDeletion);
            }
        }

        // The policies plus the two privacy action rows (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return policies.size() + 2;
        }
    }
}
