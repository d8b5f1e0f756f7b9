/*
 * Holds typed references to the views of the activity_treadmill_disclaimer layout: an accept
 * button, a close image button, a divider, and a title and a description text. Both inflate
 * overloads end in bind, which looks up each child by id and stops at the first one that is
 * absent, throwing a NullPointerException that names it; otherwise it passes every view to the
 * private constructor. The fields are final, so one binding always refers to one inflated view
 * tree.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivityTreadmillDisclaimerBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind casts the view it is given to ConstraintLayout, so a
   * layout whose top view has another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonAccept;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final View dividerAccept;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  private ActivityTreadmillDisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonAccept, @NonNull ImageButton buttonClose,
      @NonNull View dividerAccept, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonAccept = buttonAccept;
    this.buttonClose = buttonClose;
    this.dividerAccept = dividerAccept;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTreadmillDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTreadmillDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, because inflating attached
    // would return the parent instead of the layout root that bind needs; the root is then
    // attached by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_treadmill_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTreadmillDisclaimerBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this order, so if both buttonAccept and textViewTitle are absent, the
      // message names buttonAccept.
      id = R.id.buttonAccept;
      Button buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.dividerAccept;
      View dividerAccept = ViewBindings.findChildViewById(rootView, id);
      if (dividerAccept == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ActivityTreadmillDisclaimerBinding((ConstraintLayout) rootView, buttonAccept,
          buttonClose, dividerAccept, textViewDescription, textViewTitle);
    }
    // Reached only through a break, when id still holds the id that failed; it is turned into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
