/*
 * Fragment that shows one policy summary: a title and an HTML-formatted body. newInstance stores
 * the PolicySummary as a parcelable argument, and onCreateView inflates the layout and reads that
 * argument back. When the arguments or the summary are missing, the views keep their layout
 * defaults.
 */
package be.ixvofen.core.policy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import be.ixvofen.core.R;
import be.ixvofen.core.policy.model.PolicySummary;
import be.ixvofen.core.util.HtmlUtil;

public class SummaryFragment extends Fragment {

    public static final String ARG_SUMMARY = "summary";
    private TextView textTitle;
    private TextView textBody;

    public static SummaryFragment newInstance(PolicySummary summary) {

        Bundle args = new Bundle();
        args.putParcelable(SummaryFragment.ARG_SUMMARY, summary);

        SummaryFragment fragment = new SummaryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so state has
     * to travel in the arguments bundle set by newInstance.
     */
    public SummaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_summary, container, false);

        textTitle = view.findViewById(R.id.text_title);
        textBody = view.findViewById(R.id.text_body);

        Bundle arguments = getArguments();

        if(arguments != null) {

            PolicySummary summary = arguments.getParcelable(ARG_SUMMARY);

            if(summary != null) {

                textTitle.setText(summary.getTitle());
                // The body is markup and is converted by HtmlUtil.fromHtml before display; the
                // title is shown as plain text.
                textBody.setText(HtmlUtil.fromHtml(summary.getBody()));
            }
        }

        return view;
    }
}
