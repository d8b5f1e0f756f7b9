/*
 * Gives typed access to the integrations layout: back and close buttons, a subscribe button, an
 * image view, a linear layout, a title, an info text and the included loading view. The inflate
 * overloads create the layout and hand the root to bind, which runs eight lookups in a fixed
 * order, wraps the loading view in a ViewLoadingBinding and then calls the private constructor. A
 * missing id stops the process with an exception naming it, so no partially filled binding reaches
 * a caller.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;

public final class ActivityIntegrationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonSubscribe;

  @NonNull
  public final ImageView imageViewStravaStatus;

  @NonNull
  public final LinearLayout layoutIntegrationStrava;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textViewIntegrationsInfo;

  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private, so only bind creates instances, after all eight lookups have returned non-null.
   */
  private ActivityIntegrationsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose,
      @NonNull Button buttonSubscribe, @NonNull ImageView imageViewStravaStatus,
      @NonNull LinearLayout layoutIntegrationStrava, @NonNull TextView textTitle,
      @NonNull TextView textViewIntegrationsInfo, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonSubscribe = buttonSubscribe;
    this.imageViewStravaStatus = imageViewStravaStatus;
    this.layoutIntegrationStrava = layoutIntegrationStrava;
    this.textTitle = textTitle;
    this.textViewIntegrationsInfo = textViewIntegrationsInfo;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntegrationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntegrationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. A non-null parent only provides layout params,
    // and the addView below needs one whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_integrations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntegrationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Setting id before each search keeps it pointing at the view being searched, so a break
    // leaves the exact failing id.
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonSubscribe;
      Button buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = R.id.imageViewStravaStatus;
      ImageView imageViewStravaStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStravaStatus == null) {
        break missingId;
      }

      id = R.id.layoutIntegrationStrava;
      LinearLayout layoutIntegrationStrava = ViewBindings.findChildViewById(rootView, id);
      if (layoutIntegrationStrava == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textViewIntegrationsInfo;
      TextView textViewIntegrationsInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewIntegrationsInfo == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The included loading layout is wrapped in its own binding, and its inner views are reached
      // through the viewLoading field.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The cast requires the inflated root to be a FrameLayout; otherwise ClassCastException is
      // thrown here.
      return new ActivityIntegrationsBinding((FrameLayout) rootView, buttonBack, buttonClose,
          buttonSubscribe, imageViewStravaStatus, layoutIntegrationStrava, textTitle,
          textViewIntegrationsInfo, binding_viewLoading);
    }
    // Only the first absent view is reported. With both buttonSubscribe and textTitle absent, the
    // message names buttonSubscribe.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
