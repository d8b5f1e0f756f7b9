/*
 * Binds the coach list item: a circular icon from the CircleImageView library, a radio button and
 * a text view in a ConstraintLayout root. inflate produces the tree, and bind resolves icon, radio
 * button and text in that order. bind fails on the first absent child, putting its resource name
 * in the exception.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListItemCoachBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView imageViewIcon;

  @NonNull
  public final RadioButton radioButtonCoach;

  @NonNull
  public final TextView textViewCoach;

  private ListItemCoachBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imageViewIcon, @NonNull RadioButton radioButtonCoach,
      @NonNull TextView textViewCoach) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.radioButtonCoach = radioButtonCoach;
    this.textViewCoach = textViewCoach;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCoachBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCoachBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_coach, parent, false);
    // A null parent with attachToParent true fails here, since addView is called without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCoachBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageViewIcon;
      CircleImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      // Reached only after the icon was found. If the radio button is absent, id now names it and
      // the icon result is discarded.
      id = R.id.radioButtonCoach;
      RadioButton radioButtonCoach = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCoach == null) {
        break missingId;
      }

      id = R.id.textViewCoach;
      TextView textViewCoach = ViewBindings.findChildViewById(rootView, id);
      if (textViewCoach == null) {
        break missingId;
      }

      return new ListItemCoachBinding((ConstraintLayout) rootView, imageViewIcon, radioButtonCoach,
          textViewCoach);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
