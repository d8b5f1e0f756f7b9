/*
 * Binds the treadmill list item: a ConstraintLayout root holding a radio button and a text.
 * inflate builds the layout and hands its root to bind, which finds both children by id and
 * returns a holder, throwing if either is missing.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemTreadmillBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton radioButtonTreadmill;

  @NonNull
  public final TextView textViewTreadmill;

  private ListItemTreadmillBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton radioButtonTreadmill, @NonNull TextView textViewTreadmill) {
    this.rootView = rootView;
    this.radioButtonTreadmill = radioButtonTreadmill;
    this.textViewTreadmill = textViewTreadmill;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTreadmillBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTreadmillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Left unattached so the returned view is the inflated root rather than the parent; attaching
    // happens below.
    View root = inflater.inflate(R.layout.list_item_treadmill, parent, false);
    if (attachToParent) {
      // Needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTreadmillBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.radioButtonTreadmill;
      // A view with this id that is not a RadioButton throws ClassCastException on assignment, not
      // the missing-view error.
      RadioButton radioButtonTreadmill = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonTreadmill == null) {
        break missingId;
      }

      id = R.id.textViewTreadmill;
      TextView textViewTreadmill = ViewBindings.findChildViewById(rootView, id);
      if (textViewTreadmill == null) {
        break missingId;
      }

      // Both lookups succeeded, so every field is non-null; the root cast requires a
      // ConstraintLayout.
      return new ListItemTreadmillBinding((ConstraintLayout) rootView, radioButtonTreadmill,
          textViewTreadmill);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
