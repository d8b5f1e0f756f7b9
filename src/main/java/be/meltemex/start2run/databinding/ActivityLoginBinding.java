/*
 * Gives typed access to the login layout: five buttons, email and password LabelEditText fields, a
 * subtitle and the included loading view. The inflate overloads build the layout and hand its root
 * to bind, which makes nine lookups in a fixed order, wraps the loading view in a
 * ViewLoadingBinding and calls the private constructor only when all of them succeed. A missing id
 * throws with the name of the first failed lookup, so callers never receive a binding with null
 * fields.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonApple;

  @NonNull
  public final Button buttonFacebook;

  @NonNull
  public final Button buttonForgotPassword;

  @NonNull
  public final Button buttonLogIn;

  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final LabelEditText editTextEmail;

  @NonNull
  public final LabelEditText editTextPassword;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final ViewLoadingBinding viewLoading;

  /**
   * Private, so every instance comes from bind with all nine references found.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button buttonApple,
      @NonNull Button buttonFacebook, @NonNull Button buttonForgotPassword,
      @NonNull Button buttonLogIn, @NonNull Button buttonRegister,
      @NonNull LabelEditText editTextEmail, @NonNull LabelEditText editTextPassword,
      @NonNull TextView textViewSubtitle, @NonNull ViewLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.buttonApple = buttonApple;
    this.buttonFacebook = buttonFacebook;
    this.buttonForgotPassword = buttonForgotPassword;
    this.buttonLogIn = buttonLogIn;
    this.buttonRegister = buttonRegister;
    this.editTextEmail = editTextEmail;
    this.editTextPassword = editTextPassword;
    this.textViewSubtitle = textViewSubtitle;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The parent only supplies layout params, and
    // addView below needs a non-null parent whenever the flag is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup assigns id first, so a null result and break leave id naming the view just
    // searched.
    missingId: {
      id = R.id.buttonApple;
      Button buttonApple = ViewBindings.findChildViewById(rootView, id);
      if (buttonApple == null) {
        break missingId;
      }

      id = R.id.buttonFacebook;
      Button buttonFacebook = ViewBindings.findChildViewById(rootView, id);
      if (buttonFacebook == null) {
        break missingId;
      }

      id = R.id.buttonForgotPassword;
      Button buttonForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotPassword == null) {
        break missingId;
      }

      id = R.id.buttonLogIn;
      Button buttonLogIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogIn == null) {
        break missingId;
      }

      id = R.id.buttonRegister;
      Button buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      LabelEditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      LabelEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      // The loading view is fetched as a plain View because it is turned into a nested binding
      // next.
      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      // The cast requires a FrameLayout root; a different root type throws ClassCastException here
      // after all lookups succeed.
      return new ActivityLoginBinding((FrameLayout) rootView, buttonApple, buttonFacebook,
          buttonForgotPassword, buttonLogIn, buttonRegister, editTextEmail, editTextPassword,
          textViewSubtitle, binding_viewLoading);
    }
    // If buttonLogIn and editTextPassword are both absent, the block stopped at buttonLogIn, so
    // only that name appears; fixing it can expose the next missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
