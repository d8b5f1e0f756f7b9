/*
 * Inflates the list_item_profile_distance_chart layout and gathers its card root and eleven
 * descendant views into final public fields, so callers can reach them without repeated lookups.
 * Both inflate overloads end in bind. bind looks up every view by id in a fixed order and either
 * builds the binding or throws on the first view it cannot find. The fields are set once in the
 * private constructor, so a view swapped into the tree after binding is not reflected here.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.chart.ChartView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

public final class ListItemProfileDistanceChartBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as the card rather than as
   * a plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Barrier barrierTitle;

  @NonNull
  public final ChartView chartView;

  @NonNull
  public final Group groupChart;

  @NonNull
  public final ConstraintLayout layoutStats;

  @NonNull
  public final TabLayout layoutTabs;

  @NonNull
  public final TextView textViewError;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewTotalDistance;

  @NonNull
  public final TextView textViewTotalDistanceHeader;

  @NonNull
  public final TextView textViewYear;

  @NonNull
  public final ProgressBar viewLoading;

  /**
   * Private so that instances come only from bind, after each reference has been checked for null;
   * the parameter order must match the argument list at the end of bind.
   */
  private ListItemProfileDistanceChartBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrierTitle, @NonNull ChartView chartView, @NonNull Group groupChart,
      @NonNull ConstraintLayout layoutStats, @NonNull TabLayout layoutTabs,
      @NonNull TextView textViewError, @NonNull TextView textViewTitle,
      @NonNull TextView textViewTotalDistance, @NonNull TextView textViewTotalDistanceHeader,
      @NonNull TextView textViewYear, @NonNull ProgressBar viewLoading) {
    this.rootView = rootView;
    this.barrierTitle = barrierTitle;
    this.chartView = chartView;
    this.groupChart = groupChart;
    this.layoutStats = layoutStats;
    this.layoutTabs = layoutTabs;
    this.textViewError = textViewError;
    this.textViewTitle = textViewTitle;
    this.textViewTotalDistance = textViewTotalDistance;
    this.textViewTotalDistanceHeader = textViewTotalDistanceHeader;
    this.textViewYear = textViewYear;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ListItemProfileDistanceChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because addView is called on it directly.
   * When a parent is given, the inflater uses it only to build layout params for the root.
   */
  @NonNull
  public static ListItemProfileDistanceChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. With true, the inflater would return the
    // parent rather than the inflated card, and bind would receive the wrong root.
    View root = inflater.inflate(R.layout.list_item_profile_distance_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts an already inflated view, such as one reused by a list. rootView must itself be
   * the card, or the cast on return throws ClassCastException. Each lookup uses
   * ViewBindings.findChildViewById, which yields null when the id is absent below rootView.
   */
  @NonNull
  public static ListItemProfileDistanceChartBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.barrierTitle;
      Barrier barrierTitle = ViewBindings.findChildViewById(rootView, id);
      if (barrierTitle == null) {
        break missingId;
      }

      id = R.id.chartView;
      ChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.groupChart;
      Group groupChart = ViewBindings.findChildViewById(rootView, id);
      if (groupChart == null) {
        break missingId;
      }

      id = R.id.layoutStats;
      ConstraintLayout layoutStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutStats == null) {
        break missingId;
      }

      id = R.id.layoutTabs;
      TabLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.textViewError;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewTotalDistance;
      TextView textViewTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalDistance == null) {
        break missingId;
      }

      id = R.id.textViewTotalDistanceHeader;
      TextView textViewTotalDistanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalDistanceHeader == null) {
        break missingId;
      }

      id = R.id.textViewYear;
      TextView textViewYear = ViewBindings.findChildViewById(rootView, id);
      if (textViewYear == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      ProgressBar viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view, so every field of the new binding is
      // non-null.
      return new ListItemProfileDistanceChartBinding((MaterialCardView) rootView, barrierTitle,
          chartView, groupChart, layoutStats, layoutTabs, textViewError, textViewTitle,
          textViewTotalDistance, textViewTotalDistanceHeader, textViewYear, viewLoading);
    }
    // Example: if both chartView and viewLoading are absent, chartView is checked first, so the
    // break leaves id at R.id.chartView. The message then ends in the resource name
    // "...:id/chartView", and viewLoading is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
