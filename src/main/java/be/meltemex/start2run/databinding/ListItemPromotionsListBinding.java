/*
 * Binds a list item whose ConstraintLayout root contains a RecyclerView of promotions, giving
 * callers a direct reference to it. inflate builds the layout and forwards its root to bind, which
 * performs the single lookup. The binding sets no adapter or layout manager, so those are left for
 * the caller to configure on recyclerViewPromotions.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemPromotionsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested list, which nothing in this class configures.
   */
  @NonNull
  public final RecyclerView recyclerViewPromotions;

  private ListItemPromotionsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewPromotions) {
    this.rootView = rootView;
    this.recyclerViewPromotions = recyclerViewPromotions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPromotionsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPromotionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_promotions_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null, after the
      // layout has already been inflated.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPromotionsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerViewPromotions;
      RecyclerView recyclerViewPromotions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPromotions == null) {
        break missingId;
      }

      return new ListItemPromotionsListBinding((ConstraintLayout) rootView, recyclerViewPromotions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
