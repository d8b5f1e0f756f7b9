/*
 * Binds the list_item_error layout: a ConstraintLayout root with a retry Button and a title
 * TextView. The inflate overloads create the layout and pass it to bind. bind finds the button
 * first and then the title by id. It builds the binding only when both exist, and otherwise throws
 * a NullPointerException with the resource name of the first missing one.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ListItemErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final TextView textViewTitle;

  private ListItemErrorBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonRetry,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root. A true attachToParent then adds it by
    // hand, and a null parent fails there.
    View root = inflater.inflate(R.layout.list_item_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemErrorBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Order matters for the report: if both children are missing, id stays R.id.buttonRetry and
      // textViewTitle is never looked up.
      id = R.id.buttonRetry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root class throws ClassCastException.
      return new ListItemErrorBinding((ConstraintLayout) rootView, buttonRetry, textViewTitle);
    }
    // Only reached after a break. The id then names the missing child, turned into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
