/*
 * Inflates the list_item_profile_private layout and binds its ConstraintLayout root plus one image
 * view and two text views. As in the other bindings here, inflate delegates to bind, which checks
 * the three ids in order and either builds the object or throws for the first missing one.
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

public final class ListItemProfilePrivateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewPrivateIcon;

  @NonNull
  public final TextView textViewPrivateDescription;

  @NonNull
  public final TextView textViewPrivateTitle;

  /**
   * The root is a ConstraintLayout rather than a card, so getRoot returns that type.
   */
  private ListItemProfilePrivateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewPrivateIcon, @NonNull TextView textViewPrivateDescription,
      @NonNull TextView textViewPrivateTitle) {
    this.rootView = rootView;
    this.imageViewPrivateIcon = imageViewPrivateIcon;
    this.textViewPrivateDescription = textViewPrivateDescription;
    this.textViewPrivateTitle = textViewPrivateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProfilePrivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProfilePrivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the following lines, so the inflater returns the layout's own root. A
    // null parent is fine only while attachToParent is false.
    View root = inflater.inflate(R.layout.list_item_profile_private, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout itself, or the cast on return throws ClassCastException.
   * With only three lookups, the reported id is one of imageViewPrivateIcon,
   * textViewPrivateDescription or textViewPrivateTitle, in that order of precedence.
   */
  @NonNull
  public static ListItemProfilePrivateBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.imageViewPrivateIcon;
      ImageView imageViewPrivateIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPrivateIcon == null) {
        break missingId;
      }

      id = R.id.textViewPrivateDescription;
      TextView textViewPrivateDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivateDescription == null) {
        break missingId;
      }

      id = R.id.textViewPrivateTitle;
      TextView textViewPrivateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivateTitle == null) {
        break missingId;
      }

      return new ListItemProfilePrivateBinding((ConstraintLayout) rootView, imageViewPrivateIcon,
          textViewPrivateDescription, textViewPrivateTitle);
    }
    // Example: if the icon exists but textViewPrivateDescription does not, the break leaves id at
    // that description id and the message ends in "id/textViewPrivateDescription".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
