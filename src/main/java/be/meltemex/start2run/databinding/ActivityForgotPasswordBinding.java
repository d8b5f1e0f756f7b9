/*
 * Gives typed access to the views of the forgot-password layout. Either inflate overload builds
 * the layout and passes its root to bind, which looks up every required child by id, wraps the
 * included loading view in a ViewLoadingBinding and only then calls the private constructor. If
 * any lookup fails, bind throws rather than return a partial binding.
 */
package be.meltemex.start2run.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.meltemex.start2run.R;
import be.meltemex.start2run.views.LabelEditText;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final LabelEditText editTextEmail;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private, so instances come only from bind, with all five child references already found and
   * non-null.
   */
  private ActivityForgotPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonSend,
      @NonNull LabelEditText editTextEmail, @NonNull TextView textViewSubtitle,
      @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonSend = buttonSend;
    this.editTextEmail = editTextEmail;
    this.textViewSubtitle = textViewSubtitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false), which leaves the root detached and without layout
   * params from a parent.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so the inflater never attaches the view; the parent only supplies
    // layout params, and attaching is done below with addView.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // A true flag with a null parent fails at addView, so a parent must be given whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      LabelEditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The included loading layout gets its own binding, so its inner views are reached through
      // viewLoading rather than through fields here.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      return new ActivityForgotPasswordBinding((FrameLayout) rootView, buttonCancel, buttonSend,
          editTextEmail, textViewSubtitle, binding_viewLoading);
    }
    // Runs only after a break. If buttonSend and textViewSubtitle are both absent, id still holds
    // R.id.buttonSend, so the message names only the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
