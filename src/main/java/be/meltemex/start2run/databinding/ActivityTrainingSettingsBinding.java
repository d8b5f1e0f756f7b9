/*
 * Binds the activity_training_settings layout, a ConstraintLayout holding a Barrier, back and
 * close image buttons, cancel and select buttons, a LoadingButton, a RecyclerView, a title, a
 * divider and an included loading view, to typed final fields. inflate builds the tree detached,
 * adds it to a parent only on request, then calls bind. bind finds the ten children in a fixed
 * order, wraps the loading view in a ViewLoadingBinding, and creates the binding only when all are
 * present; the first missing id ends the process with a NullPointerException naming it.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.ixvofen.core.ui.views.LoadingButton;

public final class ActivityTrainingSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper, yet bind requires it like any visible view, so the
   * layout must declare it under this id.
   */
  @NonNull
  public final Barrier barrierButtons;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSelect;

  /**
   * Typed as LoadingButton, so the view under buttonStartRun must be that class or a subclass for
   * the assignment in bind to succeed.
   */
  @NonNull
  public final LoadingButton buttonStartRun;

  @NonNull
  public final RecyclerView recyclerViewTrainingDetail;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Plain View, so any view type under this id satisfies bind.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Nested binding built from the view under id viewLoading; the included layout's views are
   * reached through its fields.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private, so instances exist only after bind found all ten children and built the nested
   * loading binding.
   */
  private ActivityTrainingSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierButtons, @NonNull ImageButton buttonBack, @NonNull Button buttonCancel,
      @NonNull ImageButton buttonClose, @NonNull Button buttonSelect,
      @NonNull LoadingButton buttonStartRun, @NonNull RecyclerView recyclerViewTrainingDetail,
      @NonNull TextView textViewTitle, @NonNull View viewDivider,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.barrierButtons = barrierButtons;
    this.buttonBack = buttonBack;
    this.buttonCancel = buttonCancel;
    this.buttonClose = buttonClose;
    this.buttonSelect = buttonSelect;
    this.buttonStartRun = buttonStartRun;
    this.recyclerViewTrainingDetail = recyclerViewTrainingDetail;
    this.textViewTitle = textViewTitle;
    this.viewDivider = viewDivider;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned and can be passed to
    // bind.
    View root = inflater.inflate(R.layout.activity_training_settings, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The order below decides the reported id: with both buttonCancel and textViewTitle missing,
    // the lookup breaks at buttonCancel and textViewTitle is never checked.
    missingId: {
      id = R.id.barrierButtons;
      Barrier barrierButtons = ViewBindings.findChildViewById(rootView, id);
      if (barrierButtons == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSelect;
      Button buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.buttonStartRun;
      // The generic lookup is cast to LoadingButton at this assignment, so a view of another class
      // under this id throws ClassCastException here rather than reaching the missing-id message.
      LoadingButton buttonStartRun = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartRun == null) {
        break missingId;
      }

      id = R.id.recyclerViewTrainingDetail;
      RecyclerView recyclerViewTrainingDetail = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTrainingDetail == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Last lookup: the include must be present as a plain View before its own binding is made.
      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Any exception from ViewLoadingBinding.bind propagates unchanged, and no
      // ActivityTrainingSettingsBinding is created.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The root is cast only now, after every child was found; a root of another ViewGroup type
      // fails here with ClassCastException.
      return new ActivityTrainingSettingsBinding((ConstraintLayout) rootView, barrierButtons,
          buttonBack, buttonCancel, buttonClose, buttonSelect, buttonStartRun,
          recyclerViewTrainingDetail, textViewTitle, viewDivider, binding_viewLoading);
    }
    // Resolves the numeric id of the missing view into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
