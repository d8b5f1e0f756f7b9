/*
 * Binds the user card list item: a MaterialCardView root holding a FollowButton, an avatar image
 * and a name text. inflate creates the layout and passes its root to bind. bind finds the three
 * children by id in order and returns a holder, or throws naming the first missing child.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.FollowButton;

import com.google.android.material.card.MaterialCardView;

public final class ListItemUserCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FollowButton buttonFollow;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final TextView textViewName;

  private ListItemUserCardBinding(@NonNull MaterialCardView rootView,
      @NonNull FollowButton buttonFollow, @NonNull ImageView imageViewAvatar,
      @NonNull TextView textViewName) {
    this.rootView = rootView;
    this.buttonFollow = buttonFollow;
    this.imageViewAvatar = imageViewAvatar;
    this.textViewName = textViewName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemUserCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemUserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so that the root, not the parent, comes back from the inflater; the parent
    // only gives layout params.
    View root = inflater.inflate(R.layout.list_item_user_card, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemUserCardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // If only the avatar is missing, the first check passes and the second breaks. id then stays
    // on imageViewAvatar, which the message reports.
    missingId: {
      id = R.id.buttonFollow;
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

      // The root must be a MaterialCardView; any other root type throws ClassCastException.
      return new ListItemUserCardBinding((MaterialCardView) rootView, buttonFollow, imageViewAvatar,
          textViewName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
