/*
 * Binds the activity_scheme_selection layout: a back and an options button, the scheme list, a
 * title text and a loading overlay. An instance comes from inflate, which inflates the layout and
 * then calls bind, or from bind on an already inflated view. bind fails fast with a
 * NullPointerException naming the first required view it cannot find, so a returned binding never
 * holds a null field.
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

public final class ActivitySchemeSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonOptions;

  @NonNull
  public final RecyclerView listSchemes;

  @NonNull
  public final TextView textTitle;

  /**
   * Nested binding for the view with id viewLoading, built by ViewLoadingBinding.bind during this
   * class's bind.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  private ActivitySchemeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonOptions,
      @NonNull RecyclerView listSchemes, @NonNull TextView textTitle,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonOptions = buttonOptions;
    this.listSchemes = listSchemes;
    this.textTitle = textTitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySchemeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params from a container are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySchemeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build matching layout params; attach stays false here so
    // the flag below decides whether the root is added.
    View root = inflater.inflate(R.layout.activity_scheme_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySchemeSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run buttonBack first and viewLoading last; if both buttonOptions and textTitle
    // are absent, the break happens at buttonOptions and textTitle is never searched.
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonOptions;
      ImageButton buttonOptions = ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }

      id = R.id.listSchemes;
      RecyclerView listSchemes = ViewBindings.findChildViewById(rootView, id);
      if (listSchemes == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // Turns the found view into its own binding before construction, so the constructor receives
      // a ViewLoadingBinding rather than a View.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // Fails with a ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivitySchemeSelectionBinding((ConstraintLayout) rootView, buttonBack,
          buttonOptions, listSchemes, textTitle, binding_viewLoading);
    }
    // id still holds the value set just before the failed lookup, so the message names that view,
    // such as be.meltemex.start2run:id/listSchemes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
