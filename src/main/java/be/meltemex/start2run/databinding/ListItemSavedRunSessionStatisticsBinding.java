/*
 * Binds the saved run session statistics list item: four text views for distance, energy, speed
 * and time under a LinearLayout root. Both inflate overloads end in bind. bind finds the four
 * children in order and returns a holder holding all of them, or throws a NullPointerException
 * naming the first missing id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemSavedRunSessionStatisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewEnergy;

  @NonNull
  public final TextView textViewSpeed;

  @NonNull
  public final TextView textViewTime;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ListItemSavedRunSessionStatisticsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewDistance, @NonNull TextView textViewEnergy,
      @NonNull TextView textViewSpeed, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.textViewDistance = textViewDistance;
    this.textViewEnergy = textViewEnergy;
    this.textViewSpeed = textViewSpeed;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunSessionStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunSessionStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the explicit addView below, not by the inflater, so parent must
    // be non-null when it is true.
    View root = inflater.inflate(R.layout.list_item_saved_run_session_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunSessionStatisticsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order is distance, energy, speed, time. If energy and time were both missing, id would
      // hold R.id.textViewEnergy at the break and time would never be looked up.
      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewEnergy;
      TextView textViewEnergy = ViewBindings.findChildViewById(rootView, id);
      if (textViewEnergy == null) {
        break missingId;
      }

      id = R.id.textViewSpeed;
      TextView textViewSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textViewSpeed == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // All four text views were found; the cast still requires a LinearLayout root.
      return new ListItemSavedRunSessionStatisticsBinding((LinearLayout) rootView,
          textViewDistance, textViewEnergy, textViewSpeed, textViewTime);
    }
    // Converts the id to its resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
