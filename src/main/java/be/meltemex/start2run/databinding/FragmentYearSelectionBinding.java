/*
 * Binds the year selection layout to a close button, a RecyclerView and a plain divider view under
 * a ConstraintLayout root. inflate creates the tree and delegates to bind. bind checks the three
 * children in that order and returns a holder only when all are present, otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class FragmentYearSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final RecyclerView recyclerViewYears;

  @NonNull
  public final View viewDivider;

  private FragmentYearSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonClose, @NonNull RecyclerView recyclerViewYears,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.recyclerViewYears = recyclerViewYears;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYearSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYearSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the new root, which bind then
    // searches and casts.
    View root = inflater.inflate(R.layout.fragment_year_selection, parent, false);
    // A null parent combined with true fails at addView, so attaching callers must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYearSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    // When several children are missing, only the first in the order buttonClose,
    // recyclerViewYears, viewDivider is reported, because id holds the failing ID at the break.
    missingId: {
      id = R.id.buttonClose;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.recyclerViewYears;
      // The assignment casts the found view to RecyclerView, so an ID bound to another view class
      // throws a ClassCastException here.
      RecyclerView recyclerViewYears = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewYears == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast to ConstraintLayout succeeds only if that is the layout's root element.
      return new FragmentYearSelectionBinding((ConstraintLayout) rootView, buttonClose,
          recyclerViewYears, viewDivider);
    }
    // Maps the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
