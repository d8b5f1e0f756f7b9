/*
 * Binds a row layout that holds one RecyclerView for medals inside a ConstraintLayout root.
 * inflate creates the views from the layout resource and hands the root to bind. bind resolves the
 * RecyclerView by ID, so callers get the list and the root together. If the RecyclerView is
 * missing, bind throws a NullPointerException that names it.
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

public final class ListItemSavedRunSessionAwardsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewMedals;

  private ListItemSavedRunSessionAwardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewMedals) {
    this.rootView = rootView;
    this.recyclerViewMedals = recyclerViewMedals;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSavedRunSessionAwardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSavedRunSessionAwardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses the parent for layout params; attaching, when
    // asked for, is done by the addView below.
    View root = inflater.inflate(R.layout.list_item_saved_run_session_awards, parent, false);
    // The caller must pass a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSavedRunSessionAwardsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recyclerViewMedals;
      // findChildViewById searches the views inside rootView for this ID, and the result is cast
      // to RecyclerView on assignment.
      RecyclerView recyclerViewMedals = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewMedals == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, even after
      // the lookup succeeded.
      return new ListItemSavedRunSessionAwardsBinding((ConstraintLayout) rootView, recyclerViewMedals
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
