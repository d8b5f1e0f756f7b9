/*
 * Gives typed access to the share layout under a ConstraintLayout root: a background image, a
 * large and a small run-track view, and five text views. inflate builds the tree without attaching
 * it and adds it to a parent only when asked. bind checks all eight child views in a fixed order
 * and then casts the root, so a returned binding holds every view and a ConstraintLayout root.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.RunTrackView;

public final class ViewShareBinding implements ViewBinding {
  /**
   * Kept as ConstraintLayout so callers of getRoot need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final RunTrackView runTrackViewLarge;

  @NonNull
  public final RunTrackView runTrackViewSmall;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewSchemeName;

  @NonNull
  public final TextView textViewSpeed;

  @NonNull
  public final TextView textViewTime;

  @NonNull
  public final TextView textViewTrainingName;

  private ViewShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewBackground, @NonNull RunTrackView runTrackViewLarge,
      @NonNull RunTrackView runTrackViewSmall, @NonNull TextView textViewDistance,
      @NonNull TextView textViewSchemeName, @NonNull TextView textViewSpeed,
      @NonNull TextView textViewTime, @NonNull TextView textViewTrainingName) {
    this.rootView = rootView;
    this.imageViewBackground = imageViewBackground;
    this.runTrackViewLarge = runTrackViewLarge;
    this.runTrackViewSmall = runTrackViewSmall;
    this.textViewDistance = textViewDistance;
    this.textViewSchemeName = textViewSchemeName;
    this.textViewSpeed = textViewSpeed;
    this.textViewTime = textViewTime;
    this.textViewTrainingName = textViewTrainingName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is detached and gets no layout params from a container.
   */
  @NonNull
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's layout params here. Attaching is done below, so one inflate
    // path serves both cases.
    View root = inflater.inflate(R.layout.view_share, parent, false);
    // attachToParent true with a null parent throws a NullPointerException here, before any
    // lookup.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that holds every id but is not a ConstraintLayout passes all eight lookups and then
   * fails on the cast with a ClassCastException, not with the missing-view message.
   */
  @NonNull
  public static ViewShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageViewBackground;
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      // The large and small run-track views have separate ids and both must exist. A missing
      // runTrackViewSmall is reported only after runTrackViewLarge was found.
      id = R.id.runTrackViewLarge;
      RunTrackView runTrackViewLarge = ViewBindings.findChildViewById(rootView, id);
      if (runTrackViewLarge == null) {
        break missingId;
      }

      id = R.id.runTrackViewSmall;
      RunTrackView runTrackViewSmall = ViewBindings.findChildViewById(rootView, id);
      if (runTrackViewSmall == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewSchemeName;
      TextView textViewSchemeName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSchemeName == null) {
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

      // This is the last lookup: if it succeeds, all eight views are present and construction
      // follows.
      id = R.id.textViewTrainingName;
      TextView textViewTrainingName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrainingName == null) {
        break missingId;
      }

      return new ViewShareBinding((ConstraintLayout) rootView, imageViewBackground,
          runTrackViewLarge, runTrackViewSmall, textViewDistance, textViewSchemeName,
          textViewSpeed, textViewTime, textViewTrainingName);
    }
    // The kept id is turned into its resource name. For a layout lacking both textViewDistance and
    // textViewTime, only textViewDistance is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
