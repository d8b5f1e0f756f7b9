/*
 * Binds a header list item with a ConstraintLayout root to its header TextView and a divider,
 * which is held as a plain View with no narrower type. Both inflate overloads delegate to bind
 * after building the layout, so every instance has passed the same lookup of both ids.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemPromotionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final View viewDivider;

  private ListItemPromotionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewHeader, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.textViewHeader = textViewHeader;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPromotionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPromotionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_promotion_header, parent, false);
    if (attachToParent) {
      // Adding the child here has the same effect as letting the inflater attach it. The
      // difference is that root keeps pointing at the layout's own root view rather than at the
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPromotionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textViewHeader;
      TextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Any view type satisfies this lookup, since the field is declared as View.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Both children exist at this point, and the cast requires the root to be a
      // ConstraintLayout.
      return new ListItemPromotionHeaderBinding((ConstraintLayout) rootView, textViewHeader,
          viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
