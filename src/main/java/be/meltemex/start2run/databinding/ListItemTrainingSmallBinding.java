/*
 * Binds the small training list item: a ConstraintLayout root holding an intensity image, a
 * duration text and a training-number text. The inflate overloads create the layout and pass its
 * root to bind. bind finds the three children by id in order and returns a holder of final
 * references, or throws when one is absent.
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

public final class ListItemTrainingSmallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewIntensity;

  @NonNull
  public final TextView textViewDuration;

  @NonNull
  public final TextView textViewTrainingNumber;

  private ListItemTrainingSmallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewIntensity, @NonNull TextView textViewDuration,
      @NonNull TextView textViewTrainingNumber) {
    this.rootView = rootView;
    this.imageViewIntensity = imageViewIntensity;
    this.textViewDuration = textViewDuration;
    this.textViewTrainingNumber = textViewTrainingNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTrainingSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTrainingSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by hand below so that the inflated
    // root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.list_item_training_small, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTrainingSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // When both text views are missing, the break after the textViewDuration lookup leaves id
    // there, so the message names textViewDuration.
    missingId: {
      id = R.id.imageViewIntensity;
      ImageView imageViewIntensity = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIntensity == null) {
        break missingId;
      }

      id = R.id.textViewDuration;
      TextView textViewDuration = ViewBindings.findChildViewById(rootView, id);
      if (textViewDuration == null) {
        break missingId;
      }

      id = R.id.textViewTrainingNumber;
      TextView textViewTrainingNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrainingNumber == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new ListItemTrainingSmallBinding((ConstraintLayout) rootView, imageViewIntensity,
          textViewDuration, textViewTrainingNumber);
    }
    // getResourceName gives the id's resource name, so the error names the view rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
