/*
 * Binds the comment-created notification list item: an avatar image and text views for the date
 * and the message, under a LinearLayout root. inflate builds the tree and passes it to bind. bind
 * looks up the three children in order and either returns a holder with all of them or throws a
 * NullPointerException naming the first one that is missing.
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

public final class ListItemNotificationCommentCreatedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Private, so instances come only from bind, after each argument has been found non-null.
   */
  private ListItemNotificationCommentCreatedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewAvatar, @NonNull TextView textViewDate,
      @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.imageViewAvatar = imageViewAvatar;
    this.textViewDate = textViewDate;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNotificationCommentCreatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNotificationCommentCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the root is added to parent explicitly below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_notification_comment_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNotificationCommentCreatedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go avatar, then date, then message. If both date and message were absent, the
      // exception would name only the date view, because the block is left at the first null.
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

      // rootView must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new ListItemNotificationCommentCreatedBinding((LinearLayout) rootView,
          imageViewAvatar, textViewDate, textViewMessage);
    }
    // Converts the stored id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
