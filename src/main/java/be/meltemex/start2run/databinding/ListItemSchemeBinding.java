/*
 * Binds the scheme list item: a completion image, a selection image, a circular progress view and
 * title and description texts, under a LinearLayout root. inflate creates the tree and bind
 * resolves the five children in a fixed order. The holder is returned only when every child is
 * found; otherwise a NullPointerException names the first missing id.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.CircularProgressView;

public final class ListItemSchemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewSchemeComplete;

  @NonNull
  public final ImageView imageViewSelected;

  /**
   * The app's own CircularProgressView; bind assigns the lookup result to this type, so another
   * view class under this id throws ClassCastException.
   */
  @NonNull
  public final CircularProgressView progressViewScheme;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private ListItemSchemeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewSchemeComplete, @NonNull ImageView imageViewSelected,
      @NonNull CircularProgressView progressViewScheme, @NonNull TextView textDescription,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageViewSchemeComplete = imageViewSchemeComplete;
    this.imageViewSelected = imageViewSelected;
    this.progressViewScheme = progressViewScheme;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSchemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates detached, with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSchemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only informs the root's layout parameters, and addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.list_item_scheme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSchemeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go completion image, selection image, progress, description, title. If only the
      // title were missing, four lookups would succeed and the block would be left at the fifth
      // with id set to R.id.textTitle.
      id = R.id.imageViewSchemeComplete;
      ImageView imageViewSchemeComplete = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSchemeComplete == null) {
        break missingId;
      }

      id = R.id.imageViewSelected;
      ImageView imageViewSelected = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSelected == null) {
        break missingId;
      }

      id = R.id.progressViewScheme;
      CircularProgressView progressViewScheme = ViewBindings.findChildViewById(rootView, id);
      if (progressViewScheme == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // All five children exist; the root must be a LinearLayout for this cast.
      return new ListItemSchemeBinding((LinearLayout) rootView, imageViewSchemeComplete,
          imageViewSelected, progressViewScheme, textDescription, textTitle);
    }
    // Reached only by break; the message carries the resource name of the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
