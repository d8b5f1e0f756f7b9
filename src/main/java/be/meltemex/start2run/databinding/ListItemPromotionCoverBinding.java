/*
 * Holds a ConstraintLayout root and the one ImageView inside it that this list item needs,
 * resolved once by bind. Both inflate overloads build the layout and then delegate to bind, so
 * inflated views and views supplied by a caller go through the same check.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemPromotionCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewCover;

  private ListItemPromotionCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewCover) {
    this.rootView = rootView;
    this.imageViewCover = imageViewCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPromotionCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPromotionCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so the inflater returns the layout root itself. Attaching,
    // when requested, is done explicitly below and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_promotion_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPromotionCoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewCover;
      // Returns null rather than throwing when no descendant carries the id, and the labeled block
      // turns that null into the error path.
      ImageView imageViewCover = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCover == null) {
        break missingId;
      }

      return new ListItemPromotionCoverBinding((ConstraintLayout) rootView, imageViewCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
