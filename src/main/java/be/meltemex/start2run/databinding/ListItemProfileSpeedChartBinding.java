/*
 * Inflates the list_item_profile_speed_chart layout and binds its card root and ten descendant
 * views, among them a ChartView, a Group and a ProgressBar. Both inflate overloads pass the fresh
 * view to bind. bind resolves each id in a fixed order and throws a NullPointerException naming
 * the first id that cannot be found. Fields are final and set once, so the binding reflects the
 * tree only as it was when bind ran.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.chart.ChartView;

import com.google.android.material.card.MaterialCardView;

public final class ListItemProfileSpeedChartBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Barrier barrierTitle;

  @NonNull
  public final ChartView chartView;

  @NonNull
  public final Group groupChart;

  @NonNull
  public final TextView textViewAverageSpeed;

  @NonNull
  public final TextView textViewAverageSpeedHeader;

  @NonNull
  public final TextView textViewError;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewYear;

  @NonNull
  public final View viewDividerTitle;

  @NonNull
  public final ProgressBar viewLoading;

  /**
   * Private so that only bind creates instances, each with all eleven references already checked
   * for null.
   */
  private ListItemProfileSpeedChartBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrierTitle, @NonNull ChartView chartView, @NonNull Group groupChart,
      @NonNull TextView textViewAverageSpeed, @NonNull TextView textViewAverageSpeedHeader,
      @NonNull TextView textViewError, @NonNull TextView textViewTitle, @NonNull TextView textViewYear,
      @NonNull View viewDividerTitle, @NonNull ProgressBar viewLoading) {
    this.rootView = rootView;
    this.barrierTitle = barrierTitle;
    this.chartView = chartView;
    this.groupChart = groupChart;
    this.textViewAverageSpeed = textViewAverageSpeed;
    this.textViewAverageSpeedHeader = textViewAverageSpeedHeader;
    this.textViewError = textViewError;
    this.textViewTitle = textViewTitle;
    this.textViewYear = textViewYear;
    this.viewDividerTitle = viewDividerTitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Produces a detached card whose root has no layout params from a container.
   */
  @NonNull
  public static ListItemProfileSpeedChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If a parent is supplied, it shapes the root's layout params. A true attachToParent then adds
   * the card to it, and a null parent with true throws at addView.
   */
  @NonNull
  public static ListItemProfileSpeedChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the card itself; passing true would return the
    // parent, which bind could not cast to the card type.
    View root = inflater.inflate(R.layout.list_item_profile_speed_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the MaterialCardView root, since the return casts it. Each
   * findChildViewById call returns null for an absent id, and that null triggers the break out of
   * the labelled block.
   */
  @NonNull
  public static ListItemProfileSpeedChartBinding bind(@NonNull View rootView) {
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

      id = R.id.textViewAverageSpeed;
      TextView textViewAverageSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textViewAverageSpeed == null) {
        break missingId;
      }

      id = R.id.textViewAverageSpeedHeader;
      TextView textViewAverageSpeedHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewAverageSpeedHeader == null) {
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

      id = R.id.textViewYear;
      TextView textViewYear = ViewBindings.findChildViewById(rootView, id);
      if (textViewYear == null) {
        break missingId;
      }

      // Any View subclass with this id satisfies the lookup, because it is typed as a plain View.
      id = R.id.viewDividerTitle;
      View viewDividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      ProgressBar viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; any failure skips this return and falls
      // through to the error path.
      return new ListItemProfileSpeedChartBinding((MaterialCardView) rootView, barrierTitle,
          chartView, groupChart, textViewAverageSpeed, textViewAverageSpeedHeader, textViewError,
          textViewTitle, textViewYear, viewDividerTitle, viewLoading);
    }
    // Example: with textViewYear and viewDividerTitle both absent, textViewYear comes first in the
    // order above. id therefore names it, and the message ends in "id/textViewYear".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
