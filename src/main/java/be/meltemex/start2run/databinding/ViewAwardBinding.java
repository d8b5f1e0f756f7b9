/*
 * Binds the award view: a close button, an award image, a training statistics group and eight text
 * views for name, description, date, calories, distance, effective time, speed and time, under a
 * ConstraintLayout root. Both inflate methods end in bind. bind resolves all eleven children in a
 * fixed order and builds the immutable holder only if each is found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ViewAwardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * A ConstraintLayout Group, which applies visibility to the views it references; bind treats it
   * as a required child like the others.
   */
  @NonNull
  public final Group groupTrainingStats;

  @NonNull
  public final ImageView imageViewAward;

  @NonNull
  public final TextView textViewAwardDescription;

  @NonNull
  public final TextView textViewAwardName;

  @NonNull
  public final TextView textViewCalories;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewEffectiveTime;

  @NonNull
  public final TextView textViewSpeed;

  @NonNull
  public final TextView textViewTime;

  /**
   * Takes the root plus eleven views in the order bind supplies them, so adding a view means
   * changing the field, this parameter list and the call in bind together.
   */
  private ViewAwardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonClose,
      @NonNull Group groupTrainingStats, @NonNull ImageView imageViewAward,
      @NonNull TextView textViewAwardDescription, @NonNull TextView textViewAwardName,
      @NonNull TextView textViewCalories, @NonNull TextView textViewDate,
      @NonNull TextView textViewDistance, @NonNull TextView textViewEffectiveTime,
      @NonNull TextView textViewSpeed, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.groupTrainingStats = groupTrainingStats;
    this.imageViewAward = imageViewAward;
    this.textViewAwardDescription = textViewAwardDescription;
    this.textViewAwardName = textViewAwardName;
    this.textViewCalories = textViewCalories;
    this.textViewDate = textViewDate;
    this.textViewDistance = textViewDistance;
    this.textViewEffectiveTime = textViewEffectiveTime;
    this.textViewSpeed = textViewSpeed;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAwardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.view_award, parent, false);
    if (attachToParent) {
      // Manual attach; this throws a NullPointerException if attachToParent is true and parent is
      // null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAwardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // With eleven lookups, order decides which view is reported. If textViewCalories and
      // textViewTime were both missing, the block is left at calories, the sixth lookup, and time
      // is never checked.
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.groupTrainingStats;
      Group groupTrainingStats = ViewBindings.findChildViewById(rootView, id);
      if (groupTrainingStats == null) {
        break missingId;
      }

      id = R.id.imageViewAward;
      ImageView imageViewAward = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAward == null) {
        break missingId;
      }

      id = R.id.textViewAwardDescription;
      TextView textViewAwardDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewAwardDescription == null) {
        break missingId;
      }

      id = R.id.textViewAwardName;
      TextView textViewAwardName = ViewBindings.findChildViewById(rootView, id);
      if (textViewAwardName == null) {
        break missingId;
      }

      id = R.id.textViewCalories;
      TextView textViewCalories = ViewBindings.findChildViewById(rootView, id);
      if (textViewCalories == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewEffectiveTime;
      TextView textViewEffectiveTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewEffectiveTime == null) {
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

      // Reached only when all eleven children were found; the root must be a ConstraintLayout for
      // this cast.
      return new ViewAwardBinding((ConstraintLayout) rootView, buttonClose, groupTrainingStats,
          imageViewAward, textViewAwardDescription, textViewAwardName, textViewCalories,
          textViewDate, textViewDistance, textViewEffectiveTime, textViewSpeed, textViewTime);
    }
    // Reached only by break; the resource name of the first missing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
