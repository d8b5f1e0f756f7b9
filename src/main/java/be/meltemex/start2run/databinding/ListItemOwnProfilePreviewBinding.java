/*
 * Exposes the avatar, chevron and lock images and the name and subtitle texts of a card-rooted row
 * layout as typed fields. The inflate overloads produce the view tree and defer to bind. bind
 * looks up the five children in order and constructs the binding only when all of them are found.
 * getRoot returns the MaterialCardView root rather than a plain View, so callers can use card
 * methods on it directly.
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

import com.google.android.material.card.MaterialCardView;

public final class ListItemOwnProfilePreviewBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView to match the cast in bind; getRoot narrows the ViewBinding return
   * type to it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imageViewAvatar;

  @NonNull
  public final ImageView imageViewChevron;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewSubtitle;

  private ListItemOwnProfilePreviewBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imageViewAvatar, @NonNull ImageView imageViewChevron,
      @NonNull ImageView imageViewLock, @NonNull TextView textViewName,
      @NonNull TextView textViewSubtitle) {
    this.rootView = rootView;
    this.imageViewAvatar = imageViewAvatar;
    this.imageViewChevron = imageViewChevron;
    this.imageViewLock = imageViewLock;
    this.textViewName = textViewName;
    this.textViewSubtitle = textViewSubtitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemOwnProfilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the card's own XML layout params are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemOwnProfilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the parent only supplies layout params, and attaching happens below if
    // requested.
    View root = inflater.inflate(R.layout.list_item_own_profile_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemOwnProfilePreviewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below with its id.
    int id;
    missingId: {
      id = R.id.imageViewAvatar;
      // Each lookup that returns null jumps past the return. A view that is present but of the
      // wrong class throws ClassCastException at this assignment instead.
      ImageView imageViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAvatar == null) {
        break missingId;
      }

      id = R.id.imageViewChevron;
      ImageView imageViewChevron = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChevron == null) {
        break missingId;
      }

      id = R.id.imageViewLock;
      ImageView imageViewLock = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLock == null) {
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

      // Requires the inflated root to be a MaterialCardView; any other root type throws
      // ClassCastException here.
      return new ListItemOwnProfilePreviewBinding((MaterialCardView) rootView, imageViewAvatar,
          imageViewChevron, imageViewLock, textViewName, textViewSubtitle);
    }
    // Resolves the id recorded before the failing lookup, for example imageViewLock's if the
    // avatar and chevron were found but the lock was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
