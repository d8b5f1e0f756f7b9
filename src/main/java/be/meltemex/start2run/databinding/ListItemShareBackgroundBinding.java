/*
 * Binds the share background list item. Its root is a MaterialCardView that doubles as
 * cardViewBackground, and its only looked-up child is a background image. bind takes the card
 * straight from the root and searches by id only for the image. If the image is absent, it throws
 * a NullPointerException with that id's resource name.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

import com.google.android.material.card.MaterialCardView;

public final class ListItemShareBackgroundBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView; no id lookup is done for it.
   */
  @NonNull
  public final MaterialCardView cardViewBackground;

  @NonNull
  public final ImageView imageViewBackground;

  private ListItemShareBackgroundBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardViewBackground, @NonNull ImageView imageViewBackground) {
    this.rootView = rootView;
    this.cardViewBackground = cardViewBackground;
    this.imageViewBackground = imageViewBackground;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemShareBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemShareBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_share_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemShareBackgroundBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any id is assigned. A root that is not a MaterialCardView throws
      // ClassCastException here, not the missing-view exception.
      MaterialCardView cardViewBackground = (MaterialCardView) rootView;

      id = R.id.imageViewBackground;
      // The single required child; it is the only lookup that can lead to the break.
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      return new ListItemShareBackgroundBinding((MaterialCardView) rootView, cardViewBackground,
          imageViewBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
