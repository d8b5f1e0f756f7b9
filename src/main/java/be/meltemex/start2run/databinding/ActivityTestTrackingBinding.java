/*
 * Binds the activity_test_tracking layout, a ConstraintLayout holding pause, resume and stop
 * buttons and five text views, to final typed fields. inflate creates the view tree detached,
 * optionally adds it to a parent, and hands the root to bind. bind looks up the eight children in
 * declaration order and constructs the binding only when all are present; at the first absent id
 * it throws a NullPointerException carrying that id's resource name, so callers can rely on every
 * field being non-null.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivityTestTrackingBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonPause;

  @NonNull
  public final Button buttonResume;

  @NonNull
  public final Button buttonStop;

  /**
   * The text views are assigned once in the constructor; the binding only holds references and
   * sets no text.
   */
  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textSegment;

  @NonNull
  public final TextView textSpeed;

  @NonNull
  public final TextView textState;

  @NonNull
  public final TextView textTime;

  /**
   * Reached only from bind, once every lookup has returned non-null.
   */
  private ActivityTestTrackingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonPause, @NonNull Button buttonResume, @NonNull Button buttonStop,
      @NonNull TextView textDistance, @NonNull TextView textSegment, @NonNull TextView textSpeed,
      @NonNull TextView textState, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.buttonPause = buttonPause;
    this.buttonResume = buttonResume;
    this.buttonStop = buttonStop;
    this.textDistance = textDistance;
    this.textSegment = textSegment;
    this.textSpeed = textSpeed;
    this.textState = textState;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent only supplies layout params; with true, parent must be
   * non-null and the root is appended as its last child.
   */
  @NonNull
  public static ActivityTestTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned value the inflated root, since LayoutInflater would return
    // parent instead if it attached.
    View root = inflater.inflate(R.layout.activity_test_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestTrackingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the view not found;
    // if only textSegment is missing, the three buttons and textDistance are found first and the
    // message names textSegment.
    missingId: {
      id = R.id.buttonPause;
      Button buttonPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPause == null) {
        break missingId;
      }

      id = R.id.buttonResume;
      Button buttonResume = ViewBindings.findChildViewById(rootView, id);
      if (buttonResume == null) {
        break missingId;
      }

      id = R.id.buttonStop;
      Button buttonStop = ViewBindings.findChildViewById(rootView, id);
      if (buttonStop == null) {
        break missingId;
      }

      id = R.id.textDistance;
      TextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.textSegment;
      TextView textSegment = ViewBindings.findChildViewById(rootView, id);
      if (textSegment == null) {
        break missingId;
      }

      id = R.id.textSpeed;
      TextView textSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textSpeed == null) {
        break missingId;
      }

      id = R.id.textState;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // The cast comes last and assumes the layout root is a ConstraintLayout.
      return new ActivityTestTrackingBinding((ConstraintLayout) rootView, buttonPause, buttonResume,
          buttonStop, textDistance, textSegment, textSpeed, textState, textTime);
    }
    // Converts the numeric id to its resource name so the exception shows a readable id instead of
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
