/*
 * Binds the activity_training_detail layout, with close, next and previous image buttons, a
 * RecyclerView, two title text views and an included loading view under a ConstraintLayout root.
 * Both inflate overloads end in bind, so one lookup path serves fresh and existing view trees.
 * bind finds each child by id in a fixed order, wraps the included view in its own
 * ViewLoadingBinding, and only then builds the object; any missing id ends the lookup with a
 * NullPointerException naming it.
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

public final class ActivityTrainingDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageButton buttonNext;

  @NonNull
  public final ImageButton buttonPrevious;

  /**
   * Only the reference is held; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView recyclerViewTrainingDetail;

  @NonNull
  public final TextView textViewSchemeName;

  @NonNull
  public final TextView textViewTrainingName;

  /**
   * A nested binding rather than a View, built from the view found under id viewLoading, so the
   * included layout's views are reached through its fields.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private, so a binding exists only after bind has found every child and built the nested
   * loading binding.
   */
  private ActivityTrainingDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull ImageButton buttonNext,
      @NonNull ImageButton buttonPrevious, @NonNull RecyclerView recyclerViewTrainingDetail,
      @NonNull TextView textViewSchemeName, @NonNull TextView textViewTrainingName,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.recyclerViewTrainingDetail = recyclerViewTrainingDetail;
    this.textViewSchemeName = textViewSchemeName;
    this.textViewTrainingName = textViewTrainingName;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the inflated root, not parent, comes back; parent still determines the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_training_detail, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup sets id first, so a break leaves id on the child that was not found; with
    // buttonNext missing, buttonClose is found and the message names buttonNext.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      ImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonPrevious;
      ImageButton buttonPrevious = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrevious == null) {
        break missingId;
      }

      id = R.id.recyclerViewTrainingDetail;
      RecyclerView recyclerViewTrainingDetail = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTrainingDetail == null) {
        break missingId;
      }

      id = R.id.textViewSchemeName;
      TextView textViewSchemeName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSchemeName == null) {
        break missingId;
      }

      id = R.id.textViewTrainingName;
      TextView textViewTrainingName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrainingName == null) {
        break missingId;
      }

      // The include is found like any other child, as a plain View, and only afterwards handed to
      // ViewLoadingBinding.bind.
      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Runs after the null check, so it never receives null; any exception it throws propagates
      // out of this bind and no ActivityTrainingDetailBinding is created.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The nested binding, not the raw included view, goes to the constructor.
      return new ActivityTrainingDetailBinding((ConstraintLayout) rootView, buttonClose, buttonNext,
          buttonPrevious, recyclerViewTrainingDetail, textViewSchemeName, textViewTrainingName,
          binding_viewLoading);
    }
    // Turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
