/*
 * Binds the user list item: a ConstraintLayout root holding a FollowButton, an avatar image, and
 * two texts for a name and a subtitle. Both inflate overloads create the layout and hand its root
 * to bind, which finds the four children by id in field order and returns a holder of final
 * references. A missing child makes bind throw with that view's resource name.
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
import be.meltemex.start2run.views.FollowButton;

public final class ListItemUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as FollowButton, so the view with this id in the layout must be that class or a
   * subclass.
   */
  @NonNull
  public final FollowButton buttonFollow;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewSubtitle;

  private ListItemUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull FollowButton buttonFollow, @NonNull ImageView imageViewAvatar,
      @NonNull TextView textViewName, @NonNull TextView textViewSubtitle) {
    this.rootView = rootView;
    this.buttonFollow = buttonFollow;
    this.imageViewAvatar = imageViewAvatar;
    this.textViewName = textViewName;
    this.textViewSubtitle = textViewSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root. The parent only supplies
    // layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.list_item_user, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemUserBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.buttonFollow;
      // findChildViewById is generic, so a view found under this id that is not a FollowButton
      // throws ClassCastException here instead of taking the missing-view path.
      FollowButton buttonFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.imageViewAvatar;
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      return new ListItemUserBinding((ConstraintLayout) rootView, buttonFollow, imageViewAvatar,
          textViewName, textViewSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
