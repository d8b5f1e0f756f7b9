/*
 * Binds one comment row: a ConstraintLayout root holding an options ImageButton, an avatar
 * ImageView and three TextViews for date, message and name. inflate builds the tree from the
 * layout resource and passes its root to bind. bind finds the five views by ID in a fixed order
 * and constructs the binding only when all five are present. A missing view stops the search, and
 * bind throws a NullPointerException with that view's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemSavedRunSessionCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewName;

  private ListItemSavedRunSessionCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonOptions, @NonNull ImageView imageViewAvatar,
      @NonNull TextView textViewDate, @NonNull TextView textViewMessage,
      @NonNull TextView textViewName) {
    this.rootView = rootView;
    this.buttonOptions = buttonOptions;
    this.imageViewAvatar = imageViewAvatar;
    this.textViewDate = textViewDate;
    this.textViewMessage = textViewMessage;
    this.textViewName = textViewName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunSessionCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunSessionCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the parent's layout params while leaving the
    // decision to attach to the code below.
    View root = inflater.inflate(R.layout.list_item_saved_run_session_comment, parent, false);
    // Passing true here with a null parent ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunSessionCommentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buttonOptions;
      // Typed as ImageButton, so a plain ImageView under this ID would throw ClassCastException
      // rather than break out of the block.
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      // Lookups run in this order, so with both imageViewAvatar and textViewDate missing, only
      // imageViewAvatar is reported.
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

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires that type at the top of the layout; another root type
      // throws ClassCastException here.
      return new ListItemSavedRunSessionCommentBinding((ConstraintLayout) rootView, buttonOptions,
          imageViewAvatar, textViewDate, textViewMessage, textViewName);
    }
    // id holds the failing lookup's ID; getResourceName turns it into a package:type/entry name
    // for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
