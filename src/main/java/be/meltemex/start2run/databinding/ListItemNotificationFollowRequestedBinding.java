/*
 * Holds typed references to the views of a row layout with accept, decline and decision buttons,
 * an avatar, a date and a message. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up every child by id and builds the binding through the private constructor
 * only after all of them are found. The public fields are therefore never null once a binding
 * exists, because bind throws before construction when any lookup fails.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.ixvofen.core.ui.views.LoadingButton;

public final class ListItemNotificationFollowRequestedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingButton buttonAccept;

  @NonNull
  public final Button buttonDecision;

  @NonNull
  public final LoadingButton buttonDecline;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private ListItemNotificationFollowRequestedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingButton buttonAccept, @NonNull Button buttonDecision,
      @NonNull LoadingButton buttonDecline, @NonNull ImageView imageViewAvatar,
      @NonNull TextView textViewDate, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.buttonAccept = buttonAccept;
    this.buttonDecision = buttonDecision;
    this.buttonDecline = buttonDecline;
    this.imageViewAvatar = imageViewAvatar;
    this.textViewDate = textViewDate;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationFollowRequestedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot turn the root's XML layout attributes into layout
    // params, so whichever container adds the view later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationFollowRequestedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are generated for it. Attachment stays false here
    // and happens below on request, so attachToParent true with a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_notification_follow_requested, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationFollowRequestedBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below with its id.
    int id;
    missingId: {
      id = R.id.buttonAccept;
      // The lookup is generic, so a view with this id but of another type throws
      // ClassCastException here instead of breaking out.
      LoadingButton buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      // Reassigning id before each lookup keeps it naming the last view tried: if buttonAccept is
      // found but buttonDecision is not, the message names buttonDecision.
      id = R.id.buttonDecision;
      Button buttonDecision = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecision == null) {
        break missingId;
      }

      id = R.id.buttonDecline;
      LoadingButton buttonDecline = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecline == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar;
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new ListItemNotificationFollowRequestedBinding((ConstraintLayout) rootView,
          buttonAccept, buttonDecision, buttonDecline, imageViewAvatar, textViewDate,
          textViewMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
