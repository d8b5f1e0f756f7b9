/*
 * Gives typed access to the five required children of the training list item, whose root is a
 * ConstraintLayout. inflate inflates the layout and passes its root to bind, which looks the
 * children up by id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. A binding is built only when all five were found, and its fields are never
 * reassigned afterwards.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.SegmentsView;

public final class ListItemTrainingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageIndicator;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textNumber;

  @NonNull
  public final SegmentsView viewSegments;

  /**
   * Typed as a plain View, so any widget with this id in the layout passes the lookup; the other
   * fields require their specific types.
   */
  @NonNull
  public final View viewSelected;

  private ListItemTrainingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageIndicator, @NonNull TextView textDescription,
      @NonNull TextView textNumber, @NonNull SegmentsView viewSegments,
      @NonNull View viewSelected) {
    this.rootView = rootView;
    this.imageIndicator = imageIndicator;
    this.textDescription = textDescription;
    this.textNumber = textNumber;
    this.viewSegments = viewSegments;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTrainingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTrainingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflated root, not the parent, reaches bind; a requested
    // attach is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_training, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTrainingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw below, with id still set to the lookup that
    // failed.
    missingId: {
      id = R.id.imageIndicator;
      ImageView imageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageIndicator == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textNumber;
      TextView textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.viewSegments;
      SegmentsView viewSegments = ViewBindings.findChildViewById(rootView, id);
      if (viewSegments == null) {
        break missingId;
      }

      id = R.id.viewSelected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeded, so a root that is not a
      // ConstraintLayout fails here with a ClassCastException.
      return new ListItemTrainingBinding((ConstraintLayout) rootView, imageIndicator,
          textDescription, textNumber, viewSegments, viewSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
