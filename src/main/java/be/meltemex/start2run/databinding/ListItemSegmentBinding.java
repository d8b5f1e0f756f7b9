/*
 * Binds the segment list item: two indicator images and text views for duration and intensity,
 * under a LinearLayout root. Both inflate methods end in bind. bind looks up the four children in
 * order and returns a holder with all of them, or throws a NullPointerException naming the first
 * missing id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemSegmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final ImageView imageLineIndicator;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textIntensity;

  /**
   * Private; only bind constructs instances, after confirming each view is non-null.
   */
  private ListItemSegmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageIndicator,
      @NonNull ImageView imageLineIndicator, @NonNull TextView textDuration,
      @NonNull TextView textIntensity) {
    this.rootView = rootView;
    this.imageIndicator = imageIndicator;
    this.imageLineIndicator = imageLineIndicator;
    this.textDuration = textDuration;
    this.textIntensity = textIntensity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the explicit addView below handles attachToParent and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSegmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order is indicator, line indicator, duration, intensity. If the line indicator and
      // intensity were both absent, id would be R.id.imageLineIndicator at the break, so only that
      // view is named.
      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.imageLineIndicator;
      ImageView imageLineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageLineIndicator == null) {
        break missingId;
      }

      id = R.id.textDuration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.textIntensity;
      TextView textIntensity = ViewBindings.findChildViewById(rootView, id);
      if (textIntensity == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast requires the root to be a LinearLayout.
      return new ListItemSegmentBinding((LinearLayout) rootView, imageIndicator,
          imageLineIndicator, textDuration, textIntensity);
    }
    // Turns the id into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
