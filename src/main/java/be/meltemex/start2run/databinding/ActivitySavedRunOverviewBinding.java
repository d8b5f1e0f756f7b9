/*
 * Wraps the inflated activity_saved_run_overview layout and keeps direct references to its award
 * view, two image buttons, list and loading overlay. Both inflate overloads end in bind, and bind
 * can also be called on a view inflated elsewhere; it resolves each view once, and the final
 * fields never change afterwards. The loading overlay is exposed as its own ViewLoadingBinding
 * rather than as a plain view, so its children are reached through that object.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.AwardView;

public final class ActivitySavedRunOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AwardView awardView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final RecyclerView recyclerViewSavedRunOverview;

  /**
   * A nested binding built in bind from the view with id viewLoading, not the raw view itself.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivitySavedRunOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AwardView awardView, @NonNull ImageButton buttonClose,
      @NonNull ImageButton buttonOptions, @NonNull RecyclerView recyclerViewSavedRunOverview,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.awardView = awardView;
    this.buttonClose = buttonClose;
    this.buttonOptions = buttonOptions;
    this.recyclerViewSavedRunOverview = recyclerViewSavedRunOverview;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedRunOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedRunOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params for the
    // parent's type; attaching is left to the flag below, which adds the root as the parent's last
    // child.
    View root = inflater.inflate(R.layout.activity_saved_run_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedRunOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming exactly the absent
    // view; because the lookups run in this order, only the first absent one is reported even if
    // several are missing.
    missingId: {
      id = R.id.awardView;
      AwardView awardView = ViewBindings.findChildViewById(rootView, id);
      if (awardView == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonOptions;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      id = R.id.recyclerViewSavedRunOverview;
      RecyclerView recyclerViewSavedRunOverview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSavedRunOverview == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The found view is wrapped by the nested binding, which resolves its own children.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivitySavedRunOverviewBinding((ConstraintLayout) rootView, awardView,
          buttonClose, buttonOptions, recyclerViewSavedRunOverview, binding_viewLoading);
    }
    // getResourceName returns the full package:type/entry name, for example
    // be.meltemex.start2run:id/awardView when the award view is absent, and that name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
