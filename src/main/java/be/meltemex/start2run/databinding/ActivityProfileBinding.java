/*
 * Gives typed access to the views of the profile layout, among them an AwardView, a RecyclerView
 * and an included loading view. inflate builds the tree and hands its root to bind. bind checks
 * five children in order and throws on the first absent one; otherwise it wraps the loading view
 * in ViewLoadingBinding and passes everything to the private constructor.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.AwardView;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Private root, exposed by getRoot as the ConstraintLayout that bind cast it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AwardView awardView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final RecyclerView recyclerViewProfile;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Built by bind from the view found under the viewLoading id.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivityProfileBinding(@NonNull ConstraintLayout rootView, @NonNull AwardView awardView,
      @NonNull ImageButton buttonClose, @NonNull RecyclerView recyclerViewProfile,
      @NonNull TextView textViewTitle, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.awardView = awardView;
    this.buttonClose = buttonClose;
    this.recyclerViewProfile = recyclerViewProfile;
    this.textViewTitle = textViewTitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is this layout's root even when a parent is
    // given.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.awardView;
      // If a view exists under this id but is not an AwardView, this assignment throws
      // ClassCastException instead of reaching the missing-id path.
      AwardView awardView = ViewBindings.findChildViewById(rootView, id);
      if (awardView == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.recyclerViewProfile;
      RecyclerView recyclerViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProfile == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Called only after the null check above, so it always receives an existing view.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      return new ActivityProfileBinding((ConstraintLayout) rootView, awardView, buttonClose,
          recyclerViewProfile, textViewTitle, binding_viewLoading);
    }
    // getResourceName gives the full name, package:id/entry, of the first id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
