/*
 * Binds the chart item layout under a ConstraintLayout root: a heart rate chart view, a center
 * guideline, and two value and header text pairs for average and maximum bpm. inflate creates the
 * tree, and bind resolves the six children by id in declaration order. It produces the binding
 * only when every one is present. If a child is absent, bind stops at the first gap and raises a
 * NullPointerException carrying that id's resource name.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.chart.HeartRateChartView;

public final class ListItemChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HeartRateChartView chart;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final TextView textViewAvgBpm;

  @NonNull
  public final TextView textViewAvgBpmHeader;

  @NonNull
  public final TextView textViewMaxBpm;

  @NonNull
  public final TextView textViewMaxBpmHeader;

  private ListItemChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeartRateChartView chart, @NonNull Guideline guidelineCenter,
      @NonNull TextView textViewAvgBpm, @NonNull TextView textViewAvgBpmHeader,
      @NonNull TextView textViewMaxBpm, @NonNull TextView textViewMaxBpmHeader) {
    this.rootView = rootView;
    this.chart = chart;
    this.guidelineCenter = guidelineCenter;
    this.textViewAvgBpm = textViewAvgBpm;
    this.textViewAvgBpmHeader = textViewAvgBpmHeader;
    this.textViewMaxBpm = textViewMaxBpm;
    this.textViewMaxBpmHeader = textViewMaxBpmHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params are created from the root's layout attributes until
    // the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_chart, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The chart is checked first, so a layout lacking both the chart and a text view reports the
      // chart's id.
      id = R.id.chart;
      HeartRateChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.textViewAvgBpm;
      TextView textViewAvgBpm = ViewBindings.findChildViewById(rootView, id);
      if (textViewAvgBpm == null) {
        break missingId;
      }

      id = R.id.textViewAvgBpmHeader;
      TextView textViewAvgBpmHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewAvgBpmHeader == null) {
        break missingId;
      }

      id = R.id.textViewMaxBpm;
      TextView textViewMaxBpm = ViewBindings.findChildViewById(rootView, id);
      if (textViewMaxBpm == null) {
        break missingId;
      }

      id = R.id.textViewMaxBpmHeader;
      TextView textViewMaxBpmHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewMaxBpmHeader == null) {
        break missingId;
      }

      // Every local here is non-null, matching the @NonNull fields. The root cast fails with a
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ListItemChartBinding((ConstraintLayout) rootView, chart, guidelineCenter,
          textViewAvgBpm, textViewAvgBpmHeader, textViewMaxBpm, textViewMaxBpmHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
