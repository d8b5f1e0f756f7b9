/*
 * Binds the year list item: a ConstraintLayout root holding a radio button and a year text.
 * inflate builds the layout and passes its root to bind, which finds both children by id and
 * returns a holder, throwing if either is absent.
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

public final class ListItemYearBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton radioButtonYear;

  @NonNull
  public final TextView textViewYear;

  private ListItemYearBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton radioButtonYear, @NonNull TextView textViewYear) {
    this.rootView = rootView;
    this.radioButtonYear = radioButtonYear;
    this.textViewYear = textViewYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemYearBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Left unattached so that the inflated root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.list_item_year, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemYearBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.radioButtonYear;
      RadioButton radioButtonYear = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonYear == null) {
        break missingId;
      }

      // Reached only once the radio button is found, so if both views are missing the message
      // names radioButtonYear.
      id = R.id.textViewYear;
      TextView textViewYear = ViewBindings.findChildViewById(rootView, id);
      if (textViewYear == null) {
        break missingId;
      }

      return new ListItemYearBinding((ConstraintLayout) rootView, radioButtonYear, textViewYear);
    }
    // The id is turned back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
