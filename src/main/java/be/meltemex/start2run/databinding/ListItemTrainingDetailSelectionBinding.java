/*
 * Binds the views of the training-detail selection list item, which has a scheme row and a
 * training row plus a divider. Each row has a header, a name, a chevron image and a plain
 * clickable-area View. Both inflate overloads build the layout and pass its root to bind, which
 * looks up all nine children by id in a fixed order and returns a holder of final references. If
 * any child is missing, bind throws and no binding is created.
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

public final class ListItemTrainingDetailSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewChevronScheme;

  @NonNull
  public final ImageView imageViewChevronTraining;

  @NonNull
  public final TextView textViewSchemeHeader;

  @NonNull
  public final TextView textViewSchemeName;

  @NonNull
  public final TextView textViewTrainingHeader;

  @NonNull
  public final TextView textViewTrainingName;

  /**
   * The last three fields are typed as plain View, so only View members such as click listeners
   * are reachable without a cast.
   */
  @NonNull
  public final View viewDividerScheme;

  @NonNull
  public final View viewSchemeClickableArea;

  @NonNull
  public final View viewTrainingClickableArea;

  private ListItemTrainingDetailSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewChevronScheme, @NonNull ImageView imageViewChevronTraining,
      @NonNull TextView textViewSchemeHeader, @NonNull TextView textViewSchemeName,
      @NonNull TextView textViewTrainingHeader, @NonNull TextView textViewTrainingName,
      @NonNull View viewDividerScheme, @NonNull View viewSchemeClickableArea,
      @NonNull View viewTrainingClickableArea) {
    this.rootView = rootView;
    this.imageViewChevronScheme = imageViewChevronScheme;
    this.imageViewChevronTraining = imageViewChevronTraining;
    this.textViewSchemeHeader = textViewSchemeHeader;
    this.textViewSchemeName = textViewSchemeName;
    this.textViewTrainingHeader = textViewTrainingHeader;
    this.textViewTrainingName = textViewTrainingName;
    this.viewDividerScheme = viewDividerScheme;
    this.viewSchemeClickableArea = viewSchemeClickableArea;
    this.viewTrainingClickableArea = viewTrainingClickableArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTrainingDetailSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root has no container to resolve its layout_ attributes against, and
    // the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTrainingDetailSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because attaching would make the inflater return the parent instead
    // of this root. The parent only supplies layout params, and the root is added by hand below
    // when asked.
    View root = inflater.inflate(R.layout.list_item_training_detail_selection, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTrainingDetailSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups follow field order, so when several children are absent the message names the
    // earliest. If textViewSchemeName and viewDividerScheme are both missing, the break at the
    // name check leaves id on textViewSchemeName, and the divider is never searched.
    missingId: {
      id = R.id.imageViewChevronScheme;
      // findChildViewById returns null when no descendant has the id. A view that has the id but
      // another class makes this assignment throw ClassCastException rather than reaching the
      // missing-view message.
      ImageView imageViewChevronScheme = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChevronScheme == null) {
        break missingId;
      }

      id = R.id.imageViewChevronTraining;
      ImageView imageViewChevronTraining = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChevronTraining == null) {
        break missingId;
      }

      id = R.id.textViewSchemeHeader;
      TextView textViewSchemeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewSchemeHeader == null) {
        break missingId;
      }

      id = R.id.textViewSchemeName;
      TextView textViewSchemeName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSchemeName == null) {
        break missingId;
      }

      id = R.id.textViewTrainingHeader;
      TextView textViewTrainingHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrainingHeader == null) {
        break missingId;
      }

      id = R.id.textViewTrainingName;
      TextView textViewTrainingName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrainingName == null) {
        break missingId;
      }

      id = R.id.viewDividerScheme;
      View viewDividerScheme = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerScheme == null) {
        break missingId;
      }

      id = R.id.viewSchemeClickableArea;
      View viewSchemeClickableArea = ViewBindings.findChildViewById(rootView, id);
      if (viewSchemeClickableArea == null) {
        break missingId;
      }

      id = R.id.viewTrainingClickableArea;
      View viewTrainingClickableArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTrainingClickableArea == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a ConstraintLayout.
      return new ListItemTrainingDetailSelectionBinding((ConstraintLayout) rootView,
          imageViewChevronScheme, imageViewChevronTraining, textViewSchemeHeader, textViewSchemeName, textViewTrainingHeader, textViewTrainingName, viewDividerScheme, viewSchemeClickableArea, viewTrainingClickableArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
